/*
 * Groups appointment records under a type and date_time, and each Appoint holds one appointment's
 * status, address, car and price details.
 */
package com.dalritor.bean;

import java.util.List;

public class MeetRecord {

    public String type;
    public String date_time;


    public List<Appoint> appointList;

    /**
     * Inner, non-static class, so creating one needs an enclosing MeetRecord; city, model_zh and
     * model_detail_zh start as empty strings, the other strings as null.
     */
    public class Appoint {

        public String status;
        public String appoint_address;
        public String title;
        public String eval_price;
        public String car_status;
        public String thumbnail;
        public String price;
        public int car_id;
        public int id;
        public String city = "";
        public String model_zh = "";
        public String model_detail_zh = "";
        public String year;
        public String month;
        public String mile;
        public String pub_time;
    }


}
