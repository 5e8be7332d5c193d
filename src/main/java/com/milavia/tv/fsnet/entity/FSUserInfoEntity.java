package com.milavia.tv.fsnet.entity;

/** A logged-in user as the server answers it. */
public class FSUserInfoEntity extends EntityBase {
    private String user_id;
    private String token;
    private String user_name;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getUser_name() {
        return user_name;
    }
}
