/*
 * Checks that a refused login keeps the user on the login screen, shows the server's own message
 * as a toast and leaves nobody logged in. The Backend rule reads the account/refused answers
 * besides the account ones, and the refusal comes from those.
 */
package com.dalritor.account;

import android.widget.EditText;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.global.GPJApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server refuses: the screens show its message and stay. */
@RunWith(RobolectricTestRunner.class)
public class RefusedTest {

    @Rule
    public Backend backend = new Backend("account/refused", "account");

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = Accounts.loginScreen();
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.psd_edit)).setText("bad");
        login.findViewById(R.id.login).performClick();
        // The toast text is taken from the server's answer, so the expected 密码错误 follows that
        // answer.
        assertTrue(AppDriver.runUntil(5000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(GPJApplication.getInstance().isLogin());
    }
}
