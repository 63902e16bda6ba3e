/*
 * Drives the app through Robolectric to check two flows against the backend rule's server. The
 * first saves the car-list filter as a subscription. The second lists the user's subscriptions on
 * the push-setting screen and cancels them. Each test logs in, starts MainActivity and switches
 * tabs by clicking a child of the tab bar by its index. It then polls with AppDriver.runUntil for
 * the request, text or toast that marks each step done. Request parameters are read back from the
 * server's per-path record, so every such check must come after the wait that proves the request
 * went out.
 */
package com.dalritor.market;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.CarListFilterActivity;
import com.dalritor.activity.car.PushSettingActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.UserHomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A filter saved as a "help me find a car" subscription; the subscriptions listed and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * As a JUnit rule it is set up around each test, and tests read the requests its server
     * recorded, looked up by path.
     */
    @Rule
    public Backend backend = new Backend("market");

    @Test
    public void broadFilterAsksBeforeItSubscribes() {
        LaunchTest.logIn();
        MainActivity main = AppDriver.start(MainActivity.class);
        // A runUntil condition that is always false simply runs the app for the full 200 ms, so
        // the main screen settles before the tab is clicked.
        AppDriver.runUntil(200, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        // Waiting for the car-list request means the buy tab has loaded before its filter button
        // is used; this wait is not asserted, only the later count wait is.
        AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/buy/filter-car-list/").isEmpty());
        main.findViewById(R.id.top_filter).performClick();
        // The filter screen is started for a result, so Robolectric only records the launch; the
        // test takes that intent from the shadow and starts the activity itself.
        CarListFilterActivity filter = AppDriver.start(shadowOf(main).getNextStartedActivityForResult().intent);
        assertTrue(AppDriver.runUntil(5000, () -> !backend.server.requests("/mobile/buy/filter-car-count/").isEmpty()));
        AppDriver.runUntil(500, () -> false);

        filter.findViewById(R.id.register).performClick(); // 1286 cars match: too broad
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        // Until the dialog is answered, nothing may have been sent to the subscribe path.
        assertTrue(backend.server.requests("/mobile/buy/subscribe-filter-car/").isEmpty());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确认条件
        assertTrue(AppDriver.runUntil(5000, () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast())));
        // get(0) throws if the subscribe path recorded no request, so this line also proves the
        // request was made.
        BackendServer.Request sent = backend.server.requests("/mobile/buy/subscribe-filter-car/").get(0);
        assertEquals("POST", sent.method);
        assertEquals("北京", sent.params.get("city"));
    }

    @Test
    public void subscriptionsAreListedAndCancelled() {
        LaunchTest.logIn();
        MainActivity main = AppDriver.start(MainActivity.class);
        AppDriver.runUntil(200, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(4).performClick();
        AppDriver.runUntil(1000, () -> false);
        main.findViewById(R.id.subscribe).performClick();
        // nextStarted yields the intent of the next activity the app starts, waiting up to 1000
        // ms.
        Intent open = AppDriver.nextStarted(1000);
        assertEquals(PushSettingActivity.class.getName(), open.getComponent().getClassName());
        PushSettingActivity subs;
        // On a device the screen's first frame lays its pager's pages out long before the answer comes;
        // here the answer can come first (the pages have no views yet), so the stand-in's answers wait
        // until that frame: it records each request under the lock of its request list before answering.
        Object answers = field(backend.server, "requests");
        // While the lock is held, the server cannot record and so cannot answer; the screen is
        // started and run for 300 ms inside the block, and leaving the block lets the answers
        // through.
        synchronized (answers) {
            subs = AppDriver.start(open);
            AppDriver.runUntil(300, () -> false);
        }
        // The text appears only once the subscription list has been answered and bound to the
        // pager's page.
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(subs.getWindow().getDecorView()).contains("大众 速腾")));

        // Page 1 holds the help-find-car subscriptions; cancelling its first row sends type
        // help_find_car with ids 1.
        cancelFirstRow(subs, 1);
        assertTrue(AppDriver.runUntil(5000, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        BackendServer.Request sent = backend.server.requests("/mobile/record/post-unsubscribe-record/").get(0);
        assertEquals("help_find_car", sent.params.get("type"));
        assertEquals("1", sent.params.get("ids"));
        assertTrue(AppDriver.runUntil(2000, () -> !AppDriver.texts(subs.getWindow().getDecorView()).contains("大众 速腾")));

        // Without the reset, the next wait would pass at once on the toast left over from the
        // first cancellation.
        ShadowToast.reset();
        // Page 0 holds the price-change reminders; its cancellation goes to a different path with
        // car_ids 101.
        cancelFirstRow(subs, 0);
        assertTrue(AppDriver.runUntil(5000, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("101", backend.server.requests("/mobile/buy/post-delete-price-change-remind/").get(0).params.get("car_ids"));
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses; any
     * reflection failure becomes an unchecked exception so the test fails.
     */
    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens page n of the pager and clicks the 取消提醒 button of its list's first row. */
    private static void cancelFirstRow(PushSettingActivity subs, int page) {
        // After switching pages, the 300 ms run gives the pager time to create the page's fragment
        // view before it is looked up.
        subs.mViewPager.setCurrentItem(page);
        AppDriver.runUntil(300, () -> false);
        // Page 1 maps to fragment index 1, and any other page, here 0, maps to index 0.
        View pageView = subs.getSupportFragmentManager().getFragments().get(page == 1 ? 1 : 0).getView();
        ListView list = pageView.findViewById(R.id.list_view);
        // Asking the adapter for row 0 builds a row view with its own click handlers, whether or
        // not the ListView has laid out children.
        View row = list.getAdapter().getView(0, null, list);
        // The match is exact, newline included; if no view matches, findText returns null and the
        // click throws.
        findText(row, "取消\n提醒").performClick();
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals the given
     * string, or null when none does.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
