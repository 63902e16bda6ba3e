/*
 * Checks quick selling to dealers: picking a valued car from the sell tab's history, fetching the
 * dealer list for that car, and sending the push request. It also covers the sell form's input
 * checks and the login detour for a logged-out user. valuedCar, rows, opens and sent are static
 * helpers that the other sell tests in this package use too. openSellTab stores the main activity
 * and the visible NewSellCarFragment's view in fields, and the tests then drive those. sent
 * asserts that a path was hit exactly once before returning its parameters, so a repeated or
 * missing request fails the test.
 */
package com.dalritor.sell;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.sell.FreeSellCarActivity;
import com.dalritor.activity.sell.NewSellCarFragment;
import com.dalritor.activity.sell.NoDearsSellActivity;
import com.dalritor.activity.sell.SellCarStatusActivity;
import com.dalritor.activity.sell.SellSucceedActivity;
import com.dalritor.activity.sell.WantSellCarActivity;
import com.dalritor.bean.AssessmentData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick sell to dealers, from the sell tab and from the valuation report's 卖给车商. */
@RunWith(RobolectricTestRunner.class)
public class QuickSellTest {

    /**
     * The rule's server records each request by path, and assertions read it back afterwards.
     */
    @Rule
    public Backend backend = new Backend("sell/base");

    /** The car the valuation leaves behind, as ValueReportActivity hands it to the sell screens. */
    static void valuedCar(String mile) {
        // The singleton is cleared and then refilled, so fields from an earlier test never remain;
        // the mileage is a parameter so tests can pass a valid "3.2" or an out-of-range "150".
        AssessmentData data = AssessmentData.getInstance();
        data.clear();
        data.setBrandSlug("volkswagen");
        data.setBrandName("大众");
        data.setModelSlug("sagitar");
        data.setModelName("速腾");
        data.setModelDetailSlug("sagitar-2016-16at");
        data.setModelDetailName("2016款 1.6L 自动舒适型");
        data.setYear("2016");
        data.setMonth("5");
        data.setMile(mile);
        data.setCity("北京");
    }

    /**
     * Set by openSellTab and used afterwards by each test.
     */
    private MainActivity main;
    /**
     * The root view of the visible NewSellCarFragment; it stays null until that fragment is found.
     */
    private View tab;

    private void openSellTab() {
        main = AppDriver.start(MainActivity.class);
        // An always-false condition just runs the app for 200 ms before the tab bar is used.
        AppDriver.runUntil(200, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(1).performClick();
        // Polls the fragments until a visible NewSellCarFragment is found; if several match, the
        // last one wins, and the assertion fails if none does within 3 s.
        assertTrue(AppDriver.runUntil(3000, () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewSellCarFragment && f.isVisible()) tab = f.getView();
            }
            return tab != null;
        }));
    }

    /**
     * The container that receives one row per dealer once the dealers are answered.
     */
    static ViewGroup rows(View screen) {
        return (ViewGroup) screen.findViewById(R.id.paimai_view);
    }

    /** The activity the click starts, once its requests answer (earlier starts left in the record are dropped first). */
    static Intent opens(Runnable click) {
        // Drains the application's record of started activities, so the intent returned below is
        // the one this click caused.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop
        }
        click.run();
        return AppDriver.nextStarted(5000);
    }

    static Map<String, String> sent(Backend backend, String path) {
        // The path is the failure message, so a count other than one names the endpoint at fault.
        assertEquals(path, 1, backend.server.requests(path).size());
        return backend.server.requests(path).get(0).params;
    }

    @Test
    public void sellTabPicksAValuedCarAndSubmitsItToTheChosenDealer() {
        LaunchTest.logIn();
        openSellTab();
        tab.findViewById(R.id.history).performClick();
        ShadowActivity.IntentForResult history = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FreeSellCarActivity.class.getName(), history.intent.getComponent().getClassName());
        FreeSellCarActivity free = AppDriver.start(history.intent);
        ListView list = ((PullToRefreshListView) free.findViewById(R.id.listview)).getRefreshableView();
        // More than three items must load, so that position 2, the row clicked next, exists.
        assertTrue(AppDriver.runUntil(5000, () -> list.getAdapter().getCount() > 3));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        // Picking a row finishes the history screen at once; its result intent is then handed back
        // to the main activity by hand.
        assertTrue(free.isFinishing());
        shadowOf(main).receiveResult(history.intent, Activity.RESULT_OK, shadowOf(free).getResultIntent());

        // The model line is the model name and the detail name joined by a space.
        assertEquals("速腾 2016款 1.6L 自动舒适型", ((TextView) tab.findViewById(R.id.txt_model)).getText().toString());
        // the model's registration years come after the pick; the seller goes on once they have (the picker opens)
        assertTrue(AppDriver.runUntil(5000, () -> {
            tab.findViewById(R.id.txt_year).performClick();
            return ShadowDialog.getLatestDialog() instanceof com.dalritor.view.DatePickerDialog;
        }));
        ShadowDialog.getLatestDialog().dismiss();
        tab.findViewById(R.id.btn_next_step).performClick();
        // A single auction dealer row is expected, alongside the first consignment dealer checked
        // below.
        assertTrue(AppDriver.runUntil(5000, () -> rows(tab).getChildCount() == 1));
        assertEquals("优信拍", AppDriver.texts(rows(tab)).get(0));
        ViewGroup consign = tab.findViewById(R.id.jishou_view);
        assertEquals("人人车", AppDriver.texts(consign).get(0));
        Intent succeed = opens(() -> tab.findViewById(R.id.sell_car_view).performClick());
        assertEquals(SellSucceedActivity.class.getName(), succeed.getComponent().getClassName());
        Map<String, String> pushed = sent(backend, "/mobile/sell/car/push-car-to-cooperation/");
        // With both dealers sent, their names are joined with a hyphen.
        assertEquals("优信拍-人人车", pushed.get("dealers")); // every dealer comes checked
        assertEquals("13800138000", pushed.get("phone"));
        assertEquals("sagitar-2016-16at", pushed.get("model_detail"));
        assertEquals("3.2", pushed.get("mile"));
        // The same duplicate check as the private flow, but with type platform.
        assertEquals("platform", sent(backend, "/mobile/sell/car/get-check-duplicated-selling/").get("type"));

        Activity progress = AppDriver.start(succeed);
        // The progress screen finishes itself within 8 s, showing both a success and a failure
        // outcome.
        assertTrue(AppDriver.runUntil(8000, progress::isFinishing));
        List<String> outcome = AppDriver.texts(progress.getWindow().getDecorView());
        assertTrue(outcome.toString(), outcome.containsAll(java.util.Arrays.asList("预约成功", "预约失败")));
        assertEquals(SellCarStatusActivity.class.getName(), AppDriver.nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void formChecksStopBadInputBeforeAnyRequest() {
        LaunchTest.logIn();
        // A mileage of 150 is over the 100 limit, so the form shows the range toast as soon as it
        // starts.
        valuedCar("150");
        WantSellCarActivity form = AppDriver.start(WantSellCarActivity.class);
        AppDriver.runUntil(300, () -> false);
        assertEquals("请填写正确的行驶里程（0-100万公里）", ShadowToast.getTextOfLatestToast());
        EditText mile = form.findViewById(R.id.editText);
        TextView city = form.findViewById(R.id.txt_city);
        TextView model = form.findViewById(R.id.txt_model);
        TextView date = form.findViewById(R.id.txt_year);
        // Each row gives mileage, city, model text, date text and the expected toast; a null
        // leaves that field unchanged. For example, 12.345 has three decimals, and 100.5 is over
        // the limit. The model placeholder and the date placeholder count as not chosen.
        String[][] cases = {
                {"", "北京", null, null, "请输入里程!"},
                {"12.345", "北京", null, null, "请输入正确的公里数，小数和整数均不能超过2位数!"},
                {"abc", "北京", null, null, "请填写正确的行驶里程（0-100万公里）"},
                {"100.5", "北京", null, null, "请填写正确的行驶里程（0-100万公里）"},
                {"5", "", null, null, "请选择城市!"},
                {"5", "北京", "请选择您的爱车型号", null, "请选择车辆型号!"},
                {"5", "北京", "速腾", "上牌时间", "请选择上牌时间!"},
        };
        for (String[] c : cases) {
            mile.setText(c[0]);
            city.setText(c[1]);
            if (c[2] != null) model.setText(c[2]);
            if (c[3] != null) date.setText(c[3]);
            form.findViewById(R.id.btn_next_step).performClick();
            assertEquals(c[0] + "/" + c[1], c[4], ShadowToast.getTextOfLatestToast());
            // A valid date is restored after every case, so the date check can fail only in the
            // case that sets the placeholder.
            date.setText("2016年5月");
        }
        assertEquals(0, backend.server.requests("/mobile/sell/car/get-check-duplicated-selling/").size());
        // 100 is the top of the allowed range, and it is passed on as "100.0".
        mile.setText("100");
        form.findViewById(R.id.btn_next_step).performClick();
        assertTrue(AppDriver.runUntil(5000, () -> rows(form.getWindow().getDecorView()).getChildCount() == 1));
        assertEquals("100.0", sent(backend, "/mobile/sell/car/get-cooperation/").get("mile"));
        rows(form.getWindow().getDecorView()).getChildAt(0).performClick();
        ((ViewGroup) form.findViewById(R.id.jishou_view)).getChildAt(0).performClick();
        form.findViewById(R.id.sell_car_view).performClick();
        // After both rows are clicked, pushing is refused with 请选择渠道 and no push request is sent.
        assertEquals("请选择渠道", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.server.requests("/mobile/sell/car/push-car-to-cooperation/").size());
    }

    @Test
    public void loggedOutSellerIsSentToLoginAndResumesWhereHeTapped() {
        openSellTab();
        // Logged out, the next-step button starts the login screen instead of going on.
        tab.findViewById(R.id.btn_next_step).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tab.findViewById(R.id.history).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // A successful login result resumes the action the user had tapped, the history, not the
        // earlier next-step.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(FreeSellCarActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The logged-out flow must send nothing to the sell paths.
        assertEquals(0, backend.server.requests("/mobile/sell/car/").size());
    }
}
