/*
 * Mutable record whose fields all start empty (null, 0 or false) and are set through setters as
 * the photo is processed. Because it travels between screens by serialization, the receiving
 * screen works on a copy, and its changes do not reach the sender's list unless they are passed
 * back.
 */
package com.dalritor.bean;

import java.io.Serializable;

/**
 * One photo picked or taken for upload: the original file, the compressed copy (newPath), the URL
 * after upload, and whether its upload is running. Passed between screens in the "photos" extra.
 */
public class PhotoModel implements Serializable {

    /**
     * Fixed, so serialized copies stay readable while the set of fields stays the same; changing
     * the fields in an incompatible way without changing this value can make reads fail.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String originalPath;
    private String newPath;
    private String uploadedUrl;
    private boolean isLoading;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getNewPath() {
        return newPath;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    public void setUploadedUrl(String uploadedUrl) {
        this.uploadedUrl = uploadedUrl;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
