/*
 * Parcelable value with a no-argument constructor for building the list and a Parcel constructor
 * for rebuilding it on the other side. The picked flag travels with each entry, so the receiving
 * screen sees which platforms the user checked.
 */
package com.dalritor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One car-source platform (channel) of the filter: shown name, value sent to the server and
 * whether it is picked. Passed back from DomainActivity in a Parcelable list.
 */
public class Domain implements Parcelable {

    private String name;
    private String value;
    private boolean isCheck;

    public Domain() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other would shift every later value.
     */
    protected Domain(Parcel in) {
        name = in.readString();
        value = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        isCheck = in.readByte() != 0;
    }

    /**
     * Android needs this static CREATOR to rebuild Domain objects and typed arrays from a Parcel.
     */
    public static final Creator<Domain> CREATOR = new Creator<Domain>() {
        @Override
        public Domain createFromParcel(Parcel in) {
            return new Domain(in);
        }

        @Override
        public Domain[] newArray(int size) {
            return new Domain[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}
