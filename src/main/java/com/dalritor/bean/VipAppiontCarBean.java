/*
 * Gson tree of three levels: the reply with status and msg, a DataEntity with the limit and the
 * list, and one AppointListEntity per booked car. All classes expose getters only, so values come
 * from parsing alone; missing objects or lists are null and missing numbers are 0.
 */
package com.dalritor.bean;

import java.util.List;

/**
 * The VIP's booked viewings, parsed by Gson: the cars already booked and how many may be booked at
 * most.
 */
public class VipAppiontCarBean {

    private String status;
    private String msg;
    private DataEntity data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Defaults to 0 when the reply omits it. Comparing the size of appoint_list with it shows
         * whether another booking fits; for example, 3 booked of a maximum of 3 leaves none.
         */
        private int max_count;
        private List<AppointListEntity> appoint_list;

        public int getMax_count() {
            return max_count;
        }

        public List<AppointListEntity> getAppoint_list() {
            return appoint_list;
        }

        public static class AppointListEntity {
            /**
             * id is an int while car_id is a string; they are separate values, so a lookup by car
             * has to use car_id.
             */
            private int id;
            private String car_id;
            private String title;
            private String price;
            private String thumbnail;
            private String region;
            private String contact;
            private String chat_id;

            public int getId() {
                return id;
            }

            public String getCar_id() {
                return car_id;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getRegion() {
                return region;
            }

            public String getContact() {
                return contact;
            }

            public String getChat_id() {
                return chat_id;
            }
        }
    }
}
