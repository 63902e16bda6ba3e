/*
 * Follows a new VIP from payment through the intent form to the recommended cars. From there it
 * covers the subscription dialog, the full list behind the recommendations and the daily picks,
 * checking each request's parameters in the server log. The values sent trace back to
 * Mine.stateIntent: 速腾 and 卡罗拉 as brand_models, 12 as approx_price, 5-10 as mile. A second test
 * runs a pushed VIP list through its two pages. shows() polls all the window's texts for up to 8
 * s.
 */
package com.dalritor.vip;

import android.content.Intent;
import android.widget.ListView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.CarListActivity;
import com.dalritor.activity.car.SysRecomendCarActivity;
import com.dalritor.activity.car.VipRecomendCarActivity;
import com.dalritor.widget.RegisterVipFilterDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cars recommended to a VIP, the list behind them, the subscription, the system's daily picks, pushed lists. */
@RunWith(RobolectricTestRunner.class)
public class VipCarsTest {

    @Rule
    public Backend backend = new Backend("vip");

    private static boolean shows(android.app.Activity a, String text) {
        return AppDriver.runUntil(8000, () -> AppDriver.texts(a.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void aNewVipsIntentBringsItsCarsAndTheDailyPicks() {
        Mine.logIn();
        Mine.payVip(true);
        BuyCarVipActivity form = Mine.next(BuyCarVipActivity.class); // opened by the payment
        Mine.stateIntent(form);

        VipRecomendCarActivity vip = Mine.next(VipRecomendCarActivity.class);
        assertTrue(shows(vip, "VIP推荐 速腾"));
        // get(0) is the first filter post. 北京 is not chosen anywhere in the test.
        Map<String, String> sent = backend.server.requests("/mobile/buy/post-add-recommend-filter/").get(0).params;
        assertEquals("specific", sent.get("vip_buy_type"));
        assertEquals("volkswagen,sagitar;toyota,corolla", sent.get("brand_models"));
        assertEquals("北京", sent.get("city"));

        vip.findViewById(R.id.right_layout).performClick();
        RegisterVipFilterDialog subscribe = (RegisterVipFilterDialog) ShadowDialog.getLatestDialog();
        // Confirmed with no radio touched, the dialog sends frequency im, the first of the two
        // posts checked here.
        subscribe.findViewById(R.id.sure_button).performClick();
        assertTrue(AppDriver.runUntil(3000, () -> "订阅成功!".equals(ShadowToast.getTextOfLatestToast())));
        Map<String, String> sub = backend.server.requests("/mobile/buy/post-subscribe-pushing/").get(0).params;
        assertEquals("im", sub.get("frequency"));
        assertEquals("specific", sub.get("vip_buy_type"));
        vip.findViewById(R.id.right_layout).performClick();
        subscribe = (RegisterVipFilterDialog) ShadowDialog.getLatestDialog();
        subscribe.findViewById(R.id.radio2).performClick(); // at set times: the wheel's slot is sent
        subscribe.findViewById(R.id.sure_button).performClick();
        assertTrue(AppDriver.runUntil(3000, () -> backend.server.requests("/mobile/buy/post-subscribe-pushing/").size() == 2));
        sub = backend.server.requests("/mobile/buy/post-subscribe-pushing/").get(1).params;
        assertEquals("od", sub.get("frequency"));
        // Only the prefixes are compared, so anything after 09:00 or 12:00 in the sent values is
        // allowed.
        assertTrue(sub.get("start_time").startsWith("09:00") && sub.get("end_time").startsWith("12:00"));

        ListView cars = vip.findViewById(R.id.list_view);
        // Selecting the last row takes the list to its end, where the footer with the remaining
        // count appears.
        cars.setSelection(cars.getCount() - 1); // down to the list's end
        assertTrue(shows(vip, "还有24辆车源符合您的条件,点击查看更多"));
        // The footer is found by its exact text and clicked as a view, not as a list row.
        Mine.withText(vip.getWindow().getDecorView(), "还有24辆车源符合您的条件,点击查看更多").performClick();
        CarListActivity more = Mine.next(CarListActivity.class);
        assertTrue(shows(more, "更多车源 速腾"));
        Map<String, String> list = backend.server.requests("/mobile/buy/vip-filter-car/list/").get(0).params;
        assertEquals("12", list.get("approx_price"));
        assertEquals("5-10", list.get("mile"));
        assertEquals("1", list.get("page"));

        // with an intent stated, 我的 → 系统推荐车 opens the daily picks
        SysRecomendCarActivity picks = (SysRecomendCarActivity) Mine.tap(R.id.sys_recomend_rl, SysRecomendCarActivity.class);
        assertTrue(shows(picks, "今日推荐 速腾"));
        Mine.clickRow((ListView) picks.findViewById(R.id.list_view), "今日推荐 速腾");
        Intent detail = AppDriver.nextStarted(1000);
        assertEquals(CarBuyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("typevalue"));
        assertEquals("sys_no_domain", detail.getStringExtra("type"));
        picks.findViewById(R.id.right_title).performClick(); // 购车需求: restate the intent
        Intent restate = AppDriver.nextStarted(1000);
        assertEquals(BuyCarVipActivity.class.getName(), restate.getComponent().getClassName());
        assertEquals("vip_port", restate.getStringExtra("vip_port"));
    }

    /** A pushed VIP list (link viplist) pages on: page 1, then page 2, which is its last. */
    @Test
    public void aPushedVipListPagesToItsLastPage() {
        // Started as a push link would start it, with the list type and date in the intent and no
        // login.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CarListActivity.class);
        it.putExtra("type", "viplist");
        it.putExtra("date", "2024-05-20");
        CarListActivity list = AppDriver.start(it);
        assertTrue(shows(list, "推送车源 速腾"));
        list.onLastItemVisible();
        // Two requests exist by now: page 1 from opening the screen and page 2 from the call
        // above, each carrying the date.
        assertTrue(AppDriver.runUntil(3000, () -> backend.server.requests("/mobile/buy/get-vip-buy-car-push/").size() == 2));
        assertEquals("2", backend.server.requests("/mobile/buy/get-vip-buy-car-push/").get(1).params.get("page"));
        assertEquals("2024-05-20", backend.server.requests("/mobile/buy/get-vip-buy-car-push/").get(1).params.get("date"));
        // Lets page 2's answer be handled before the next call.
        AppDriver.runUntil(500, () -> false);
        list.onLastItemVisible();
        // Checked without waiting, so the toast must come from the call itself. The count also
        // stays at 2, because nothing is fetched past the last page.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.server.requests("/mobile/buy/get-vip-buy-car-push/").size());
    }
}
