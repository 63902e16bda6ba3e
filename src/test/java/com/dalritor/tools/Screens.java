/*
 * Gathers the UI steps that this package's tests share; each is built on AppDriver's run-until
 * loop and asserts as it goes, so a failure is reported at the step itself. Screen changes are
 * followed through the queue of started intents: next takes the next intent, checks its class and
 * starts it, while pick captures a for-result start and answers it directly. Text checks read
 * every text under an activity's decor view. logIn must run before any step that needs a user, and
 * tab starts a fresh MainActivity on every call.
 */
package com.dalritor.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.dalritor.AppDriver;
import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Steps shared by this package's tests: the main screen's tabs and the screens the app opens next. */
final class Screens {
    private Screens() {
    }

    /** Logs in through the app's login screen (as LaunchTest.logIn, which is package-private there). */
    static void logIn() {
        com.dalritor.utility.SharedPreferencesUtil.put(org.robolectric.RuntimeEnvironment.getApplication(), "ishow", true);
        com.dalritor.activity.main.LoginActivity login = AppDriver.start(com.dalritor.activity.main.LoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.ed_phone)).setText("13800000000");
        ((android.widget.EditText) login.findViewById(R.id.psd_edit)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // Login counts as done once the login screen finishes; up to 5000 ms is allowed for the
        // request and its response.
        assertTrue("login finishes", AppDriver.runUntil(5000, login::isFinishing));
    }

    /** Starts the main screen, taps tab n and returns the fragment of that type once it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(int n, Class<T> type) {
        MainActivity main = AppDriver.start(MainActivity.class);
        // Runs the app for 300 ms so the tab bar is ready before the tap.
        AppDriver.runUntil(300, () -> false);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(n).performClick();
        // A single-element array lets the lambda hand out the fragment it finds.
        Object[] found = new Object[1];
        assertTrue(type.getSimpleName() + " shows", AppDriver.runUntil(3000, () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only a visible fragment counts, so a hidden fragment of the same type is
                // skipped; if several match, the last one in the list is kept.
                if (type.isInstance(f) && f.isVisible()) found[0] = f;
            }
            return found[0] != null;
        }));
        // The cast holds because only instances of type are ever stored in found.
        return (T) found[0];
    }

    /** The next activity the app starts must be of the given type; it is started and returned. */
    static <T extends Activity> T next(Class<T> type) {
        // Waits up to 5000 ms; a null intent means nothing was started in time, and the assertion
        // fails with the expected type's name.
        Intent next = AppDriver.nextStarted(5000);
        assertNotNull("started " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Returns the started activity so the caller can drive it.
        return AppDriver.start(next);
    }

    /** Clicks a view of the activity. */
    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view fails with the id's resource entry name instead of a
        // NullPointerException.
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }

    /** Waits until the activity's screen shows the text; returns all its texts. */
    static java.util.List<String> shows(Activity a, String text) {
        // The wait's result is ignored; if the text never appears, the assertion below reports
        // every text on the screen.
        AppDriver.runUntil(5000, () -> AppDriver.texts(a.getWindow().getDecorView()).contains(text));
        java.util.List<String> texts = AppDriver.texts(a.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(text));
        return texts;
    }

    /** Clicks a row that opens a picker for a result and hands back what the picker answers. */
    static void pick(Activity a, int row, Intent answer) {
        click(a, row);
        // The activity's shadow records a for-result start separately from the application's queue
        // of started activities.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("picker", picker);
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        Intent queued = app.peekNextStartedActivity();
        // filterEquals compares the intents but not their extras; if the same intent is at the
        // head of the application queue, it is dropped so that a later next or nextStarted does
        // not see the picker as the next screen.
        if (queued != null && queued.filterEquals(picker.intent)) app.getNextStartedActivity();
        // Delivers the answer as a RESULT_OK result for the picker's intent, so the picker
        // activity itself never runs.
        org.robolectric.Shadows.shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, answer);
    }

    /** The last toast's text after up to ms. */
    static String toast(long ms) {
        // A null text means no toast has been shown yet; once ms has passed, this returns whatever
        // is latest, which may still be null.
        AppDriver.runUntil(ms, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
