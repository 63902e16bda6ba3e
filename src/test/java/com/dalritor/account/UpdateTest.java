/*
 * Checks the update prompt the main screen raises when the app-version answer offers a download.
 * updateDialog resets the download helper, registers the downloads provider, logs in, starts
 * MainActivity and waits for an UpAppDialog, handing the activity back through a one-element array
 * because it returns the dialog. One test confirms and follows the apk to the platform
 * DownloadManager, the other cancels.
 */
package com.dalritor.account;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.view.dialog.UpAppDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An app-version answer with a download shows UpAppDialog on the main screen; 确认 hands the apk to the DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The account/update answers make the version check offer a download.
     */
    @Rule
    public Backend backend = new Backend("account/update", "account");

    /** The main screen once its update dialog shows. */
    static Dialog updateDialog(MainActivity[] main) throws Exception {
        // a fresh process: the app's download helper keeps the first DownloadManager it got
        java.lang.reflect.Field instance = com.dalritor.utility.FileDownloadManager.class.getDeclaredField("instance");
        // Nulling the static field forces the helper to fetch the DownloadManager again.
        instance.setAccessible(true);
        instance.set(null, null);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // The package manager then reports the downloads provider as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        Accounts.logIn();
        main[0] = AppDriver.start(MainActivity.class);
        assertTrue(AppDriver.runUntil(5000, () -> ShadowDialog.getLatestDialog() instanceof UpAppDialog));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmDownloadsTheNewVersion() throws Exception {
        MainActivity[] main = new MainActivity[1];
        Dialog dialog = updateDialog(main);
        // One version check for one start of the main screen.
        assertEquals(1, backend.server.requests("/mobile/api/app-version/").size());
        assertTrue(dialog.findViewById(R.id.affirm).getWidth() > 2 * dialog.findViewById(R.id.cancel).getWidth()); // wider than its close icon
        dialog.findViewById(R.id.affirm).performClick();
        assertFalse(dialog.isShowing());
        // The toast says the download runs in the background.
        assertEquals("正在后台下载新版本", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager shadow = shadowOf(dm);
        // Exactly one download is queued; its request is read at index 0, or at index 1 if 0 holds
        // null.
        assertEquals(1, shadow.getRequestCount());
        DownloadManager.Request request = shadow.getRequest(0) != null ? shadow.getRequest(0) : shadow.getRequest(1);
        assertEquals("http://download.carprice.example/app.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void cancelKeepsTheAppWhenNotForced() throws Exception {
        MainActivity[] main = new MainActivity[1];
        Dialog dialog = updateDialog(main);
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel only dismisses; the main screen keeps running because this answer does not force
        // the update.
        assertFalse(dialog.isShowing());
        assertFalse(main[0].isFinishing());
    }
}
