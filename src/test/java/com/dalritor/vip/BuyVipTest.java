/*
 * Tests buying VIP against the "vip" backend, mostly through the Mine helper. openPayScreen checks
 * the detail screen's price and that its buy button starts the pay screen for vip_buy. Mine.payVip
 * then settles the payment as paid or unpaid, and each test reads the user's VIP state. The WeChat
 * tests skip the detail screen and start WXPayEntryActivity themselves. They queue a response with
 * WXAPIFactory.setNextResp before the pay screen receives its intent.
 */
package com.dalritor.vip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.vip.VIPDetailActivity;
import com.dalritor.activity.vip.VIPInfoActivity;
import com.dalritor.view.VIPBuyDialog;
import com.dalritor.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 我的 → VIP权益 → 购买 → pay screen; VIP follows from a paid payment only. */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest {

    @Rule
    public Backend backend = new Backend("vip");

    private WXPayEntryActivity openPayScreen(VIPDetailActivity detail) {
        // The buy area must be visible and show ¥299, and the started intent must carry
        // action_type vip_buy.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buy_layout).getVisibility());
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).contains("¥299"));
        detail.findViewById(R.id.buy).performClick();
        Intent it = AppDriver.nextStarted(2000);
        assertEquals(WXPayEntryActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("vip_buy", it.getStringExtra("action_type"));
        return null;
    }

    @Test
    public void unpaidLeavesTheUserWithoutVip() {
        VIPDetailActivity detail = (VIPDetailActivity) Mine.open(R.id.vip_info_layout, VIPDetailActivity.class);
        detail.findViewById(R.id.info).performClick();
        Mine.next(VIPInfoActivity.class);
        openPayScreen(detail);

        WXPayEntryActivity pay = Mine.payVip(false);
        // The first assertEquals argument is only the failure message. The charge request still
        // went out, with platform ali.
        assertEquals("platform", "ali", backend.server.requests("/mobile/account/charge-vip/").get(0).params.get("platform"));
        assertFalse(Mine.user().is_vip());
        // An unpaid payment leaves both screens open and starts nothing within 300 ms. A freshly
        // started detail screen still offers buying.
        assertFalse(pay.isFinishing());
        assertFalse(detail.isFinishing());
        assertNull(AppDriver.nextStarted(300));
        assertEquals(View.VISIBLE, AppDriver.start(VIPDetailActivity.class).findViewById(R.id.buy_layout).getVisibility());
    }

    @Test
    public void paidMarksTheUserVip() {
        VIPDetailActivity detail = (VIPDetailActivity) Mine.open(R.id.vip_info_layout, VIPDetailActivity.class);
        openPayScreen(detail);

        WXPayEntryActivity pay = Mine.payVip(true);
        // The user now reports VIP with a charge amount of 1, and both the pay screen and the
        // detail screen close.
        assertTrue(Mine.user().is_vip());
        assertEquals(1, Mine.user().getVip_charge_amount());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertTrue(detail.isFinishing());
        Mine.next(BuyCarVipActivity.class); // no buying intent stated yet
        // A fresh detail screen hides the buy area for a VIP.
        assertEquals(View.GONE, AppDriver.start(VIPDetailActivity.class).findViewById(R.id.buy_layout).getVisibility());
    }

    /** WeChat is not installed here: its pay button says so; a cancel from WeChat closes the pay screen unpaid. */
    @Test
    public void weChatPayWithoutWeChatOrCancelledStaysUnpaid() {
        Mine.logIn();
        Intent it = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        it.putExtra("action_type", "vip_buy");
        WXPayEntryActivity pay = AppDriver.start(it);
        // With no method chosen, the pay button only shows a toast. Choosing WeChat gives another
        // toast, because WeChat is absent, and no charge request is made.
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.weixin).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.server.requests("/mobile/account/charge-vip/").isEmpty());

        BaseResp cancelled = new BaseResp() {
            @Override
            public int getType() {
                return 5;
            }
        };
        // The error code -2 is what this test names cancelled, and the response is queued before
        // the second pay screen starts.
        cancelled.errCode = -2;
        WXAPIFactory.setNextResp(cancelled);
        WXPayEntryActivity back = AppDriver.start(new Intent(it)); // WeChat answers by starting the pay screen
        // That screen shows the cancel toast and closes, and the user stays non-VIP.
        assertEquals("支付已取消!", ShadowToast.getTextOfLatestToast());
        assertTrue(back.isFinishing());
        assertFalse(Mine.user().is_vip());
    }

    /** The car detail's VIPBuyDialog (a non-VIP asking for a VIP service) offers VIP; its notice variant offers nothing. */
    @Test
    public void vipBuyDialogLeadsToVipDetail() {
        Mine.logIn();
        Activity screen = Mine.home();
        // The three-argument dialog shows its title and a buy button, which closes the dialog and
        // opens VIPDetailActivity.
        VIPBuyDialog loan = new VIPBuyDialog(screen, R.drawable.pic_daikuan, "低息放心贷");
        loan.show();
        assertTrue(AppDriver.texts(loan.getWindow().getDecorView()).contains("低息放心贷"));
        loan.findViewById(R.id.buy).performClick();
        assertFalse(loan.isShowing());
        Mine.next(VIPDetailActivity.class);

        // The five-argument form, here with 11 and 14, hides the buy button.
        VIPBuyDialog notice = new VIPBuyDialog(screen, R.drawable.pic_kefu, "客服正在帮您联系卖家,1小时内给您答复,请您稍等...", 11, 14);
        notice.show();
        assertEquals(View.GONE, notice.findViewById(R.id.buy).getVisibility());
    }

    /** WeChat's "paid" answer, set by the test's own WXAPIFactory.setNextResp, reaching the open VIP pay screen. */
    @Test
    public void weChatPaidAnswerMarksTheUserVip() {
        Mine.logIn();
        Mine.home();
        Intent it = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        it.putExtra("action_type", "vip_buy");
        // Built through a controller, so newIntent can deliver the answer to this running screen
        // instead of starting another.
        ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class, it).setup();
        try {
            BaseResp paid = new BaseResp() {
                @Override
                public int getType() {
                    return 5;
                }
            };
            // Error code 0 with the same type as the cancel test marks the user VIP, shows the
            // paid toast, closes the screen and opens the intent form.
            paid.errCode = 0;
            WXAPIFactory.setNextResp(paid);
            pay.newIntent(new Intent(it));
            assertTrue(Mine.user().is_vip());
            assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
            assertTrue(pay.get().isFinishing());
            Mine.next(BuyCarVipActivity.class);
        } finally {
            // The controller's activity is paused, stopped and destroyed whether or not an
            // assertion failed.
            pay.pause().stop().destroy();
        }
    }
}
