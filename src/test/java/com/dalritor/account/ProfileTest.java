/*
 * Drives the 我的 tab of MainActivity and the screens it opens, checking what they show and the
 * requests the server recorded. Each test starts with onUserTab, which sets main for shown() and
 * tap(). Screens opened by a click are started by hand from the recorded intent, since the runner
 * only records the start. Server checks wait for a path's request log to fill before reading it.
 */
package com.dalritor.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.main.AboutActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.SettingActivity;
import com.dalritor.activity.main.UserCenterActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.activity.sell.PhotoSelectorActivity;
import com.dalritor.bean.PhotoModel;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the 我的 tab: edit the profile, the settings, log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Answers from "account"; server.requests(path) lists what the app sent to that path, and
     * get(0) is read as the first such call.
     */
    @Rule
    public Backend backend = new Backend("account");

    private MainActivity main;

    /** Logged in, on the 我的 tab once it shows the user. */
    private void onUserTab() {
        // The login comes before the activity starts, so the screen opens as a logged-in user.
        Accounts.logIn();
        main = AppDriver.start(MainActivity.class);
        // A condition that never holds, so the new screen runs its pending work for the whole
        // budget before the tab bar is touched.
        AppDriver.runUntil(200, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(4).performClick();
        // Child 4 of the tab bar is the fifth tab; 车友8000 only shows once the user's info has been
        // loaded into it.
        assertTrue(AppDriver.runUntil(5000, () -> shown().contains("车友8000")));
    }

    /**
     * Every text in the main window's view tree; callers use contains, so only a whole text
     * matches.
     */
    private List<String> shown() {
        return AppDriver.texts(main.getWindow().getDecorView());
    }

    /** Taps a view of the 我的 tab and starts the screen it opens. */
    private Activity tap(int id) {
        main.findViewById(id).performClick();
        // The click only records the start, so the intent is fetched, waiting up to 2000, and the
        // activity is started explicitly.
        Intent next = AppDriver.nextStarted(2000);
        return AppDriver.start(next);
    }

    private static boolean toast(String text) {
        // True once the latest toast has exactly this text, false if that does not happen within
        // 5000.
        return AppDriver.runUntil(5000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nicknameAndAvatarAreSavedAndShown() throws Exception {
        onUserTab();
        UserCenterActivity center = (UserCenterActivity) tap(R.id.user_layout);
        assertEquals("13800138000", ((TextView) center.findViewById(R.id.phone)).getText().toString());
        EditText nick = center.findViewById(R.id.nick);
        nick.setText("");
        // An empty nickname is refused locally: the toast is read without waiting for any request.
        center.findViewById(R.id.right).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        // avatar: the photo picker, then the picked photo is uploaded
        center.findViewById(R.id.image).performClick();
        // Idling the main looper lets the picker popup show before it is read back.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.layout_get_pic).performClick();
        Intent pick = shadowOf(center).getNextStartedActivity();
        assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("key_max", 0));
        // A real 40 by 30 JPEG in the cache dir, so the picked path names a readable image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoModel model = new PhotoModel();
        model.setOriginalPath(photo.getPath());
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(model);
        // Answers as the picker does, with an ArrayList of PhotoModel under photos.
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        assertTrue(AppDriver.runUntil(5000, () -> !backend.server.requests("/mobile/api/upload-car-img/").isEmpty()));

        nick.setText("老司机");
        center.findViewById(R.id.right).performClick();
        assertTrue(toast("保存成功"));
        Map<String, String> sent = backend.server.requests("/mobile/account/post-update-user-profile/").get(0).params;
        // The avatar sent is the address from the upload answer, not the local path, so the save
        // depends on the upload having finished.
        assertEquals("老司机", sent.get("contact"));
        assertEquals("http://img.carprice.example/sample/me.png", sent.get("avatar"));
        assertEquals("老司机", new UserManager().LoadUserInfo().getUser());
        // Finishing the user centre returns to the main screen, which has to redraw the tab with
        // the new name.
        center.finish();
        assertTrue(shown().toString(), AppDriver.runUntil(5000, () -> shown().contains("老司机")));
    }

    @Test
    public void settingsSwitchPushClearCacheAboutAndDefaultCity() {
        onUserTab();
        SettingActivity settings = (SettingActivity) tap(R.id.setting_b);
        CheckBox push = settings.findViewById(R.id.switch_id);
        // The switch starts from the app-wide accept_pushing flag, so the test works from either
        // state.
        boolean wasOn = push.isChecked();
        assertEquals(GPJApplication.getInstance().accept_pushing, wasOn);
        push.performClick();
        assertTrue(AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/record/post-switch-pushing/").isEmpty()));
        // Status is close when turning off and open when turning on: with wasOn true, close is
        // sent and accept_pushing becomes false.
        assertEquals(wasOn ? "close" : "open", backend.server.requests("/mobile/record/post-switch-pushing/").get(0).params.get("status"));
        assertEquals(!wasOn, GPJApplication.getInstance().accept_pushing);

        settings.findViewById(R.id.clear_cache_layout).performClick();
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.about_layout).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.city_layout).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
        // The city screen answers under city; settings shows it, sends it as the new default and
        // sets main.currentCity.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "成都"));
        assertEquals("成都", ((TextView) settings.findViewById(R.id.city)).getText().toString());
        assertTrue(AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/api/post-change-default-city/").isEmpty()));
        assertEquals("成都", backend.server.requests("/mobile/api/post-change-default-city/").get(0).params.get("city"));
        assertEquals("成都", main.currentCity);
    }

    @Test
    public void logOutAfterConfirmShowsLogin() {
        onUserTab();
        SettingActivity settings = (SettingActivity) tap(R.id.setting_b);
        settings.findViewById(R.id.unlogin).performClick();
        // The logout confirm is the latest dialog, identified by its question text.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains("确定退出该账号吗？"));
        confirm.findViewById(R.id.yes_btn).performClick();
        assertTrue(AppDriver.runUntil(5000, settings::isFinishing));
        assertEquals(1, backend.server.requests("/mobile/account/logout/").size());
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of true means a missing show_back extra fails: the login screen must open
        // without a back option.
        assertFalse(login.getBooleanExtra("show_back", true));
        assertFalse(GPJApplication.getInstance().isLogin());
        // The stored token is emptied, and the tab falls back to its login button.
        assertEquals("", new UserManager().LoadUserInfo().getToken());
        assertTrue(AppDriver.runUntil(3000, () -> shown().contains("登录")));
    }
}
