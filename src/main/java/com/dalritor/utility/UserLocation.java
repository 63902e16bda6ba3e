/*
 * A lazily created singleton that keeps the last fix's coordinates and a reverse-geocoded
 * province, city and address. init must run first, because it sets mContext, which the geocoder
 * and setAddress both use. init takes the first cached fix among enabled providers, or else asks
 * the best enabled provider for one update on the main looper. setLocation stores the coordinates
 * at once and geocodes on a new thread, posting the result to the main thread. Getters may
 * therefore return coordinates while the address fields are still empty.
 */
package com.dalritor.utility;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * 用户最近一次定位到的位置（系统定位服务）。init 开始定位：先用系统记下的最近位置，没有时请求一次
 * 定位；拿到经纬度后在后台线程反查省、市和地址。用户还没选过城市时，定位到城市后发
 * "com.dalritor.city" 广播，首页据此切换当前城市。
 */
public class UserLocation {

    /**
     * Sent with setPackage, so only this app's receivers get it.
     */
    private static final String CITY_CHANGE_ACTION = "com.dalritor.city";

    /**
     * Created and read only inside the synchronized getInstance.
     */
    private static UserLocation instance;

    private Context mContext;
    /**
     * Becomes true on the first fix and is never reset.
     */
    private boolean islocation = false;
    private double latitude;
    private double longitude;
    /**
     * provice and city are never null, because trimSuffix maps null to an empty string.
     */
    private String provice = "";
    private String city = "";
    private String address = "";
    private String addresstitle = "";

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            setLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private UserLocation() {
    }

    public static synchronized UserLocation getInstance() {
        if (instance == null) {
            instance = new UserLocation();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept, so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        try {
            // getProviders(true) lists only enabled providers. The first cached fix is used
            // whatever its age or accuracy, and no fresh request is made then.
            for (String provider : lm.getProviders(true)) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null) {
                    setLocation(last);
                    return;
                }
            }
            // An empty Criteria accepts any enabled provider, and null means none is enabled, so
            // nothing is requested.
            String provider = lm.getBestProvider(new Criteria(), true);
            if (provider != null) {
                // Requests a single update, delivered to mLocationListener on the main thread.
                lm.requestSingleUpdate(provider, mLocationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // A missing location permission is only logged, and the stored location stays as it
            // was.
            Utils.LogE("UserLocation 没有定位权限：" + e.getMessage());
        }
    }

    private void setLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        islocation = true;
        // Without a geocoder backend, only the coordinates change, and the province, city and
        // address keep their earlier values.
        if (!Geocoder.isPresent()) {
            return;
        }
        // Copied into finals, so the thread geocodes this fix even if a later fix overwrites the
        // fields.
        final double lat = latitude;
        final double lng = longitude;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getFromLocation blocks on lookup, hence the background thread. Locale.CHINA
                    // asks for Chinese names, which the suffix trimming below relies on.
                    List<Address> list = new Geocoder(mContext, Locale.CHINA).getFromLocation(lat, lng, 1);
                    if (list != null && !list.isEmpty()) {
                        final Address result = list.get(0);
                        // Posting to the main looper makes the field writes and the broadcast
                        // happen on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setAddress(result);
                            }
                        });
                    }
                } catch (Exception e) {
                    Utils.LogE("UserLocation 地址解析失败：" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 省、市去掉末尾的 "省"、"市"，和城市列表的写法一致（"北京市" 存成 "北京"）
     */
    private void setAddress(Address result) {
        provice = trimSuffix(result.getAdminArea(), "省");
        // A second pass removes "市" as well, for example when the admin area is itself a city.
        // "广东省" becomes "广东".
        provice = trimSuffix(provice, "市");
        city = trimSuffix(result.getLocality(), "市");
        // Only the first address line is kept, and a maximum index of -1 means there is none.
        address = result.getMaxAddressLineIndex() >= 0 ? result.getAddressLine(0) : "";
        addresstitle = result.getFeatureName() == null ? "" : result.getFeatureName();
        // An empty "city" entry in the "user_city" file means no city was chosen. Only then, and
        // only if a city was resolved, is the broadcast sent.
        String userCity = mContext.getSharedPreferences("user_city", Context.MODE_PRIVATE).getString("city", "");
        if (TextUtils.isEmpty(userCity) && !TextUtils.isEmpty(city)) {
            mContext.sendBroadcast(new Intent(CITY_CHANGE_ACTION).setPackage(mContext.getPackageName()));
        }
    }

    private static String trimSuffix(String text, String suffix) {
        if (text == null) {
            return "";
        }
        // The length check keeps a text that is nothing but the suffix. For example, "市" stays "市"
        // instead of becoming empty.
        return text.endsWith(suffix) && text.length() > suffix.length()
                ? text.substring(0, text.length() - suffix.length()) : text;
    }

    public boolean isIslocation() {
        return islocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvice() {
        return provice;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getAddresstitle() {
        return addresstitle;
    }
}
