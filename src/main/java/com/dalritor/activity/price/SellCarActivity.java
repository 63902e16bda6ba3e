/*
 * Collects a seller's contact name, phone, gender choice, note and up to four photos, then sends
 * them as query parameters to a sell-car endpoint. Each photo slot inside photoLayout keeps its
 * upload result in its view tag, with an empty string meaning no photo. Tapping a slot's picture
 * records it in currentImage and opens PhotoDialog; the picked or captured image returns through
 * onActivityResult and goes to uploadImage. The upload result arrives in mHandler, which shows the
 * bitmap and stores msg.obj as that slot's tag. submit then reads the tags in child order, and on
 * a successful reply the SellCarDialog is shown, whose positive result calls
 * ActivityTack.finshAll.
 */
package com.dalritor.activity.price;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.constant.Const;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.network.NetDataJson.OnNetDataJsonListener;
import com.dalritor.task.ActivityTack;
import com.dalritor.utility.AbStrUtil;
import com.dalritor.utility.HttpSubmitImage;
import com.dalritor.utility.NetUtil;
import com.dalritor.view.PhotoDialog;
import com.dalritor.view.PhotoDialog.OnPhotoResultListener;
import com.dalritor.view.SellCarDialog;
import com.dalritor.view.SellCarDialog.onResultListener;
import com.dalritor.view.SexCheckBox;

import org.json.JSONObject;

/**
 * 公平拍卖车
 * 
 */
public class SellCarActivity extends BaseActivity implements OnClickListener {
	Button submitB;
	ImageView oneI, twoI, threeI, fourI;
	EditText nameE, telE, noteE;
	SexCheckBox check;
	 /**
	  * Slot whose picture was tapped most recently; mHandler writes the decoded image and upload
	  * result into this slot, so each result lands in whichever slot was tapped last before it
	  * arrived.
	  */
	 View currentImage;// 当前图片布局
	SellCarDialog dialog;// 成功提示框
	private ProgressDialog progressDialog;
	LinearLayout photoLayout;
	/**
	 * Image file path shared by both photo sources: PhotoDialog's listener sets it for camera
	 * shots, getPath sets it for gallery picks, and mHandler decodes it after a successful upload.
	 */
	String takePhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_sell_activity);
		setTitle("公平拍卖车");
		initView();
	}

	private void initView() {
		submitB = (Button) findViewById(R.id.submit);
		submitB.setOnClickListener(this);

		dialog = new SellCarDialog(this);
		dialog.setOnResultListener(new onResultListener() {

			@Override
			public void onResult(boolean issuccess) {
				// Only a positive result from the success dialog triggers finshAll; a negative
				// result leaves this screen open.
				if (issuccess) {
					ActivityTack.getInstanse()
							.finshAll(getApplicationContext());
				}
			}
		});

		check = (SexCheckBox) findViewById(R.id.check);
		nameE = (EditText) findViewById(R.id.name);
		telE = (EditText) findViewById(R.id.tel);
		noteE = (EditText) findViewById(R.id.content);
		// Checked is the default and maps to "先生" in submit, unchecked to "女士".
		check.setChecked(true);
		findViewById(R.id.del).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				telE.setText(null);
			}
		});

		initPhotoLayout();

	}

	private void initPhotoLayout() {
		photoLayout = (LinearLayout) findViewById(R.id.photolayout);
		for (int i = 0; i < photoLayout.getChildCount(); i++) {
			final View childV = photoLayout.getChildAt(i);
			// An empty tag marks the slot as empty, so submit still sends that parameter with an
			// empty value.
			childV.setTag("");
			final ImageView pic = (ImageView) childV.findViewById(R.id.pic);
			pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					currentImage = childV;
					PhotoDialog dialog = new PhotoDialog(SellCarActivity.this,
							R.style.Dialog_Fullscreen);
					dialog.setOnPhotoResultListener(new OnPhotoResultListener() {

						@Override
						public void result(String path) {
							// Stored before the camera returns, because the CAMERA_WITH_DATA
							// branch in onActivityResult uploads this path and gets no path from
							// the result intent.
							takePhotoPath = path;
						}
					});
					dialog.show();
				}
			});

			final ImageView delI = (ImageView) childV.findViewById(R.id.del);
			delI.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pic.setImageBitmap(null);
					delI.setVisibility(View.GONE);
					// Clearing the tag drops this slot's upload result, so submit sends an empty
					// value for it.
					childV.setTag("");
				}
			});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserManager mUserManager = new UserManager(this);
		mUserManager = mUserManager.LoadUserInfo();
		mUserManager.initUserManager(this);
		// Fills the phone only while the field is empty, so text the user typed is kept when the
		// screen resumes, for example after returning from LoginActivity.
		if (mUserManager != null && TextUtils.isEmpty(telE.getText().toString())) {
			telE.setText(mUserManager.getPhone());
		}
	}

	private void submit() {
		if (TextUtils.isEmpty(nameE.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请填写联系人!",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(telE.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请填写手机号!",
					Toast.LENGTH_SHORT).show();
		} else {
			// Validation runs before the login check; when not logged in, the filled-in fields
			// stay and LoginActivity is opened instead.
			if (GPJApplication.getInstance().isLogin()) {
				progressDialog = ProgressDialog.show(this, "请稍等...",
						"正在提交车辆信息", true);
				progressDialog.setCancelable(true);
				String url = "/mobile/sell-car/add/";
				String car_id = getIntent().getStringExtra("car_id");
				String name = nameE.getText().toString();
				String gender = "";
				if (check.isChecked()) {
					gender = "先生";
				} else {
					gender = "女士";
				}
				String tel = telE.getText().toString();

				String note = noteE.getText().toString();
				if (note == null) {
					note = "";
				}

				// Example: car_id "12", name "Li", tel "13800000000", checked box and empty note
				// give "?car_id=12&contact=Li&phone=13800000000&gender=先生&note=".
				StringBuilder para = new StringBuilder("?car_id=").append(car_id).append("&contact=")
				.append(name).append("&phone=").append(tel).append("&gender=").append(gender).append("&note=").append(note);

				for (int i = 0; i < photoLayout.getChildCount(); i++) {
					View childV = photoLayout.getChildAt(i);

					// Child order fixes the parameter name: 0 driving_license, 1 front, 2 back, 3
					// interior; children after index 3 add nothing.
					switch (i) {
					case 0:
						para.append("&driving_license=").append(childV.getTag().toString());
						break;
					case 1:
						para.append("&front=").append(childV.getTag().toString());
						break;
					case 2:
						para.append("&back=").append(childV.getTag().toString());
						break;
					case 3:
						para.append("&interior=").append(childV.getTag().toString());
						break;
					}
				}

				NetDataJson mNetDataJson = new NetDataJson(
						new OnNetDataJsonListener() {

							@Override
							public void onDataJsonUpdate(JSONObject json) {
								progressDialog.dismiss();
								// Only a reply that NetUtil.isSuccess accepts shows the success
								// dialog; any other reply just closes the progress dialog.
								if (NetUtil.isSuccess(json)) {
									dialog.show();
								}
								System.out.println("json" + json.toString());
							}

							@Override
							public void onDataJsonError(String errorMessage) {
								progressDialog.dismiss();
								Toast.makeText(getApplicationContext(),
										errorMessage, Toast.LENGTH_SHORT)
										.show();
							}
						});
				// Path and query string are joined into one request string and sent with the
				// "post" method.
				mNetDataJson.requestData(url + para, "post");
			} else {
				Toast.makeText(getApplicationContext(), "请先登录",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent().setClass(this, LoginActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		 if (resultCode == RESULT_OK && requestCode == PhotoDialog.PHOTO_PICKED_WITH_DATA) 
		 {
				 // A gallery pick returns a content URI, which getPath turns into a file path for
				 // BitmapFactory.decodeFile in mHandler.
				 Uri uri = data.getData();
				 takePhotoPath = getPath(uri);
				 uploadImage(takePhotoPath);
		 }

		 if (resultCode == RESULT_OK && requestCode == PhotoDialog.CAMERA_WITH_DATA) {
				 // The camera branch reuses the path set earlier by the PhotoDialog listener.
				 uploadImage(takePhotoPath);
		  }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The submit button is the only view that uses this activity as its click listener.
		case R.id.submit:
			submit();
			break;

		 default:
			 break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the upload progress dialog before either result is handled.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			// On UPLOAD_SUCCESS, msg.obj is stored as the slot's tag and later sent as that image's
			// parameter.
			case Const.UPLOAD_SUCCESS:
				// 显示图片
				try {
					Options options = new Options();
					// A sample size of 2 halves both sides, so a 2000x1500 photo decodes as
					// 1000x750 at about a quarter of the memory.
					options.inSampleSize = 2;
					Bitmap bm = BitmapFactory.decodeFile(takePhotoPath, options);
					ImageView picI = (ImageView) currentImage.findViewById(R.id.pic);
					picI.setImageBitmap(bm);
					ImageView delI = (ImageView) currentImage.findViewById(R.id.del);
					delI.setVisibility(View.VISIBLE);
					currentImage.setTag(msg.obj.toString());
				} catch (Exception e) {
				}

				break;
			case Const.UPLOAD_FAIL:
				Toast.makeText(getApplicationContext(), "上传图片失败",
						Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};

	public void uploadImage(String path) {

		try {
			// An empty path, such as a null result from getPath, skips the upload, so no progress
			// dialog is shown and no message reaches mHandler.
			if (!AbStrUtil.isEmpty(path)) {
				progressDialog = ProgressDialog.show(this, "请稍等...",
						"正在上传图片", true);
				progressDialog.setCancelable(true);
				String url = "http://api.example/mobile/sell-car/img/upload/";
				HttpSubmitImage httpSubmitForm = new HttpSubmitImage(this,
						mHandler, url, path);
				httpSubmitForm.start();
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * Returns null when the URI has no authority or the query finds no row; otherwise returns the
	 * DATA column of the first row.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			}
		}
		return path;
	}

}
