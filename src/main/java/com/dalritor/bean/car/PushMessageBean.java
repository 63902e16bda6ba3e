/*
 * Carries a push message's title, thumbnail, content and an Extra of string fields, all public and
 * assigned directly.
 */
package com.dalritor.bean.car;

public class PushMessageBean {

    public String title;
    public String thumbnail;
    public Extra extra;
    public String content;

    public class Extra {

        public String forcejump;
        public String type;
        public String typevalue;
        public String date;
        public String job_id;
        public String source;
    }
}
