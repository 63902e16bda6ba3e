/*
 * Fills the shared valuation Form, follows its sell button to the buy-price result, and checks the
 * valuation figures, the list of matching cars and the 4S offers screen. buyPrice starts the
 * result from the intent the form started, then waits until the car title shows and the fuzzy
 * search has been sent, so each test begins with the result loaded. Request params are read from
 * the Backend's recorded requests.
 */
package com.dalritor.valuation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.NewCarPriceActivity;
import com.dalritor.activity.car.NewUseCarAssResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The buy-price valuation of the form's car with its matching cars, and the model's 4S offers. */
@RunWith(RobolectricTestRunner.class)
public class BuyPriceTest {

    @Rule
    public Backend backend = new Backend("valuation");

    /**
     * Set by buyPrice, which each test must call first.
     */
    private Activity result;

    /** Fills the form and opens the buy-price result as its button does. */
    private void buyPrice() {
        // The model pick, the 2017-06 registration and the mileage of 3 feed the figures checked
        // below.
        new Form().pickModel().pickDate(2017, 6).mile("3").click(R.id.sell_button);
        Intent started = AppDriver.nextStarted(3000);
        assertEquals(NewUseCarAssResultActivity.class.getName(), started.getComponent().getClassName());
        result = AppDriver.start(started);
        // The wait needs both the title and the car search, because the car list below is filled
        // from that search.
        AppDriver.runUntil(5000, () -> AppDriver.texts(result.getWindow().getDecorView()).contains("大众速腾 2016款 1.6L 自动舒适型")
                && !backend.server.requests("/mobile/buy/get-search-car-fuzzy/").isEmpty());
    }

    @Test
    public void theBuyPriceShowsTheValuationAndACarRowOpensItsDetail() {
        buyPrice();
        Map<String, String> recorded = backend.server.requests("/mobile/record/add-eval-buy/").get(0).params;
        assertEquals("sagitar-2016-16at", recorded.get("model_detail"));
        // The mileage of 3 is sent as "3.0", and only the year of 2017-06 is sent.
        assertEquals("3.0", recorded.get("mile"));
        Map<String, String> asked = backend.server.requests("/mobile/eval/buy-price/").get(0).params;
        assertEquals("2017", asked.get("year"));
        assertEquals("3.0", asked.get("mileage"));
        assertEquals("sagitar", backend.server.requests("/mobile/buy/get-search-car-fuzzy/").get(0).params.get("model"));

        List<String> texts = AppDriver.texts(result.getWindow().getDecorView());
        // The header combines date and mileage: 2017-06 and 3 become 2017年6月上牌/3.0万公里.
        assertTrue(texts.toString(), texts.contains("2017年6月上牌/3.0万公里"));
        assertTrue(texts.contains("¥9.7万"));
        assertTrue(texts.contains("¥10.9万"));
        assertTrue(texts.contains("13.58万-14.98万"));

        ListView cars = result.findViewById(R.id.list_view);
        // Here the price header is row 0, so a count above 1 means at least one car has loaded and
        // the first car is row 1.
        assertTrue(AppDriver.runUntil(3000, () -> cars.getCount() > 1));
        assertTrue(AppDriver.texts(Form.row(cars, 1)).contains("2016款 1.6L 自动舒适型"));
        Form.click(cars, 1);
        Intent detail = AppDriver.nextStarted(2000);
        assertEquals(CarBuyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the car's id as typevalue.
        assertEquals("101", detail.getStringExtra("typevalue"));
    }

    @Test
    public void theRangeOpensTheModelsFourSOffers() {
        buyPrice();
        // The price range opens the new-car offers for the same model.
        result.findViewById(R.id.price_range).performClick();
        Intent started = AppDriver.nextStarted(2000);
        assertEquals(NewCarPriceActivity.class.getName(), started.getComponent().getClassName());
        Activity offers = AppDriver.start(started);
        View list = offers.findViewById(R.id.delars_main);
        // The dealer list becomes visible once the offers arrive.
        assertTrue(AppDriver.runUntil(5000, () -> list.getVisibility() == View.VISIBLE));
        List<String> texts = AppDriver.texts(offers.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("北京运通兴华大众4S店"));
        assertTrue(texts.contains("¥13.58万"));
        assertTrue(texts.contains("新车指导价: 14.98万"));
        assertTrue(texts.contains("北京4S店"));
        Map<String, String> asked = backend.server.requests("/mobile/api/get-4s-offer/").get(0).params;
        assertEquals("sagitar-2016-16at", asked.get("model_detail"));
        // The offers request reuses the valuation's model detail and city.
        assertEquals("北京", asked.get("city"));
    }
}
