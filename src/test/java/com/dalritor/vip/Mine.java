/*
 * Helpers shared by the vip tests for reaching screens as a user does: log in, bring up the main
 * screen on its fifth tab, tap an entry, and start the intent the app sent next. The main screen
 * is kept in a static field between calls and dropped at each login, so home() rebuilds it for the
 * user who just logged in. Each step drains the intents the app started on its own, so next() sees
 * only what the last tap opened. payVip and stateIntent drive the payment and the VIP intent form
 * on top of these steps.
 */
package com.dalritor.vip;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.dalritor.AppDriver;
import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.data.UserManager;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.view.MaterialOneSlider;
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

    /**
     * Shared by home, tap and payVip. It is null until home() first runs after a login.
     */
    private static MainActivity main;

    static void logIn() {
        SharedPreferencesUtil.put(RuntimeEnvironment.getApplication(), "ishow", true);
        LoginActivity login = AppDriver.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.psd_edit)).setText("123456");
        login.findViewById(R.id.login).performClick();
        assertTrue("login finishes", AppDriver.runUntil(5000, login::isFinishing));
        // Takes the one intent the login started within 100 ms, so it is not mistaken for what a
        // later tap opens.
        AppDriver.nextStarted(100);
        main = null;
    }

    /** The main screen, on its 我的 tab. */
    static MainActivity home() {
        if (main == null) {
            main = AppDriver.start(MainActivity.class);
            // Gives the main screen 300 ms to settle, then taps the fifth child of the tab bar.
            // The next wait allows up to 1 s for vip_info_layout to show, but it does not fail if
            // the layout never shows.
            AppDriver.runUntil(300, () -> false);
            ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(4).performClick();
            AppDriver.runUntil(1000, () -> main.findViewById(R.id.vip_info_layout) != null
                    && main.findViewById(R.id.vip_info_layout).isShown());
            // The loop ends at the first null, once every queued intent has been taken.
            while (AppDriver.nextStarted(0) != null) {
                // what the main screen opened by itself is not the user's tap
            }
        }
        return main;
    }

    /** Logs in, opens 我的 and taps the entry with that id; answers the screen it opens. */
    static Activity open(int entry, Class<? extends Activity> expected) {
        logIn();
        return tap(entry, expected);
    }

    /** As open, for a user already logged in. */
    static Activity tap(int entry, Class<? extends Activity> expected) {
        home().findViewById(entry).performClick();
        return next(expected);
    }

    /** The next screen the app starts, which must be of that class, shown. */
    static <T extends Activity> T next(Class<T> expected) {
        // Waits up to 3 s for an intent and checks its class by name before starting it, so a
        // wrong screen fails here with both names shown.
        Intent it = AppDriver.nextStarted(3000);
        assertNotNull("nothing started", it);
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return AppDriver.start(it);
    }

    /** Taps the row of a list or grid that shows that text. */
    static void clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter, so rows off screen are searched too. For a
            // ListView with headers, the adapter counts the header rows, and i is the same
            // position that performItemClick expects. The first matching row is clicked; if no row
            // matches, or the list is empty, this throws.
            View row = list.getAdapter().getView(i, null, list);
            if (AppDriver.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The shown view whose text is that text. */
    static View withText(View root, String text) {
        // Searches depth first and compares the whole text exactly. isShown also needs every
        // ancestor to be visible, so nothing under a hidden group can match. Returns null when no
        // view matches.
        if (root.isShown() && root instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static UserManager user() {
        // A new UserManager is built on every call, so each assertion sees the user as
        // LoadUserInfo finds it at that moment.
        return new UserManager(RuntimeEnvironment.getApplication()).LoadUserInfo();
    }

    /**
     * Pays for VIP as a person does on the pay screen (Alipay), the payment answering paid only through the
     * test's own PayTask.setNextResult; answers the pay screen.
     */
    static WXPayEntryActivity payVip(boolean paid) {
        // Makes sure the main screen exists and its own starts are drained, so the next intent
        // after this call is the one the payment started.
        home();
        // Registers a package under that name with Robolectric's package manager, so the app's
        // lookup of that package succeeds.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(new PackageInfo() {{ packageName = "com.eg.android.AlipayGphone"; }});
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        it.putExtra("action_type", "vip_buy");
        WXPayEntryActivity pay = AppDriver.start(it);
        if (paid) PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        pay.findViewById(R.id.zhifubao).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // When paid, waits up to 3 s for the stored user to become VIP. When not paid, the
        // condition is false, so the call only lets 1.5 s pass. The outcome is not asserted here.
        AppDriver.runUntil(paid ? 3000 : 1500, () -> paid && user().is_vip());
        return pay;
    }

    /** States an intent on the IntentFragment: 速腾 through the brand picker, 12万, 3年内, 5-10万km; submits it. */
    static void stateIntent(BuyCarVipActivity screen) {
        AppDriver.runUntil(700, () -> false); // the slider takes moves once the screen has settled
        // getNextStartedActivityForResult takes each entry off the shadow's queue, so this loop
        // empties the queue.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // screens opened before this one are not the brand picker
        }
        for (String[] pick : new String[][]{{"大众", "速腾"}, {"丰田", "卡罗拉"}}) { // two models, each kept
            screen.findViewById(R.id.add).performClick();
            // The callback acts only in a CategoryActivity and returns false for any other screen.
            // It picks the brand on the screen titled 选择品牌 and the model on the next one; for the
            // first pair that means 大众, then 速腾.
            AppDriver.follow(screen, 500, top -> {
                if (!(top instanceof CategoryActivity)) return false;
                clickRow(top.findViewById(R.id.listview), top.getTitle().equals("选择品牌") ? pick[0] : pick[1]);
                return true;
            });
            while (AppDriver.nextStarted(0) != null) {
                // the brand picker, already followed
            }
            // Each model must show in the brand area before the next pass starts.
            assertTrue(AppDriver.runUntil(3000, () -> AppDriver.texts(screen.findViewById(R.id.add_brand)).contains(pick[1])));
        }
        View sure = screen.findViewById(R.id.sure_button);
        // Submit stays disabled until price, age and mileage are set. VipCarsTest later finds
        // these choices sent as approx_price 12 and mile 5-10.
        assertTrue(!sure.isEnabled());
        ((MaterialOneSlider) screen.findViewById(R.id.slider)).setSelectedMin(12);
        clickRow(screen.findViewById(R.id.age), "3年内");
        clickRow(screen.findViewById(R.id.mile), "5-10万km");
        assertTrue(sure.isEnabled());
        sure.performClick();
    }
}
