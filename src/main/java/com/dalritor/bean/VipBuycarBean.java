/*
 * Mutable form model: the no-argument constructor starts every field null, the form screens fill
 * it through setters, and each hand-off to the next screen parcels it. Unparcelling builds a new
 * object, so edits made on a later screen do not reach the earlier one unless the bean is sent
 * back. Every value, including the price range, age, mileage and loan choice, is a string, and the
 * class checks no format.
 */
package com.dalritor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The car a VIP wants bought for them (the help-buy form): brand/models, price, age, mile, city,
 * colours, use, intent, time, loan, other wishes and phone. Passed between the VIP screens as the
 * "mVipBuycarBean" Parcelable extra.
 */
public class VipBuycarBean implements Parcelable {
    private String type;// 帮买类型
    /**
     * The slug and the Chinese value have separate setters, so code that changes the chosen models
     * must update both, or the two will describe different cars.
     */
    private String brand_models;// 意向品牌车型 slug
    private String brand_models_zh;// 意向品牌车型中文
    private String price;// 价格区间
    private String age;// 车龄
    private String mile;// 里程
    private String city;// 城市
    private String colors;// 颜色
    private String function;// 用途
    private String itent;// 购车意向
    private String times;// 购车时间
    private String useloan;// 是否贷款
    private String others;// 其他要求
    private String phone;// 联系电话

    public VipBuycarBean() {
    }

    /**
     * Reads the fourteen strings in exactly the order writeToParcel writes them, so a field added
     * to one method must go to the same position in the other, or every later field takes its
     * neighbour's value. For example, writing a new string right after price without reading it
     * would put that value into age and push each later value down by one, so phone would end up
     * holding others.
     */
    protected VipBuycarBean(Parcel in) {
        type = in.readString();
        brand_models = in.readString();
        brand_models_zh = in.readString();
        price = in.readString();
        age = in.readString();
        mile = in.readString();
        city = in.readString();
        colors = in.readString();
        function = in.readString();
        itent = in.readString();
        times = in.readString();
        useloan = in.readString();
        others = in.readString();
        phone = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild the bean from the intent extra and to create
     * typed arrays.
     */
    public static final Creator<VipBuycarBean> CREATOR = new Creator<VipBuycarBean>() {
        @Override
        public VipBuycarBean createFromParcel(Parcel in) {
            return new VipBuycarBean(in);
        }

        @Override
        public VipBuycarBean[] newArray(int size) {
            return new VipBuycarBean[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBrand_models() {
        return brand_models;
    }

    public void setBrand_models(String brand_models) {
        this.brand_models = brand_models;
    }

    public String getBrand_models_zh() {
        return brand_models_zh;
    }

    public void setBrand_models_zh(String brand_models_zh) {
        this.brand_models_zh = brand_models_zh;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getItent() {
        return itent;
    }

    public void setItent(String itent) {
        this.itent = itent;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getUseloan() {
        return useloan;
    }

    public void setUseloan(String useloan) {
        this.useloan = useloan;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns 0 because the bean holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readString returns null for a null written here, so unset fields are still null after the
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(brand_models);
        dest.writeString(brand_models_zh);
        dest.writeString(price);
        dest.writeString(age);
        dest.writeString(mile);
        dest.writeString(city);
        dest.writeString(colors);
        dest.writeString(function);
        dest.writeString(itent);
        dest.writeString(times);
        dest.writeString(useloan);
        dest.writeString(others);
        dest.writeString(phone);
    }
}
