/*
 * Collects used-car search filters and hands them to the recommendation screen. Two range sliders,
 * for price and age, write their chosen bounds into label text and into the range strings
 * priceRange and ageRang. A grid of picture check boxes lets at most one car be checked, and
 * checkedCar tracks it. Tapping begin reads these three pieces of shared state and starts
 * RecommendCarActivity with them as extras, while tapping more reveals a hidden section.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.BuyCarVaulueFix;
import com.dalritor.view.BuyCarCheckBox;
import com.dalritor.view.SeekBarPressure;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONObject;

public class CarMoreSelectFragment extends Fragment implements
		View.OnClickListener {
	LinearLayout lichengSeekBarV,priceSeekBarV,ageSeekBarV;
	LinearLayout car_pic_layoutV;	
	TextView licheng_minValueT,licheng_maxValueT,price_minValueT,price_maxValueT,age_minValueT,age_maxValueT;
	/**
	 * Range strings in the form min-max, rebuilt by the slider listeners; until a listener has
	 * run, begin sends ageRang as 0-999 and priceRange as an empty string.
	 */
	String ageRang="0-999";
	String priceRange="";
	
	ScrollView scroll;
	View mainV,moreV,more_viewV;
	Button beginB;
	/**
	 * The single checked car box, or null when none is checked; its tag becomes the bs extra.
	 */
	BuyCarCheckBox checkedCar;

	LoadingDialog progressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		mainV = inflater.inflate(R.layout.car_more_select_fragment, null);

		// initView looks up every view through mainV, so it must run after the inflate above.
		initView();
		return mainV;
	}

	private void initView() {
		price_minValueT=(TextView) mainV.findViewById(R.id.price_minValue);
		price_maxValueT=(TextView) mainV.findViewById(R.id.price_maxValue);
		SeekBarPressure priceSeekBar=(SeekBarPressure) mainV.findViewById(R.id.price_seek);
		priceSeekBar.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBarPressure seekBar,
					double progressLow, double progressHigh, int mprogressLow,
					int mprogressHigh, double max, double min,
					String minValueS, String maxValueS) {
				System.out.println("滑动");
				// For slider strings 3 and 10 the labels read 3万 and 10万 and priceRange becomes
				// 3-10; the unit suffix goes only on the labels, not into the range string.
				price_minValueT.setText(minValueS+"万");
				price_maxValueT.setText(maxValueS+"万");
				priceRange=minValueS+"-"+maxValueS;
			}
		});
		priceSeekBar.setValue(getResources().getStringArray(R.array.money_string),getResources().getIntArray(R.array.money_value));
		priceSeekBar.setProgressLowInt(0);
		priceSeekBar.setProgressHighInt(11);			
		
		age_minValueT=(TextView) mainV.findViewById(R.id.age_minValue);
		age_maxValueT=(TextView) mainV.findViewById(R.id.age_maxValue);
		SeekBarPressure agePressure=(SeekBarPressure) mainV.findViewById(R.id.age_seek);
		agePressure.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBarPressure seekBar,
					double progressLow, double progressHigh, int mprogressLow,
					int mprogressHigh, double max, double min,
					String minValueS, String maxValueS) {
				age_minValueT.setText(minValueS+"年");
				age_maxValueT.setText(maxValueS+"年");
				ageRang=minValueS+"-"+maxValueS;
			}
		});
		agePressure.setValue(getResources().getStringArray(R.array.age_string),getResources().getIntArray(R.array.age_value));
		agePressure.setProgressLowInt(0);
		agePressure.setProgressHighInt(11);	
		
		car_pic_layoutV=(LinearLayout) mainV.findViewById(R.id.car_pic_layout);
		// Must follow the lookup of car_pic_layoutV, which both initCarPicLayout and
		// cleanOtherCheck walk.
		initCarPicLayout();
		
		moreV=mainV.findViewById(R.id.more);
		moreV.setOnClickListener(this);
		more_viewV=mainV.findViewById(R.id.more_view);
		
		beginB=(Button) mainV.findViewById(R.id.begin);
		beginB.setOnClickListener(this);
		
		scroll=(ScrollView) mainV.findViewById(R.id.scroll);
	}		

	
	/**
	 * Shows a loading dialog and sends a GET to the price_data endpoint with the checked car's
	 * tag, or an empty string when none is checked. The dialog closes on both success and failure,
	 * and a failure also shows its message as a toast.
	 */
	private void submit() {
		progressDialog = new LoadingDialog(getActivity(), "正在提交...");
		progressDialog.show();

		String url = ((GPJApplication)getActivity().getApplication()).getApiUrlFromMeta("price_data");
		NetDataJson mNetDataJson = new NetDataJson(
			new NetDataJson.OnNetDataJsonListener() {

				@Override
				public void onDataJsonUpdate(JSONObject json) {
					progressDialog.dismiss();
				}

				@Override
				public void onDataJsonError(String errorMessage) {
					progressDialog.dismiss();
					Toast.makeText(getActivity(), errorMessage,
						Toast.LENGTH_SHORT).show();
				}
			});
		mNetDataJson.setUrl(url);
		mNetDataJson.addParam("car", checkedCar==null?"":checkedCar.getTag().toString());
		mNetDataJson.request("get");
	}
	private void initCarPicLayout(){
		// Expects rows of LinearLayouts in which only the even-indexed children are car cells,
		// each holding a BuyCarCheckBox with id check; any other shape makes the cast or lookup
		// fail.
		for (int i = 0; i < car_pic_layoutV.getChildCount(); i++) {
			LinearLayout childV=(LinearLayout) car_pic_layoutV.getChildAt(i);
			for (int j = 0; j < childV.getChildCount(); j+=2) {
				LinearLayout carchildV=(LinearLayout) childV.getChildAt(j);
				BuyCarCheckBox check=(BuyCarCheckBox) carchildV.findViewById(R.id.check);
				check.setOnCheckChangeListener(new BuyCarCheckBox.OnCheckChangeListener() {
					
					@Override
					public void onChange(View v, boolean checked) {
						BuyCarCheckBox checkB=(BuyCarCheckBox) v;
						BuyCarVaulueFix.setCheckBoxImageResource(checkB, checked);
						// Unchecking the rest after updating this box's image keeps at most one
						// box checked across all rows.
						cleanOtherCheck(checkB);
						
						// Holds the box just checked, or null once it is unchecked.
						checkedCar=checked?checkB:null;
					}
				});
			}
		}
	}
	//清除所有选择项中除此之外的选择
	private void cleanOtherCheck(BuyCarCheckBox checkB){
		for (int i = 0; i < car_pic_layoutV.getChildCount(); i++) {
			LinearLayout childV=(LinearLayout) car_pic_layoutV.getChildAt(i);
			for (int j = 0; j < childV.getChildCount(); j+=2) {
				LinearLayout carchildV=(LinearLayout) childV.getChildAt(j);
				BuyCarCheckBox check=(BuyCarCheckBox) carchildV.findViewById(R.id.check);
				// Compared by equals, so the box just changed keeps its state and image, while
				// every other box is unchecked and given its unchecked image.
				if(!check.equals(checkB)){
					check.setChecked(false);
					BuyCarVaulueFix.setCheckBoxImageResource(check, false);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.more:
			// The more button hides itself once it has revealed the extra section, so it can fire
			// only once per view.
			more_viewV.setVisibility(View.VISIBLE);
			moreV.setVisibility(View.GONE);
			break;
		case R.id.begin:
			it=new Intent(getActivity(),RecommendCarActivity.class);
			// ageRang goes out twice: converted by BuyCarVaulueFix.FixAgeRange under ageRang, and
			// unchanged under age.
			it.putExtra("ageRang",BuyCarVaulueFix.FixAgeRange(ageRang));
			it.putExtra("age", ageRang);
			it.putExtra("priceRange", priceRange);
			// With no car checked, bs is sent as an empty string rather than left out.
			if(checkedCar==null){
				it.putExtra("bs", "");
			}else{
				it.putExtra("bs", checkedCar.getTag().toString());
			}
			
			startActivity(it);
			
			if(checkedCar!=null){
				checkedCar.getTag().toString();
			}
			
			break;

		default:
			break;
		}	
	}
}
