/*
 * Covers a promo car opened from link extras and a viewing booked on it, checking each form's
 * validation order and the exact request it sends. The first test goes from the promo detail both
 * to its deposit screen and to a report form, each started from the same detail. The second test
 * fills the booking form one field at a time, so each missing field's toast is seen before any
 * request goes out. Promo requests carry promo_car_id or promo_car_ids and a promo_-prefixed
 * record type, where the used-car deposit sends car_ids.
 */
package com.dalritor.deals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.DiscountDetailActivity;
import com.dalritor.activity.car.PayDetailActivity;
import com.dalritor.activity.car.ReportActivity;
import com.dalritor.activity.car.SeeCarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A promo car's detail (link promotiondetail), its deposit, its report and a viewing booked on it. */
@RunWith(RobolectricTestRunner.class)
public class PromoCarTest {

    @Rule
    public Backend backend = new Backend("deals");

    @Test
    public void promoDetailLeadsToItsDepositAndReport() {
        LaunchTest.logIn();
        // The type extra selects the promo detail, and typevalue carries the promo car id 401 that
        // the detail request must echo.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), DiscountDetailActivity.class);
        link.putExtra("type", "promotiondetail");
        link.putExtra("typevalue", "401");
        DiscountDetailActivity promo = AppDriver.start(link);
        View root = promo.getWindow().getDecorView();
        assertTrue(AppDriver.runUntil(5000, () -> DetailDealsTest.shows(root, "大众速腾 2016款 1.6L 自动舒适型")));
        assertEquals("401", backend.server.requests("/mobile/buy/promo-car-detail/").get(0).params.get("promo_car_id"));

        promo.findViewById(R.id.pay_car_ll).performClick();
        Intent pay = AppDriver.nextStarted(1000);
        assertEquals(PayDetailActivity.class.getName(), pay.getComponent().getClassName());
        PayDetailActivity order = AppDriver.start(pay);
        TextView price = order.findViewById(R.id.price_tv);
        // The promo deposit shows 300.0, so the wait proves the promo's own price response was
        // used rather than the used-car 500.0.
        assertTrue(AppDriver.runUntil(3000, () -> "300.0".equals(price.getText().toString())));
        BackendServer.Request prices = backend.server.requests("/mobile/pay/get-pay-prices/").get(0);
        assertEquals("401", prices.params.get("promo_car_ids"));
        assertEquals("promo_car_ordered_record", prices.params.get("type"));

        // The report view is tapped on the promo detail itself; the deposit screen started above
        // is simply left open.
        promo.findViewById(R.id.report_view).performClick();
        Intent next = AppDriver.nextStarted(1000);
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        ReportActivity report = AppDriver.start(next);
        ((android.widget.RadioButton) report.findViewById(R.id.second_rb)).setChecked(true);
        report.findViewById(R.id.submit).performClick();
        // The report screen finishing is the sign that the accusation request was sent and
        // answered.
        assertTrue(AppDriver.runUntil(3000, report::isFinishing));
        BackendServer.Request sent = backend.server.requests("/mobile/buy/submit-promo-accusation/").get(0);
        assertEquals("401", sent.params.get("promo_car_id"));
        assertEquals("店家服务恶劣", sent.params.get("info"));
    }

    @Test
    public void bookingAPromoCarChecksNamePhoneAndTime() {
        LaunchTest.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeeCarActivity.class);
        intent.putExtra("car_id", "401");
        SeeCarActivity booking = AppDriver.start(intent);
        // Submitting with every field empty shows that the name check runs before the time check.
        booking.findViewById(R.id.submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) booking.findViewById(R.id.name)).setText("王先生");
        booking.findViewById(R.id.submit).performClick();
        assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
        booking.findViewById(R.id.appiont_id).performClick();
        // Confirming the time dialog unchanged supplies a time that passes the check.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
        booking.findViewById(R.id.submit).performClick();
        assertTrue(AppDriver.runUntil(3000, booking::isFinishing));
        // A successful booking finishes the screen with RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(booking).getResultCode());
        BackendServer.Request sent = backend.server.requests("/mobile/buy/appoint-promo-car/").get(0);
        assertEquals("401", sent.params.get("promo_car_id"));
        assertEquals("王先生", sent.params.get("contact"));
        // The phone was never typed into this form, yet the logged-in user's number is sent, so
        // the booking fills it in from the stored user.
        assertEquals("13800138000", sent.params.get("phone"));
        // date_time must be a date followed by a whole hour ending in :00; the failure message
        // prints the value actually sent.
        assertTrue(sent.params.get("date_time"), sent.params.get("date_time").matches("\\d{4}-\\d\\d-\\d\\d \\d+:00"));
    }
}
