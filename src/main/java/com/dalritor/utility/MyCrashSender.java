/*
 * Sends ACRA crash reports through the app's feedback channel instead of posting them directly.
 * The constructor attaches platform, build id and device product as custom data to every later
 * report. send passes the report's stack trace to UserManager.FeedBack, prints success to stdout,
 * and on failure prints the error message and shows it in a short toast.
 */
package com.dalritor.utility;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.dalritor.data.UserManager;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class MyCrashSender implements ReportSender {
	
	public static final String formUri = "http://203.0.113.1:9876";
	private final Context mContext;
	public MyCrashSender(Context mContext) {
  
	    this.mContext=mContext;
	    ACRA.getErrorReporter().putCustomData("PLATFORM", "ANDROID");  
	    ACRA.getErrorReporter().putCustomData("BUILD_ID", Build.ID);  
	    ACRA.getErrorReporter().putCustomData("DEVICE_NAME", Build.PRODUCT);  
	}

	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		// A fresh UserManager is built for each report from the context kept by the constructor,
		// so the sender must be created with a usable context.
		UserManager mUserManager = new UserManager(mContext);
		mUserManager.FeedBack("", "华为", report.getProperty(ReportField.STACK_TRACE), new UserManager.OnFeedBackResponse() {

			@Override
			public void onFeedBackSuccess() {
				System.out.println("上传成功!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			@Override
			public void onFeedBackError(String errorMessage) {
				System.out.println("errorMessage------------"+errorMessage);
				Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
