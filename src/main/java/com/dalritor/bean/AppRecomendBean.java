/*
 * Gson maps status, msg and a list of app entries straight from the response by field name. Only
 * getters exist, so the rest of the code reads the parsed values and never writes them. Each entry
 * carries its id, name, description, thumbnail and url as strings.
 */
package com.dalritor.bean;

import java.util.List;

/**
 * Recommended apps, parsed by Gson from /mobile/api/get-friend-app-list/.
 */
public class AppRecomendBean {

    private String status;
    private String msg;
    private List<DataEntity> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the response has no data array, so check before iterating.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String app_id;
        private String name;
        private String description;
        private String thumbnail;
        private String url;

        public String getApp_id() {
            return app_id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getUrl() {
            return url;
        }
    }
}
