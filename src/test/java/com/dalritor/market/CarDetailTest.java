/*
 * Opens a used car's detail the way a user does, from the market tab's list, and checks the
 * requests and screens the detail leads to. openDetail runs before each test and leaves two fields
 * set: detail, the activity, and info, its SecondDetailFragment whose view holds most controls.
 * The helpers build on these two fields. view looks up an id in info's view, and clicked taps that
 * view and returns the next started intent. last gives the newest recorded request for a path, or
 * null. Each test then compares request parameters against car 102, the first car row in the list.
 */
package com.dalritor.market;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.CarEvalActivity;
import com.dalritor.activity.car.DealerMapActivity;
import com.dalritor.activity.car.PriceAdjustmentRecordActivity;
import com.dalritor.activity.car.SameCityRankActivity;
import com.dalritor.activity.car.SecondDetailFragment;
import com.dalritor.activity.car.ViewPagerActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.widget.CutPricePopup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A used car's detail opened from the market list, and what it offers. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailTest {

    @Rule
    public Backend backend = new Backend("market");

    /**
     * Set by openDetail and read by shown for the detail's visible texts.
     */
    CarBuyDetailActivity detail;
    /**
     * Stays null if the detail holds no SecondDetailFragment, in which case every view call
     * throws.
     */
    SecondDetailFragment info;

    /** Logs in, opens the market and taps its first car, and waits for the detail. */
    @Before
    public void openDetail() {
        LaunchTest.logIn();
        MainActivity main = AppDriver.start(MainActivity.class);
        // The condition is never true, so this only lets 200 ms pass before the tab is tapped.
        AppDriver.runUntil(200, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        assertTrue(AppDriver.runUntil(5000, () -> !backend.server.requests("/mobile/buy/filter-car-list/").isEmpty()));
        ListView list = main.findViewById(android.R.id.list);
        assertTrue(AppDriver.runUntil(3000, () -> list.getChildCount() > 0));
        while (AppDriver.nextStarted(300) != null) ; // the VIP page the market opens once per install
        int row = 0;
        while (list.getChildAt(row).getTag(R.id.tag_second) == null) row++;
        // The position adds getFirstVisiblePosition to the child index, so it stays correct when
        // the list is scrolled: first visible 4 plus row 1 gives position 5.
        list.performItemClick(list.getChildAt(row), list.getFirstVisiblePosition() + row, 0);
        Intent open = AppDriver.nextStarted(1000);
        assertEquals(CarBuyDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("typevalue"));
        detail = AppDriver.start(open);
        assertTrue(AppDriver.runUntil(5000, () -> shown("大众速腾 2016款 1.6L 自动舒适型")));
        // The last matching fragment wins if several are attached.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof SecondDetailFragment) info = (SecondDetailFragment) f;
        }
    }

    boolean shown(String text) {
        return AppDriver.texts(detail.getWindow().getDecorView()).contains(text);
    }

    BackendServer.Request last(String path) {
        List<BackendServer.Request> r = backend.server.requests(path);
        // Returns the newest request, because some paths are hit more than once; filter-car-list
        // is sent by the market and then again by the rank screen.
        return r.isEmpty() ? null : r.get(r.size() - 1);
    }

    View view(int id) {
        return info.getView().findViewById(id);
    }

    Intent clicked(int id) {
        view(id).performClick();
        // Returns null when nothing starts within 1000 ms.
        return AppDriver.nextStarted(1000);
    }

    @Test
    public void detailShowsTheCarItsTabsRankPriceRecordAndPhotos() {
        // The detail request must carry this car's id and refer buycar.
        assertEquals("102", last("/mobile/buy/car-detail/").params.get("car_id"));
        assertEquals("buycar", last("/mobile/buy/car-detail/").params.get("refer"));

        ViewPager tabs = detail.findViewById(R.id.view_pager);
        // Moving to page 1 triggers the same-series request, and page 2 then triggers the
        // same-price request; each is awaited before its parameters are read.
        tabs.setCurrentItem(1);
        assertTrue(AppDriver.runUntil(5000, () -> last("/mobile/buy/get-same-series-cars/") != null));
        assertEquals("102", last("/mobile/buy/get-same-series-cars/").params.get("car_id"));
        tabs.setCurrentItem(2);
        assertTrue(AppDriver.runUntil(5000, () -> shown("2017款 1.2T 自动GL"))); // the same-price car
        assertEquals("102", last("/mobile/buy/get-same-price-cars/").params.get("car_id"));
        // Back on page 0, the rest of the test taps controls in info's view.
        tabs.setCurrentItem(0);

        Intent rank = clicked(R.id.rank_linear);
        assertEquals(SameCityRankActivity.class.getName(), rank.getComponent().getClassName());
        Activity sameCity = AppDriver.start(rank);
        // The rank screen reuses filter-car-list, so waiting for this model_detail separates its
        // request from the market's earlier one.
        assertTrue(AppDriver.runUntil(5000, () -> "sagitar-2016-16at".equals(last("/mobile/buy/filter-car-list/").params.get("model_detail"))));
        assertEquals("price", last("/mobile/buy/filter-car-list/").params.get("sort"));
        assertTrue(AppDriver.runUntil(3000, () -> AppDriver.texts(sameCity.getWindow().getDecorView()).contains("2016款 1.6L 自动舒适型"))); // this car, at its rank 1

        Intent record = clicked(R.id.resou_view); // 调价记录
        assertEquals(PriceAdjustmentRecordActivity.class.getName(), record.getComponent().getClassName());
        Activity history = AppDriver.start(record);
        // The joined texts are searched as one string, so the phrase is found even inside a longer
        // line.
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(history.getWindow().getDecorView()).toString().contains("近30天降价1次")));
        assertEquals("102", last("/mobile/buy/get-car-price-history/").params.get("car_id"));

        ViewPager photos = (ViewPager) view(R.id.guidePages);
        // Tapping the first photo page opens the viewer, which receives both image URLs.
        photos.getChildAt(0).performClick();
        Intent viewer = AppDriver.nextStarted(1000);
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getStringArrayExtra("imgurls").length);
        AppDriver.start(viewer);
    }

    @Test
    public void mapTapShowsTheCarsPlaceOnALargeMap() {
        View map = view(R.id.mapView);
        // A tap is built by hand as a down and an up at the map's centre, 50 ms apart, both with
        // down time t.
        long t = android.os.SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Intent open = AppDriver.nextStarted(1000);
        assertEquals(DealerMapActivity.class.getName(), open.getComponent().getClassName());
        // The coordinates are compared within 1e-6, since they arrive as doubles.
        assertEquals(39.9327, open.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(116.4551, open.getDoubleExtra("longitude", 0), 1e-6);
        DealerMapActivity place = AppDriver.start(open);
        com.amap.api.maps2d.MapView large = place.findViewById(R.id.mapView);
        // The large map must hold exactly one marker, titled and placed at the car's position.
        List<com.amap.api.maps2d.model.Marker> markers = large.getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("当前车源位置", markers.get(0).getTitle());
        assertEquals(39.9327, markers.get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void estimateReturnsItsPriceToTheDetail() {
        view(R.id.guyigu_view).performClick();
        // The estimate screen is started for a result, which is why its intent comes from the
        // for-result queue.
        ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CarEvalActivity.class.getName(), open.intent.getComponent().getClassName());
        CarEvalActivity eval = AppDriver.start(open.intent);
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(eval.getWindow().getDecorView()).contains("2017款 1.4T 自动豪华型")));
        assertEquals("102", last("/mobile/buy/get-model-detail/").params.get("car_id"));

        ListView models = eval.findViewById(R.id.listview);
        // Tapping the second model row sends the evaluate-price request for that model and then
        // finishes the estimate screen.
        models.performItemClick(models.getChildAt(1), 1, 1);
        assertTrue(AppDriver.runUntil(5000, eval::isFinishing));
        assertEquals("sagitar-2017-14t", last("/mobile/buy/get-evaluate-price/").params.get("model_detail_slug"));
        assertEquals("sagitar", last("/mobile/buy/get-evaluate-price/").params.get("model"));
        // Hands eval's result code and intent back to the detail by hand, then lets 500 ms pass
        // before the price label is read.
        shadowOf(detail).receiveResult(open.intent, shadowOf(eval).getResultCode(), shadowOf(eval).getResultIntent());
        AppDriver.runUntil(500, () -> false);
        assertEquals("17.98万 >", ((TextView) view(R.id.price_txt)).getText().toString());
    }

    @Test
    public void favouriteAndPriceAlertToggleOnAndOff() {
        // First tap adds the favourite through add-like; the second removes it through
        // remove-record with record_type like_car; the label flips each time.
        view(R.id.collect_ll).performClick();
        assertTrue(AppDriver.runUntil(5000, () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("102", last("/mobile/buy/add-like/").params.get("car_id"));
        assertEquals("已收藏", ((TextView) view(R.id.collect_txt)).getText().toString());
        view(R.id.collect_ll).performClick();
        assertTrue(AppDriver.runUntil(5000, () -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("102", last("/mobile/record/remove-record/").params.get("ids"));
        assertEquals("like_car", last("/mobile/record/remove-record/").params.get("record_type"));
        assertEquals("收藏", ((TextView) view(R.id.collect_txt)).getText().toString());

        // The price alert also toggles, but the add request sends car_id while the delete request
        // sends car_ids.
        view(R.id.attention_ll).performClick();
        assertTrue(AppDriver.runUntil(5000, () -> "已关注".equals(((TextView) view(R.id.attention_tv)).getText().toString())));
        assertEquals("102", last("/mobile/buy/post-add-price-change-remind/").params.get("car_id"));
        view(R.id.attention_ll).performClick();
        assertTrue(AppDriver.runUntil(5000, () -> "降价提醒".equals(((TextView) view(R.id.attention_tv)).getText().toString())));
        assertEquals("102", last("/mobile/buy/post-delete-price-change-remind/").params.get("car_ids"));
    }

    /** Nothing in this version opens the bargain popup (its bottom button now opens the loan offer): shown as showCutPricePopup does. */
    @Test
    public void bargainNeedsAPriceAndAPhoneThenSendsTheOffer() {
        // Builds the popup directly on info and shows it at the bottom of the scroll view.
        CutPricePopup bargain = new CutPricePopup(info, false);
        bargain.showAtLocation(view(R.id.scrollview), Gravity.BOTTOM, 0, 0);
        View form = bargain.getContentView();
        // The phone field starts filled with the logged-in user's number.
        assertEquals("13800138000", ((EditText) form.findViewById(R.id.phone)).getText().toString()); // the user's own
        // Submitting with no price shows that the price check runs before the phone check.
        form.findViewById(R.id.sure_button).performClick();
        assertEquals("请输入预期价格", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.price)).setText("9.2");
        ((EditText) form.findViewById(R.id.phone)).setText("1380000");
        form.findViewById(R.id.sure_button).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.server.requests("/mobile/buy/post-car-bargain/").isEmpty());

        ((EditText) form.findViewById(R.id.phone)).setText("13800000000");
        form.findViewById(R.id.sure_button).performClick();
        assertTrue(AppDriver.runUntil(5000, () -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        BackendServer.Request sent = last("/mobile/buy/post-car-bargain/");
        assertEquals("102", sent.params.get("car_id"));
        assertEquals("9.2", sent.params.get("expected_price"));
        assertEquals("13800000000", sent.params.get("phone"));
        // After a successful submit the popup is no longer showing.
        assertTrue(!bargain.isShowing());
    }

    @Test
    public void phoneFromTheContactMenuCallsTheSeller() {
        view(R.id.contact_ll).performClick();
        // The contact menu is a PopupWindow, read from the shadow application rather than from the
        // activity.
        PopupWindow contact = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(contact.isShowing());
        contact.getContentView().findViewById(R.id.phone).performClick();
        Intent call = AppDriver.nextStarted(1000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent dials the seller's number from the detail data directly with
        // ACTION_CALL.
        assertEquals("tel:4000000000", call.getDataString());
    }
}
