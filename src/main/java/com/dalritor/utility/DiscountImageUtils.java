/*
 * Maps listing-source display names to drawable resource ids through one static map, filled once
 * when the class loads.
 */
package com.dalritor.utility;

import com.dalritor.R;

import java.util.HashMap;
import java.util.Map;

public class DiscountImageUtils {

    /**
     * Lookups must use the exact display name as the key. An unknown name makes get return null,
     * so a caller that unboxes the Integer needs a fallback. The map is public and mutable, so
     * entries added or removed anywhere affect every user.
     */
    public static Map<String, Integer> images = new HashMap<String, Integer>();
    static {
        images.put("51汽车", R.drawable.c_51);
        images.put("爱卡汽车", R.drawable.aika);
        images.put("百姓网", R.drawable.baixing);
        images.put("58同城", R.drawable.c_58);
        images.put("273", R.drawable.c_273);
        images.put("大搜车", R.drawable.dasou);
        images.put("第一车网", R.drawable.diyi);
        images.put("赶集", R.drawable.ganji);
        images.put("搜狐二手车", R.drawable.souhu);
        images.put("优信二手车", R.drawable.youxin);
        images.put("99好车", R.drawable.c_99);
        images.put("车易拍", R.drawable.cheyipai);
        images.put("赶集好车", R.drawable.ganjihaoche);
        images.put("人人车", R.drawable.renrenche);
        images.put("优车诚品", R.drawable.youcheng);
        images.put("车市网", R.drawable.cheshi);
        images.put("中国二手车城", R.drawable.ershouche);
        images.put("好车", R.drawable.haochewuyou);
        images.put("易车二手车", R.drawable.yiche);
        images.put("阳光车网", R.drawable.yangguang);
        images.put("车猫", R.drawable.chemao);
        images.put("瓜子二手车", R.drawable.guazi);
    }

}
