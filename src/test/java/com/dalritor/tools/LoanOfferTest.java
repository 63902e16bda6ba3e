/*
 * Covers the loan entry points on the valuation tab. What banner index 3 does depends on login and
 * on the city saved in the user_city preferences. In one city a logged-in user gets a new partner
 * order and a web page opened on it; a logged-out user is sent to login; in another city a fixed
 * page opens and no order is made. The mortgage test goes from the car-loan link through model,
 * year and mileage to the estimate screen, then submits the request.
 */
package com.dalritor.tools;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.category.AssessmentFragment;
import com.dalritor.activity.loans.EstimatedLoanAmountActivity;
import com.dalritor.activity.loans.MortgageLoanActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.tool.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The partner's loan offer behind the valuation banner, and the car-mortgage loan. */
@RunWith(RobolectricTestRunner.class)
public class LoanOfferTest {

    @Rule
    public Backend backend = new Backend("tools");

    /**
     * Writes the city the app reads from user_city. commit is synchronous, so the value is stored
     * before the next banner click reads it.
     */
    private static void liveIn(String city) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_city", Context.MODE_PRIVATE).edit()
                .putString("city", city).commit();
    }

    @Test
    public void theLoanBannerInSuzhouOpensThePartnersPageWithANewOrder() {
        Screens.logIn();
        liveIn("苏州");
        WebContentTest.clickBanner(Screens.tab(0, AssessmentFragment.class), 3);
        WebViewActivity web = Screens.next(WebViewActivity.class);
        // The order is created before the page opens; its id becomes the URL fragment and is then
        // reported again, together with the user and city.
        assertEquals("2", backend.server.requests("/api/v2/loan/carloan/orders/").get(0).params.get("source"));
        assertEquals("http://loanpartner.example/app/index.html#CL1", web.getIntent().getStringExtra("url"));
        // WebView loading is posted, so the test waits for a loaded URL before comparing it.
        AppDriver.runUntil(3000, () -> shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        assertEquals("http://loanpartner.example/app/index.html#CL1", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        Map<String, String> mark = backend.server.requests("/app/equity/personMark").get(0).params;
        assertEquals("CL1", mark.get("order_id"));
        assertEquals("31", mark.get("user_id"));
        assertEquals("苏州", mark.get("city"));
    }

    @Test
    public void theLoanBannerAsksForLoginFirstAndIsAPlainPageElsewhere() {
        liveIn("苏州");
        AssessmentFragment valuation = Screens.tab(0, AssessmentFragment.class);
        WebContentTest.clickBanner(valuation, 3);
        // Without login the banner starts LoginActivity instead of creating an order.
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted(1000).getComponent().getClassName());
        // Same fragment, other city: the banner now opens a fixed page, and no order request is
        // made at all.
        liveIn("北京");
        WebContentTest.clickBanner(valuation, 3);
        Intent page = AppDriver.nextStarted(1000);
        assertEquals("http://m.carprice.example/loan/", page.getStringExtra("url"));
        assertTrue(backend.server.requests("/api/v2/loan/carloan/orders/").isEmpty());
    }

    @Test
    public void aMortgageLoanEstimatesTheAmountAndSendsTheRequest() {
        Screens.logIn();
        Screens.tab(0, AssessmentFragment.class).getView().findViewById(R.id.car_loan_tv).performClick();
        MortgageLoanActivity form = Screens.next(MortgageLoanActivity.class);
        Screens.pick(form, R.id.txt_model, new Intent().putExtra("brandSlug", "volkswagen").putExtra("brandName", "大众")
                .putExtra("modelSlug", "sagitar").putExtra("modelName", "速腾").putExtra("modelDetailSlug", "sagitar-2016")
                .putExtra("modelDetailName", "2016款").putExtra("minyear", "2015").putExtra("maxyear", "2016"));
        // Confirms the year dialog that follows the model choice without changing it; the year
        // sent later is 2016, the maxyear passed in.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
        ((EditText) form.findViewById(R.id.editText)).setText("123");
        // 123 lies outside the 0–100 range named in the toast, so the toast appears and submit is
        // disabled as the text changes.
        assertEquals("请填写正确的行驶里程（0-100万公里）", Screens.toast(100));
        assertTrue(!form.findViewById(R.id.submit).isEnabled());
        ((EditText) form.findViewById(R.id.editText)).setText("3");
        Screens.click(form, R.id.submit);

        EstimatedLoanAmountActivity estimate = Screens.next(EstimatedLoanAmountActivity.class);
        // The estimate screen shows the amount with a thousands separator.
        Screens.shows(estimate, "85,000");
        Map<String, String> eval = backend.server.requests("/mobile/eval/sell-price/").get(0).params;
        assertEquals("sagitar-2016", eval.get("model_detail"));
        // The mileage typed as 3 is sent as 3.0, and year 2016 comes from the confirmed year
        // dialog.
        assertEquals("3.0", eval.get("mile"));
        assertEquals("2016", eval.get("year"));
        ((EditText) estimate.findViewById(R.id.name)).setText("王先生");
        Screens.click(estimate, R.id.submit);
        assertTrue(AppDriver.runUntil(3000, estimate::isFinishing));
        assertEquals("提交成功，金融专员将尽快与您联系，请耐心等待……", Screens.toast(100));
        Map<String, String> order = backend.server.requests("/api/v2/chedidai/orders/").get(0).params;
        assertEquals("王先生", order.get("name"));
        assertEquals("13800138000", order.get("mobile"));
        // extra_data is a JSON string, so only the eval_price member is checked; it holds 94000,
        // not the 85,000 shown on the estimate screen.
        assertTrue(order.get("extra_data"), order.get("extra_data").contains("\"eval_price\":94000"));
    }
}
