// Stand-in for the Umeng share SDK's PlatformConfig: the app keys of the share platforms. No share platform
// is reached here (see ShareAction), so the keys are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
