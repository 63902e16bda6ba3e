/*
 * Walks a deposit for car 101 from its detail through the order screen to the payment screen, and
 * checks what each payment choice leads to. toPayment is the shared prelude both tests call first.
 * It logs in, checks the deposit price and the viewing-date rule, and returns the payment screen
 * already showing the amount. Alipay counts as present only after installAlipay registers its
 * package with the shadow package manager, so the order of those calls decides whether a tap gives
 * a toast or a request. The second test also sets the Alipay result before paying and expects the
 * app to move on to the main screen.
 */
package com.dalritor.deals;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.PayDetailActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.data.UserManager;
import com.dalritor.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A deposit for a used car, from the detail's 付订金 through the payment screen to the payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Rule
    public Backend backend = new Backend("deals");

    /** From car 101's detail to the payment screen with a viewing date chosen. */
    private WXPayEntryActivity toPayment() {
        // Login comes before the detail starts, so the detail opens with a signed-in user already
        // stored.
        LaunchTest.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarBuyDetailActivity.class);
        intent.putExtra("typevalue", "101");
        CarBuyDetailActivity detail = AppDriver.start(intent);
        // The car's full title showing means the detail response has been rendered; the 8000 ms
        // budget covers that load.
        assertTrue(AppDriver.runUntil(8000, () -> DetailDealsTest.shows(detail.getWindow().getDecorView(), "大众速腾 2016款 1.6L 自动舒适型")));
        detail.findViewById(R.id.pay_cash_ll).performClick();
        Intent next = AppDriver.nextStarted(1000);
        assertEquals(PayDetailActivity.class.getName(), next.getComponent().getClassName());
        PayDetailActivity order = AppDriver.start(next);
        TextView price = order.findViewById(R.id.price_tv);
        // The price text reads 500.0 only once the price request has returned, which is why its
        // parameters are checked only after this wait.
        assertTrue(AppDriver.runUntil(3000, () -> "500.0".equals(price.getText().toString())));
        BackendServer.Request prices = backend.server.requests("/mobile/pay/get-pay-prices/").get(0);
        assertEquals("101", prices.params.get("car_ids"));
        assertEquals("car_ordered_record", prices.params.get("type"));

        order.findViewById(R.id.btn_pay).performClick();
        // Pay is tapped before any viewing date is set, so the date check fires and no payment
        // screen starts.
        assertEquals("请选择看车时间", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.time_rl).performClick();
        // Confirming the date dialog as it opens, without changing it, is enough to pass the date
        // check on the next pay tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
        order.findViewById(R.id.btn_pay).performClick();
        Intent pay = AppDriver.nextStarted(1000);
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        WXPayEntryActivity payment = AppDriver.start(pay);
        assertEquals("500.0", ((TextView) payment.findViewById(R.id.money)).getText().toString());
        return payment;
    }

    /**
     * Adds a package entry under Alipay's package name to the shadow package manager, which turns
     * the payment screen's install check from a toast into a request.
     */
    private static void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    @Test
    public void depositOrderGoesToThePaymentStandInsAndStaysUnpaid() {
        WXPayEntryActivity payment = toPayment();
        // Three taps that each end in a toast and no request: first with no method chosen, then
        // with WeChat chosen but not installed, then with Alipay chosen but not installed.
        payment.findViewById(R.id.pay_btn).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        payment.findViewById(R.id.weixin).performClick();
        payment.findViewById(R.id.pay_btn).performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        payment.findViewById(R.id.zhifubao).performClick();
        payment.findViewById(R.id.pay_btn).performClick();
        assertEquals("请安装支付宝", ShadowToast.getTextOfLatestToast());

        // With Alipay chosen and now installed, the same tap goes on to the order-pay request.
        installAlipay();
        payment.findViewById(R.id.pay_btn).performClick();
        assertTrue(AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/buy/post-order-car-pay/").isEmpty()));
        BackendServer.Request sent = backend.server.requests("/mobile/buy/post-order-car-pay/").get(0);
        assertEquals("101", sent.params.get("car_id"));
        // order_fee is the shown amount scaled by 100, so the 500.0 on screen is sent as 500.0 ×
        // 100 = 50000.
        assertEquals("50000", sent.params.get("order_fee"));
        assertEquals("ali", sent.params.get("platform"));
        assertTrue(sent.params.get("view_date").matches("\\d{4}-\\d\\d-\\d\\d"));
        // Without a successful result set for the payment, no screen opens afterwards and the
        // stored user is still not VIP.
        assertNull("a cancelled payment opens nothing", AppDriver.nextStarted(1000));
        assertFalse(new UserManager(payment).LoadUserInfo().is_vip());
    }

    @Test
    public void paidDepositOpensTheOrdersAndGrantsNoVip() {
        WXPayEntryActivity payment = toPayment();
        installAlipay();
        // The result string carries resultStatus 9000, which this test treats as a completed
        // payment.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        payment.findViewById(R.id.zhifubao).performClick();
        payment.findViewById(R.id.pay_btn).performClick();
        Intent next = AppDriver.nextStarted(3000);
        // A paid deposit starts MainActivity with type "pay", while the VIP flag stays false, so a
        // deposit alone does not grant VIP.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pay", next.getStringExtra("type"));
        assertFalse(new UserManager(payment).LoadUserInfo().is_vip());
    }
}
