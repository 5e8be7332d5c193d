package com.milavia.tv.fsnet.entity;

/** Every server answer: a code ("200" when the call worked) and a message. */
public class EntityBase {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isOK() {
        return "200".equals(code);
    }
}
