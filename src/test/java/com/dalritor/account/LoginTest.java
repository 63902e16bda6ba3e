package com.dalritor.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.SplashActivity;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Log in with a password (from the splash) or an SMS code; the app's own checks; WeChat and Xiaomi up to their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public Backend backend = new Backend("account");

    /**
     * setText fires the field's text watchers as typing would, so the login button's state
     * follows.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginFromTheSplashReachesTheMainScreen() {
        // Opened and finished only to set "ishow", so the splash sends this logged-out user to
        // login.
        Accounts.loginScreen().finish();
        Activity top = AppDriver.follow(AppDriver.start(SplashActivity.class), 4000, screen -> {
            // Acts only on a live login screen; any other quiet screen ends the walk.
            if (!(screen instanceof LoginActivity) || screen.isFinishing()) return false;
            type(screen, R.id.ed_phone, "13800000000");
            type(screen, R.id.psd_edit, "123456");
            return screen.findViewById(R.id.login).performClick();
        });
        assertTrue(top.getClass().getName(), top instanceof MainActivity);
        Map<String, String> sent = backend.server.requests("/mobile/account/login/").get(0).params;
        assertEquals("123456", sent.get("password"));
        // Token and name come from the sample answer and are read back from where the app stored
        // them.
        assertEquals("sampletoken0001", new UserManager().LoadUserInfo().getToken());
        assertEquals("车友8000", new UserManager().LoadUserInfo().getUser());
        assertTrue(GPJApplication.getInstance().isLogin());
    }

    @Test
    public void smsCodeLoginAsksTheCaptchaThenLogsIn() {
        LoginActivity login = Accounts.loginScreen();
        // Switches to the code form before the phone is typed.
        login.findViewById(R.id.verifycode_login).performClick();
        type(login, R.id.ed_phone, "13800000001");
        login.findViewById(R.id.get_verifycode_tv).performClick();
        // The image-check dialog must be shown by the click itself.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The wait is not asserted; the next line fails if no captcha request arrived.
        AppDriver.runUntil(3000, () -> !backend.server.requests("/api/v2/sms/get-mm-captcha/").isEmpty());
        assertEquals("mobile_login", backend.server.requests("/api/v2/sms/get-mm-captcha/").get(0).params.get("app_key"));
        ((EditText) dialog.findViewById(R.id.sms_code)).setText("7");
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(AppDriver.runUntil(3000, () -> !dialog.isShowing()));
        // Validation sends the typed phone, with the dialog's answer as response.
        Map<String, String> check = backend.server.requests("/api/v2/sms/validate-mm-captcha/").get(0).params;
        assertEquals("13800000001", check.get("phone"));
        assertEquals("7", check.get("response"));
        // Straight after the check, the code button is disabled.
        assertFalse("code button waits", login.findViewById(R.id.get_verifycode_tv).isEnabled());

        type(login, R.id.ed_verifycode, "123456");
        // Six digits with a valid phone enable login, while five keep it off.
        assertTrue(login.findViewById(R.id.login).isEnabled());
        login.findViewById(R.id.login).performClick();
        assertTrue(AppDriver.runUntil(5000, login::isFinishing));
        Map<String, String> sent = backend.server.requests("/mobile/account/captcha-login/").get(0).params;
        assertEquals("13800000001", sent.get("phone"));
        assertEquals("123456", sent.get("captcha"));
        // A code login finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(login).getResultCode());
        assertEquals("sampletoken0001", new UserManager().LoadUserInfo().getToken());
    }

    @Test
    public void incompleteFormsAreRefusedByTheApp() {
        LoginActivity login = Accounts.loginScreen();
        type(login, R.id.psd_edit, "123456");
        assertFalse("no phone", login.findViewById(R.id.login).isEnabled());
        // Seven digits are too short.
        type(login, R.id.ed_phone, "1380000");
        assertFalse("short phone", login.findViewById(R.id.login).isEnabled());
        login.findViewById(R.id.get_verifycode_tv).performClick();
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        // An empty phone gives a different toast from a short one.
        type(login, R.id.ed_phone, "");
        login.findViewById(R.id.get_verifycode_tv).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.verifycode_login).performClick();
        type(login, R.id.ed_phone, "13800000000");
        type(login, R.id.ed_verifycode, "12345");
        assertFalse("code of 5", login.findViewById(R.id.login).isEnabled());
        // None of the refused actions may have sent an SMS request.
        assertTrue(backend.server.requests("/api/v2/sms/").isEmpty());
    }

    @Test
    public void weChatAndXiaomiEndAtTheirStandIns() {
        LoginActivity login = Accounts.loginScreen();
        login.findViewById(R.id.wx_id).performClick();
        // The first button refuses at once with a toast.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.xm_id).performClick();
        // The second answers asynchronously, so the toast is awaited for up to 3 s.
        assertTrue(AppDriver.runUntil(3000, () -> "授权取消!".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        // No account request of any kind was sent.
        assertTrue(backend.server.requests("/mobile/account/").isEmpty());
    }
}
