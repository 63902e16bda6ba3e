/*
 * Gson target: status reports the call and data holds the version details. data is null if the
 * reply lacks it, and force_update defaults to false when absent.
 */
package com.dalritor.bean;

/**
 * The newest app version, parsed by Gson from /mobile/api/app-version/: where to download it and
 * whether the update is forced.
 */
public class UpdateBean {

    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String download_url;
        private boolean force_update;

        public String getDownload_url() {
            return download_url;
        }

        public boolean isForce_update() {
            return force_update;
        }
    }
}
