/*
 * The base class of every answer bean; subclasses add a data field of their own type.
 */
package com.vellalix.common.rsbean.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The envelope of every server answer: whether the call succeeded, the server's message, and the
 * server's time when it answered ("yyyy-MM-dd HH:mm:ss"); an answer made on the device carries the
 * device's time.
 */
public class RSBase {
    public boolean success;
    public String desc;
    /**
     * Computed each time an instance is built, using the device's default time zone; any value set
     * afterwards replaces it.
     */
    public String serviceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
}
