/*
 * Maps text keys to drawable resource ids through two static lookups: a range string to an avatar
 * icon, and a car class name to a class icon.
 */
package com.dalritor.data;

import com.dalritor.R;

/**
 * 头像
 */

public class MyCarData {

    public static int getTitle(String type) {
        // An unmatched range string keeps the xianfeng default, which is the same icon as 0-9; a
        // null type throws NullPointerException from the string switch.
        int title = R.drawable.icon_xianfeng;
        switch (type) {
            case "0-9":
                title = R.drawable.icon_xianfeng;
                break;
            case "9-15":
                title = R.drawable.icon_bailing;
                break;
            case "15-29":
                title = R.drawable.icon_tuhao;
                break;
            case "29-":
                title = R.drawable.icon_baqi;
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * 车型对应的图标
     */

    public static int getCarLogo(String type ) {

        // An unmatched class name falls back to icon_jcxc, the same icon as 紧凑型车, and a null type
        // throws just as in getTitle.
        int data = R.drawable.icon_jcxc;
        switch (type) {
            case "超微型车":
                data = R.drawable.icon_wxc;
                break;
            case "小型车":
                data = R.drawable.icon_xxc;
                break;
            case "紧凑型车":
                data = R.drawable.icon_jcxc;
                break;
            case "中级车":
                data = R.drawable.icon_zjc;
                break;
            case "中高级车":
                data = R.drawable.icon_zgjc;
                break;
            case "MPV":
                data = R.drawable.icon_mpv;
                break;
            case "SUV":
                data = R.drawable.icon_suv;
                break;
            case "豪华车":
                data = R.drawable.icon_hhc;
                break;
            case "跑车":
                data = R.drawable.icon_pc;
                break;
            default:
                break;
        }

        return data;
    }

}
