/*
 * Holds brand and model catalog data, parsed from JSON arrays into lists of string maps, and
 * answers lookups over them: logo by slug, brand index, models under a brand, substring search and
 * prefix autocomplete. LoadBrandData and LoadModelData append to their lists without clearing them
 * first. LoadHotBrandData replaces the hot list and then posts an EventBus string event. The
 * search methods walk mModelList, where an entry with a null or "null" parent counts as a brand.
 * They resolve each model's brand name through mBrandList, so brands must be loaded for names to
 * appear. The parcel carries only the brand lists and the brand–model map.
 */
package com.dalritor.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryData implements Parcelable {

    /**
     * Element of this list is a map with following content<br>
     * Label : Brand Name Tag : name<br>
     * Label : Brand English Name Tag : slug<br>
     * Label : Brand English Name First Letter Tag : first_letter<br>
     * Label : URL of Brand Logo Image Tag : logo_img
     * 
     */
    public List<Map<String, String>> mBrandList = new ArrayList<Map<String, String>>();

    public List<Map<String, String>> mModelList = new ArrayList<Map<String, String>>();
    public List<Map<String, String>> mHotBrandList = new ArrayList<Map<String, String>>();

    /**
     * Mapping relationship of brand and model.<br>
     * Key : Brand English Name, Value : List of model English Name belonging to
     * brand
     */
    public Map<String, List<Map<String, String>>> mBrandModelMap = new HashMap<String, List<Map<String, String>>>();

    public Map<String, Bitmap> mBrandLogoImg = new HashMap<String, Bitmap>();
    public Map<String, Bitmap> mModelLogoImg = new HashMap<String, Bitmap>();

    /**
     * Always adds a "no brand limit" entry first, with slug ulimtd_slug and the logo marker
     * localimage, then one map per JSON object. Calling it twice adds a second placeholder and
     * duplicate brands.
     */
    public void LoadBrandData(JSONArray jsonobj) {
        try {
            Map<String, String> mapt = new HashMap<String, String>();
            mapt.put("name", "不限品牌");
            mapt.put("slug", "ulimtd_slug");
            mapt.put("first_letter", "热门品牌");
            mapt.put("logo_img", "localimage");
            mBrandList.add(mapt);
            // getString throws on a missing key, which ends the loop at that element: brands
            // parsed before it stay, later ones are dropped.
            for (int i = 0; i < jsonobj.length(); i++) {
                JSONObject tmp = jsonobj.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", tmp.getString("name"));
                map.put("slug", tmp.getString("slug"));
                map.put("first_letter", tmp.getString("first_letter"));
                map.put("logo_img", tmp.getString("logo_img"));
                // Only real brands get max_price_bn; for the placeholder map, get("max_price_bn")
                // returns null.
                map.put("max_price_bn", tmp.getString("max_price_bn"));
                mBrandList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the whole list without stopping, so with duplicate slugs the last match wins; returns
     * "" when nothing matches.
     */
    public String getLogoByBrand(String str) {
        String logourl = "";
        for (int i = 0; i < mBrandList.size(); i++) {
            if (mBrandList.get(i).get("slug").equals(str)) {
                logourl = mBrandList.get(i).get("logo_img");
            }
        }
        return logourl;
    }

    /**
     * Gives the index of the last entry whose slug matches, or -1 if none does. After
     * LoadBrandData the placeholder sits at 0, so getBrandPosition("ulimtd_slug") returns 0 and
     * real brands start at 1.
     */
    public int getBrandPosition(String str) {
        int position = -1;
        for (int i = 0; i < mBrandList.size(); i++) {
            if (mBrandList.get(i).get("slug").equals(str)) {
                position = i;
            }
        }
        return position;
    }

    public void LoadHotBrandData(JSONArray jsonobj) {
        // Clears the old list only for a non-empty array, so an empty array keeps the previous hot
        // brands. A null array skips the clear and then throws in the loop; the catch below takes
        // that exception.
        if (jsonobj != null && jsonobj.length() > 0 && mHotBrandList != null) {
            mHotBrandList.clear();
        }
        try {
            for (int i = 0; i < jsonobj.length(); i++) {
                JSONObject tmp = jsonobj.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", tmp.getString("name"));
                map.put("slug", tmp.getString("slug"));
                map.put("logo_img", tmp.getString("logo_img"));
                mHotBrandList.add(map);
            }
        } catch (Exception e) {
        }
        // Posted after every call, whether parsing succeeded, stopped partway or was skipped, so
        // subscribers to "hotCarloaded" may find an unchanged or partial list.
        EventBus.getDefault().post("hotCarloaded");
    }

    /**
     * Works like getLogoByBrand, a last-match scan, but over mModelList.
     */
    public String getLogoByModer(String ss) {
        String url = "";
        for (int i = 0; i < mModelList.size(); i++) {
            if (mModelList.get(i).get("slug").equals(ss)) {
                url = mModelList.get(i).get("logo_img");
            }
        }
        return url;
    }

    /**
     * Each object must carry all six keys; a missing one stops the loop at that element, and
     * earlier entries remain. parent is the field the search methods use to tell models from
     * brands.
     */
    public void LoadModelData(JSONArray jsonobj) {
        try {
            for (int i = 0; i < jsonobj.length(); i++) {
                JSONObject tmp = jsonobj.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", tmp.getString("name"));
                map.put("slug", tmp.getString("slug"));
                map.put("parent", tmp.getString("parent"));
                map.put("logo_img", tmp.getString("logo_img"));
                map.put("thumbnail", tmp.getString("thumbnail"));
                map.put("keywords", tmp.getString("keywords"));
                mModelList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the brand list, the hot list and the map in this order, so any reader must read
        // them back in the same order. mModelList and both bitmap maps are not written.
        dest.writeList(mBrandList);
        dest.writeList(mHotBrandList);
        dest.writeMap(mBrandModelMap);
    }

    /**
     * Returns a new list that starts with a "no model limit" placeholder (slug ulimtd_slug),
     * followed by the stored maps whose parent equals brand, in list order. These maps are the
     * same objects held in mModelList. With no match the result still holds one element.
     */
    public List<Map<String, String>> getModelsByBrand(String brand) {
        List<Map<String, String>> modelsUnderBrand = new LinkedList<Map<String, String>>();

        Map<String, String> anyModelEntry = new HashMap<String, String>();
        anyModelEntry.put("name", "不限车型");
        anyModelEntry.put("slug", "ulimtd_slug");
        anyModelEntry.put("logo_img", "localimage");
        modelsUnderBrand.add(anyModelEntry);

        for (int i = 0; i < mModelList.size(); ++i) {
            if (mModelList.get(i).get("parent").equals(brand)) {
                modelsUnderBrand.add(mModelList.get(i));
            }
        }
        return modelsUnderBrand;

    }
    
    /**
     * True if any character falls in U+4E00–U+9FA5. The pattern is compiled again on every call.
     */
    public boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    public List<SearchResult> search(String key, JSONObject data) {

        // Only keys containing Chinese are upper-cased, so a key mixing Chinese with "x" becomes
        // one with "X". Pure Latin keys keep their case, and matching on them is case-sensitive.
        if (isContainChinese(key))
            key = key.toUpperCase();

        List<SearchResult> lst = new ArrayList<SearchResult>();

        for (Map<String, String> map : mModelList) {
            // Substring test on keywords, name or slug. keywords is read first, so every entry
            // needs that key.
            if (map.get("keywords").contains(key) || map.get("name").contains(key) || map.get("slug").contains(key)) {
                SearchResult rlt = new SearchResult();

                // A real parent marks a model; a missing parent or the text "null" marks a brand
                // kept in the same list.
                if (map.get("parent") != null && !map.get("parent").equals("null")) {
                    rlt.mIsBrand = false;

                    rlt.mBrandSlug = map.get("parent");

                    rlt.mModelSlug = map.get("slug");
                    rlt.mModelName = map.get("name");
                    rlt.mModelThumbnail = map.get("thumbnail");
                    if (data != null) {
                        try {
                            // Expects data shaped as {brandSlug: {models: {modelSlug: n}}}. Any
                            // missing level sets nums to 0. When data is null, nums keeps its
                            // default of 0.
                            JSONObject j = data.getJSONObject(rlt.mBrandSlug);
                            JSONObject j2 = j.getJSONObject("models");
                            rlt.nums = j2.getInt(rlt.mModelSlug);
                        } catch (JSONException e) {
                            rlt.nums = 0;
                        }
                    }
                    // Linear lookup of the brand's display name; if no brand slug matches,
                    // mBrandName stays null.
                    for (Map<String, String> map2 : mBrandList) {
                        if (map2.get("slug").equals(rlt.mBrandSlug)) {
                            rlt.mBrandName = map2.get("name");
                            break;
                        }
                    }
                } else {
                    rlt.mIsBrand = true;
                    rlt.mBrandSlug = map.get("slug");
                    rlt.mBrandName = map.get("name");
                    if (data != null) {
                        try {
                            // Brand rows read the brand's own "total" count; a missing brand or
                            // total gives 0.
                            rlt.nums = data.getJSONObject(rlt.mBrandSlug).getInt("total");
                        } catch (JSONException e) {
                            rlt.nums = 0;
                        }
                    }
                }
                lst.add(rlt);
            }

        }
        return lst;
    }

    /**
     * Lists every model entry, skipping brand entries, with brand names filled in. No key matching
     * is done, and nums stays 0.
     */
    public List<SearchResult> addAllModel() {
        List<SearchResult> lst = new ArrayList<SearchResult>();
        for (Map<String, String> map : mModelList) {
            SearchResult rlt = new SearchResult();
            if (map.get("parent") != null && !map.get("parent").equals("null")) {
                rlt.mIsBrand = false;
                rlt.mBrandSlug = map.get("parent");
                rlt.mModelSlug = map.get("slug");
                rlt.mModelName = map.get("name");
                rlt.mModelThumbnail = map.get("thumbnail");

                for (Map<String, String> map2 : mBrandList) {
                    if (map2.get("slug").equals(rlt.mBrandSlug)) {
                        rlt.mBrandName = map2.get("name");
                        break;
                    }
                }
                lst.add(rlt);
            }
        }
        return lst;
    }

    /**
     * Unlike search, this uses a prefix match and does not upper-case the key. It fills neither
     * nums nor the thumbnail and stops after the first max hits, in list order.
     */
    public List<SearchResult> autocomplete(String key) {

        List<SearchResult> lst = new ArrayList<SearchResult>();

        int count = 0;
        int max = 10;
        for (Map<String, String> map : mModelList) {
            if (map.get("name").startsWith(key) || map.get("keywords").startsWith(key) || map.get("slug").startsWith(key)) {
                SearchResult rlt = new SearchResult();
                if (map.get("parent") != null && !map.get("parent").equals("null")) {
                    rlt.mIsBrand = false;
                    rlt.mBrandSlug = map.get("parent");
                    rlt.mModelSlug = map.get("slug");
                    rlt.mModelName = map.get("name");

                    for (Map<String, String> map2 : mBrandList) {
                        if (map2.get("slug").equals(rlt.mBrandSlug)) {
                            rlt.mBrandName = map2.get("name");
                            break;
                        }
                    }
                } else {
                    rlt.mIsBrand = true;
                    rlt.mBrandSlug = map.get("slug");
                    rlt.mBrandName = map.get("name");
                }
                lst.add(rlt);
                count++;
                // Checked after each add, so with 15 matches the loop stops once the 10th result
                // is added.
                if (count >= max) {
                    break;
                }
            }

        }
        return lst;
    }

    /**
     * One row of search output. mBrandSlug is set on every row; model fields are filled only when
     * mIsBrand is false.
     */
    public class SearchResult implements Serializable {
        public String mBrandName = null;
        public String mBrandSlug = null;

        public String mModelName = null;
        public String mModelSlug = null;
        public String mModelThumbnail = null;

        /**
         * Listing count read from the data JSON given to search. It is 0 when the count is absent
         * or was never looked up.
         */
        public int nums;

        public boolean mIsBrand = false;

    }

}
