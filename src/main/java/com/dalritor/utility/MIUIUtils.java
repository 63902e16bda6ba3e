/*
 * Detects MIUI by reading a system property through reflection, because
 * android.os.SystemProperties is not part of the public SDK.
 */
package com.dalritor.utility;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class MIUIUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * 小米系统会设置 ro.miui.ui.version.name 属性
     */
    public static boolean isMIUI() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // An unset property reads as empty, so any non-empty value means MIUI.
            return !TextUtils.isEmpty((String) get.invoke(null, KEY_MIUI_VERSION_NAME));
        } catch (Exception e) {
            // Any reflection failure is reported as not MIUI.
            return false;
        }
    }
}
