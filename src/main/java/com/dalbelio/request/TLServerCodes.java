/*
 * Numeric server status codes, held as mutable public static fields.
 */
package com.dalbelio.request;

public class  TLServerCodes {

    public static int CODE_SUCCESS = 200;
    public static int CODE_MANY_POLL_ANSWER = 300;
    public static int CODE_POLL_CLOSED = 400;
}
