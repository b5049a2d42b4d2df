/*
 * Holds a user's id, name and session token, plus nine ext fields that this class exposes only
 * through getters. A channel passes one to loginUniSdkSucess with its own user id and token.
 * S668UniSdk then builds a fresh one from the verify answer's uid, uname and token.
 */
package com.norbenix.sdkframework.bean;

/**
 * The logged-in user: the channel's sid at first, then the SDK server's user.
 */
public class S668UserInfor {
    private String user_id;
    private String user_name;
    /**
     * For a channel user it goes to the SDK server as ptoken; for the verified user it is the
     * server's token.
     */
    private String session_token;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    private String ext7;
    private String ext8;
    private String ext9;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public String getExt7() {
        return ext7;
    }

    public String getExt8() {
        return ext8;
    }

    public String getExt9() {
        return ext9;
    }
}
