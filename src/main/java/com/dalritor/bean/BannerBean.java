/*
 * Gson fills status and one DataEntity, whose five lists each hold the banners for one page, every
 * entry with id, name, img and url strings. Only getters exist, so the lists are read exactly as
 * Gson built them. Any list the response leaves out stays null.
 */
package com.dalritor.bean;

import java.util.List;

/**
 * Banner images per page, parsed by Gson from /mobile/api/get-rotate-images/. Every page's list
 * has the same entry shape (EvalEntity).
 */
public class BannerBean {

    private String status;
    private DataEntity data;

    public String getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Field names must equal the JSON keys, such as "mainactivity", because no other name
         * mapping is declared.
         */
        private List<EvalEntity> eval;
        private List<EvalEntity> mainactivity;
        private List<EvalEntity> market;
        private List<EvalEntity> sellcar;
        private List<EvalEntity> vipbuy;

        public List<EvalEntity> getEval() {
            return eval;
        }

        public List<EvalEntity> getMainactivity() {
            return mainactivity;
        }

        public List<EvalEntity> getMarket() {
            return market;
        }

        public List<EvalEntity> getSellcar() {
            return sellcar;
        }

        public List<EvalEntity> getVipbuy() {
            return vipbuy;
        }

        /**
         * One entry type serves all five lists, so a key added for one page needs a field here,
         * which the other pages then carry too.
         */
        public static class EvalEntity {
            private String id;
            private String name;
            private String img;
            private String url;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
