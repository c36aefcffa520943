/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): its result codes. Only success is ever
 * given, since the stand-in recognizer needs no cloud sign-up.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
