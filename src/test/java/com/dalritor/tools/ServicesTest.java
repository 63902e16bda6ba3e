/*
 * Checks three service entries reached from the main screen: the feedback form opened from the
 * user tab, the list of recommended apps and their download links, and the customer-service icon
 * on the sell tab. Each test checks either what the Backend rule recorded or which intent the app
 * started; only the feedback test logs in first.
 */
package com.dalritor.tools;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.UserHomeFragment;
import com.dalritor.activity.sell.NewSellCarFragment;
import com.dalritor.activity.tool.AppRecommendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback, recommended apps, calling customer service. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * A fresh Backend for each test, built from the "tools" data.
     */
    @Rule
    public Backend backend = new Backend("tools");

    @Test
    public void feedbackIsSentAndListedOnTheFeedbackScreen() {
        Screens.logIn();
        // Tab 4 is the user home; its feedback row opens the feedback screen.
        Screens.tab(4, UserHomeFragment.class).getView().findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = Screens.next(FeedbackActivity.class);
        Screens.shows(feedback, "13800138000");
        // The feedback form is reached by position, as the first child of the content view.
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
        EditText content = (EditText) form.getChildAt(0); // the feedback, then the contact, then 提交
        content.setText("估值页加载慢");
        // Child 2 is the submit button, which follows the two fields.
        form.getChildAt(2).performClick();
        assertEquals("反馈已提交", Screens.toast(100));
        // The submitted text is then listed on the same screen together with the contact number.
        assertTrue(Screens.shows(feedback, "估值页加载慢").contains("13800138000"));
        // The feedback field is cleared after a successful submit.
        assertEquals("", content.getText().toString());
    }

    @Test
    public void recommendedAppsListAndOpenTheirDownloadPage() {
        // No login is needed here; the recommended-apps row of the user tab is clicked directly.
        Screens.tab(4, UserHomeFragment.class).getView().findViewById(R.id.tools_layout5).performClick();
        AppRecommendActivity apps = Screens.next(AppRecommendActivity.class);
        Screens.shows(apps, "一键比较多家车险报价");
        // The list request sends android as its client.
        assertEquals("android", backend.server.requests("/mobile/api/get-friend-app-list/").get(0).params.get("client"));
        ListView list = apps.findViewById(R.id.list_view);
        // The first row's download button must start a view intent for that app's page.
        list.getChildAt(0).findViewById(R.id.download).performClick();
        Intent view = AppDriver.nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.appvendor.example/app/1/", view.getDataString());
    }

    @Test
    public void theSellTabsTitleIconCallsCustomerService() {
        Screens.tab(1, NewSellCarFragment.class);
        // The main screen is read from MainActivity's static main field.
        MainActivity main = MainActivity.main;
        main.findViewById(R.id.kefu_id).performClick();
        Intent call = AppDriver.nextStarted(1000);
        // ACTION_CALL places the call directly rather than opening the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
