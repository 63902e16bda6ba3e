/*
 * Exercises the tool screens reached through the user tab's tools row: the violation query form
 * and its result, the insurance query with its claims and cover tabs, and the city access
 * standard. openTool walks from the tab to the tools screen and clicks one entry, after which
 * Screens.next picks up the form; pickCity answers the form's city picker directly. Validation is
 * checked through the toast that each rejected submit shows, and what reached the server is
 * checked through the params the Backend rule recorded.
 */
package com.dalritor.tools;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalritor.AppDriver;
import com.dalritor.R;
import com.dalritor.activity.main.UserHomeFragment;
import com.dalritor.activity.tool.AccessToCityActivity;
import com.dalritor.activity.tool.InsuranceActivity;
import com.dalritor.activity.tool.InsuranceRecordDetailActivity;
import com.dalritor.activity.tool.InsuranceResultActivity;
import com.dalritor.activity.tool.LicenceActivity;
import com.dalritor.activity.tool.LicenceResultActivity;
import com.dalritor.activity.tool.RisksCoverDetailActivity;
import com.dalritor.activity.tool.ToolsActivity;
import com.dalritor.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 → 工具 → violations, insurance records, city access standard. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * A Backend built from the "tools" data; its server records every request the app makes.
     */
    @Rule
    public Backend backend = new Backend("tools");

    /** 我的 → 工具 → the entry of the given id. */
    private static void openTool(int entry) {
        // A new main screen is started on every call, so a test does not depend on earlier
        // navigation.
        Screens.tab(4, UserHomeFragment.class).getView().findViewById(R.id.tools).performClick();
        Screens.click(Screens.next(ToolsActivity.class), entry);
    }

    /**
     * The id must name an EditText, or the cast fails.
     */
    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks a city through the city screen the form opens. */
    private static void pickCity(Activity form, String city) {
        // The answer carries only a city name; the later assertions show the form working out the
        // pinyin and the plate prefix from it.
        Screens.pick(form, R.id.city_layout, new Intent().putExtra("city", city));
    }

    @Test
    public void violationQueryShowsTheRecordsOfThePlate() {
        openTool(R.id.tools_layout3);
        LicenceActivity form = Screens.next(LicenceActivity.class);
        // Waits for the form's standard request, then idles 300 ms so the response is applied
        // before a city is picked.
        AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/my-car/violate-standard-query/").isEmpty());
        AppDriver.runUntil(300, () -> false);
        pickCity(form, "杭州");
        // For this city, the engine field asks for the last 6 characters and the frame-number
        // field is disabled, so only the plate and the engine number are filled.
        assertEquals("请输入发动机号后6位", ((EditText) form.findViewById(R.id.edit_engine)).getHint().toString());
        assertFalse(form.findViewById(R.id.edit_chejia).isEnabled());
        set(form, R.id.edit_plat, "E12345");
        set(form, R.id.edit_engine, "123456");
        Screens.click(form, R.id.button_submit);

        LicenceResultActivity result = Screens.next(LicenceResultActivity.class);
        // Waits for the count text, then checks the record's plate with its prefix, its points,
        // its fine and its offence.
        java.util.List<String> texts = Screens.shows(result, "2次");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("浙E12345", "3分", "300元", "不按导向车道行驶")));
        Map<String, String> sent = backend.server.requests("/mobile/more/violation-query/").get(0).params;
        assertEquals("E12345", sent.get("license_num"));
        assertEquals("123456", sent.get("engine_number"));
        assertEquals("hangzhou", sent.get("city_pinyin"));
        // The city's plate prefix is sent separately from the plate number.
        assertEquals("浙", sent.get("licence_prefix"));
        // With the frame-number field disabled, no body_number param is sent at all.
        assertFalse(sent.containsKey("body_number"));
    }

    @Test
    public void violationFormAsksForTheCityAndTheNumbersItNeeds() {
        openTool(R.id.tools_layout3);
        LicenceActivity form = Screens.next(LicenceActivity.class);
        AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/my-car/violate-standard-query/").isEmpty());
        AppDriver.runUntil(300, () -> false);
        // The first submit, made before any city is picked, must only show a toast.
        Screens.click(form, R.id.button_submit);
        assertEquals("请选择城市", Screens.toast(100));
        // A city the standards do not cover is rejected as soon as it is picked.
        pickCity(form, "拉萨");
        assertEquals("暂不支持该城市", Screens.toast(100));
        pickCity(form, "苏州");
        Screens.click(form, R.id.button_submit);
        assertEquals("请输入车牌号", Screens.toast(100));
        set(form, R.id.edit_plat, "E12345");
        Screens.click(form, R.id.button_submit);
        assertEquals("请输入发动机号", Screens.toast(100));
        // Idles 300 ms so that any late request would be recorded before the check that none was
        // sent.
        AppDriver.runUntil(300, () -> false);
        assertTrue(backend.server.requests("/mobile/more/violation-query/").isEmpty());
    }

    @Test
    public void insuranceQuerySplitsClaimsFromCoverAndOpensTheirDetails() {
        openTool(R.id.tools_layout4);
        InsuranceActivity form = Screens.next(InsuranceActivity.class);
        set(form, R.id.vin, "ab12");
        // Four characters are rejected because the frame number must be exactly six.
        Screens.click(form, R.id.submit_2);
        assertEquals("车架号不是6位,请重新输入!", Screens.toast(100));
        set(form, R.id.vin, "ab12cd");
        Screens.click(form, R.id.submit_2);
        assertEquals("请输入发动机号!", Screens.toast(100));
        set(form, R.id.edit_engine, "ef34gh");
        Screens.click(form, R.id.submit_2);

        InsuranceResultActivity result = Screens.next(InsuranceResultActivity.class);
        Screens.shows(result, "赔付金额：2600");
        BackendServer.Request sent = backend.server.requests("/mobile/more/insurance-query/").get(0);
        // Both values are sent in upper case: ab12cd becomes AB12CD and ef34gh becomes EF34GH.
        assertEquals("AB12CD", sent.params.get("VIN_last_six"));
        assertEquals("EF34GH", sent.params.get("engine_last_six_no"));
        ListView list = result.findViewById(R.id.listview);
        // The claims tab lists a single record.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Screens.shows(Screens.next(InsuranceRecordDetailActivity.class), "2023-03-28");

        // The right radio switches the same list over to cover, so its first child is now a cover
        // row.
        result.findViewById(R.id.radio_right).performClick();
        Screens.shows(result, "保险公司：人保财险");
        list.performItemClick(list.getChildAt(0), 0, 0);
        Screens.shows(Screens.next(RisksCoverDetailActivity.class), "交强险");
    }

    @Test
    public void cityAccessStandardLoadsForTheCurrentCity() {
        openTool(R.id.tools_layout2);
        AccessToCityActivity access = Screens.next(AccessToCityActivity.class);
        Screens.shows(access, "外地迁入须达国五");
        // The request uses the current city, 北京 in this data, without any pick.
        assertEquals("北京", backend.server.requests("/mobile/more/access-standard/").get(0).params.get("city"));
    }
}
