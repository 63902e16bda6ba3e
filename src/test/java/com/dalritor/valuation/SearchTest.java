/*
 * Checks the valuation tab's search screen against the "valuation" backend. It opens
 * TopSearchActivity from the form, types keywords and watches the results. It then taps a result
 * and follows the market's filtered request. The Backend rule records every request, and the test
 * reads those lists to prove what the app asked for.
 */
package com.dalritor.valuation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.search.TopSearchActivity;
import com.dalritor.data.CarListFilterData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The valuation tab's search finds models by keyword with their counts on sale; a result filters the market. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public Backend backend = new Backend("valuation");

    @Test
    public void aKeywordFindsTheModelAndItsChoiceFiltersTheMarket() {
        Form form = new Form();
        form.click(R.id.search);
        Intent started = AppDriver.nextStarted(2000);
        assertEquals(TopSearchActivity.class.getName(), started.getComponent().getClassName());
        Activity search = AppDriver.start(started);
        // Waits for the on-sale counts request, which the screen makes before any keyword is
        // typed.
        assertTrue(AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/api/get-brand-model-on-sale-car-count/").isEmpty()));
        EditText query = search.findViewById(R.id.searchTxt);

        // A keyword with no match shows the empty view at once, with no wait. "速" needs the
        // server's answer and may take up to 3 seconds.
        query.setText("xyz");
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_info).getVisibility());
        query.setText("速");
        assertTrue(AppDriver.runUntil(3000, () -> AppDriver.texts(search.getWindow().getDecorView()).contains("大约58个结果")));
        List<String> texts = AppDriver.texts(search.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("速腾"));
        assertEquals(View.GONE, search.findViewById(R.id.no_info).getVisibility());

        // Counts the filter requests made so far, so the wait below succeeds only on one made
        // after the tap.
        int asked = backend.server.requests("/mobile/buy/filter-car-list/").size();
        Form.click((ListView) search.findViewById(R.id.listview), 0);
        assertTrue(search.isFinishing());
        // The slug is read from the CarListFilterData singleton, and the newest filter request
        // must carry it as its model parameter.
        assertEquals("sagitar", CarListFilterData.getInstance().getModelSlug());
        assertTrue(AppDriver.runUntil(5000, () -> backend.server.requests("/mobile/buy/filter-car-list/").size() > asked));
        List<backend.BackendServer.Request> list = backend.server.requests("/mobile/buy/filter-car-list/");
        assertEquals("sagitar", list.get(list.size() - 1).params.get("model"));
    }
}
