/*
 * Builds the settings screen: onCreateView inflates the layout, wires each button to its action
 * and keeps the no-picture checkbox in step with the application-wide picture flag. The update
 * button runs updateApp, which reads the update string held by GPJApplication and compares its
 * leading version with the installed versionName through compareVersion and versionPart. When the
 * remote version is newer, showUpdateDialog opens, and confirming it hands a download URL to
 * UpdateService.
 */
package com.dalritor.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.volley.toolbox.DiskBasedCache;
import com.dalritor.R;
import com.dalritor.global.GPJApplication;
import com.dalritor.service.UpdateService;

import java.io.File;

public class SettingFragment extends Fragment {
	private Button cleanCacheButton = null;

	private Button feedBackButton = null;
	private Button checkUpdateButton = null;
	private Button aboutButton = null;
	private Button updatePasswdButton = null;
	private CheckBox mCheckBox = null;
	/**
	 * Both are overwritten on every update check and read only inside updateApp.
	 */
	private String mCurrentVersion;
	private String mUpdateVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container,
				false);
		cleanCacheButton = (Button) view.findViewById(R.id.cleanCacheButton);
		feedBackButton = (Button) view.findViewById(R.id.feedbackButton);
		checkUpdateButton = (Button) view.findViewById(R.id.checkUpdateButton);
		aboutButton = (Button) view.findViewById(R.id.aboutButton);
		updatePasswdButton = (Button) view.findViewById(R.id.updatePasswdButton);
		mCheckBox = (CheckBox) view.findViewById(R.id.nopicCheckBox);
		mCheckBox.setChecked(!GPJApplication.getInstance().isloadPic());
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The checkbox means "no pictures", so loading is the inverse
				GPJApplication.getInstance().setisloadPic(!isChecked);
			}
		});
		
		// Visibility is decided only when the view is created, so a later login or logout shows up
		// only once the view is rebuilt.
		if(GPJApplication.getInstance().isLogin())
			updatePasswdButton.setVisibility(View.VISIBLE);
		else
			updatePasswdButton.setVisibility(View.GONE);
		
		updatePasswdButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(), ModifyPasswdActivity.class));
			}
		});

		cleanCacheButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Points a fresh DiskBasedCache at the "volley" subfolder of the app cache
				// directory and clears it, which empties the cached responses stored there.
				DiskBasedCache mDiskBasedCache = new DiskBasedCache(
						new File(getActivity().getCacheDir(), "volley"));
				mDiskBasedCache.clear();
				Toast.makeText(getActivity(), "缓存已清理", Toast.LENGTH_SHORT).show();
			}
		});

		feedBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(),
						FeedBackActivity.class));
				getActivity().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		checkUpdateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateApp();
			}
		});

		aboutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(),
						AboutActivity.class));
				getActivity().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		return view;
	}

	public void updateApp() {
		mCurrentVersion = getAppVersion();
		mUpdateVersion = GPJApplication.getInstance().getUpdateVersion();
		// A null update string means no update info was obtained, so a network-error toast is
		// shown instead of a comparison.
		if (mUpdateVersion == null) {
			Toast.makeText(getActivity(), "网络异常。", Toast.LENGTH_SHORT).show();
		} else {
			// Update info has the form "version|line|line|..."
			String[] info = mUpdateVersion.split("\\|");
			String strVersion = null;
			// Needs at least a version and one text segment. "1.5" alone, or "1.5|" (split drops
			// trailing empty strings), leaves strVersion null and falls through to the up-to-date
			// toast.
			if ((info != null) && (info.length > 1)) {
				strVersion = info[0];
			}
			if ((mCurrentVersion != null) && (strVersion != null)) {
				// For example, remote "1.10" against installed "1.9": the first parts are 1 and 1,
				// then 10 beats 9, so compareVersion returns 1 and the dialog opens.
				if (compareVersion(strVersion, mCurrentVersion) > 0) {
					showUpdateDialog(mUpdateVersion);
				} else {
					Toast.makeText(getActivity(), "已经是最新版。", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getActivity(), "已经是最新版。", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Returns null if the package lookup throws, which updateApp then reports as already up to
	 * date.
	 */
	private String getAppVersion() {
		String versionName = null;
		try {
			String pkName = getActivity().getPackageName();
			versionName = getActivity().getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	private static int compareVersion(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		// Missing parts count as 0, so "2.0" equals "2" and "2.0.1" is newer than "2".
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? versionPart(x[i]) : 0;
			long q = i < y.length ? versionPart(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static long versionPart(String s) {
		// Keeps only the leading digits, at most 18 so Long.parseLong cannot overflow: "3rc1"
		// gives 3, and "beta" gives an empty string and so 0.
		String d = s.trim().replaceAll("^(\\d{0,18}).*$", "$1");
		return d.length() == 0 ? 0 : Long.parseLong(d);
	}

	private void showUpdateDialog(String updateInfo) {
		String[] info = updateInfo.split("\\|");
		String strVersion = "";
		String strInfo = "";
		if ((info != null) && (info.length > 1)) {
			strVersion = info[0];
			// Each segment after the version becomes its own line in the dialog message.
			for (int i = 1; i < info.length; i++) {
				strInfo += info[i] + "\n";
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("发现新版本 " + strVersion);
		if (info.length == 0) {
			strInfo = "";
		}
		builder.setMessage(strInfo + "\n如果更新失败，请至\nwww.appvendor.example 下载更新" );
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Intent intent = new Intent();
				intent.setClass(getActivity(), UpdateService.class);
				// The URL is a fixed host prefix plus the path returned by
				// getApiUrlFromMeta("android"). UpdateService receives it under the "url" extra.
				intent.putExtra("url", "https://www.appvendor.example" + GPJApplication.getInstance().getApiUrlFromMeta("android"));
				getActivity().startService(intent);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
