/*
 * Drives the valuation history on the user tab, an EvalActivity pager holding a sell list and a
 * buy list. Each list is an EvalFragment whose rows come from /mobile/record/get-history-list/,
 * selected by record_type. openHistory logs in, opens the screen and keeps the activity and the
 * sell list in fields that the tests and rows share; rows counts the records without the list's
 * header and footer. requests counts history requests by type, so a test can tell a page load from
 * a repeated one. Row clicks are checked through the intent they start and the AssessmentData
 * singleton they fill.
 */
package com.dalritor.valuation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.EvalActivity;
import com.dalritor.activity.car.EvalFragment;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.UserHomeFragment;
import com.dalritor.activity.main.ValueReportActivity;
import com.dalritor.bean.AssessmentData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 我的 → 估值 lists the evaluated cars; a row opens its report; the list pages. */
@RunWith(RobolectricTestRunner.class)
public class EvalHistoryTest {

    /**
     * A Backend built from the "valuation" data, holding both history types.
     */
    @Rule
    public Backend backend = new Backend("valuation");

    /**
     * Set by openHistory; rows reads list, so openHistory must run first.
     */
    private Activity history;
    private ListView list;

    /** Opens the history from the 我的 tab's 估值 row and waits for the sell records. */
    private EvalFragment openHistory() {
        LaunchTest.logIn();
        MainActivity main = AppDriver.start(MainActivity.class);
        // Idles 200 ms so the tab bar is ready before the tap.
        AppDriver.runUntil(200, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(4).performClick();
        // The row belongs to the user tab's fragment, so it must exist and be shown before it is
        // clicked.
        assertTrue(AppDriver.runUntil(3000, () -> main.findViewById(R.id.guzhi_id) != null
                && main.findViewById(R.id.guzhi_id).isShown()));
        main.findViewById(R.id.guzhi_id).performClick();
        Intent started = AppDriver.nextStarted(2000);
        assertEquals(EvalActivity.class.getName(), started.getComponent().getClassName());
        history = AppDriver.start(started);
        // FragmentPagerAdapter tags its pages as android:switcher:, then the pager id, then the
        // position; position 0 is the sell list.
        EvalFragment sell = (EvalFragment) ((FragmentActivity) history).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.eval_pager + ":0");
        // The pull-to-refresh wrapper holds the actual ListView, whose adapter also wraps the
        // header and footer.
        list = ((PullToRefreshListView) sell.getView().findViewById(R.id.listview)).getRefreshableView();
        // On timeout, the message shows which history requests were made, to tell a missing
        // request apart from an empty answer.
        assertTrue("asked " + backend.server.requests("/mobile/record/get-history-list/"),
                AppDriver.runUntil(5000, () -> rows() > 0));
        return sell;
    }

    @Test
    public void theHistoryListsTheSellValuationsAndARowOpensItsReport() {
        openHistory();
        // Exactly one sell request, so opening the screen loads the first page only once.
        assertEquals(1, requests("eval_sell"));
        // Row 1 is the first record, because row 0 is the list's header.
        List<String> texts = AppDriver.texts(Form.row(list, 1));
        assertTrue(texts.toString(), texts.contains("速腾2016款 1.6L 自动舒适型"));
        assertTrue(texts.contains("2016年上牌/3.2万公里"));

        Form.click(list, 1);
        Intent report = AppDriver.nextStarted(2000);
        assertEquals(ValueReportActivity.class.getName(), report.getComponent().getClassName());
        // The click fills the AssessmentData singleton from the record before the report opens:
        // its model detail, month and mileage.
        AssessmentData car = AssessmentData.getInstance();
        assertEquals("sagitar-2016-16at", car.getModelDetailSlug());
        assertEquals("5", car.getMonth());
        assertEquals("3.2", car.getMile());
    }

    @Test
    public void theLastItemLoadsTheNextPageUntilTheLast() {
        EvalFragment sell = openHistory();
        // Called directly, as reaching the end of the list would, to ask for page 2.
        sell.onLastItemVisible();
        // the loading row shown meanwhile is no record: tapping it opens nothing
        int loadingRow = list.getCount() - 1;
        // getView builds the loading row's view so that a real view is passed to the click.
        list.performItemClick(list.getAdapter().getView(loadingRow, null, list), loadingRow, 0);
        // A timeout of 0 only checks the queue as it stands.
        assertNull(AppDriver.nextStarted(0));
        // Both must hold: a second sell request and a second record row.
        assertTrue(AppDriver.runUntil(5000, () -> requests("eval_sell") == 2 && rows() == 2));
        // The most recent sell request carries page 2.
        assertEquals("2", backend.server.requests("/mobile/record/get-history-list/").stream()
                .filter(r -> "eval_sell".equals(r.params.get("record_type"))).reduce((a, b) -> b).get().params.get("page"));
        // With the last page loaded, another end-of-list signal must send nothing; after a 500 ms
        // idle, both counts stay at 2.
        sell.onLastItemVisible();
        AppDriver.runUntil(500, () -> false);
        assertEquals(2, requests("eval_sell"));
        assertEquals(2, rows());
    }

    @Test
    public void aBuyValuationRowOpensTheBuyPriceResult() {
        openHistory();
        history.findViewById(R.id.eval_buy).performClick();
        // Position 1 of the pager is the buy list.
        EvalFragment buy = (EvalFragment) ((FragmentActivity) history).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.eval_pager + ":1");
        PullToRefreshListView pull = buy.getView().findViewById(R.id.listview);
        assertTrue(AppDriver.runUntil(5000, () -> requests("eval_buy") == 1 && pull.getRefreshableView().getCount() > 1));
        // Clears any intent already queued, so the check below sees only what the row click
        // starts.
        AppDriver.nextStarted(0);
        Form.click(pull.getRefreshableView(), 1);
        assertEquals(com.dalritor.activity.car.NewUseCarAssResultActivity.class.getName(),
                AppDriver.nextStarted(2000).getComponent().getClassName());
        // The buy row writes the record's year into AssessmentData.
        assertEquals("2016", AssessmentData.getInstance().getYear());
    }

    private int rows() {
        // Unwrapping the header and footer adapter leaves a count of records only; the cast needs
        // the list to have a header or footer.
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Counts the recorded history requests whose record_type equals the given type.
     */
    private int requests(String type) {
        int n = 0;
        for (backend.BackendServer.Request r : backend.server.requests("/mobile/record/get-history-list/")) {
            if (type.equals(r.params.get("record_type"))) n++;
        }
        return n;
    }
}
