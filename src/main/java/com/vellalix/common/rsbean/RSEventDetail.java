/*
 * The server's answer carrying one EventDetail in data, with RSBase's status fields.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

public class RSEventDetail extends RSBase {
    public EventDetail data;
}
