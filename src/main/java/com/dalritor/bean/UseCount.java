/*
 * Keeps three int counters and, when built with a Context, saves or loads a whole UseCount through
 * PreferenceUtils. The save and load calls need the Context constructor.
 */
package com.dalritor.bean;

import android.content.Context;

import com.dalritor.utility.PreferenceUtils;

/**
 * 默认持久化类
 */
public class UseCount {

    /**
     * Set only by the Context constructor; after the no-argument constructor it is null, and save
     * or load then throw NullPointerException.
     */
    PreferenceUtils mPreferenceUtils;

    public int appStartCount = 0;
    public int assessmentCount = 0;
    public int assessmentCountTwo = 0;

    public int getAppStartCount() {
        return appStartCount;
    }

    public void setAppStartCount(int appStartCount) {
        this.appStartCount = appStartCount;
    }

    public int getAssessmentCount() {
        return assessmentCount;
    }

    public void setAssessmentCount(int assessmentCount) {
        this.assessmentCount = assessmentCount;
    }

    public int getAssessmentCountTwo() {
        return assessmentCountTwo;
    }

    public void setAssessmentCountTwo(int assessmentCountTwo) {
        this.assessmentCountTwo = assessmentCountTwo;
    }

    /**
     * Leaves mPreferenceUtils null; use it only for a plain value object.
     */
    public UseCount() {
    }

    public UseCount(Context mContext) {
        mPreferenceUtils = new PreferenceUtils(mContext);
    }

    /**
     * 存储对象
     */
    public void save(UseCount usecount) {
        // Stores the argument, not this object, so the counters saved are those of usecount.
        mPreferenceUtils.saveObject(usecount);
    }

    /**
     * 加载对象
     */
    public UseCount load() {
        // Returns whatever PreferenceUtils yields for UseCount.class, which is a separate object,
        // not this one.
        return mPreferenceUtils.loadObject(UseCount.class);
    }

}
