/*
 * Books a car inspection through CarOrderCheckActivity, reached from banner index 1 on the
 * valuation tab. open, set and pickModelAndTime are the shared steps. open waits until the
 * inspection points are listed; pickModelAndTime answers the model screen and accepts the time the
 * dialog offers first. A logged-in user books without a code, while the other test walks through
 * the validation toasts in order and the code needed for a phone typed by hand.
 */
package com.dalritor.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.category.AssessmentFragment;
import com.dalritor.activity.main.CarOrderCheckActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a car inspection from the valuation tab's app://detection banner. */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {

    @Rule
    public Backend backend = new Backend("tools");

    /**
     * Waits until the booking screen shows the named inspection centre, which means the dealer
     * list for the city has loaded; rows may only be clicked after that.
     */
    private CarOrderCheckActivity open() {
        WebContentTest.clickBanner(Screens.tab(0, AssessmentFragment.class), 1);
        CarOrderCheckActivity booking = Screens.next(CarOrderCheckActivity.class);
        Screens.shows(booking, "苏州车检中心");
        return booking;
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks the model through the model screen's answer and the first time the time dialog offers. */
    private static void pickModelAndTime(CarOrderCheckActivity booking) {
        // Screens.pick clicks the row and feeds the intent back as the picker's result, carrying
        // brand and model names.
        Screens.pick(booking, R.id.check_brand_rl, new Intent().putExtra("brandName", "大众").putExtra("modelName", "速腾"));
        Screens.click(booking, R.id.check_time_rl);
        Dialog times = ShadowDialog.getLatestDialog();
        // Confirming without scrolling keeps the slot the dialog offers first.
        times.findViewById(R.id.btn_myinfo_sure).performClick();
    }

    @Test
    public void aLoggedInUserBooksTheChosenInspectionPointWithoutACode() {
        Screens.logIn();
        CarOrderCheckActivity booking = open();
        // The dealer list is requested once, for the user's city.
        assertEquals("北京", backend.server.requests("/mobile/more/reserve-detection/dealers/").get(0).params.get("city"));
        // For a logged-in user the verification-code row is hidden.
        assertEquals(android.view.View.GONE, booking.findViewById(R.id.verifycode_ll).getVisibility());
        ((LinearLayout) booking.findViewById(R.id.check_data_ll)).getChildAt(1).performClick();
        set(booking, R.id.check_name_et, "王先生");
        pickModelAndTime(booking);
        String time = ((TextView) booking.findViewById(R.id.check_time_tv)).getText().toString();
        // Only the shape of the slot is checked, a date followed by 09时, because the digits follow
        // the current date.
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d 09时"));
        Screens.click(booking, R.id.check_order_button);

        // A successful booking finishes the screen; the toast is read after that.
        assertTrue(AppDriver.runUntil(3000, booking::isFinishing));
        assertEquals("预约成功", Screens.toast(100));
        Map<String, String> sent = backend.server.requests("/mobile/more/reserve-detection/add/").get(0).params;
        // The dealer id is the one for the second row clicked above.
        assertEquals("8", sent.get("dealer_id"));
        assertEquals("速腾", sent.get("model"));
        assertEquals("13800138000", sent.get("phone"));
        // The time is sent as displayed without the trailing 时, so a label ending in 09时 is sent
        // ending in 09.
        assertEquals(time.replace("时", ""), sent.get("reserve_time"));
        // No captcha key is sent when the booking uses the logged-in user's own phone.
        assertFalse(sent.containsKey("captcha"));
    }

    @Test
    public void theFormAsksForNameModelTimeAndACodeForAnotherPhone() {
        // Not logged in here, so the phone must be typed and a code is required for it.
        CarOrderCheckActivity booking = open();
        // Each press of the order button reports the first missing field: name, then model, then
        // code.
        Screens.click(booking, R.id.check_order_button);
        assertEquals("请填写您的姓名", Screens.toast(100));
        set(booking, R.id.check_name_et, "王先生");
        Screens.click(booking, R.id.check_order_button);
        assertEquals("请选择车型", Screens.toast(100));
        pickModelAndTime(booking);
        set(booking, R.id.check_phone_et, "13900000000");
        Screens.click(booking, R.id.check_order_button);
        assertEquals("请输入验证码", Screens.toast(100));
        Screens.click(booking, R.id.check_verifycode_tv);
        // Requesting a code posts the typed phone; the wait ends as soon as that request is
        // recorded.
        AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/api/get-captcha/").isEmpty());
        assertEquals("13900000000", backend.server.requests("/mobile/api/get-captcha/").get(0).params.get("phone"));
        set(booking, R.id.verifycode_et, "1234");
        // Switching to on-site inspection reloads the dealer list, which is the second dealers
        // request; the extra 300 ms lets its answer be applied before ordering.
        Screens.click(booking, R.id.onsite_check_txt);
        AppDriver.runUntil(3000, () -> backend.server.requests("/mobile/more/reserve-detection/dealers/").size() == 2);
        AppDriver.runUntil(300, () -> false);
        Screens.click(booking, R.id.check_order_button);
        AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/more/reserve-detection/add/").isEmpty());
        Map<String, String> sent = backend.server.requests("/mobile/more/reserve-detection/add/").get(0).params;
        // The on-site choice is sent as reserve_type 2, the dealer id comes from the reloaded
        // list, and the typed code is sent as captcha.
        assertEquals("2", sent.get("reserve_type"));
        assertEquals("5-8", sent.get("dealer_id"));
        assertEquals("1234", sent.get("captcha"));
    }
}
