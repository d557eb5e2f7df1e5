/*
 * Stand-in for the Weibo SDK (not served): the access token of a Weibo login.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token;
    private final String refreshToken;
    private final String uid;
    private final long expiresTime;

    public Oauth2AccessToken(String token, String refreshToken, String uid, long expiresTime) {
        this.token = token;
        this.refreshToken = refreshToken;
        this.uid = uid;
        this.expiresTime = expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    /**
     * An unexpired empty token passes here; the Weibo SDK counts an empty token invalid.
     */
    public boolean isSessionValid() {
        return token != null && System.currentTimeMillis() < expiresTime;
    }
}
