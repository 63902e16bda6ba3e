/*
 * Covers the new-car campaign on the buy tab and its order form, against the market data folder.
 * The first test switches the tab to its new-car mode and sorts and filters the campaign's cars
 * through popups, checking the cars endpoint's query. It then opens the first car's detail, its
 * configuration screen and the order form, where a short phone number is refused. The second test
 * starts the order form alone with a car id and a JSON detail extra, asks for a captcha, submits
 * an order with a trade-in, and follows the success screen to its share and home buttons.
 */
package com.dalritor.market;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.NewCarAcitivity;
import com.dalritor.activity.car.NewCarDetailActivity;
import com.dalritor.activity.car.NewCarFragment;
import com.dalritor.activity.car.SubscribeNewCarActivity;
import com.dalritor.activity.car.SubscribeSucceedActivity;
import com.dalritor.activity.main.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campaign's new cars on the 买车 tab, their price sort, a car's detail, its configuration and the order form. */
@RunWith(RobolectricTestRunner.class)
public class NewCarTest {

    @Rule
    public Backend backend = new Backend("market");

    @Test
    public void campaignCarsSortOpenTheirDetailAndTheOrderForm() {
        LaunchTest.logIn();
        MainActivity main = AppDriver.start(MainActivity.class);
        // The fixed idles give the main screen and then the buy tab time to lay out before the
        // new-car radio button is clicked.
        AppDriver.runUntil(200, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        AppDriver.runUntil(1500, () -> false);
        main.findViewById(R.id.radio_experts).performClick(); // 新车: the campaign of app/api/v2/tesla/campaigns.json
        // A car's trim text on screen shows that the campaign and its car list have loaded, so the
        // fragment can be looked up next.
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(main.getWindow().getDecorView()).toString().contains("2024款 280TSI 自动超越版")));
        // Keeps the last NewCarFragment in the fragment manager; it stays null, and the next step
        // fails, if the mode switch created none.
        NewCarFragment newCars = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewCarFragment) newCars = (NewCarFragment) f;
        }

        newCars.getView().findViewById(R.id.sort_price_ll).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = sort.getContentView().findViewById(R.id.listview);
        // The item click needs no view; position 1 is the low-to-high price entry, whose sort key
        // reaches the server as conc_price.
        items.performItemClick(null, 1, 1); // 价格从低到高
        assertTrue(AppDriver.runUntil(5000, () -> backend.server.requests("/api/v2/tesla/campaigns/1/cars/").stream()
                .anyMatch(r -> "conc_price".equals(r.params.get("sort")))));
        com.handmark.pulltorefresh.library.PullToRefreshListView pull = newCars.getView().findViewById(R.id.listview);
        assertTrue(AppDriver.runUntil(3000, () -> !pull.isRefreshing())); // the sorted page is in

        newCars.getView().findViewById(R.id.brand_ll).performClick();
        ListView brands = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        brands.performItemClick(null, 1, 1); // 大众, after 全部品牌
        // The brand filter must keep the chosen sort, so the wait looks for one request carrying
        // both parameters.
        assertTrue(AppDriver.runUntil(5000, () -> backend.server.requests("/api/v2/tesla/campaigns/1/cars/").stream()
                .anyMatch(r -> "volkswagen".equals(r.params.get("brand_slug")) && "conc_price".equals(r.params.get("sort")))));

        ListView list = newCars.getView().findViewById(android.R.id.list);
        // the campaign's banner (campaigns/1.json) leaves the list room: its first car is laid out on screen
        assertTrue(AppDriver.runUntil(3000, () -> list.getLastVisiblePosition() >= list.getHeaderViewsCount()));
        // The click position is the first data row after the header views; the detail intent
        // carries that car's id as a string extra.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = AppDriver.nextStarted(1000);
        assertEquals(NewCarDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("501", open.getStringExtra("carid"));
        NewCarDetailActivity detail = AppDriver.start(open);
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(detail.getWindow().getDecorView()).contains("3成首付")));
        List<BackendServer.Request> options = backend.server.requests("/api/v2/tesla/campaigncars/options");
        // One options request shows the detail asked for the car's options only once while
        // loading.
        assertEquals(1, options.size());

        detail.findViewById(R.id.config).performClick();
        Intent config = AppDriver.nextStarted(1000);
        assertEquals(NewCarAcitivity.class.getName(), config.getComponent().getClassName());
        // The configuration screen is only started, to show it opens without failing; nothing on
        // it is checked.
        AppDriver.start(config);

        detail.findViewById(R.id.buy).performClick();
        Intent order = AppDriver.nextStarted(1000);
        assertEquals(SubscribeNewCarActivity.class.getName(), order.getComponent().getClassName());
        SubscribeNewCarActivity form = AppDriver.start(order);
        // The form's heading joins the model name and the trim in one text.
        assertTrue(AppDriver.texts(form.getWindow().getDecorView()).toString().contains("大众速腾 2024款 280TSI 自动超越版"));
        ((EditText) form.findViewById(R.id.phone)).setText("1380000");
        form.findViewById(R.id.submit_subscribe).performClick();
        // A seven-digit number is rejected by the form with this toast.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }

    /** The order form asks its https host for a captcha, posts the order and opens the success screen with the answer's share. */
    @Test
    public void orderSubmitOpensTheSuccessScreenThatSharesTheCampaign() throws Exception {
        // Starting the form directly skips the list and detail; carid 501 later becomes part of
        // the order's path.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), SubscribeNewCarActivity.class).putExtra("carid", "501")
                .putExtra("detail", "{\"image_url\":\"http://img.carprice.example/sample/car.png\",\"model\":\"大众速腾\",\"model_detail\":\"2024款\"}");
        SubscribeNewCarActivity form = AppDriver.start(order);
        ((EditText) form.findViewById(R.id.phone)).setText("13800000000");
        form.findViewById(R.id.code_btn).performClick();
        assertTrue(AppDriver.runUntil(5000, () -> "验证码获取成功,请注意查收!".equals(ShadowToast.getTextOfLatestToast())));
        // The captcha button sends the typed phone to the captcha endpoint, and the success toast
        // shows its answer came back.
        assertEquals("13800000000", backend.server.requests("/api/v2/tesla/captcha/").get(0).params.get("phone"));
        ((EditText) form.findViewById(R.id.name)).setText("王先生");
        ((EditText) form.findViewById(R.id.code)).setText("1234");
        ((CheckBox) form.findViewById(R.id.permute_check)).setChecked(true); // with a trade-in
        form.findViewById(R.id.submit_subscribe).performClick();
        assertTrue(AppDriver.runUntil(5000, () -> !backend.server.requests("/api/v2/tesla/campaign_cars/").isEmpty()));
        // The log is searched by path prefix, so the order posted under the car's own path is
        // found by the campaign_cars prefix.
        BackendServer.Request posted = backend.server.requests("/api/v2/tesla/campaign_cars/").get(0);
        assertEquals("tesla.usedcars.example", posted.host);
        assertEquals("/api/v2/tesla/campaign_cars/501/orders/", posted.path); // the ordered car's own path
        assertEquals("1234", posted.params.get("captcha"));
        assertEquals("王先生", posted.params.get("name"));
        assertEquals("true", posted.params.get("is_displaced"));
        // With the trade-in box checked, the order says is_displaced true and adds a JSON
        // displaced_car whose city equals the city shown on the form.
        assertEquals(((TextView) form.findViewById(R.id.city)).getText().toString(), new JSONObject(posted.params.get("displaced_car")).getString("city"));
        Intent done = AppDriver.nextStarted(3000);
        assertEquals(SubscribeSucceedActivity.class.getName(), done.getComponent().getClassName());
        // The success screen gets its share text from the order's answer, which names the
        // campaign.
        assertTrue(done.getStringExtra("share").contains("公平价新车团购"));
        SubscribeSucceedActivity succeed = AppDriver.start(done);
        succeed.findViewById(R.id.share).performClick();
        assertTrue(AppDriver.runUntil(2000, () -> "分享取消!".equals(ShadowToast.getTextOfLatestToast()))); // the share stand-in cancels
        succeed.findViewById(R.id.gohome).performClick();
        // The home button starts the main screen.
        assertEquals(MainActivity.class.getName(), AppDriver.nextStarted(500).getComponent().getClassName());
    }
}
