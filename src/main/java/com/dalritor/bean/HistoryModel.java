package com.dalritor.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @描述 搜索历史记录实体<br>
 * 类名称: HistoryModel<br>
 */
public class HistoryModel implements Serializable {


    private String mBrandName;
    private String mBrandSlug;
    private String mModelName;
    private String mModelSlug;

    public String getBrandName() {
        return mBrandName;
    }

    public void setBrandName(String brandName) {
        mBrandName = brandName;
    }

    public String getBrandSlug() {
        return mBrandSlug;
    }

    public void setBrandSlug(String brandSlug) {
        mBrandSlug = brandSlug;
    }

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String modelName) {
        mModelName = modelName;
    }

    public String getModelSlug() {
        return mModelSlug;
    }

    public void setModelSlug(String modelSlug) {
        mModelSlug = modelSlug;
    }


    /**
     * Hashes the model slug, or the brand slug when the model slug is null or empty, so brand-only
     * entries still hash by brand. In that case the brand slug must be non-null.
     */
    @Override
    public int hashCode() {
        return TextUtils.isEmpty(mModelSlug) ? mBrandSlug.hashCode() : mModelSlug.hashCode();
    }

    /**
     * Compares model slugs, and brand slugs too when the model slug is empty. o must be non-null,
     * and once its class matches, its model slug
     * must be non-null too.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || o.getClass() == HistoryModel.class && ((HistoryModel) o).mModelSlug
                .equals(this.mModelSlug) && (!TextUtils.isEmpty(mModelSlug)
                || TextUtils.equals(((HistoryModel) o).mBrandSlug, mBrandSlug));
    }


}
