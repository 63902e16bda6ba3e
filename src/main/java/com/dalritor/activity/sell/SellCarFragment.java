/*
 * Shows the sell-car landing screen: two intro images, a counter whose digits spin up to a target
 * number, and a button that starts selling. The target comes from the application's data_count, or
 * a random value when that is empty. Each digit gets its own animator inside one AnimatorSet.
 * Tapping the button requires login, through NewLoginActivity and onActivityResult when needed. A
 * history request for eval_sell records then picks the next screen: FreeSellCarActivity when
 * records exist, WantSellCarActivity otherwise or on any error.
 */
package com.dalritor.activity.sell;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.dalritor.R;
import com.dalritor.activity.main.NewLoginActivity;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellCarFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	public static int LOGINING_FORSEECAR = 1;

	private Button sell_car_btn;

	private ImageView mImageView;

	private ImageView mImageView1;

	private View viewSellCar;

	private AnimatorSet mAnimatorSet;

	private ValueAnimator mValueAnimator;

	/**
	 * The number shown by the counter. Each character drives one digit image and is parsed with
	 * Integer.parseInt, so it must contain only decimal digits.
	 */
	private String data_count = "";

	private char[] nums;

	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		viewSellCar = inflater.inflate(R.layout.fragment_sell_car_new,
				container, false);

		data_count = GPJApplication.getInstance().getData_count();

		loadingDialog = new LoadingDialog(getActivity());
		// A zero dim amount keeps the screen behind the loading dialog undimmed.
		loadingDialog.getWindow().setDimAmount(0f);

		if (TextUtils.isEmpty(data_count)) {
			// Fallback target: a random seven-digit number from 3,000,000 to 3,999,999, since
			// nextInt(1000000) yields 0 to 999,999.
			data_count = "" + (3000000 + new Random().nextInt(1000000));
		}

		nums = data_count.toCharArray();

		sell_car_btn = (Button) viewSellCar.findViewById(R.id.sell_car_btn);
		sell_car_btn.setOnClickListener(this);
		mImageView = (ImageView) viewSellCar.findViewById(R.id.main2);
		mImageView1 = (ImageView) viewSellCar.findViewById(R.id.main3);

		mImageView.setImageBitmap(loadImage(R.drawable.jieshao1));
		mImageView1.setImageBitmap(loadImage(R.drawable.jieshao2));

		// Order matters: childs and images must exist before initAnimation, because generateValues
		// reads childs and each update listener looks up images.
		initChildNums();
		initImages();
		initAnimation();

		return viewSellCar;
	}

	private SparseArray<Integer> images;

	private List<Integer> childs;

	private void initAnimation() {
		mAnimatorSet = new AnimatorSet();
		final int size = data_count.length();

		for (int i = 0; i < size; i++) {
			// The layout needs one ImageView tagged image0, image1 and so on for every character
			// of data_count.
			final ImageView image = (ImageView) viewSellCar
					.findViewWithTag("image" + i);
			final int big = Integer.parseInt("" + nums[i]);
			mValueAnimator = ValueAnimator.ofInt(generateValues(i, big));
			mValueAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(
								ValueAnimator animation) {
							final int value = (int) animation
									.getAnimatedValue();
							// Animated values are always 0 to 9, which are exactly the keys filled
							// by initImages.
							image.setImageResource(images.get(value));

						}
					});
			// Later digits spin longer and decelerate harder. Position 0 runs 1000 ms with factor
			// 0.25, and position 3 runs 2500 ms with factor 0.55, so the digits settle from left
			// to right.
			mValueAnimator.setDuration(500 * i + 1000);
			mValueAnimator.setInterpolator(new DecelerateInterpolator(
					0.25f + 0.1f * i));

			// Each call adds this animator to the set, so all digits start together when the set
			// starts.
			mAnimatorSet.playTogether(mValueAnimator);

		}

		mAnimatorSet.start();
	}

	// Builds the digit sequence for one position: 0, then (num + 1) full 0-9 cycles, ending on the target digit
	private int[] generateValues(int num, int big) {
		// Example: num 1 and big 7 give size 4, so the values are 0, then 0..9 twice, then 7,
		// which is 22 entries. In general the length is 2 + 10 * (num + 1).
		final int size = num + 3;
		int i = 0;
		List<Integer> datas = new ArrayList<>();
		for (; i < size; i++) {
			if (i == 0) {
				datas.add(0);
			} else if (i == size - 1) {
				datas.add(big);
			} else {
				datas.addAll(childs);
			}
		}
		final int value_size = datas.size();
		int[] values = new int[value_size];
		for (i = 0; i < value_size; i++) {
			values[i] = datas.get(i);
		}
		return values;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sell_car_btn:
			if (GPJApplication.getInstance().isLogin()) {
				nextIntent();

			} else {
				Intent intent = new Intent(getActivity(), NewLoginActivity.class);
				startActivityForResult(intent, LOGINING_FORSEECAR);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login for this request continues; a cancelled login leaves the user on
		// this screen.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == LOGINING_FORSEECAR) {

			nextIntent();

		}
	}

	private NetDataJson netWork;

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels an in-flight history request so its callback does not start activities from a
		// destroyed fragment.
		if (netWork != null) {
			netWork.cancelTask();
			netWork = null;
		}
	}

	private void getCount() {
		loadingDialog.show();
		// Created once and reused; page and record_type are added again on every tap.
		if (netWork == null) {
			netWork = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
				@Override
				public void onDataJsonUpdate(JSONObject data) {
					loadingDialog.hide();
					try {
						JSONArray ja = data.getJSONArray("records");
						// An empty records array routes to WantSellCarActivity with from set to
						// no_auto_sell.
						if (ja.length() == 0) {
							// 没卖过车
							Intent intent = new Intent(getActivity(),
									WantSellCarActivity.class);
							intent.putExtra("from", "no_auto_sell");
							startActivity(intent);
						} else {
							// 卖过车
							Intent intent = new Intent(getActivity(),
									FreeSellCarActivity.class);
							startActivity(intent);
						}

					} catch (JSONException e) {
						// A response without a records array is treated the same as having no
						// history.
						Intent intent = new Intent(getActivity(),
								WantSellCarActivity.class);
						intent.putExtra("from", "no_auto_sell");
						startActivity(intent);
					}

				}

				@Override
				public void onDataJsonError(String errorMessage) {
					loadingDialog.hide();

					// Network errors also fall back to the no-history screen rather than showing a
					// message.
					Intent intent = new Intent(getActivity(),
							WantSellCarActivity.class);
					intent.putExtra("from", "no_auto_sell");
					startActivity(intent);
				}
			});
		}
		netWork.addParam("page", 1);
		netWork.addParam("record_type", "eval_sell");
		netWork.setUrl("/mobile/history/get-history-list/");
		netWork.request("get");
	}

	/**
	 * Shared entry point after login is confirmed, used by both the button and the login result.
	 */
	public void nextIntent() {
		getCount();
	}

	private Bitmap loadImage(int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();

		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory.
		// inSampleSize 1 keeps full resolution.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		opt.inPurgeable = true;

		opt.inInputShareable = true;
		opt.inSampleSize = 1;
		Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getResources()
				.openRawResource(id), null, opt);
		return bitmap;
	}

	private void initImages() {
		// Maps each digit to its drawable; the animator's current value is used as the key.
		images = new SparseArray<Integer>(10);
		images.put(0, R.drawable.ling);
		images.put(1, R.drawable.yi);
		images.put(2, R.drawable.er);
		images.put(3, R.drawable.san);
		images.put(4, R.drawable.si);
		images.put(5, R.drawable.wu);
		images.put(6, R.drawable.liu);
		images.put(7, R.drawable.qi);
		images.put(8, R.drawable.ba);
		images.put(9, R.drawable.jiu);
	}

	private void initChildNums() {
		// The 0..9 sequence that generateValues appends once per full spin.
		childs = new ArrayList<Integer>(10);
		for (int i = 0; i < 10; i++) {
			childs.add(i);
		}
	}

}
