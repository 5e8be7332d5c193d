package com.milavia.tv.vsmart.login;

/**
 * A failed login step with its code (340001 cancelled, 340002 denied, 340003 failed, 340005 no
 * WeChat).
 */
public class UserException extends Exception {
    private final int mCode;

    public UserException(int code, String msg) {
        super(msg);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
