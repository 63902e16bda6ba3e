/*
 * Gson writes status and data straight into the private fields, and data stays null when the reply
 * has no data key, so callers should check it before looping.
 */
package com.dalritor.bean;

import java.util.List;

/**
 * News list, parsed by Gson from /mobile/api/blogs/.
 */
public class BlogResult {

    private String status;
    private List<BlogBean> data;

    public String getStatus() {
        return status;
    }

    public List<BlogBean> getData() {
        return data;
    }
}
