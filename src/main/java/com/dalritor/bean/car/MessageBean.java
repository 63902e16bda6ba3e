/*
 * Public fields for one message entry; msgCount is the only int.
 */
package com.dalritor.bean.car;

public class MessageBean {

    public String phone;
    public int msgCount;
    public String time;
    public String nickname;
    public String model_zh;
    public String seller_chat_id;
    public String user_id;
    public String avatar;
    public String content;
}
