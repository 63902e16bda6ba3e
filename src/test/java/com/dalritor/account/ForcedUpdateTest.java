/*
 * Brings up the update dialog as UpdateTest does, with a forced-update data folder listed ahead of
 * the shared account data so its answers win. Confirming must leave a progress dialog showing, and
 * neither dialog can be cancelled.
 */
package com.dalritor.account;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check with force_update: the dialog can't be dismissed by back, and the download holds the screen behind a progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

    @Rule
    public Backend backend = new Backend("account/forced", "account");

    @Test
    public void forcedUpdateBlocksUntilDownloaded() throws Exception {
        Dialog dialog = UpdateTest.updateDialog(new MainActivity[1]);
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.affirm).performClick();
        // The latest dialog shown, so the progress dialog must appear during the click itself.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        assertFalse(shadowOf(progress).isCancelable());
    }
}
