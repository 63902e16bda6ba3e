/*
 * Checks what the 我的 tab shows for a logged-in and a logged-out user, and that the user-info
 * request is made only when logged in. openUserTab lets the main screen settle, clicks the fifth
 * tab, waits for one expected text and returns every text then shown.
 */
package com.dalritor.account;

import android.view.View;
import android.view.ViewGroup;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 我的 tab: logged in, it asks for the user's info and shows the user's name and counts; logged out, the login button. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {

    @Rule
    public Backend backend = new Backend("account");

    private List<String> openUserTab(MainActivity main, String awaited) {
        AppDriver.runUntil(200, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(4).performClick();
        // The wait's result is ignored; a missing text fails in the caller, whose message lists
        // all texts.
        AppDriver.runUntil(5000, () -> AppDriver.texts(main.getWindow().getDecorView()).contains(awaited));
        return AppDriver.texts(main.getWindow().getDecorView());
    }

    @Test
    public void loggedInUserSeesNameAndCounts() {
        Accounts.logIn();
        MainActivity main = AppDriver.start(MainActivity.class);
        List<String> shown = openUserTab(main, "估过5辆车");
        assertTrue(shown.toString(), shown.contains("车友8000"));
        assertTrue(shown.contains("估过5辆车"));
        assertTrue(shown.contains("有2个平台给予反馈"));
        assertFalse(shown.contains("登录"));
        // Exactly one user-info call for one tab load.
        assertEquals(1, backend.server.requests("/mobile/account/get-user-info/").size());
    }

    @Test
    public void loggedOutUserSeesTheLoginButton() {
        MainActivity main = AppDriver.start(MainActivity.class);
        List<String> shown = openUserTab(main, "登录");
        assertTrue(shown.toString(), shown.contains("登录"));
        // Logged out, logining_main is hidden and no user-info call is made.
        assertEquals(View.GONE, main.findViewById(R.id.logining_main).getVisibility());
        assertTrue(backend.server.requests("/mobile/account/get-user-info/").isEmpty());
    }
}
