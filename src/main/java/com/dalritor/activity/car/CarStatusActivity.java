/*
 * Lets the user pick one of four car conditions (excellent, good, fair, bad) and then request a
 * valuation report. Tapping a condition header hides it, expands its detail panel, collapses the
 * other three and stores the condition in the shared AssessmentData singleton. Tapping an expanded
 * panel collapses it and clears the stored condition. The buttons inside the panels share one
 * listener that, once a condition is stored, opens WebActivity on a report URL built from
 * AssessmentData and posts the same data to the evaluation-history endpoint. Panel counts and
 * numbered descriptions come from Utils and are filled in once in onCreate.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.WebActivity;
import com.dalritor.bean.AssessmentData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 选择车况
 */
public class CarStatusActivity extends BaseActivity implements
View.OnClickListener {
	/**
	 * Kept so the anonymous listener can pass this activity as a Context.
	 */
	private CarStatusActivity mySelf = this;

	private RelativeLayout excellent_btn, good_btn, fair_btn, bad_btn,more_btn;
	private Button excellent_button, good_button, fair_button, bad_button;
	private LinearLayout excellent_layout, good_layout, fair_layout, bad_layout;
	private TextView excellent_count_txt, good_count_txt, fair_count_txt,
	bad_count_txt;
	private TextView excellent_txt, good_txt, fair_txt, bad_txt;
	/**
	 * Replaced by a new request object on each report tap; only the latest one is held.
	 */
	private NetDataJson mNetDataJson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_status);
		setTitle("选择车况");
		excellent_btn = (RelativeLayout) findViewById(R.id.excellent_btn);
		good_btn = (RelativeLayout) findViewById(R.id.good_btn);
		fair_btn = (RelativeLayout) findViewById(R.id.fair_btn);
		bad_btn = (RelativeLayout) findViewById(R.id.bad_btn);
		more_btn = (RelativeLayout) findViewById(R.id.more_btn);
		
		excellent_button = (Button) findViewById(R.id.excellent_button);
		good_button = (Button) findViewById(R.id.good_button);
		fair_button = (Button) findViewById(R.id.fair_button);
		bad_button = (Button) findViewById(R.id.bad_button);
		
		// Shared by the four panel buttons; which button was tapped does not matter, only the
		// condition already stored in AssessmentData.
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AssessmentData ad=AssessmentData.getInstance();

				// A null or empty status counts as no choice, which is also what collapsing a
				// panel leaves behind.
				if(ad.getStatus()!=null&&!ad.getStatus().equals("")){
					ad.setCar_id("");
					
					// The path appends the brand, model and model-detail slugs, then year and
					// month joined by a hyphen, then mileage, each ending in a slash; for year
					// 2012, month 5 and mile 8 the tail reads 2012-5/8/.
					String url="http://m.usedcar-price.example/m/mobile/"+
							ad.getBrandSlug()+"/"+
							ad.getModelSlug()+"/"+
							ad.getModelDetailSlug()+"/"+
							ad.getYear()+"-"+
							ad.getMonth()+"/"+
							ad.getMile()+"/";
					Utils.LogD("web url = "+url);	
					Intent it=new Intent();
					it.putExtra("url", url);
					it.putExtra("title", "估价报告");
					it.putExtra("content", "");	
					// The isassessment flag this activity was started with is forwarded, then
					// reset to false on this activity's own intent, so only the first report
					// opened from here carries true.
					it.putExtra("isassessment", getIntent().getBooleanExtra("isassessment", false));
					it.setClass(mySelf, WebActivity.class);
					startActivity(it);
					
					getIntent().putExtra("isassessment", false);
					
					// 记录评估历史记录
					mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {	
						@Override
						public void onDataJsonUpdate(JSONObject json) {
							Utils.LogD("提交估值历史成功");
						};

						@Override
						public void onDataJsonError(String errorMessage) {
							Utils.LogD("提交估值历史失败，失败原因：" + errorMessage);
						};

					});
					mNetDataJson
					.setUrl("/mobile/user/eval-history/add/");
					mNetDataJson.addParam("device_code", GPJApplication
							.getInstance().getDeviceCode());
					mNetDataJson.addParam("brand", ad.getBrandSlug());
					mNetDataJson.addParam("model", ad.getModelSlug());
					mNetDataJson.addParam("model_detail", ad.getModelDetailSlug());
					mNetDataJson.addParam("year", ad.getYear());
					mNetDataJson.addParam("month", ad.getMonth());
					mNetDataJson.addParam("mile", ad.getMile());
					mNetDataJson.addParam("city", ad.getCity());
					mNetDataJson.addParam("condition", ad.getStatus());
					mNetDataJson.addParam("pricetype", "");
					mNetDataJson.request("post");
					
				}else{
					Toast.makeText(mySelf, "请选择车况", Toast.LENGTH_LONG).show();
				}
			}
		};
		excellent_button.setOnClickListener(listener);
		good_button.setOnClickListener(listener);
		fair_button.setOnClickListener(listener);
		bad_button.setOnClickListener(listener);
		
		excellent_layout = (LinearLayout) findViewById(R.id.excellent_layout);
		good_layout = (LinearLayout) findViewById(R.id.good_layout);
		fair_layout = (LinearLayout) findViewById(R.id.fair_layout);
		bad_layout = (LinearLayout) findViewById(R.id.bad_layout);

		excellent_count_txt = (TextView) findViewById(R.id.excellent_count_txt);
		good_count_txt = (TextView) findViewById(R.id.good_count_txt);
		fair_count_txt = (TextView) findViewById(R.id.fair_count_txt);
		bad_count_txt = (TextView) findViewById(R.id.bad_count_txt);
		// Count texts are read by index 0 to 3 in the order excellent, good, fair, bad, and each
		// entry is cast to CharSequence for setText.
		excellent_count_txt.setText((CharSequence) Utils.getCarStatusCountData().get(0));
		good_count_txt.setText((CharSequence) Utils.getCarStatusCountData().get(1));
		fair_count_txt.setText((CharSequence) Utils.getCarStatusCountData().get(2));
		bad_count_txt.setText((CharSequence) Utils.getCarStatusCountData().get(3));

		excellent_txt = (TextView) findViewById(R.id.excellent_txt);
		good_txt = (TextView) findViewById(R.id.good_txt);
		fair_txt = (TextView) findViewById(R.id.fair_txt);
		bad_txt = (TextView) findViewById(R.id.bad_txt);
		List<String> elist = Utils.getCarStatusData().get(0);
		List<String> glist = Utils.getCarStatusData().get(1);
		List<String> flist = Utils.getCarStatusData().get(2);
		List<String> blist = Utils.getCarStatusData().get(3);

		String eStr = "";
		String gStr = "";
		String fStr = "";
		String bStr = "";
		// Each list becomes one numbered line per entry, starting from 1; entries a and b give
		// 1、a, newline, 2、b, newline, and an empty list leaves the text empty.
		for (int i = 1; i <= elist.size(); i++) {
			eStr += (i + "、" + elist.get(i - 1)
					+ "\n");
		}
		for (int i = 1; i <= glist.size(); i++) {
			gStr += (i + "、" + glist.get(i - 1)
					+ "\n");
		}
		for (int i = 1; i <= flist.size(); i++) {
			fStr += (i + "、" + flist.get(i - 1)
					+ "\n");
		}
		for (int i = 1; i <= blist.size(); i++) {
			bStr += (i + "、" + blist.get(i - 1)
					+ "\n");
		}
		excellent_txt.setText(eStr);
		good_txt.setText(gStr);
		fair_txt.setText(fStr);
		bad_txt.setText(bStr);

		// Headers and panels route to this activity's onClick, while the buttons inside the panels
		// use the report listener above.
		excellent_btn.setOnClickListener(this);
		good_btn.setOnClickListener(this);
		fair_btn.setOnClickListener(this);
		bad_btn.setOnClickListener(this);

		excellent_layout.setOnClickListener(this);
		good_layout.setOnClickListener(this);
		fair_layout.setOnClickListener(this);
		bad_layout.setOnClickListener(this);

		more_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		// Selecting a header shows the other three headers and only its own panel, so one panel is
		// open and its condition is stored.
		case R.id.excellent_btn:
			excellent_btn.setVisibility(View.GONE);
			good_btn.setVisibility(View.VISIBLE);
			fair_btn.setVisibility(View.VISIBLE);
			bad_btn.setVisibility(View.VISIBLE);

			excellent_layout.setVisibility(View.VISIBLE);
			good_layout.setVisibility(View.GONE);
			fair_layout.setVisibility(View.GONE);
			bad_layout.setVisibility(View.GONE);
			
			AssessmentData.getInstance().setStatus("excellent");
			
			break;
		// These four cases have no break until bad_layout, so tapping a panel also runs every case
		// below it. Tapping excellent_layout collapses all four panels and restores all four
		// headers, while tapping fair_layout touches only fair and bad; each path leaves the
		// status cleared.
		case R.id.excellent_layout:
			excellent_btn.setVisibility(View.VISIBLE);
			excellent_layout.setVisibility(View.GONE);
			
			AssessmentData.getInstance().setStatus("");
		case R.id.good_layout:
			good_btn.setVisibility(View.VISIBLE);
			good_layout.setVisibility(View.GONE);
			
			AssessmentData.getInstance().setStatus("");
		case R.id.fair_layout:
			fair_btn.setVisibility(View.VISIBLE);
			fair_layout.setVisibility(View.GONE);
			
			AssessmentData.getInstance().setStatus("");
		case R.id.bad_layout:
			bad_btn.setVisibility(View.VISIBLE);
			bad_layout.setVisibility(View.GONE);
			
			AssessmentData.getInstance().setStatus("");
			break;
		case R.id.good_btn:
			excellent_btn.setVisibility(View.VISIBLE);
			good_btn.setVisibility(View.GONE);
			fair_btn.setVisibility(View.VISIBLE);
			bad_btn.setVisibility(View.VISIBLE);

			excellent_layout.setVisibility(View.GONE);
			good_layout.setVisibility(View.VISIBLE);
			fair_layout.setVisibility(View.GONE);
			bad_layout.setVisibility(View.GONE);
			
			AssessmentData.getInstance().setStatus("good");
			
			break;
		case R.id.fair_btn:
			excellent_btn.setVisibility(View.VISIBLE);
			good_btn.setVisibility(View.VISIBLE);
			fair_btn.setVisibility(View.GONE);
			bad_btn.setVisibility(View.VISIBLE);

			excellent_layout.setVisibility(View.GONE);
			good_layout.setVisibility(View.GONE);
			fair_layout.setVisibility(View.VISIBLE);
			bad_layout.setVisibility(View.GONE);
			
			AssessmentData.getInstance().setStatus("fair");
			break;
		case R.id.bad_btn:
			excellent_btn.setVisibility(View.VISIBLE);
			good_btn.setVisibility(View.VISIBLE);
			fair_btn.setVisibility(View.VISIBLE);
			bad_btn.setVisibility(View.GONE);

			excellent_layout.setVisibility(View.GONE);
			good_layout.setVisibility(View.GONE);
			fair_layout.setVisibility(View.GONE);
			bad_layout.setVisibility(View.VISIBLE);
			
			AssessmentData.getInstance().setStatus("bad");
			break;
		// Opens the condition detail screen without changing the stored status.
		case R.id.more_btn:
			intent = new Intent(mySelf, CarConditionActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Reports this screen's pause and resume to the Umeng MobclickAgent; the call here is paired
	 * with the one in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
