/*
 * Plain holder for the login answer's token and expiry string. LoginViewModel turns the expiry
 * into milliseconds with AppPrefs.parseDateTimeToMillis before it saves the token.
 */
package com.braledor.traffic.haikou.data.entity;

/**
 * Login answer: the token and its expiry (yyyyMMddHHmmss).
 */
public class LoginEntity {

    private String token;
    private String expireTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
