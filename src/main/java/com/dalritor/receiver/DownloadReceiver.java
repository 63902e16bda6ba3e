/*
 * When the system download manager reports a finished download, this receiver closes the progress
 * dialog held by the FileDownloadManager singleton. It then looks up that download's local file
 * and asks the system to open it as an APK install package.
 */
package com.dalritor.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dalritor.global.GPJApplication;
import com.dalritor.utility.FileDownloadManager;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        String action = intent.getAction();

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            try {
                // Any exception from getting or dismissing the dialog is ignored, so the install
                // step still runs when no dialog is showing.
                FileDownloadManager.getInstance(context).getDialog().dismiss();
            } catch (Exception e) {

            }

            DownloadManager.Query query = new DownloadManager.Query();
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            query.setFilterById(downId);
            Cursor c = dm.query(query);
            // Nothing is opened when the query returns no row or when the row has no local file
            // name.
            if (c.moveToFirst()) {
                String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                if (filename != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("file://" + filename);
                    i.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the activity is started from the application
                    // object rather than from an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GPJApplication.getInstance().startActivity(i);
                }
            }
        }
    }
}
