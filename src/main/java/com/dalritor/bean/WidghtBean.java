/*
 * Filled only through its two setters, so a new instance holds null views and a null URL until
 * both are called.
 */
package com.dalritor.bean;

import android.widget.RemoteViews;

/**
 * One row of the home-screen widget list: its views and the URL of the image loaded into them.
 */
public class WidghtBean {

    private RemoteViews views;
    private String url;

    public void setViews(RemoteViews views) {
        this.views = views;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
