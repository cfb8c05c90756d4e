/*
 * Holds a token, its user id and its expiry as strings, with no setters; JsonUtil fills the fields
 * by reflection when SharedPrefUtil reads a stored token.
 */
package com.brinevia.sdk.pojo;

/**
 * The game token the Dragon server gives for a channel login; expiry is a millisecond timestamp.
 */
public class Token {

    private String token;
    private String userId;
    private String expiry;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getExpiry() {
        return expiry;
    }
}
