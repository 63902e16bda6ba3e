/*
 * Drives the register and forgotten-password screens linked from the login screen, checking the
 * requests they send and what each one hands back. open() clicks a link and starts the intent the
 * click recorded, so each test then works on the new activity directly. Form rules are read from
 * the submit button's enabled state and from toasts, with no server call.
 */
package com.dalritor.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.main.ForgetPswActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.RegisterActivity;
import com.dalritor.data.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register from the login screen (then logged in), reset a forgotten password; the forms' own checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest {

    @Rule
    public Backend backend = new Backend("account");

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** From the login screen, taps the given link and starts the screen it opens. */
    private static Activity open(LoginActivity login, int link) {
        login.findViewById(link).performClick();
        // The intent is read without waiting, so the link must record its start during the click.
        return AppDriver.start(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newPhoneRegistersAndIsLoggedIn() {
        LoginActivity login = Accounts.loginScreen();
        Activity register = open(login, R.id.register);
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.ed_phone, "13900000009");
        type(register, R.id.ed_verifycode, "654321");
        type(register, R.id.ed_psw, "secret1");
        register.findViewById(R.id.sure).performClick();
        // The screen finishes once registration and the follow-up login have been answered.
        assertTrue(AppDriver.runUntil(5000, register::isFinishing));
        Map<String, String> sent = backend.server.requests("/mobile/account/register/").get(0).params;
        assertEquals("13900000009", sent.get("phone"));
        assertEquals("654321", sent.get("captcha"));
        assertEquals("secret1", sent.get("password"));
        // Register sends app_key mobile_register; the reset form below sends mobile_forget with
        // the same other field names.
        assertEquals("mobile_register", sent.get("app_key"));
        // The app then logs in with the same password, and the token from that answer is stored.
        assertEquals("secret1", backend.server.requests("/mobile/account/login/").get(0).params.get("password"));
        assertEquals("sampletoken0001", new UserManager().LoadUserInfo().getToken());
        // the login screen hears the result and ends with RESULT_OK
        shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void registerFormNeedsPhoneCodeOfSixAndPassword() {
        Activity register = open(Accounts.loginScreen(), R.id.register);
        type(register, R.id.ed_phone, "13900000009");
        type(register, R.id.ed_verifycode, "654321");
        // Sure is enabled only when every field is valid; each step below breaks one rule: no
        // password, a 5-digit code, a 10-digit phone.
        assertFalse("no password", register.findViewById(R.id.sure).isEnabled());
        type(register, R.id.ed_psw, "x");
        assertTrue(register.findViewById(R.id.sure).isEnabled());
        type(register, R.id.ed_verifycode, "65432");
        assertFalse("code of 5", register.findViewById(R.id.sure).isEnabled());
        type(register, R.id.ed_verifycode, "654321");
        type(register, R.id.ed_phone, "1390000000");
        assertFalse("phone of 10", register.findViewById(R.id.sure).isEnabled());
        register.findViewById(R.id.get_verifycode_tv).performClick();
        // Asking for a code checks the phone format itself and toasts instead of sending.
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        LoginActivity login = Accounts.loginScreen();
        Activity reset = open(login, R.id.forget_psw);
        assertTrue(reset instanceof ForgetPswActivity);
        // The reset screen is told apart by its title.
        assertEquals("重置密码", reset.getTitle().toString());
        type(reset, R.id.ed_phone, "13800000000");
        type(reset, R.id.ed_verifycode, "111222");
        assertFalse("no password", reset.findViewById(R.id.sure).isEnabled());
        type(reset, R.id.ed_psw, "newpass");
        reset.findViewById(R.id.sure).performClick();
        assertTrue(AppDriver.runUntil(5000, reset::isFinishing));
        // The success toast asks the user to log in again.
        assertEquals("重置成功, 请登录", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = backend.server.requests("/mobile/account/forget-password/").get(0).params;
        assertEquals("13800000000", sent.get("phone"));
        assertEquals("111222", sent.get("captcha"));
        assertEquals("newpass", sent.get("password"));
        assertEquals("mobile_forget", sent.get("app_key"));
        // Reset leaves RESULT_CANCELED, so the login screen stays open for the new password.
        assertEquals("from login: no result", Activity.RESULT_CANCELED, shadowOf(reset).getResultCode());
        assertFalse(login.isFinishing());
    }
}
