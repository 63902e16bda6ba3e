/*
 * Tests the help-buy intent screen, BuyCarVipActivity, against the "vip" backend. A VIP states an
 * intent that is posted to the server. A non-VIP is sent to VIPDetailActivity with nothing posted.
 * The no-intent tab shows VipLimitDialog for the price and type combinations it refuses. Mine
 * drives the user, payment and screen steps, Mine.stateIntent fills the intent form, and the
 * server's recorded requests show what was sent.
 */
package com.dalritor.vip;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.car.SysRecomendCarActivity;
import com.dalritor.activity.car.VipRecomendCarActivity;
import com.dalritor.activity.vip.MembersHelpBuyActivity;
import com.dalritor.activity.vip.VIPDetailActivity;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.widget.VipLimitDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help-buy intent (BuyCarVipActivity with IntentFragment / NoIntentFragment), behind the VIP check. */
@RunWith(RobolectricTestRunner.class)
public class HelpBuyIntentTest {

    @Rule
    public Backend backend = new Backend("vip");

    @Test
    public void aVipStatesAnIntentAndItIsSubmitted() {
        Mine.logIn();
        // Pays before the help-buy screen opens, so that screen is shown in its VIP state.
        Mine.payVip(true);
        Mine.next(BuyCarVipActivity.class).finish(); // a new VIP is first offered the intent form; left for later

        MembersHelpBuyActivity help = (MembersHelpBuyActivity) Mine.tap(R.id.vip_help_buy_layout, MembersHelpBuyActivity.class);
        assertTrue(AppDriver.texts(help.getWindow().getDecorView()).contains("您已是公平价VIP会员"));
        help.findViewById(R.id.right_title).performClick(); // 好车推荐
        BuyCarVipActivity screen = Mine.next(BuyCarVipActivity.class);
        assertTrue(screen.findViewById(R.id.icon_back).hasOnClickListeners()); // the back of a screen opened from 会员帮买
        // For a VIP the buy area is hidden, whereas the non-VIP test finds it visible.
        assertEquals(View.GONE, screen.findViewById(R.id.buy_layout).getVisibility());
        Mine.stateIntent(screen);
        // Stating the intent queries the chosen model's details before the filter is posted.
        assertEquals("sagitar", backend.server.requests("/mobile/api/detail-model-query/").get(0).params.get("model"));

        assertTrue(AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/buy/post-add-recommend-filter/").isEmpty()));
        BackendServer.Request sent = backend.server.requests("/mobile/buy/post-add-recommend-filter/").get(0);
        // The parameters are what Mine.stateIntent entered: phone, price 12, two brand,model pairs
        // split by a semicolon, age 3 and mileage 5 to 10.
        assertEquals("POST", sent.method);
        Map<String, String> p = sent.params;
        assertEquals("specific", p.get("vip_buy_type"));
        assertEquals("13800138000", p.get("phone"));
        assertEquals("12", p.get("price"));
        assertEquals("volkswagen,sagitar;toyota,corolla", p.get("brand_models"));
        assertEquals("3", p.get("age_h"));
        assertEquals("5", p.get("mile_l"));
        assertEquals("10", p.get("mile_h"));
        // After the post, the app opens SysRecomendCarActivity, closes the form and sets the
        // user's recommend flag.
        Mine.next(SysRecomendCarActivity.class);
        assertTrue(screen.isFinishing());
        assertTrue(Mine.user().isBuy_car_recommend_flag());
    }

    @Test
    public void aNonVipIsSentToVipDetailAndNothingIsSubmitted() {
        MembersHelpBuyActivity help = (MembersHelpBuyActivity) Mine.open(R.id.vip_help_buy_layout, MembersHelpBuyActivity.class);
        // The non-VIP help screen shows the 99元 offer and a disabled refund button. Both its title
        // button and its dredge button lead to VIPDetailActivity.
        assertTrue(AppDriver.texts(help.getWindow().getDecorView()).contains("仅需99元，省心选好车"));
        assertFalse(help.findViewById(R.id.refund).isEnabled());
        help.findViewById(R.id.right_title).performClick();
        Mine.next(VIPDetailActivity.class);
        help.findViewById(R.id.dredge).performClick();
        Mine.next(VIPDetailActivity.class);

        // 我的 → 系统推荐车 opens the intent form first for whoever has stated none
        BuyCarVipActivity screen = (BuyCarVipActivity) Mine.tap(R.id.sys_recomend_rl, BuyCarVipActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buy_layout).getVisibility());
        // For a non-VIP, submitting the form opens VIPDetailActivity with show_success true and
        // posts no filter.
        Mine.stateIntent(screen);
        Intent it = AppDriver.nextStarted(2000);
        assertEquals(VIPDetailActivity.class.getName(), it.getComponent().getClassName());
        assertTrue(it.getBooleanExtra("show_success", false));
        assertTrue(backend.server.requests("/mobile/buy/post-add-recommend-filter/").isEmpty());
    }

    /** NoIntentFragment: cheap SUVs / luxury / sports cars and dear mini cars get the limit dialog first. */
    @Test
    public void vipLimitDialogStopsThePricesItsCodeRefuses() {
        Mine.logIn();
        BuyCarVipActivity screen = (BuyCarVipActivity) Mine.tap(R.id.sys_recomend_rl, BuyCarVipActivity.class);
        screen.findViewById(R.id.nointent).performClick();
        // The wait's result is ignored; the finds below assume the fragment's views are in place
        // after at most 500 ms.
        AppDriver.runUntil(500, () -> screen.mNoIntentFragment.isVisible());
        EditText price = screen.findViewById(R.id.price);
        AdapterView<?> intent = screen.findViewById(R.id.intent);
        View sure = screen.findViewById(R.id.sure_button);
        // Time, use and type rows are all chosen before a price, and with them set the sure button
        // is enabled.
        Mine.clickRow(screen.findViewById(R.id.time), "1个月内");
        Mine.clickRow(screen.findViewById(R.id.function), "家用");
        Mine.clickRow(intent, "SUV");
        price.setText("4.5");
        assertTrue(sure.isEnabled());

        // A 4.5 SUV is refused: the limit dialog shows and nothing starts within 300 ms.
        sure.performClick();
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof VipLimitDialog && limit.isShowing());
        assertNull(AppDriver.nextStarted(300));
        limit.dismiss();

        // SUV is tapped again before 微型车, just as 微型车 is later tapped before 中级车, so the final
        // bean's intent is middle_car alone. A 31 mini car is refused too.
        Mine.clickRow(intent, "SUV");
        Mine.clickRow(intent, "微型车");
        price.setText("31");
        sure.performClick();
        assertTrue(limit.isShowing());
        limit.dismiss();
        assertNull(AppDriver.nextStarted(300));

        Mine.clickRow(intent, "微型车");
        Mine.clickRow(intent, "中级车");
        price.setText("3");
        AdapterView<?> other = screen.findViewById(R.id.other);
        // 省油 is a preset row, while 自定义 opens a popup whose button toasts on an empty need and
        // closes once 带天窗 is typed. Both needs reach the bean comma-separated, in that order.
        Mine.clickRow(other, "省油");
        Mine.clickRow(other, "自定义"); // a need of one's own, in the filter popup
        PopupWindow need = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        need.getContentView().findViewById(R.id.button).performClick();
        assertEquals("输入您的需求", ShadowToast.getTextOfLatestToast());
        ((EditText) need.getContentView().findViewById(R.id.needview)).setText("带天窗");
        need.getContentView().findViewById(R.id.button).performClick();
        assertFalse(need.isShowing());
        // A 3 middle car passes: VipRecomendCarActivity starts with the bean, whose price is the
        // typed text and whose type is ambiguous, and the screen closes.
        sure.performClick();
        Intent it = AppDriver.nextStarted(1000);
        assertEquals(VipRecomendCarActivity.class.getName(), it.getComponent().getClassName());
        VipBuycarBean bean = it.getParcelableExtra("mVipBuycarBean");
        assertEquals("middle_car", bean.getItent());
        assertEquals("3", bean.getPrice());
        assertEquals("ambiguous", bean.getType());
        assertEquals("省油,带天窗", bean.getOthers());
        assertTrue(screen.isFinishing());
    }
}
