/*
 * Checks the splash screen's session check: with a token stored and the account/expired answers,
 * the splash asks for the user's info and then opens the login screen without a back option
 * instead of the main screen.
 */
package com.dalritor.account;

import android.content.Intent;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.SplashActivity;
import com.dalritor.data.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A stored token whose session the server no longer knows sends the splash to login, not to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Rule
    public Backend backend = new Backend("account/expired", "account");

    @Test
    public void expiredSessionIsSentToLogin() {
        Accounts.logIn();
        // The token is stored before the splash starts, so the splash has a session to check.
        assertEquals("sampletoken0001", new UserManager().LoadUserInfo().getToken());
        AppDriver.start(SplashActivity.class);
        // Waits up to 5000 for the splash to start its next screen.
        Intent next = AppDriver.nextStarted(5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("show_back", true));
        assertFalse(backend.server.requests("/mobile/account/get-user-info/").isEmpty());
    }
}
