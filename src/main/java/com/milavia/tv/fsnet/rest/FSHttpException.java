/*
 * Carries the code of a server answer apart from its message, which getMsg returns as the
 * exception message.
 */
package com.milavia.tv.fsnet.rest;

/** A server answer whose code is not "200". */
public class FSHttpException extends Exception {
    private final String mCode;

    public FSHttpException(String code, String msg) {
        super(msg);
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    public String getMsg() {
        return getMessage();
    }
}
