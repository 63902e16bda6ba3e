/*
 * Opens the buy-price result straight from an intent, with a Backend built from the
 * "valuation/nobuy" and "valuation" data, and checks that the matching cars still show when there
 * is no valuation. The fuzzy search request is checked for the values taken from the typevalue
 * path.
 */
package com.dalritor.valuation;

import android.content.Intent;
import android.widget.ListView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.car.NewUseCarAssResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The buy-price valuation's error path: with no valuation the result drops its price header and still lists the matching cars. */
@RunWith(RobolectricTestRunner.class)
public class BuyPriceErrorTest {

    @Rule
    public Backend backend = new Backend("valuation/nobuy", "valuation");

    @Test
    public void withoutAValuationTheMatchingCarsStillShow() {
        // typevalue is split by slashes into volkswagen, sagitar, sagitar-2016-16at, 2017-06 and
        // 3.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), NewUseCarAssResultActivity.class)
                .putExtra("type", "reckonbuy")
                .putExtra("typevalue", "volkswagen/sagitar/sagitar-2016-16at/2017-06/3")
                .putExtra("city", "北京");
        NewUseCarAssResultActivity result = AppDriver.start(link);
        ListView cars = result.findViewById(R.id.list_view);
        // Both conditions must hold together: one car row and no header, so the price header was
        // dropped while the list still filled.
        assertTrue(AppDriver.runUntil(5000, () -> cars.getCount() == 1 && cars.getHeaderViewsCount() == 0));
        // The toast is read without waiting, once the list has settled.
        assertEquals("暂无估值", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.texts(Form.row(cars, 0)).contains("2016款 1.6L 自动舒适型"));
        Map<String, String> asked = backend.server.requests("/mobile/buy/get-search-car-fuzzy/").get(0).params;
        // Taken from the path: the third segment is the model detail, and the year comes from
        // 2017-06 with the month dropped.
        assertEquals("sagitar-2016-16at", asked.get("model_detail"));
        assertEquals("2017", asked.get("year"));
        assertEquals("北京", asked.get("city"));
    }
}
