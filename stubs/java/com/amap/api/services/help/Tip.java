/*
 * Stand-in for Tip of the AMap search SDK (com.amap.api.services; the served search 9.7.1 has
 * other shapes): an input suggestion, its name and district.
 */
package com.amap.api.services.help;

public class Tip {

    private final String mName;
    private final String mDistrict;

    public Tip(String name, String district) {
        mName = name;
        mDistrict = district;
    }

    public String getName() {
        return mName;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
