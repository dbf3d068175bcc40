/*
 * Immutable result of getUserInfo, set once in the constructor and read through getters. The test
 * expects these fields as structured content and the same object as JSON text.
 */
package tech.galdavik.feat.demo.controller;

/**
 * The structured answer of the getUserInfo tool; details only when asked for.
 */
public class UserInfo {
    private final long userId;
    private final String username;
    private final String email;
    /**
     * Null unless detailed was true; the test asks with detailed set to true.
     */
    private final String details;

    public UserInfo(long userId, String username, String email, String details) {
        this.userId = userId;
        this.username = username;
        this.email = email;
        this.details = details;
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getDetails() {
        return details;
    }
}
