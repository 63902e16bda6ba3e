package com.dalritor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalritor.activity.main.GuideActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.SplashActivity;
import com.dalritor.utility.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: the splash routes a first run to the guide, a logged-out user to login, a logged-in one to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Sets "ishow", then logs in through the real screen, so a splash started afterwards finds a
     * stored login.
     */
    public static void logIn() {
        SharedPreferencesUtil.put(RuntimeEnvironment.getApplication(), "ishow", true);
        LoginActivity login = AppDriver.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.psd_edit)).setText("123456");
        login.findViewById(R.id.login).performClick();
        assertTrue("login finishes", AppDriver.runUntil(5000, login::isFinishing));
    }

    @Test
    public void firstRunOpensTheGuide() {
        AppDriver.start(SplashActivity.class);
        Intent next = AppDriver.nextStarted(5000);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        SharedPreferencesUtil.put(RuntimeEnvironment.getApplication(), "ishow", true);
        AppDriver.start(SplashActivity.class);
        Intent next = AppDriver.nextStarted(5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes a missing extra fail, so only an explicit false passes.
        assertFalse(next.getBooleanExtra("show_back", true));
    }

    @Test
    public void loggedInUserReachesTheMainScreen() {
        logIn();
        assertEquals("/mobile/account/login/", backend.server.requests("/mobile/account/login/").get(0).path);
        assertEquals("13800000000", backend.server.requests("/mobile/account/login/").get(0).params.get("phone"));
        Activity splash = AppDriver.start(SplashActivity.class);
        Intent next = AppDriver.nextStarted(5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has routed.
        assertTrue(splash.isFinishing());
    }
}
