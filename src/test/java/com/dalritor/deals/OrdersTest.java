/*
 * Drives a logged-in user's order list to one order's refund screen and back, checking each
 * backend request along the way. The single test depends on a strict order of steps. The list must
 * render before its refund link exists. The refund form must reject a missing reason before it
 * accepts a typed one. Only after the refund screen finishes is its result handed to the list,
 * which must then fetch page 1 again.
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
import com.dalritor.activity.main.OrderActivity;
import com.dalritor.activity.pay.RefundActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My deposit orders (我的→订单) and a refund request for one of them. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Every assertion below reads this rule's server, which records each request by endpoint path
     * in the order it arrived.
     */
    @Rule
    public Backend backend = new Backend("deals");

    @Test
    public void ordersListARefundableOrderAndItsRefundReloadsThem() {
        LaunchTest.logIn();
        OrderActivity orders = AppDriver.start(OrderActivity.class);
        View root = orders.getWindow().getDecorView();
        // The refund link appearing is the sign that the list request has returned and rendered,
        // so reading its first recorded request is safe only after this wait.
        assertTrue(AppDriver.runUntil(5000, () -> DetailDealsTest.shows(root, "申请退款 >")));
        assertTrue(DetailDealsTest.shows(root, "2016款 1.6L 自动舒适型"));
        assertEquals("1", backend.server.requests("/mobile/record/get-car-order-list/").get(0).params.get("page"));

        DetailDealsTest.clickText(root, "申请退款 >");
        // The list opens the refund screen for a result, so the intent is taken from the shadow's
        // for-result queue rather than the plain started one.
        ShadowActivity.IntentForResult next = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(RefundActivity.class.getName(), next.intent.getComponent().getClassName());
        RefundActivity refund = AppDriver.start(next.intent);
        TextView money = refund.findViewById(R.id.money);
        assertTrue(AppDriver.runUntil(3000, () -> "500.0".equals(money.getText().toString())));
        assertEquals("71", backend.server.requests("/mobile/pay/get-pay-prices/").get(0).params.get("car_ids"));

        // Choosing the reason option at reason_ll5 without typing anything still fails the reason
        // check, as the following toast shows.
        refund.findViewById(R.id.reason_ll5).performClick();
        refund.findViewById(R.id.exit_btn).performClick();
        assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.refund_reason)).setText("车已售出");
        refund.findViewById(R.id.exit_btn).performClick();
        assertTrue(AppDriver.runUntil(3000, refund::isFinishing));
        BackendServer.Request sent = backend.server.requests("/mobile/record/post-apply-refund-order/").get(0);
        assertEquals("71", sent.params.get("id"));
        assertEquals("car_ordered_record", sent.params.get("type"));
        assertEquals("车已售出", sent.params.get("reason"));

        // Delivers the refund screen's own result code to the list by hand; the list counts as
        // reloaded only when a second list request is recorded.
        shadowOf(orders).receiveResult(next.intent, shadowOf(refund).getResultCode(), null);
        assertTrue("the list reloads", AppDriver.runUntil(3000, () -> backend.server.requests("/mobile/record/get-car-order-list/").size() == 2));
    }
}
