/*
 * Opens the rankings from the market tab's rank icon and checks the hot-model page and the type
 * its request sends. It then switches the pager to the hot-brand page and checks that this page
 * asks with type brand. Back on the model page, it opens one model's car list, which reuses the
 * market list endpoint with brand and model slugs. A row of that list then opens the used-car
 * detail carrying the car's id.
 */
package com.dalritor.market;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.RankCarActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.RankActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rankings from the market's rank icon: hot models and brands, then a model's cars. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @Rule
    public Backend backend = new Backend("market");

    @Test
    public void rankIconShowsHotModelsAndBrandsAndAModelsCars() {
        LaunchTest.logIn();
        MainActivity main = AppDriver.start(MainActivity.class);
        // The condition never holds, so this only lets startup run before the tab is clicked.
        AppDriver.runUntil(200, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        // The icon is polled for because the click below needs it to exist after the tab switch.
        AppDriver.runUntil(3000, () -> main.findViewById(R.id.rank_im) != null);
        main.findViewById(R.id.rank_im).performClick();
        Intent open = AppDriver.nextStarted(1000);
        assertEquals(RankActivity.class.getName(), open.getComponent().getClassName());
        RankActivity rank = AppDriver.start(open);
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(rank.getWindow().getDecorView()).contains("速腾")));
        // The first hot-brand request asks for models; the request with type brand only comes
        // after page 1 is shown.
        assertEquals("model", backend.server.requests("/mobile/buy/get-hot-brand/").get(0).params.get("type"));

        ViewPager pager = rank.findViewById(R.id.view_pager);
        pager.setCurrentItem(1); // 最热品牌
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(rank.getWindow().getDecorView()).contains("丰田")));
        assertTrue(backend.server.requests("/mobile/buy/get-hot-brand/").stream().anyMatch(r -> "brand".equals(r.params.get("type"))));

        pager.setCurrentItem(0);
        // The idle lets the pager settle back on its first page before the list is looked up.
        AppDriver.runUntil(300, () -> false);
        // The model list is the inner list with android.R.id.list, inside the pull-to-refresh view
        // of the pager's child 0.
        ListView models = (ListView) ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.listview)
                .findViewById(android.R.id.list);
        // The row is clicked by position alone with no view; the slugs checked below show which
        // model it was.
        models.performItemClick(null, 1, 1);
        Intent cars = AppDriver.nextStarted(1000);
        assertEquals(RankCarActivity.class.getName(), cars.getComponent().getClassName());
        RankCarActivity modelCars = AppDriver.start(cars);
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(modelCars.getWindow().getDecorView()).contains("2017款 1.2T 自动GL")));
        List<BackendServer.Request> sent = backend.server.requests("/mobile/buy/filter-car-list/");
        BackendServer.Request last = sent.get(sent.size() - 1);
        assertEquals("volkswagen", last.params.get("brand"));
        // A model's cars are fetched through the market list endpoint, filtered by both brand and
        // model.
        assertEquals("sagitar", last.params.get("model"));

        ListView list = modelCars.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = AppDriver.nextStarted(1000);
        assertEquals(CarBuyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The car is opened by its id in the typevalue extra, the same extra the market list uses
        // to open a detail.
        assertEquals("102", detail.getStringExtra("typevalue"));
    }
}
