/*
 * Shows one campaign car, chosen by the "carid" intent extra, and chains two GET requests: getData
 * loads the car detail and fills the views, then passes the discounted price, converted to yuan,
 * to getloanoptions, whose response bindLoadOptions turns into one row per loan plan. The progress
 * dialog opens in getData and closes on either request's error, on a parse failure of the first
 * response, or when the second response arrives. The buy, configuration and share actions only act
 * once the first response has stored detailJo, jsonProduct and shareJo.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.car.DisountCarDetailAdapter;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.JSONUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCarDetailActivity extends BaseActivity  implements View.OnClickListener {

	ViewPager viewPager;
	String  carid;

	TextView buyT,titleT,discount_priceT,low_month_payT,colorT,priceT;

	LinearLayout loanOtionsV;

	TextView configT ;

	ImageView right_fenxiangI ;

	/**
	 * The "configs" object from the detail response; stays null until it is parsed, and the
	 * configuration click does nothing until then.
	 */
	JSONObject jsonProduct ;

	/**
	 * Share payload from the detail response; share() does nothing while it is null.
	 */
	JSONObject shareJo ;

	/**
	 * JSON string holding image_url, model and model_detail, handed to the subscribe screen as the
	 * "detail" extra.
	 */
	String detailJo ;

	/**
	 * Reports the outcome of a share as a short toast for success, error and cancel.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(NewCarDetailActivity.this, "分享成功!",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(NewCarDetailActivity.this, " 分享失败!",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(NewCarDetailActivity.this, "分享取消!", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_car_detail);
		initView();
	}



	private void initView(){
		setTitle("新车详情");

		carid  = getIntent().getStringExtra("carid");

		loanOtionsV = (LinearLayout)findViewById(R.id.loan_opotions);
		priceT = (TextView)findViewById(R.id.price);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		titleT = (TextView)findViewById(R.id.title);
		discount_priceT = (TextView)findViewById(R.id.discount_price);
		low_month_payT = (TextView)findViewById(R.id.low_month_pay);
		colorT = (TextView)findViewById(R.id.color);
		buyT = (TextView)findViewById(R.id.buy);
		buyT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(NewCarDetailActivity.this, SubscribeNewCarActivity.class);
				// Before the detail response is parsed, detailJo is null and the tap is ignored,
				// so the subscribe screen never opens without its data.
				if(!TextUtils.isEmpty(detailJo)){
					it.putExtra("detail",detailJo.toString());
					it.putExtra("carid",carid);
					startActivity(it);
				}
			}
		});

		findViewById(R.id.tel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +"4001234567"));
				startActivity(intent);
			}
		});

     	configT = (TextView)findViewById(R.id.config);
		configT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// configuration data arrives with the car details
				if (jsonProduct == null) {
					return;
				}
				Intent intent = new Intent(NewCarDetailActivity.this, NewCarAcitivity.class);
				intent.putExtra("json_data",jsonProduct.toString());
				intent.putExtra("from","newcar");
				startActivity(intent);
			}
		});

		right_fenxiangI = (ImageView) findViewById(R.id.right_fenxiang);
		right_fenxiangI.setImageResource(R.drawable.share);
		right_fenxiangI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});

		getData();
	}

	private void getData(){
		showProgressDialog();
		NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
			@Override
			public void onDataJsonError(String errorMessage) {
				hidenProgressDialog();
			}

			@Override
			public void onDataJsonUpdate(String json) {
				try {
					JSONObject jo = new JSONObject(json);
				    // Assigned before the remaining keys are read, so it stays set even if a later
				    // getString throws and the catch runs.
				    jsonProduct  = jo.getJSONObject("configs");
					JSONArray  paramsArray = jsonProduct.getJSONArray("params");
					JSONArray  configsArray = jsonProduct.getJSONArray("config");

					// The configuration entry is hidden only when both "params" and "config" are
					// empty; either one non-empty keeps it visible.
					if(paramsArray.length() == 0 && configsArray.length() == 0){
						configT.setVisibility(View.GONE);
					}
					String image_url = jo.getString("image_url");
					if (!TextUtils.isEmpty(image_url)) {
						String[] mProductImgsUrls = new String[]{image_url};
						viewPager.setAdapter(new DisountCarDetailAdapter(mProductImgsUrls, NewCarDetailActivity.this,true));
					}

					priceT.setText("官方价"+jo.getString("price")+"万");
					// Crossed out so the official price reads as the old price next to the
					// discounted one.
					priceT.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
					colorT.setText(jo.getString("colors"));
					titleT.setText(jo.getString("model")+" "+jo.getString("model_detail"));
					discount_priceT.setText(jo.getString("conc_price")+"万");
					low_month_payT.setText("月供最低:"+jo.getString("low_month_pay")+"元");

					JSONObject campaign_infoJo = jo.getJSONObject("campaign_info");

					ImageView zhihuanI =  (ImageView)findViewById(R.id.zhihuan);
					ImageLoad.LoadImage(zhihuanI , campaign_infoJo.getString("replace_image_url"),NewCarDetailActivity.this);

					ImageView liuchengI =  (ImageView)findViewById(R.id.liucheng);
					ImageLoad.LoadImage(liuchengI,campaign_infoJo.getString("buy_image_url"),NewCarDetailActivity.this);

					shareJo = jo.getJSONObject("share");
					// The share icon is shown only after the share object parsed without throwing.
					right_fenxiangI.setVisibility(View.VISIBLE);
					JSONObject detail = new JSONObject();
					detail.put("image_url",jo.getString("image_url"));
					detail.put("model",jo.getString("model"));
					detail.put("model_detail",jo.getString("model_detail"));

					// conc_price is given in units of ten thousand yuan, so it is scaled to yuan:
					// 25.8 becomes "258000.0", since a double concatenated with "" keeps its
					// decimal part.
					String conc_price = jo.getDouble("conc_price")*10000+"";

					detailJo = detail.toString();

					// The progress dialog is left open here and closed by the loan-options
					// callback.
					getloanoptions(conc_price);
				} catch (JSONException e) {
					e.printStackTrace();
					// The loan request is never sent on this path, so the dialog must be closed
					// here.
					hidenProgressDialog();
				}
			}
		},1);
		netDataJson.setUrl("http://api.carsite.example/api/v2/tesla/campaign_cars/"+carid+"/");
		netDataJson.setUseOtherDomain(true);
		netDataJson.request("get");
	}


	private void getloanoptions(String money){
		NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
			@Override
			public void onDataJsonError(String errorMessage) {
			    hidenProgressDialog();
			}


			@Override
			public void onDataJsonUpdate(String json) {
				// Closed before parsing so the dialog goes away even when the options JSON is
				// malformed.
				hidenProgressDialog();
				try {
					JSONObject jo = new JSONObject(json);
					JSONArray jsa = jo.getJSONArray("options");
					bindLoadOptions(jsa);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},1);
		netDataJson.setUrl("http://api.carsite.example/api/v2/tesla/campaigncars/options");
		netDataJson.addParam("money",money);
		netDataJson.setUseOtherDomain(true);
		netDataJson.request("get");
	}

       private  void bindLoadOptions(JSONArray jsonArray){

		   // Clears earlier rows so binding again does not duplicate plans.
		   loanOtionsV.removeAllViews();

		   LayoutInflater mLayoutInflater =LayoutInflater.from(this);

	       for (int i=0 ;i<jsonArray.length() ;i++)
		   {
			   try {
				   JSONObject jo = jsonArray.getJSONObject(i);
				   // Each row is added before its fields are filled; if a key is missing, the row
				   // stays half filled and the loop moves on to the next plan.
				   View childV  = mLayoutInflater.inflate(R.layout.item_loan_documents,null);
				   loanOtionsV.addView(childV);

				   TextView  proportionT = (TextView)childV.findViewById(R.id.proportion);
				   TextView  month_payT = (TextView)childV.findViewById(R.id.month_pay);
				   TextView  monthsT = (TextView)childV.findViewById(R.id.months);
				   TextView  nameT = (TextView)childV.findViewById(R.id.name);
				   TextView  rateT = (TextView)childV.findViewById(R.id.rate);

				   rateT.setText(jo.getString("rate"));

				   // Math.rint rounds to the nearest integer with ties to even, so 51600.5 becomes
				   // 51600 and 51601.5 becomes 51602.
				   int advance = (int)Math.rint(JSONUtil.getFloat(jo,"advance"));;
				   // The pattern groups digits by thousands, so 51600 prints as "51,600".
				   DecimalFormat df = new DecimalFormat("##,###,###");
				   proportionT.setText(df.format(advance)+"元");

				   month_payT.setText(""+jo.getString("month_pay")+"元");
				   monthsT.setText(""+jo.getString("months")+"个月");
				   nameT.setText(jo.getString("name"));

			   }catch (JSONException e){
				   e.printStackTrace();
			   }
		   }

       }


	@Override
	public void onClick(View v) {
	}

	/**
	 * Any missing key in shareJo aborts the share after printing the stack trace, so no share
	 * panel opens.
	 */
	private void share(){
		if(shareJo != null){
			try {
				String url = shareJo.getString("link");
				String title = shareJo.getString("title");
				String content = shareJo.getString("desc");
				UMImage  image =new UMImage(this,shareJo.getString("image_url"));
				// The panel offers only WeChat and WeChat Moments, and results are reported
				// through umShareListener.
				new ShareAction(this)
						.setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
						.withTitle(title)
						.withMedia(image)
						.withText(content)
						.withTargetUrl(url)
						.setCallback(umShareListener)
						.open();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
