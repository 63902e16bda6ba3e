/*
 * Read-only pair with no setters; Gson writes title and url straight into the private fields.
 */
package com.dalritor.bean;

/**
 * One news article (title and page URL), an entry of BlogResult.
 */
public class BlogBean {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
