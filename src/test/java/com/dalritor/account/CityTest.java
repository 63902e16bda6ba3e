package com.dalritor.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.global.GPJApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 估值 tab's location label opens the city picker; the picked city becomes the app's city. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

    @Rule
    public Backend backend = new Backend("account");

    @Test
    public void pickedCityIsShownSavedAndSent() {
        Accounts.logIn();
        MainActivity main = AppDriver.start(MainActivity.class);
        // The label may appear after setup, so the test waits up to 5 s.
        assertTrue(AppDriver.runUntil(5000, () -> main.findViewById(R.id.loc_layout) != null));
        main.findViewById(R.id.loc_layout).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());

        // the picker's answer (its list is the start-up city data, which a shared test JVM may not reload)
        Intent picked = new Intent().putExtra("prov", "上海").putExtra("province", "上海").putExtra("city", "上海");
        // Counted first so that the last check sees a campaigns request sent after the change, not
        // one from start-up.
        int before = backend.server.requests("/api/v2/tesla/campaigns/").size();
        // receiveResult matches pick to its request code and calls the main screen's
        // onActivityResult.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);

        assertEquals("上海", ((TextView) main.findViewById(R.id.loc)).getText().toString());
        assertEquals("上海", ((TextView) main.findViewById(R.id.loc_text)).getText().toString());
        assertEquals("上海", GPJApplication.getInstance().getCityData().mCurrentCity);
        assertEquals("上海", main.getSharedPreferences("user_city", Activity.MODE_PRIVATE).getString("city", ""));
        // Both requests go out asynchronously, so each check waits up to 3 s.
        assertTrue(AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/api/post-change-default-city/").isEmpty()));
        assertEquals("上海", backend.server.requests("/mobile/api/post-change-default-city/").get(0).params.get("city"));
        assertTrue(AppDriver.runUntil(3000, () -> backend.server.requests("/api/v2/tesla/campaigns/").size() > before));
    }
}
