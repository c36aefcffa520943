/*
 * The server's answer listing the user's delivery addresses, with RSBase's status fields.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.util.List;

public class RSAddress extends RSBase {
    public List<UserAddressVO> data;
}
