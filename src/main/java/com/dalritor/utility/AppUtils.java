/*
 * App-level helpers: read this app's version name, check whether another package is installed, and
 * return to a tab of the main screen.
 */
package com.dalritor.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalritor.activity.main.MainActivity;

public class AppUtils {

    /**
     * 本应用的版本名，取不到时返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            // The empty string is returned only when the lookup throws; a package with no
            // versionName still yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 手机上是否装了这个包名的应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Whether the app is installed is decided only by whether this lookup throws; the
            // returned info is ignored.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 回到首页的第 page 个 tab（MainActivity 的 "totab" 跳转），首页之上的页面都关闭
     */
    public static void toMainActivity(Activity activity, int page) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("type", "totab");
        intent.putExtra("page", page);
        // CLEAR_TOP finishes the screens above an existing MainActivity. SINGLE_TOP then delivers
        // this intent to that instance instead of recreating it, so the tab switch depends on
        // MainActivity reading "type" and "page" from the new intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
