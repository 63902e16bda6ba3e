/*
 * Exercises the car list on the main screen's buy tab against the market data folder. It covers
 * opening the list, sorting through a popup, paging with load-more, and picking a brand. It also
 * covers the filter screen with its live count, its source and city pickers, and the removable
 * filter chips. Each check reads the backend's request log for the list or count endpoint, takes
 * the newest request with last(), and compares its page, sort, brand, price and domain parameters.
 * Screens started for a result are opened by hand from the recorded intent, and their results are
 * delivered with receiveResult.
 */
package com.dalritor.market;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.car.CarListFilterActivity;
import com.dalritor.activity.car.CarListFragment;
import com.dalritor.activity.car.DomainActivity;
import com.dalritor.activity.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The market list on the 买车 tab, its sort popup, the filter screen and paging. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    @Rule
    public Backend backend = new Backend("market");

    /**
     * Set by openMarket and by each listView call; list keeps the last CarListFragment found, so
     * it stays set once the tab has been shown.
     */
    MainActivity main;
    CarListFragment list;

    /** Logs in, opens the 买车 tab and waits for its first page. */
    void openMarket() {
        LaunchTest.logIn();
        main = AppDriver.start(MainActivity.class);
        // The short idle lets the main screen build its tab bar before child 3, the buy tab, is
        // clicked.
        AppDriver.runUntil(200, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        // rows() returns -1 until the fragment has a view, so this waits for the first page's
        // single car to be counted.
        assertTrue(AppDriver.runUntil(5000, () -> rows() == 1));
    }

    /**
     * Looks the fragment up anew on every call because the tab creates it only when shown; returns
     * the ListView inside the pull-to-refresh wrapper, or null before the fragment has a view.
     */
    ListView listView() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarListFragment) list = (CarListFragment) f;
        }
        return list == null || list.getView() == null ? null
                : ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.getView().findViewById(R.id.listview)).getRefreshableView();
    }

    /**
     * Counts data rows only, because the adapter also wraps the header and footer views: e.g. an
     * adapter count of 3 with one header and one footer gives 1.
     */
    int rows() {
        ListView lv = listView();
        return lv == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * The newest request to a path; it fails with an index error if none was made, so callers wait
     * for at least one first.
     */
    BackendServer.Request last(String path) {
        List<BackendServer.Request> r = backend.server.requests(path);
        return r.get(r.size() - 1);
    }

    @Test
    public void sortReloadsAndLoadMoreAppendsUntilTheLastPage() {
        openMarket();
        assertEquals("1", last("/mobile/buy/filter-car-list/").params.get("page"));
        // nextStarted also takes this intent off the application's queue, so later intent checks
        // do not see it.
        assertEquals(BuyCarVipActivity.class.getName(), AppDriver.nextStarted(500).getComponent().getClassName()); // once per install

        main.findViewById(R.id.sort).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sort.isShowing());
        ListView items = sort.getContentView().findViewById(R.id.listview);
        // The count taken before the click lets the wait below tell the new sorted request apart
        // from the first page's request.
        int before = backend.server.requests("/mobile/buy/filter-car-list/").size();
        items.performItemClick(items.getChildAt(4), 4, 4); // 价格升序
        assertTrue(AppDriver.runUntil(5000, () -> backend.server.requests("/mobile/buy/filter-car-list/").size() > before));
        assertEquals("price", last("/mobile/buy/filter-car-list/").params.get("sort"));
        assertEquals("1", last("/mobile/buy/filter-car-list/").params.get("page"));
        com.handmark.pulltorefresh.library.PullToRefreshListView pull = list.getView().findViewById(R.id.listview);
        // The refresh flag must drop first, otherwise rows() could still count the old page while
        // the sorted one loads.
        assertTrue(AppDriver.runUntil(3000, () -> !pull.isRefreshing() && rows() == 1)); // the sorted page is in
        List<String> shown = AppDriver.texts(listView());
        assertTrue(shown.toString(), !shown.isEmpty() && !shown.contains("已下架")); // the car is on sale

        list.onLastItemVisible(); // the list's scroll listener, at its last row
        // Two rows means page 2 was appended to page 1, and its request keeps the chosen sort.
        assertTrue(AppDriver.runUntil(5000, () -> rows() == 2));
        assertEquals("2", last("/mobile/buy/filter-car-list/").params.get("page"));
        assertEquals("price", last("/mobile/buy/filter-car-list/").params.get("sort"));

        list.onLastItemVisible(); // page 2 of 2: nothing more is asked for
        AppDriver.runUntil(500, () -> false);
        // The toast and an unchanged last page show the fragment stopped at the last page instead
        // of asking for page 3.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals("2", last("/mobile/buy/filter-car-list/").params.get("page"));

        main.findViewById(R.id.brand).performClick(); // 品牌: the brand picker
        // The picker is not run; the main screen gets a made-up choice with empty model fields, as
        // the picker's result would carry.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CategoryActivity.class.getName(), pick.intent.getComponent().getClassName());
        Intent brand = new Intent().putExtra("brandSlug", "volkswagen").putExtra("brandName", "大众")
                .putExtra("modelSlug", "").putExtra("modelName", "");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, brand);
        assertTrue(AppDriver.runUntil(5000, () -> "volkswagen".equals(last("/mobile/buy/filter-car-list/").params.get("brand"))));
        // A new brand resets paging to page 1 but keeps the price sort, and the brand's name
        // appears in the filter strip.
        assertEquals("1", last("/mobile/buy/filter-car-list/").params.get("page"));
        assertEquals("price", last("/mobile/buy/filter-car-list/").params.get("sort"));
        assertTrue(AppDriver.texts(list.getView().findViewById(R.id.mainlinear)).contains("大众"));
    }

    @Test
    public void filterScreenCountsAndItsChoiceReloadsTheList() {
        openMarket();
        main.findViewById(R.id.top_filter).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CarListFilterActivity.class.getName(), open.intent.getComponent().getClassName());
        CarListFilterActivity filter = AppDriver.start(open.intent);
        // The filter screen asks the count endpoint as soon as it opens; this wait is not
        // asserted, since only the later price request is checked.
        AppDriver.runUntil(5000, () -> !backend.server.requests("/mobile/buy/filter-car-count/").isEmpty());

        AdapterView<?> prices = filter.findViewById(R.id.price);
        prices.performItemClick(prices.getChildAt(2), 2, 2); // 5-10万
        assertTrue(AppDriver.runUntil(5000, () -> "5-10".equals(last("/mobile/buy/filter-car-count/").params.get("price"))));
        // Each choice asks the count endpoint again, and the result button's text takes the count
        // from the answer.
        assertTrue(AppDriver.runUntil(3000, () -> AppDriver.texts(filter.getWindow().getDecorView()).contains("立刻查看\n目前共找到 1286 辆车源")));

        filter.findViewById(R.id.domain).performClick();
        ShadowActivity.IntentForResult domain = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(DomainActivity.class.getName(), domain.intent.getComponent().getClassName());
        DomainActivity domains = AppDriver.start(domain.intent);
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(domains.getWindow().getDecorView()).contains("瓜子二手车")));
        ListView names = domains.findViewById(R.id.list_view);
        names.performItemClick(names.getChildAt(1), 1, 1);
        domains.findViewById(R.id.right_title).performClick();
        // Picking the second source and pressing the title's right button sets the picker's
        // result, which is passed back to the filter screen by hand.
        shadowOf(filter).receiveResult(domain.intent, shadowOf(domains).getResultCode(), shadowOf(domains).getResultIntent());
        assertTrue(AppDriver.runUntil(5000, () -> "guazi".equals(last("/mobile/buy/filter-car-count/").params.get("domain"))));
        // The next count request carries both the source and the price chosen before it.
        assertEquals("5-10", last("/mobile/buy/filter-car-count/").params.get("price"));

        filter.findViewById(R.id.city).performClick();
        ShadowActivity.IntentForResult city = shadowOf(filter).getNextStartedActivityForResult();
        // The city picker is not run; its result is made up with the province and city extras the
        // filter screen shows as its label.
        shadowOf(filter).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("province_list", "浙江").putExtra("citylist", "杭州"));
        AdapterView<?> brands = filter.findViewById(R.id.brand);
        brands.performItemClick(brands.getChildAt(1), 1, 1); // 品牌不限 keeps the chosen place
        assertEquals("浙江 杭州", ((TextView) filter.findViewById(R.id.city)).getText().toString());

        filter.findViewById(R.id.main_view).performClick();
        assertTrue(filter.isFinishing());
        // The result carries no data, so the chosen filters do not travel in the result intent;
        // the list's next request must still carry them.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(AppDriver.runUntil(5000, () -> "5-10".equals(last("/mobile/buy/filter-car-list/").params.get("price"))));
        assertEquals("guazi", last("/mobile/buy/filter-car-list/").params.get("domain"));
        assertEquals("1", last("/mobile/buy/filter-car-list/").params.get("page"));
        ViewGroup chips = list.getView().findViewById(R.id.mainlinear);
        assertTrue(AppDriver.runUntil(2000, () -> AppDriver.texts(chips).containsAll(java.util.Arrays.asList("5-10万", "瓜子二手车"))));

        int before = backend.server.requests("/mobile/buy/filter-car-list/").size();
        chips.getChildAt(1).findViewById(R.id.close).performClick(); // the 瓜子二手车 chip's ×
        assertTrue(AppDriver.runUntil(5000, () -> backend.server.requests("/mobile/buy/filter-car-list/").size() > before));
        // Removing a chip drops only its own parameter: domain is gone, price stays, and the list
        // reloads from page 1.
        assertEquals(null, last("/mobile/buy/filter-car-list/").params.get("domain"));
        assertEquals("5-10", last("/mobile/buy/filter-car-list/").params.get("price"));
        assertTrue(AppDriver.texts(chips).contains("5-10万"));
        assertTrue(!AppDriver.texts(chips).contains("瓜子二手车"));
    }
}
