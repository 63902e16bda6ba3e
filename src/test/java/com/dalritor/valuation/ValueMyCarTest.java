/*
 * Tests value-my-car against the "valuation" backend. The form's chain builds and sends an
 * evaluation, and its checks refuse bad input one at a time. ValueReportActivity, opened from the
 * form or from a link intent, shows the server's prices and runs its phone, help, feedback,
 * condition and selling dialogs. reportFromLink starts the report without the form and waits for
 * its first price. Whether LaunchTest.logIn ran first decides which dialogs appear.
 */
package com.dalritor.valuation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.main.ValueReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Value my car, from the valuation tab's form to the report, its checks and the report's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ValueMyCarTest {

    @Rule
    public Backend backend = new Backend("valuation");

    /**
     * Waits up to 5 seconds for the text but ignores whether it appeared. The list is read afresh
     * after the wait, and the caller asserts on it.
     */
    private static List<String> shown(Activity a, String text) {
        AppDriver.runUntil(5000, () -> AppDriver.texts(a.getWindow().getDecorView()).contains(text));
        return AppDriver.texts(a.getWindow().getDecorView());
    }

    @Test
    public void theFormValuesTheCarAndTheReportShowsTheServersPrices() {
        Form form = new Form().pickModel().pickDate(2017, 6).mile("3");
        form.click(R.id.eval_button);

        // The report must start within 3 seconds. The eval-history record is posted separately, so
        // the test waits for it on its own.
        Intent report = AppDriver.nextStarted(3000);
        assertEquals(ValueReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/record/eval-history/add/").isEmpty()));
        Map<String, String> sent = backend.server.requests("/mobile/record/eval-history/add/").get(0).params;
        assertEquals("sagitar-2016-16at", sent.get("model_detail"));
        assertEquals("2017", sent.get("year"));
        assertEquals("6", sent.get("month"));
        // The mileage typed as "3" arrives as "3.0".
        assertEquals("3.0", sent.get("mile"));

        // The report is started by hand from the captured intent, and it asks sell-price for the
        // model and the city, 北京 here.
        Activity shown = AppDriver.start(report);
        List<String> texts = shown(shown, "9.2万");
        assertTrue(texts.toString(), texts.contains("9.2万"));
        assertTrue(texts.contains("速腾 2016款 1.6L 自动舒适型"));
        assertTrue(texts.contains("2017年6月上牌/3.0万公里"));
        assertTrue(texts.contains("13.58万-14.98万"));
        assertTrue(texts.contains("10.6万"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.chartview).getVisibility());
        Map<String, String> asked = backend.server.requests("/mobile/eval/sell-price/").get(0).params;
        assertEquals("sagitar", asked.get("model"));
        assertEquals("北京", asked.get("city"));
    }

    @Test
    public void theFormRefusesAMissingModelDateOrMileage() {
        // The checks run in a fixed order and only the first failure shows. With no model even the
        // date row answers with the model toast, and each later step clears one check to expose
        // the next.
        Form form = new Form();
        form.click(R.id.eval_button);
        assertEquals("请选择车辆型号!", ShadowToast.getTextOfLatestToast());
        form.click(R.id.txt_year);
        assertEquals("请选择车辆型号!", ShadowToast.getTextOfLatestToast());

        form.pickModel();
        // Closes the date dialog that choosing the model opens, so the date stays empty.
        ShadowDialog.getLatestDialog().dismiss();
        form.click(R.id.eval_button);
        assertEquals("请选择上牌时间!", ShadowToast.getTextOfLatestToast());

        form.click(R.id.txt_year);
        form.pickDate(2018, 3);
        form.click(R.id.eval_button);
        assertEquals("请输入行驶里程!", ShadowToast.getTextOfLatestToast());
        // "123456" fails the digit-count check, while "100.5" passes it and fails the range check,
        // so each gets its own toast.
        form.mile("123456").click(R.id.eval_button);
        assertEquals("请输入正确的公里数，小数和整数均不能超过2位数!", ShadowToast.getTextOfLatestToast());
        form.mile("100.5").click(R.id.eval_button);
        assertEquals("请填写正确的行驶里程（0-100万公里）", ShadowToast.getTextOfLatestToast());

        // None of the refusals started a screen or recorded an evaluation.
        assertNull(AppDriver.nextStarted(300));
        assertTrue(backend.server.requests("/mobile/record/eval-history/add/").isEmpty());
    }

    /** The report as a push link opens it (type reckon), for a logged-out or a logged-in user. */
    private Activity reportFromLink() {
        // Carries the same model, date and mileage as the form test, as one slash-separated
        // typevalue, plus the city and the description.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ValueReportActivity.class)
                .putExtra("type", "reckon")
                .putExtra("typevalue", "volkswagen/sagitar/sagitar-2016-16at/2017-06/3")
                .putExtra("city", "北京").putExtra("description", "2016款 1.6L 自动舒适型");
        Activity report = AppDriver.start(link);
        shown(report, "9.2万");
        return report;
    }

    @Test
    public void aLoggedOutUserIsAskedForAPhoneThatBindsTheRecord() {
        // With no logIn call, the report shows the phone dialog on top of itself.
        Activity report = reportFromLink();
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue(phone.isShowing());
        EditText number = phone.findViewById(R.id.check_phone_et);
        // Ten digits keep the button disabled. Eleven digits that fail the app's number check
        // enable the button but give a toast instead of a request.
        number.setText("1380000000");
        assertFalse(phone.findViewById(R.id.dialog_btn).isEnabled());
        number.setText("12345678901");
        phone.findViewById(R.id.dialog_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        number.setText("13800000000");
        phone.findViewById(R.id.dialog_btn).performClick();

        assertTrue(AppDriver.runUntil(5000, () -> !phone.isShowing()));
        Map<String, String> sent = backend.server.requests("/mobile/eval/bind-record-with-phone/").get(0).params;
        assertEquals("13800000000", sent.get("phone"));
        // The stored flag defaults to true when absent, so reading false shows that binding turned
        // the phone dialog off for later reports.
        assertFalse(report.getSharedPreferences("GetPhone", 0).getBoolean("isShowGetPhoneDialog", true));
        assertEquals("sagitar-2016-16at", backend.server.requests("/mobile/eval/sell-price/").get(0).params.get("model_detail"));
    }

    @Test
    public void theReportsHelpAndAccuracyFeedback() {
        // Logged in, so no phone dialog covers the report, and the latest popup and dialog are the
        // help and feedback ones.
        LaunchTest.logIn();
        Activity report = reportFromLink();
        report.findViewById(R.id.help).performClick();
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(help.isShowing());
        help.getContentView().findViewById(R.id.bg).performClick();
        assertFalse(help.isShowing());

        report.findViewById(R.id.feedback).performClick();
        Dialog accurate = ShadowDialog.getLatestDialog();
        View submit = accurate.findViewById(R.id.dialog_btn);
        // Submit stays disabled until both an identity and a result are chosen. Picking 个人 after
        // 车商 replaces it, so the identity sent is personal.
        accurate.findViewById(R.id.radio_cheshang).performClick();
        assertFalse(submit.isEnabled());
        accurate.findViewById(R.id.radio_high).performClick();
        accurate.findViewById(R.id.radio_geren).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();

        assertTrue(AppDriver.runUntil(5000, () -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        Map<String, String> sent = backend.server.requests("/mobile/api/evaluation-in-accurate/").get(0).params;
        assertEquals("personal", sent.get("identity"));
        assertEquals("higher", sent.get("eval_result"));
        assertEquals("sagitar-2016-16at", sent.get("model_detail"));
        // The intent is sent as sell, although the test makes no choice of intent.
        assertEquals("sell", sent.get("intent"));
        assertFalse(accurate.isShowing());
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theConditionButtonsSwitchThePricesAndAMissingRangeKeepsTheLastOne() {
        LaunchTest.logIn();
        Activity report = reportFromLink();
        android.view.ViewGroup range = report.findViewById(R.id.assemble_price_range);
        // The default condition shows 9.2万 as the dealer price and 8.6万 as the first range value.
        assertEquals("9.2万", text(report, R.id.dealer_price));
        assertEquals("8.6万", ((android.widget.TextView) range.getChildAt(0)).getText().toString());

        ((android.widget.RadioButton) report.findViewById(R.id.radio_middle)).setChecked(true);
        assertEquals("8.8万", text(report, R.id.dealer_price));
        assertEquals("10.1万", text(report, R.id.dealer_sell_price));
        assertEquals("9.4万", text(report, R.id.private_price));
        assertEquals("8.2万", ((android.widget.TextView) range.getChildAt(0)).getText().toString());

        ((android.widget.RadioButton) report.findViewById(R.id.radio_right)).setChecked(true);
        // The right condition changes the dealer price only. The range keeps the middle
        // condition's values, 8.2万 at child 0 and 10.1万 at child 3, as the test name says for a
        // missing range.
        assertEquals("8.3万", text(report, R.id.dealer_price));
        assertEquals("8.2万", ((android.widget.TextView) range.getChildAt(0)).getText().toString());
        assertEquals("10.1万", ((android.widget.TextView) range.getChildAt(3)).getText().toString());
    }

    @Test
    public void sellingFromTheReportAsksALoggedOutUserToLogInFirst() {
        Activity report = reportFromLink();
        report.findViewById(R.id.sell_car_free_button).performClick();
        // The login screen is started for a result, and the same start is also next in the
        // report's plain started list.
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(com.dalritor.activity.main.LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(login.intent, shadowOf(report).getNextStartedActivity());

        // A RESULT_OK from login lets the report go on to the selling screen.
        shadowOf(report).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(com.dalritor.activity.sell.WantSellCarActivity.class.getName(),
                shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }
}
