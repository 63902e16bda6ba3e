// Stand-in for the app's fork of Hyphenate's EaseUI (EaseUser): a chat contact.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
