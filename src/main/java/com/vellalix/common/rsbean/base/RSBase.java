package com.vellalix.common.rsbean.base;

/**
 * The envelope of every server answer: whether the call succeeded, and the server's message.
 */
public class RSBase {
    public boolean success;
    public String desc;
}
