/*
 * Integer status codes for download progress: negative values mark errors or cancellation, and
 * zero and up mark preparing, loading and done.
 */
package com.dalritor.utility;

public class DownloadMsgConst {


    public static final int  DOWNLAOD_ERROR = -1;
    public static final int  DOWNLAOD_ERROR_NOSD = -101;
    public static final int  DOWNLOAD_CANCEL = -2;
	public static final int  DOWNLOAD_PREPARE = 0;
	public static final int  DOWNLOAD_LOADING = 1;
	public static final int  DOWNLOAD_DONE = 2;

}
