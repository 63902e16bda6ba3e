/*
 * Drives the valuation tab's form for the tests in this package. The constructor logs in, starts
 * MainActivity and waits for the catalogue and the form's fragment. The chainable steps then pick
 * a model through CategoryActivity, a registration date and a mileage. pickModel must come before
 * pickDate, because the date dialog that pickDate fills is the one the model's result opens. The
 * static click and row helpers tap list rows even when the list has not drawn them, and the search
 * test uses them too.
 */
package com.dalritor.valuation;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.dalritor.AppDriver;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.category.AssessmentFragment;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.DataManager;
import com.dalritor.global.GPJApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The valuation tab's form (AssessmentFragment) as a logged-in user fills it. */
final class Form {
    final MainActivity main;
    final View view;

    /**
     * Logs in before MainActivity starts, so the tab is built for a logged-in user. The wait
     * allows up to 10 seconds and fails the test if the load flag, the fragment or either list
     * never arrives.
     */
    Form() {
        LaunchTest.logIn();
        main = AppDriver.start(MainActivity.class);
        // DataManager's flags outlive a test (a static); this test's catalogue is the app's own
        assertTrue(AppDriver.runUntil(10000, () -> DataManager.getInstance().getLoadingDataSuccess() && fragment() != null
                && !GPJApplication.getInstance().getCategoryData().mBrandList.isEmpty()
                && !GPJApplication.getInstance().getCategoryData().mModelList.isEmpty()));
        view = fragment().getView();
    }

    /**
     * Returns the first AssessmentFragment whose view has been created, or null, which the
     * constructor's wait treats as not ready yet.
     */
    private AssessmentFragment fragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AssessmentFragment && f.getView() != null) return (AssessmentFragment) f;
        }
        return null;
    }

    /** Taps a list row as a person would, with the row view its adapter makes. */
    static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /**
     * Asks the adapter for a fresh row with no view to recycle, so the tap works whether or not
     * the list has drawn that row.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Picks 大众 → 速腾 → its first model in CategoryActivity, started from the model row. */
    Form pickModel() {
        view.findViewById(R.id.txt_model).performClick();
        // The model row starts CategoryActivity for a result, and the test then starts that
        // captured intent itself.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CategoryActivity.class.getName(), started.intent.getComponent().getClassName());
        // Drains the same start from the application's queue too, so a later read of started
        // activities, such as the report in the valuation test, does not meet it again.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CategoryActivity category = AppDriver.start(started.intent);
        ListView list = category.findViewById(R.id.listview);
        // Both taps use row 0 of the same list: the brand first, then, per the doc comment, 速腾.
        // The models then fill the detail list, which may appear only after a delay.
        click(list, 0);
        click(list, 0);
        ListView models = category.findViewById(R.id.detail_listview);
        assertTrue(AppDriver.runUntil(5000, () -> models.getVisibility() == View.VISIBLE && models.getCount() > 0));
        click(models, 0);
        assertTrue(category.isFinishing());
        // Hands the category screen's result code and data back to MainActivity, as if that screen
        // had returned normally.
        shadowOf(main).receiveResult(started.intent, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        // The condition is never true, so the call spends its whole 100 ms, giving the result's
        // follow-up work, such as opening the date dialog, time to run.
        AppDriver.runUntil(100, () -> false);
        return this;
    }

    /** Chooses the date in the picker that the model's choice opened. */
    Form pickDate(int year, int month) {
        // Takes the newest dialog as the date picker. The values pass through unchanged, so
        // pickDate(2017, 6) reaches the server as year 2017 and month 6.
        Dialog date = ShadowDialog.getLatestDialog();
        assertTrue(date.isShowing());
        ((NumberPicker) date.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) date.findViewById(R.id.month)).setValue(month);
        date.findViewById(R.id.btn_myinfo_sure).performClick();
        return this;
    }

    /**
     * Only sets the text; the form checks it when the evaluation button is pressed, and "3" is
     * sent as 3.0.
     */
    Form mile(String mile) {
        ((EditText) view.findViewById(R.id.editText)).setText(mile);
        return this;
    }

    void click(int id) {
        view.findViewById(id).performClick();
    }
}
