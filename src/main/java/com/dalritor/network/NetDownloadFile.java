/*
 * Downloads one file on a background AsyncTask and tells a listener when it is stored. requestData
 * adds SERVER_DOMAIN to the url and packs it, the target path, the filename and two caller tags
 * into the task's five arguments. On success the task passes path, filename, type and id back
 * through onDownloadUpdate.
 */
package com.dalritor.network;

import android.os.AsyncTask;

import com.dalritor.utility.HttpDownloader;

/**
 * Get netdata from server
 */
public class NetDownloadFile {
    public String SERVER_DOMAIN = "http://files.service.example";
    public String API = "";
    public OnNetDownloadFileListener mListener;

    public GetFileTask mTask;

    public NetDownloadFile(OnNetDownloadFileListener listener) {
        mListener = listener;
    }

    public void requestData(String url, String path, String filename, String type, String id) {
        API = url;
        // Each call replaces mTask, so cancelTask reaches only the most recent download.
        mTask = new GetFileTask();
        mTask.execute(SERVER_DOMAIN + API, path, filename, type, id);
    }

    public void cancelTask() {
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    private class GetFileTask extends AsyncTask<String, String, Integer> {
        public String mPath;
        public String mFilename;
        public String mType;
        public String mId;

        @Override
        protected Integer doInBackground(String... params) {
            // requestData fixes the five-argument layout; any other count returns -1 and reports
            // nothing.
            if (5 != params.length) {
                return -1;
            }
            HttpDownloader httpdl = new HttpDownloader();
            mPath = params[1];
            mFilename = params[2];
            mType = params[3];
            mId = params[4];
            return httpdl.downloadFile(params[0], mPath, mFilename);
        }

        protected void onProgressUpdate(String progress) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only a result of 0 from HttpDownloader reaches the listener; other results are
            // dropped without notice.
            if (result == 0) {
                mListener.onDownloadUpdate(mPath, mFilename, mType, mId);
            }
        }
    }

    public interface OnNetDownloadFileListener {
        public void onDownloadUpdate(String path, String filename, String type, String id);
    }
}
