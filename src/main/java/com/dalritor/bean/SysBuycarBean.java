/*
 * Holds public fields describing a car-buying request and lets Android pass it between components
 * as a Parcel. writeToParcel flattens the fields in a fixed sequence, and CREATOR rebuilds an
 * object through the protected Parcel constructor, which must read them back in exactly that
 * sequence.
 */
package com.dalritor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SysBuycarBean implements Parcelable {

    public String age_h;
    public String start_time;
    public String push_setting;
    /**
     * The only primitive field; an unset id travels as 0.
     */
    public int id;
    public String mile_h;
    public String mile_l;
    public String brand_models;
    public String end_time;
    public String expect_period;
    public String price;
    public String city;
    public String vip_buy_type;
    public String colors;
    public List<String> brand_model_zhs;
    public String vehicle_model;
    public List<String> uses;
    public List<String> other_recommend;


    public SysBuycarBean() {
    }

    /**
     * Parcel data is positional, so adding or reordering a field on one side only shifts every
     * later value.
     */
    protected SysBuycarBean(Parcel in) {
        age_h = in.readString();
        start_time = in.readString();
        push_setting = in.readString();
        id = in.readInt();
        mile_h = in.readString();
        mile_l = in.readString();
        brand_models = in.readString();
        end_time = in.readString();
        expect_period = in.readString();
        price = in.readString();
        city = in.readString();
        vip_buy_type = in.readString();
        colors = in.readString();
        brand_model_zhs = in.createStringArrayList();
        vehicle_model = in.readString();
        uses = in.createStringArrayList();
        other_recommend = in.createStringArrayList();
    }

    public static final Creator<SysBuycarBean> CREATOR = new Creator<SysBuycarBean>() {
        @Override
        public SysBuycarBean createFromParcel(Parcel in) {
            return new SysBuycarBean(in);
        }

        @Override
        public SysBuycarBean[] newArray(int size) {
            // Parcel uses this to allocate arrays when reading typed arrays; slots start null.
            return new SysBuycarBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(age_h);
        dest.writeString(start_time);
        dest.writeString(push_setting);
        dest.writeInt(id);
        dest.writeString(mile_h);
        dest.writeString(mile_l);
        dest.writeString(brand_models);
        dest.writeString(end_time);
        dest.writeString(expect_period);
        dest.writeString(price);
        dest.writeString(city);
        dest.writeString(vip_buy_type);
        dest.writeString(colors);
        // writeStringList stores a length, -1 for null, so a null list is restored as null.
        dest.writeStringList(brand_model_zhs);
        dest.writeString(vehicle_model);
        dest.writeStringList(uses);
        dest.writeStringList(other_recommend);
    }
}
