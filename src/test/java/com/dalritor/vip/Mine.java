package com.dalritor.vip;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dalritor.AppDriver;
import com.dalritor.R;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.data.UserManager;
import com.dalritor.utility.SharedPreferencesUtil;

import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.dalritor.wxapi.WXPayEntryActivity;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way into the VIP jobs: log in, open the main screen's 我的 tab, tap an entry, follow what it starts. */
final class Mine {
    private Mine() {
    }

    static void logIn() {
        SharedPreferencesUtil.put(RuntimeEnvironment.getApplication(), "ishow", true);
        LoginActivity login = AppDriver.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.psd_edit)).setText("123456");
        login.findViewById(R.id.login).performClick();
        assertTrue("login finishes", AppDriver.runUntil(5000, login::isFinishing));
    }

    /** Logs in, opens 我的 and taps the entry with that id; answers the screen it opens. */
    static Activity open(int entry, Class<? extends Activity> expected) {
        logIn();
        MainActivity main = AppDriver.start(MainActivity.class);
        AppDriver.runUntil(300, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(4).performClick();
        AppDriver.runUntil(1000, () -> main.findViewById(entry) != null && main.findViewById(entry).isShown());
        main.findViewById(entry).performClick();
        return next(expected);
    }

    /** The next screen the app starts, which must be of that class, shown. */
    static <T extends Activity> T next(Class<T> expected) {
        Intent it = AppDriver.nextStarted(3000);
        assertNotNull("nothing started", it);
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return AppDriver.start(it);
    }

    static UserManager user() {
        return new UserManager(RuntimeEnvironment.getApplication()).LoadUserInfo();
    }

    /**
     * Pays for VIP as a person does on the pay screen (Alipay), the payment answering paid only through the
     * test's own PayTask.setNextResult; answers the pay screen.
     */
    static WXPayEntryActivity payVip(boolean paid) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(new PackageInfo() {{ packageName = "com.eg.android.AlipayGphone"; }});
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        it.putExtra("action_type", "vip_buy");
        WXPayEntryActivity pay = AppDriver.start(it);
        if (paid) PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        pay.findViewById(R.id.zhifubao).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        AppDriver.runUntil(paid ? 3000 : 1500, () -> paid && user().is_vip());
        return pay;
    }
}
