/*
 * Steps the account tests share to reach the login screen and log in with the sample phone and
 * password. loginScreen sets "ishow" so the guide is skipped; logIn builds on it and fails the
 * test unless the screen finishes within 5 s.
 */
package com.dalritor.account;

import android.widget.EditText;

import com.dalritor.AppDriver;
import com.dalritor.R;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.utility.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Shared steps of the account tests. */
final class Accounts {
    private Accounts() {
    }

    /** Past the guide, on the login screen. */
    static LoginActivity loginScreen() {
        SharedPreferencesUtil.put(RuntimeEnvironment.getApplication(), "ishow", true);
        // Started through AppDriver, so the rule's closeAll closes it.
        return AppDriver.start(LoginActivity.class);
    }

    /** Logs in with phone and password through the login screen. */
    static LoginActivity logIn() {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.psd_edit)).setText("123456");
        login.findViewById(R.id.login).performClick();
        assertTrue("login finishes", AppDriver.runUntil(5000, login::isFinishing));
        return login;
    }
}
