/*
 * Checks the recommended cars on the main screen's first tab and the dealer-recommended list,
 * including its login gate. The home test finds the ListView inside MainRecomendView, taps its
 * first row and skips any other started screens until the car detail appears. Without a login, the
 * dealer link must start LoginActivity for a result. A cancelled login then sends the user to
 * MainActivity and finishes the screen without any list request. When logged in, the list loads
 * page 1, and a dislike is followed by another list load.
 */
package com.dalritor.deals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.AgentReCommendCarActivity;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.view.MainRecomendView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recommended cars on the valuation tab, and the dealer-recommended cars (我的→商家推荐, link dealerRecommendCarList). */
@RunWith(RobolectricTestRunner.class)
public class RecommendedCarsTest {

    @Rule
    public Backend backend = new Backend("deals");

    @Test
    public void homeRecommendedCarOpensItsDetail() {
        LaunchTest.logIn();
        MainActivity main = AppDriver.start(MainActivity.class);
        // The condition is never true, so this only lets 300 ms pass before the tabs are tapped.
        AppDriver.runUntil(300, () -> false);
        ((android.view.ViewGroup) main.findViewById(R.id.tab)).getChildAt(0).performClick();
        View root = main.getWindow().getDecorView();
        ListView list = DetailDealsTest.find(DetailDealsTest.find(root, MainRecomendView.class), ListView.class);
        // Two rows mean the recommend request has returned, so its city parameter can be read
        // next.
        assertTrue(AppDriver.runUntil(5000, () -> list.getAdapter().getCount() == 2));
        assertEquals("北京", backend.server.requests("/mobile/buy/recommend/get-recommend-cars/").get(0).params.get("city"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = AppDriver.nextStarted(1000);
        // Other screens may start before the detail, so started intents are drained until
        // CarBuyDetailActivity; if none arrives, next is null and reading its extra throws.
        while (next != null && !CarBuyDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = AppDriver.nextStarted(500);
        }
        assertEquals("101", next.getStringExtra("typevalue"));
    }

    @Test
    public void dealerRecommendedLinkNeedsALoginAndCancelGoesHome() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), AgentReCommendCarActivity.class);
        link.putExtra("type", "dealerRecommendCarList");
        AgentReCommendCarActivity screen = AppDriver.start(link);
        // No login was done in this test, so the screen's first action is to start the login for a
        // result.
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Cancels the login by hand, handing RESULT_CANCELED back to the screen.
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The empty request list proves the dealer list is never fetched without a login.
        assertTrue(backend.server.requests("/mobile/buy/get-dealer-recommend-car-list/").isEmpty());
    }

    @Test
    public void dealerRecommendedCarsListOpenAndDislike() {
        LaunchTest.logIn();
        AgentReCommendCarActivity screen = AppDriver.start(AgentReCommendCarActivity.class);
        View root = screen.getWindow().getDecorView();
        assertTrue(AppDriver.runUntil(5000, () -> DetailDealsTest.shows(root, "经纪人已服务28人")));
        assertEquals("1", backend.server.requests("/mobile/buy/get-dealer-recommend-car-list/").get(0).params.get("page"));
        // Counting list loads before the dislike lets the last check prove that a reload came
        // after it, however many loads happened first.
        int loads = backend.server.requests("/mobile/buy/get-dealer-recommend-car-list/").size();
        root.findViewById(R.id.unlike_tv).performClick();
        assertTrue(AppDriver.runUntil(3000, () -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", backend.server.requests("/mobile/buy/post-dislike-dealer-recommend/").get(0).params.get("id"));
        // The failure message lists every recorded request, to show what was sent instead of the
        // reload.
        assertTrue(backend.server.requests().toString(), AppDriver.runUntil(3000, () -> backend.server.requests("/mobile/buy/get-dealer-recommend-car-list/").size() > loads));
    }
}
