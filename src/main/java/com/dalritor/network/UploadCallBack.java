/*
 * Upload result contract: success gets a result string, failure carries nothing.
 */
package com.dalritor.network;

public interface UploadCallBack {
    public void success(String result);
    public void failure();
}
