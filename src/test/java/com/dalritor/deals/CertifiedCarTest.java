/*
 * Follows one certified car from the main screen's mycar tab to its detail, favourite toggle,
 * configuration page and a shop visit booking, against the deals answers. Each new screen is
 * started from the intent its click recorded, and each step checks the screen and the request the
 * server saw. The booking form is checked in the order its own checks run: name, then date, then
 * submission.
 */
package com.dalritor.deals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.CarDetailActivity;
import com.dalritor.activity.car.NewCarAcitivity;
import com.dalritor.activity.car.SubscribeShopActivity;
import com.dalritor.activity.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A certified car from the centre tab, its detail (https), favourite, configuration and a shop visit. */
@RunWith(RobolectricTestRunner.class)
public class CertifiedCarTest {

    @Rule
    public Backend backend = new Backend("deals");

    @Test
    public void certifiedCarDetailFavouriteAndShopVisit() {
        LaunchTest.logIn();
        MainActivity main = AppDriver.start(MainActivity.class);
        // Lets the main screen settle before its mycar tab is clicked.
        AppDriver.runUntil(300, () -> false);
        main.findViewById(R.id.mycar).performClick();
        View tab = main.getWindow().getDecorView();
        assertTrue(AppDriver.runUntil(5000, () -> DetailDealsTest.shows(tab, "速腾 2016款 1.6L 自动舒适型")));
        tab.findViewById(R.id.card_layout).performClick();
        Intent next = AppDriver.nextStarted(1000);
        assertEquals(CarDetailActivity.class.getName(), next.getComponent().getClassName());
        // The card passes car id 101 as a string extra.
        assertEquals("101", next.getStringExtra("id"));

        CarDetailActivity detail = AppDriver.start(next);
        TextView title = detail.findViewById(R.id.car_title);
        // The detail title is awaited on its own view, car_title.
        assertTrue(AppDriver.runUntil(5000, () -> "速腾 2016款 1.6L 自动舒适型".equals(title.getText().toString())));
        // The detail request for car 101 carries city 北京.
        assertEquals("北京", backend.server.requests("/api/v2/car/cars/101/").get(0).params.get("city"));

        detail.findViewById(R.id.right_img).performClick();
        assertTrue(AppDriver.runUntil(3000, () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
        // Favouriting is a PUT on the toggle path.
        assertEquals("PUT", backend.server.requests("/api/v2/car/cars/101/favorite/toggle/").get(0).method);

        detail.findViewById(R.id.parms_layout).performClick();
        assertEquals(NewCarAcitivity.class.getName(), AppDriver.nextStarted(1000).getComponent().getClassName());

        detail.findViewById(R.id.subscribe).performClick();
        Intent visit = AppDriver.nextStarted(1000);
        assertEquals(SubscribeShopActivity.class.getName(), visit.getComponent().getClassName());
        SubscribeShopActivity shop = AppDriver.start(visit);
        shop.findViewById(R.id.submit).performClick();
        // Without a name the form stops before checking the date.
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) shop.findViewById(R.id.name)).setText("王先生");
        shop.findViewById(R.id.submit).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        shop.findViewById(R.id.at_time).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.runUntil(200, () -> false); // the dialog's button answers through the main looper
        String day = ((TextView) shop.findViewById(R.id.at_time)).getText().toString();
        // The picker's default day is accepted, so only its yyyy-MM-dd shape is checked.
        assertTrue(day, day.matches("\\d{4}-\\d\\d-\\d\\d"));
        shop.findViewById(R.id.submit).performClick();
        // On failure the message gives the last toast and every request seen, showing where the
        // booking stopped.
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + backend.server.requests(), AppDriver.runUntil(3000, shop::isFinishing));
        assertEquals("提交成功，请注意接听客服来电", ShadowToast.getTextOfLatestToast());
        // The booking is a POST whose reserved_at is exactly the day shown on the form.
        BackendServer.Request sent = backend.server.requests("/api/v2/car/appointments/").get(0);
        assertEquals("POST", sent.method);
        assertEquals("101", sent.params.get("car_id"));
        assertEquals("王先生", sent.params.get("name"));
        assertEquals(day, sent.params.get("reserved_at"));
    }
}
