/*
 * Checks the screens under the main screen's fifth tab that list a user's cars: favourites,
 * browsing history, price alerts, bargain records and contact records. openMine logs in and shows
 * that tab before each test. open clicks a view, checks which activity was started, starts it and
 * can wait for a text, returning the screen for further clicks. last returns the newest request
 * for a path, or null if there is none, so it can also be polled until a request appears. A shared
 * helper checks that the third data row of the history-style lists opens a discount page.
 */
package com.dalritor.market;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.BargainRecordActivity;
import com.dalritor.activity.car.BrowseActivity;
import com.dalritor.activity.car.CarDetailActivity;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.ContractActivity;
import com.dalritor.activity.car.DiscountDetailActivity;
import com.dalritor.activity.car.RemindPriceChangeActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.MyCollectActivity;
import com.dalritor.activity.main.OperateActivity;
import com.dalritor.activity.main.SettingActivity;

import org.junit.Before;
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
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab's lists of what the user did with cars. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Rule
    public Backend backend = new Backend("market");

    MainActivity main;

    @Before
    public void openMine() {
        LaunchTest.logIn();
        main = AppDriver.start(MainActivity.class);
        // The condition never holds, so this only lets startup run before the tab is clicked.
        AppDriver.runUntil(200, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(4).performClick();
        // The second idle lets the tab's own loads finish before a test clicks into it.
        AppDriver.runUntil(1000, () -> false);
    }

    /** Clicks a view of the screen, starts the activity it opens (of the given type) and waits until it shows text. */
    static <T extends Activity> T open(Activity from, int id, Class<T> type, String text) {
        from.findViewById(id).performClick();
        Intent next = AppDriver.nextStarted(1000);
        // Fails before starting anything if the click opened a different activity.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = AppDriver.start(next);
        // A null text skips the wait, for screens that only hold menu entries.
        if (text != null) {
            assertTrue(text, AppDriver.runUntil(5000, () -> AppDriver.texts(screen.getWindow().getDecorView()).toString().contains(text)));
        }
        return screen;
    }

    BackendServer.Request last(String path) {
        List<BackendServer.Request> r = backend.server.requests(path);
        // Returns null rather than throwing, so waits can poll until the first request for the
        // path exists.
        return r.isEmpty() ? null : r.get(r.size() - 1);
    }

    @Test
    public void favouritesListTheCertifiedAndTheUsedCarsThatWereLiked() {
        MyCollectActivity likes = open(main, R.id.collect, MyCollectActivity.class, "2019款 220TURBO 自动劲动版");
        // Favourites are read from a different host than the market paths.
        assertEquals("instalment.carvendor.example", last("/api/v2/car/favorites/").host);
        ListView certified = likes.findViewById(android.R.id.list);
        // Position 1 is clicked with no view; the opened detail is identified by its id extra.
        certified.performItemClick(null, 1, 0);
        Intent detail = AppDriver.nextStarted(1000);
        assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("301", detail.getStringExtra("id"));
        // The long-click listener is called directly, and confirming its dialog unlikes the car.
        certified.getOnItemLongClickListener().onItemLongClick(certified, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.affirm).performClick();
        assertTrue(AppDriver.runUntil(5000, () -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast())));
        // Unliking sends a PUT toggle on the car's own favourite path.
        assertEquals("PUT", last("/api/v2/car/cars/301/favorite/toggle/").method);
        // The unliked car's title must disappear from the page.
        assertTrue(AppDriver.runUntil(1000, () -> !AppDriver.texts(likes.getWindow().getDecorView()).toString().contains("2019款 220TURBO")));

        ((android.support.v4.view.ViewPager) likes.findViewById(R.id.collect_pager)).setCurrentItem(1);
        // The pager's second page lists liked used cars, fetched from the history endpoint with
        // record_type like_car.
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(likes.getWindow().getDecorView()).toString().contains("丰田卡罗拉 2017款 1.2T 自动GL")));
        assertTrue(backend.server.requests("/mobile/record/get-history-list/").stream().anyMatch(r -> "like_car".equals(r.params.get("record_type"))));
    }

    @Test
    public void browsingHistoryListsAndOpensTheViewedCars() {
        BrowseActivity seen = open(main, R.id.liulan_id, BrowseActivity.class, "丰田卡罗拉 2017款 1.2T 自动GL");
        assertEquals("buy_car", last("/mobile/record/get-history-list/").params.get("record_type"));
        assertEquals("1", last("/mobile/record/get-history-list/").params.get("page"));
        ListView list = seen.findViewById(android.R.id.list);
        // The first data row sits at headerViewsCount and opens the used-car detail with that
        // car's id.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent detail = AppDriver.nextStarted(1000);
        assertEquals(CarBuyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("typevalue"));
        assertPromoRowOpensItsDiscount(list);
    }

    /** The list's promo car (app data: record 3, promo_car_id 88) opens the dealer's discount page. */
    static void assertPromoRowOpensItsDiscount(ListView list) {
        // This is the third data row; with one header, for example, it is adapter position 1 + 2 =
        // 3.
        int row = list.getHeaderViewsCount() + 2;
        // The row view is built straight from the adapter rather than taken from the list's
        // children, so the click does not depend on that row being laid out.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent promo = AppDriver.nextStarted(1000);
        assertEquals(DiscountDetailActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals("88", promo.getStringExtra("typevalue"));
    }

    @Test
    public void priceAlertsAreListedFromSettings() {
        SettingActivity settings = open(main, R.id.setting_w, SettingActivity.class, null);
        open(settings, R.id.price_change_layout, RemindPriceChangeActivity.class, "2016款 1.6L 自动舒适型");
        // The alerts screen asks for page 1 first.
        assertEquals("1", last("/mobile/buy/get-price-change-list/").params.get("page"));
    }

    @Test
    public void bargainAndContactRecordsFromMyOperations() {
        OperateActivity ops = open(main, R.id.operate_id, OperateActivity.class, null);
        // The wait for "9.2" shows a bargain record has been rendered.
        open(ops, R.id.bargain_record_rl, BargainRecordActivity.class, "9.2");
        // The bargain records screen asks for page 1 first.
        assertEquals("1", last("/mobile/record/get-bargain-records/").params.get("page"));

        ContractActivity contacts = open(ops, R.id.lianxi_id, ContractActivity.class, "丰田卡罗拉 2017款 1.2T 自动GL");
        assertEquals("contact", last("/mobile/record/get-history-list/").params.get("record_type"));
        ListView list = contacts.findViewById(android.R.id.list);
        // The contact list has the same promo row as browsing history.
        assertPromoRowOpensItsDiscount(list);
        // A child index matches an adapter position only while the list is at its top, which holds
        // right after opening.
        View row = list.getChildAt(list.getHeaderViewsCount());
        row.findViewById(R.id.setting_layout).performClick();
        PopupWindow result = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        result.getContentView().findViewById(R.id.tx1).performClick(); // 已卖出
        assertTrue(AppDriver.runUntil(5000, () -> last("/mobile/record/add-contact-result/") != null));
        // The chosen result is sent as code SD, with the row's car id.
        assertEquals("SD", last("/mobile/record/add-contact-result/").params.get("result_code"));
        assertEquals("101", last("/mobile/record/add-contact-result/").params.get("car_id"));
        // The row's own text changes to the chosen result once the request is done.
        assertTrue(AppDriver.runUntil(3000, () -> AppDriver.texts(row).contains("已卖出")));
    }
}
