/*
 * Singleton holding the car details last entered for a valuation or car loan, mirrored in a
 * private SharedPreferences file. Getters and setters work only on the in-memory fields. load()
 * replaces every field from storage and commit() writes every field back, so a later load()
 * discards unsaved edits, and a commit() with stale fields overwrites newer stored values. Every
 * field is "" before the first load() and whenever its key is missing.
 */
package com.dalritor.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalritor.global.GPJApplication;

/**
 * 上次估值（或车抵贷）填写的车辆信息，保存在 SharedPreferences 里：load() 读出，改完后 commit() 写回
 */
public class AssPerfence {

    /**
     * Name of the preferences file; data saved under another name is not read back.
     */
    private static final String NAME = "ass_perfence";

    /**
     * One instance per process, so every screen reads and edits the same field values.
     */
    private static AssPerfence instance;

    /**
     * Brand, model and model detail each come as a display name plus a slug. Each pair is set and
     * stored as two separate values, and nothing here keeps a name and its slug in step.
     */
    private String brandName = "";
    private String brandSlug = "";
    private String modelName = "";
    private String modelSlug = "";
    private String modelDetailName = "";
    private String modelDetailSlug = "";
    private String modelThumbnail = "";
    private String year = "";
    private String month = "";
    private String minyear = "";
    private String maxyear = "";
    private String mile = "";
    private String city = "";

    private AssPerfence() {
    }

    public static synchronized AssPerfence getInstance() {
        if (instance == null) {
            instance = new AssPerfence();
        }
        return instance;
    }

    /**
     * Uses the application context, so load() and commit() can run without any Activity.
     */
    private SharedPreferences getSp() {
        return GPJApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Must run before the getters return saved values; with nothing stored yet, every getter still
     * returns "".
     */
    public void load() {
        SharedPreferences sp = getSp();
        brandName = sp.getString("brandName", "");
        brandSlug = sp.getString("brandSlug", "");
        modelName = sp.getString("modelName", "");
        modelSlug = sp.getString("modelSlug", "");
        modelDetailName = sp.getString("modelDetailName", "");
        modelDetailSlug = sp.getString("modelDetailSlug", "");
        modelThumbnail = sp.getString("modelThumbnail", "");
        year = sp.getString("year", "");
        month = sp.getString("month", "");
        minyear = sp.getString("minyear", "");
        maxyear = sp.getString("maxyear", "");
        mile = sp.getString("mile", "");
        city = sp.getString("city", "");
    }

    /**
     * All thirteen keys are written through one editor, so storage receives one snapshot of the
     * fields.
     */
    public void commit() {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString("brandName", brandName);
        editor.putString("brandSlug", brandSlug);
        editor.putString("modelName", modelName);
        editor.putString("modelSlug", modelSlug);
        editor.putString("modelDetailName", modelDetailName);
        editor.putString("modelDetailSlug", modelDetailSlug);
        editor.putString("modelThumbnail", modelThumbnail);
        editor.putString("year", year);
        editor.putString("month", month);
        editor.putString("minyear", minyear);
        editor.putString("maxyear", maxyear);
        editor.putString("mile", mile);
        editor.putString("city", city);
        // commit() writes synchronously and blocks the calling thread until the file is written;
        // its boolean result is ignored.
        editor.commit();
    }

    public String getBrandName() {
        return brandName;
    }

    /**
     * A null passed to any setter is written by putString as a removed key, so the next load()
     * reads it back as "".
     */
    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandSlug() {
        return brandSlug;
    }

    public void setBrandSlug(String brandSlug) {
        this.brandSlug = brandSlug;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelSlug() {
        return modelSlug;
    }

    public void setModelSlug(String modelSlug) {
        this.modelSlug = modelSlug;
    }

    public String getModelDetailName() {
        return modelDetailName;
    }

    public void setModelDetailName(String modelDetailName) {
        this.modelDetailName = modelDetailName;
    }

    public String getModelDetailSlug() {
        return modelDetailSlug;
    }

    public void setModelDetailSlug(String modelDetailSlug) {
        this.modelDetailSlug = modelDetailSlug;
    }

    public String getModelThumbnail() {
        return modelThumbnail;
    }

    public void setModelThumbnail(String modelThumbnail) {
        this.modelThumbnail = modelThumbnail;
    }

    /**
     * year and month are kept as strings, exactly as set, with no parsing or validation here.
     */
    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getMinyear() {
        return minyear;
    }

    public void setMinyear(String minyear) {
        this.minyear = minyear;
    }

    public String getMaxyear() {
        return maxyear;
    }

    public void setMaxyear(String maxyear) {
        this.maxyear = maxyear;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
