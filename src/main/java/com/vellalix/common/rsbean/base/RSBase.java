package com.vellalix.common.rsbean.base;

/**
 * The envelope of every server answer: whether the call succeeded, the server's message, and the
 * server's time when it answered ("yyyy-MM-dd HH:mm:ss").
 */
public class RSBase {
    public boolean success;
    public String desc;
    public String serviceTime;
}
