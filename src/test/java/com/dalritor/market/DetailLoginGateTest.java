/*
 * Opens a used car's detail screen while logged out, taps the favourite control in its info
 * fragment, and checks two things: the login screen starts for a result, and no like request has
 * been sent yet. After logging in, the test feeds RESULT_OK back for that same request. It then
 * waits for the like call and checks that it carries the car's id, which shows the gated action is
 * replayed rather than dropped.
 */
package com.dalritor.market;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.SecondDetailFragment;
import com.dalritor.activity.main.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail's actions ask a logged-out user to log in first, then carry on with the action. */
@RunWith(RobolectricTestRunner.class)
public class DetailLoginGateTest {

    @Rule
    public Backend backend = new Backend("market");

    @Test
    public void favouriteResumesAfterLogin() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CarBuyDetailActivity.class)
                .putExtra("typevalue", "102").putExtra("from", "buycar"); // as a market row opens it
        CarBuyDetailActivity detail = AppDriver.start(open);
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(detail.getWindow().getDecorView()).contains("大众速腾 2016款 1.6L 自动舒适型")));
        // The info fragment is found by type among the activity's fragments; the last match wins,
        // and if none matches, the click below fails with a NullPointerException.
        SecondDetailFragment info = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof SecondDetailFragment) info = (SecondDetailFragment) f;
        }

        info.getView().findViewById(R.id.collect_ll).performClick();
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(backend.server.requests("/mobile/buy/add-like/").isEmpty());

        LaunchTest.logIn();
        // The result is delivered with the exact intent the detail started, so the activity can
        // match it to its pending request; the data intent is null.
        shadowOf(detail).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(AppDriver.runUntil(5000, () -> !backend.server.requests("/mobile/buy/add-like/").isEmpty()));
        assertEquals("102", backend.server.requests("/mobile/buy/add-like/").get(0).params.get("car_id"));
    }
}
