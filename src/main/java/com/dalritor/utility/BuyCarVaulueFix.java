/*
 * Helpers for the buy-car screens. getPrice turns a slider position into a price label in 万.
 * FixAgeRange sends the untouched age range as an empty value, and setCheckBoxImageResource fades
 * unchecked car-type boxes. showMsg reads the stored UseCount counters, may show a ScoreDialog
 * asking for a rating, and writes the user's answer back into UseCount.
 */
package com.dalritor.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dalritor.bean.UseCount;
import com.dalritor.view.BuyCarCheckBox;
import com.dalritor.widget.ScoreDialog;

public class BuyCarVaulueFix {
	public static final int APPSTARTCOUNT = 10;

	public static final int ASSESSMENTCOUNT = 15;

	public static final int ASSESSMENTCOUNTTWO = 30;

	/**
	 * The slider is piecewise: steps of 1 up to 30, 2 up to 50 (70万), 5 up to 60 (120万), 10 up to
	 * 68 (200万) and 100 up to 73 (700万); above 73 means no limit. For example, 55 gives
	 * (55-50)*5+70 = 95万.
	 */
	public static String getPrice(int age) {
		if (age <= 30)
			return age + "万";
		else if (age <= 50)
			return (age - 30) * 2 + 30 + "万";
		else if (age <= 60)
			return (age - 50) * 5 + 70 + "万";
		else if (age <= 68)
			return (age - 60) * 10 + 120 + "万";
		else if (age <= 73)
			return (age - 68) * 100 + 200 + "万";
		else
			return "不限";
	}

	/**
	 * The novice filter's age range as the recommend request's "year": the untouched "0-999" (any)
	 * goes as "", like the untouched price range; a chosen range such as "2010-2015" goes as it is.
	 */
	public static String FixAgeRange(String ageRang) {
		return "0-999".equals(ageRang) ? "" : ageRang;
	}

	/**
	 * Shows a car-type box checked (its icon in full) or not (faded); the layout gives each box its
	 * icon.
	 */
	public static void setCheckBoxImageResource(BuyCarCheckBox checkB, boolean checked) {
		checkB.setImageAlpha(checked ? 255 : 100);
	}

	/**
	 * Records which counter opened the current dialog so the dialog callback knows which one to
	 * reset; it is static, so it is shared across calls.
	 */
	static int type = 0;

	/**
	 * The counters are checked in order and the first one over its threshold wins, so at most one
	 * dialog appears per call.
	 */
	public static void showMsg(final Context context) {
		ScoreDialog dialog = null;
		// 获取次数统计对象
		final UseCount count = new UseCount(context);
		// 如果启动次数>10 则弹框
		if (count.load().getAppStartCount() > APPSTARTCOUNT) {
			// 得分对话框
			dialog = new ScoreDialog(context, 1);
			type = 1;
			// 如果评估次数>15 则弹框
		} else if (count.load().getAssessmentCount() > ASSESSMENTCOUNT) {
			// 得分对话框
			dialog = new ScoreDialog(context, 2);
			type = 2;
		} else if (count.load().getAssessmentCountTwo() > ASSESSMENTCOUNTTWO) {
			// 得分对话框
			dialog = new ScoreDialog(context, 3);
			type = 3;
		}
		if (dialog == null)
			return;
		dialog.setOnDialogResult(new ScoreDialog.OnDialogResult() {
			@Override
			public void onresult(int result) {
				// Result 1 opens the market page and marks all three counters -1 before saving. If
				// no app can open the link, only a toast shows and the counters are left
				// untouched.
				if (result == 1) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=com.dalritor"));
						context.startActivity(intent);
						count.setAppStartCount(-1);
						count.setAssessmentCount(-1);
						count.setAssessmentCountTwo(-1);
						count.save(count);
					} catch (Exception e) {
						Toast.makeText(context, "尚未安装应用市场", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					// Any other answer sets only the triggering counter to -1. The other two are
					// reloaded from storage, so save writes them back unchanged.
					if (type == 1) {
						count.setAppStartCount(-1);
						count.setAssessmentCount(count.load()
								.getAssessmentCount());
						count.setAssessmentCountTwo(count.load()
								.getAssessmentCountTwo());
					} else if (type == 2) {
						count.setAssessmentCount(-1);
						count.setAppStartCount(count.load().getAppStartCount());
						count.setAssessmentCountTwo(count.load()
								.getAssessmentCountTwo());
					} else if (type == 3) {
						count.setAssessmentCountTwo(-1);
						count.setAssessmentCount(count.load()
								.getAssessmentCount());
						count.setAppStartCount(count.load().getAppStartCount());
					}
					count.save(count);
				}

			}
		});
		dialog.show();
	}

}
