/*
 * Robolectric tests that open the car garage through a deep link, then exercise mileage entry, the
 * violations link, adding a car and maintenance, asserting on toasts, started intents and the
 * requests the fake backend recorded. Setup logs in, fires an ACTION_VIEW intent with a gpj URI at
 * SplashActivity, takes the garage screen that follows and waits for it to show the car and send
 * its /maintain request. Each test then works from the shared garage field.
 */
package com.dalritor.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.car.AddRecordMaintainActivity;
import com.dalritor.activity.car.LikeCarActivity;
import com.dalritor.activity.car.MainTainActivity;
import com.dalritor.activity.car.MainTainSuccessActivity;
import com.dalritor.activity.car.MyLikeCarActivity;
import com.dalritor.activity.category.ChooseLikeCarActivity;
import com.dalritor.activity.main.SplashActivity;
import com.dalritor.activity.main.ValueReportActivity;
import com.dalritor.activity.tool.LicenceResultActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mycar" link opens my car garage; mileage, violations, managing cars, maintenance. */
@RunWith(RobolectricTestRunner.class)
public class MyCarTest {

    @Rule
    public Backend backend = new Backend("tools");

    /**
     * Set in setup and used by every test as its starting screen.
     */
    private MyLikeCarActivity garage;

    @Before
    public void openTheMyCarLink() {
        Screens.logIn();
        // The explicit SplashActivity class makes the link reach the splash screen, which then
        // routes to the garage.
        AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("gpj://open?type=mycar"),
                RuntimeEnvironment.getApplication(), SplashActivity.class));
        garage = Screens.next(MyLikeCarActivity.class);
        Screens.shows(garage, "速腾2016款");
        AppDriver.runUntil(3000, () -> !backend.server.requests("/maintain").isEmpty());
        // The idle pause lets follow-up requests finish, so the tests' request counts do not move
        // under them.
        AppDriver.runUntil(500, () -> false);
    }

    /** Types into the latest dialog's mileage field and presses its button. */
    private static void enterMileage(String mile) {
        // Uses whatever dialog is latest, so it must be called after the mileage dialog has
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mile_edit)).setText(mile);
        dialog.findViewById(R.id.button).performClick();
    }

    @Test
    public void theGarageShowsTheCarItsViolationsAndTakesANewMileage() {
        Screens.shows(garage, "您有 1 条违章信息未查看");
        // The first maintenance request is for the shown car, id 1, which the mileage update also
        // sends.
        assertEquals("1", backend.server.requests("/maintain").get(0).params.get("mycar_id"));

        Screens.click(garage, R.id.modify_mile_view);
        enterMileage("7");
        // The entry is in units of ten thousand km, so 7 exceeds the 6.0 upper bound and is
        // refused before any request.
        assertEquals("请填写正确的行驶里程（0-6.0万公里）", Screens.toast(100));
        enterMileage("3.5");
        AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/my-car/modify-mileage/").isEmpty());
        Map<String, String> sent = backend.server.requests("/mobile/my-car/modify-mileage/").get(0).params;
        // The sent value is formatted to two decimals: 3.5 goes out as "3.50".
        assertEquals("3.50", sent.get("mileage"));
        assertEquals("1", sent.get("my_car_id"));

        Screens.click(garage, R.id.weizhang_id);
        Intent violations = AppDriver.nextStarted(1000);
        assertEquals(LicenceResultActivity.class.getName(), violations.getComponent().getClassName());
        assertEquals("E12345", violations.getStringExtra("license_num"));
        assertEquals("suzhou", violations.getStringExtra("city_pinyin"));
    }

    @Test
    public void aFailedRefreshKeepsTheShownCarWorking() throws Exception {
        // The failing set is served just before the refresh, and loads records the count so the
        // wait below sees only the new request.
        backend.server.serve(Backend.folder("tools/failed")); // the next detail fails
        int loads = backend.server.requests("/mobile/my-car/get-detail/").size();
        ((PullToRefreshScrollView) garage.findViewById(R.id.scroll_view)).setRefreshing();
        assertTrue(AppDriver.runUntil(3000, () -> backend.server.requests("/mobile/my-car/get-detail/").size() > loads));
        AppDriver.runUntil(500, () -> false);
        // After the failed refresh, the price area still opens the value report from the car
        // already shown.
        Screens.click(garage, R.id.price_change_bg);
        assertEquals(ValueReportActivity.class.getName(), AppDriver.nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void managingCarsAddsACarThroughTheChooser() {
        Screens.click(garage, R.id.right_title);
        LikeCarActivity manage = Screens.next(LikeCarActivity.class);
        assertTrue(AppDriver.runUntil(3000, () -> AppDriver.texts(manage.getWindow().getDecorView()).toString().contains("速腾")));
        Screens.click(manage, R.id.right_accuracy);
        org.robolectric.shadows.ShadowActivity.IntentForResult choose = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(ChooseLikeCarActivity.class.getName(), choose.intent.getComponent().getClassName());
        // The default passed is true, so reading false proves the extra was set to false
        // explicitly.
        assertEquals(false, choose.intent.getBooleanExtra("isdefalut", true));
        ChooseLikeCarActivity chooser = AppDriver.start(choose.intent);

        Screens.click(chooser, R.id.button);
        // Submitting before a model is chosen is refused with a toast.
        assertEquals("请选择车辆型号!", Screens.toast(100));
        // Simulates the model picker returning its slugs, names and year range.
        Screens.pick(chooser, R.id.txt_model, new Intent()
                .putExtra("brandSlug", "volkswagen").putExtra("modelSlug", "golf").putExtra("modelName", "高尔夫")
                .putExtra("modelDetailSlug", "golf-2018").putExtra("modelDetailName", "2018款")
                .putExtra("minyear", "2018").putExtra("maxyear", "2019"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
        ((EditText) chooser.findViewById(R.id.editText)).setText("2.5");
        Screens.click(chooser, R.id.button);
        assertTrue(AppDriver.runUntil(3000, chooser::isFinishing));
        Map<String, String> sent = backend.server.requests("/mobile/my-car/add-my-car/").get(0).params;
        assertEquals("golf-2018", sent.get("model_detail"));
        // The year sent is the maxyear extra, 2019, not the minyear.
        assertEquals("2019", sent.get("year"));
        assertEquals("2.5", sent.get("mile"));
        // The false isdefalut extra arrives as is_default false.
        assertEquals("false", sent.get("is_default"));
        // The chooser finishes with RESULT_OK so the manage screen can react to the new car.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
    }

    @Test
    public void maintenanceBooksThePlanAndRecordsADoneService() {
        Screens.click(garage, R.id.baoyang_main);
        MainTainActivity maintain = Screens.next(MainTainActivity.class);
        Screens.shows(maintain, "更换机滤");
        Screens.click(maintain, R.id.appiont);
        MainTainSuccessActivity booked = Screens.next(MainTainSuccessActivity.class);
        Screens.shows(booked, "[小保养]");
        Map<String, String> sent = backend.server.requests("/maintain/makeAppointment").get(0).params;
        assertEquals("小保养", sent.get("title"));
        // The plan's projects are joined with commas and sent with its title and price.
        assertEquals("更换机油,更换机滤", sent.get("projects"));
        assertEquals("480", sent.get("price"));

        // The done-service button is on the maintenance screen, not the booking result screen.
        Screens.click(maintain, R.id.have_maintain);
        enterMileage("3");
        AddRecordMaintainActivity record = Screens.next(AddRecordMaintainActivity.class);
        assertTrue(AppDriver.texts(record.getWindow().getDecorView()).toString().contains("完成了30000公里保养"));
        // Entering 3 (ten-thousand-km units) becomes 3 × 10000 = 30000 kilometers in the recorded
        // request and the record text.
        assertEquals("30000", backend.server.requests("/maintain/addRecord").get(0).params.get("kilometers"));
    }
}
