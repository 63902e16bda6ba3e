/*
 * Books a VIP viewing of car 101 for a user whose stored city matches the car's, and lists and
 * cancels the user's appointment records. In the viewing test the contact menu's order button
 * posts add-vip-appoint first and only then shows a form popup. That form opens the viewing-place
 * screen, rejects a missing time, and after a date and a phone are set submits the appointment.
 * The submit also adds a chat message to seller31. The records test reaches the records from
 * OperateActivity and cancels the first one.
 */
package com.dalritor.deals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.VipSeeCarActivity;
import com.dalritor.activity.main.MyMeetRecordActivity;
import com.dalritor.activity.main.OperateActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A VIP viewing (a car in 成都 for a user in 成都) and the appointment records. */
@RunWith(RobolectricTestRunner.class)
public class ViewingTest {

    @Rule
    public Backend backend = new Backend("deals/chengdu", "deals");

    @Test
    public void vipViewingTakesADateAndTellsEachSeller() {
        LaunchTest.logIn();
        // The city is written to the user_city preferences before the detail starts, so the detail
        // opens with it already stored.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_city", 0).edit().putString("city", "成都").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarBuyDetailActivity.class);
        intent.putExtra("typevalue", "101");
        CarBuyDetailActivity detail = AppDriver.start(intent);
        // The city text appearing on the detail is the sign that its response has been rendered.
        assertTrue(AppDriver.runUntil(8000, () -> DetailDealsTest.shows(detail.getWindow().getDecorView(), "成都")));
        detail.findViewById(R.id.contact_ll).performClick();
        DetailDealsTest.latestPopup().findViewById(R.id.order).performClick();
        // The add-vip-appoint request goes out from the popup's order button, before any form is
        // shown.
        assertTrue(AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/buy/post-add-vip-appoint/").isEmpty()));
        assertEquals("101", backend.server.requests("/mobile/buy/post-add-vip-appoint/").get(0).params.get("car_id"));
        // Lets 1000 ms pass so the form popup appears; the next latestPopup call then returns the
        // form, not the contact menu.
        AppDriver.runUntil(1000, () -> false);
        View form = DetailDealsTest.latestPopup();
        assertTrue(AppDriver.texts(form).contains("大众速腾 2016款 1.6L 自动舒适型"));

        // Tapping the form's image starts the viewing-place screen, whose address comes from the
        // detail data.
        form.findViewById(R.id.image).performClick();
        Intent where = AppDriver.nextStarted(1000);
        assertEquals(VipSeeCarActivity.class.getName(), where.getComponent().getClassName());
        VipSeeCarActivity place = AppDriver.start(where);
        assertEquals("北京市朝阳区", ((TextView) place.findViewById(R.id.see_car_address)).getText().toString());

        form.findViewById(R.id.sure_button).performClick();
        // Submitting before a time is set gives the time toast and sends nothing.
        assertEquals("请输入看车时间", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.see_car_time).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        // Confirming the date dialog unchanged writes the chosen day into see_car_time, whose text
        // is read back right after.
        dates.findViewById(R.id.btn_myinfo_sure).performClick();
        String day = ((TextView) form.findViewById(R.id.see_car_time)).getText().toString();
        assertTrue(day, day.endsWith("日"));
        ((EditText) form.findViewById(R.id.phone)).setText("13900000000");
        // Counted before submitting, so that the message this submit adds to seller31's chat shows
        // as exactly one more.
        int before = DetailDealsTest.chatCount("seller31");
        form.findViewById(R.id.sure_button).performClick();

        assertTrue(AppDriver.runUntil(3000, () -> "预约成功".equals(ShadowToast.getTextOfLatestToast())));
        List<BackendServer.Request> sent = backend.server.requests("/mobile/buy/post-submit-vip-appoint/");
        assertEquals("13900000000", sent.get(0).params.get("phone"));
        // date_time is sent as a plain date with no hour, unlike the promo booking.
        assertTrue(sent.get(0).params.get("date_time").matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals(before + 1, DetailDealsTest.chatCount("seller31"));
        com.hyphenate.chat.EMMessage told = EMClient.getInstance().chatManager().getConversation("seller31").getLastMessage();
        String text = ((com.hyphenate.chat.EMTextMessageBody) told.getBody()).getMessage();
        // substring(5) drops the first five characters of the shown day text, and the message must
        // contain the rest followed by the viewing word.
        assertTrue(text, text.contains(day.substring(5) + "看车")); // the chosen day (tomorrow at the earliest), as 12月16日
    }

    @Test
    public void appointmentRecordsListAndCancel() {
        LaunchTest.logIn();
        OperateActivity operate = AppDriver.start(OperateActivity.class);
        // The records screen is reached through meet_record_rl on OperateActivity rather than
        // being started directly.
        operate.findViewById(R.id.meet_record_rl).performClick();
        Intent next = AppDriver.nextStarted(1000);
        assertEquals(MyMeetRecordActivity.class.getName(), next.getComponent().getClassName());
        MyMeetRecordActivity records = AppDriver.start(next);
        View root = records.getWindow().getDecorView();
        // The failure message dumps the screen's texts and all recorded requests.
        assertTrue(AppDriver.texts(root) + " " + backend.server.requests(), AppDriver.runUntil(5000, () -> DetailDealsTest.shows(root, "2016款 1.6L 自动舒适型")));
        assertEquals("1", backend.server.requests("/mobile/record/get-appointment-records/").get(0).params.get("page"));

        // bargain_result in a record row triggers the cancel, which sends that record's id 1.
        root.findViewById(R.id.bargain_result).performClick();
        assertTrue(AppDriver.runUntil(3000, () -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
        BackendServer.Request cancel = backend.server.requests("/mobile/buy/post-delete-car-appoint/").get(0);
        assertEquals("1", cancel.params.get("id"));
    }
}
