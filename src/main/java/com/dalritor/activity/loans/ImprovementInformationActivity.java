/*
 * Runs a loan questionnaire screen: it fetches the profession, income and housing options from the
 * evaluations enums endpoint, lets the user pick one of each through selection dialogs, and shows
 * an estimated amount as text and on an animated arc. Each pick stores a factor (a profession
 * amount, or an income or housing rate), setProgress multiplies the three into current_loan_price,
 * and setCurrentPriceText combines that with the selected car's price through LoanUtil to update
 * the text and the arc. A text watcher on the three labels re-runs isReady, so the submit button
 * follows the selections. Submitting PUTs the chosen keys and, on success, hands the response to
 * LoanUtil and leaves the screen, while car choices arrive over EventBus between onCreate and
 * onDestroy.
 */
package com.dalritor.activity.loans;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.LoanEnumsData;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.JSONUtil;
import com.dalritor.utility.LoanUtil;
import com.dalritor.view.LoanCarModelItemView;
import com.dalritor.view.ProgressView;
import com.dalritor.view.SelectLoanInfoDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息
 */
public class ImprovementInformationActivity extends BaseActivity implements View.OnClickListener {
	private TextView professionT,incomeT,houseT,submitT,current_priceT;
	private LoanCarModelItemView car_mode_layout;
	/**
	 * Filled in server order by getEvaluationsEnums; the dialog callbacks index into these lists
	 * with the picked position, so each list must match what its dialog showed.
	 */
	List<LoanEnumsData> professions_list = new ArrayList<LoanEnumsData>();
	List<LoanEnumsData> incomes_list = new ArrayList<LoanEnumsData>();
	List<LoanEnumsData> house_types_list = new ArrayList<LoanEnumsData>();
	/**
	 * The three factors multiplied by setProgress; after the enums load they hold the smallest
	 * amount and rates, and each dialog pick replaces one of them.
	 */
	private int current_professions = 0;
	/**
	 * Top of the arc scale: starts at 500000 and is raised to the largest profession amount when
	 * the enums load.
	 */
	private int max_progress = 500000;
	private float current_incomes = 0;
	private float current_house_types = 0;
	private int current_loan_price = 0;
	/**
	 * Price thresholds for the two fixed arc steps in setCurrentPriceText.
	 */
	private final float MIN_PAYMENT = 50000;
	private final float MEDIUM_PAYMENT = 100000;

    /**
     * The picked option for each question; submit sends their keys.
     */
    private LoanEnumsData professionData,incomeData,houseData;
	private ProgressView mProgressView;
	private DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improvement_information);
        EventBus.getDefault().register(this);
		initView();
	}

	private void initView() {
		PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanQuestionnaireView);
		setTitle("完善信息");
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call, and
		// the tap is recorded as a point first.
		setRightImage(R.drawable.kefu_phone, new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
		        PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanQuestionnaireService);
		        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(intent);
	     	 }
		});
		df = new DecimalFormat("##,###,###");
        professionT = (TextView)findViewById(R.id.profession);
        incomeT = (TextView)findViewById(R.id.income);
        houseT = (TextView)findViewById(R.id.house);
        submitT = (TextView)findViewById(R.id.submit);
        current_priceT = (TextView)findViewById(R.id.current_price);
        car_mode_layout = (LoanCarModelItemView)findViewById(R.id.car_mode_layout);
        
        professionT.setOnClickListener(this);
        incomeT.setOnClickListener(this);
        houseT.setOnClickListener(this);
        submitT.setOnClickListener(this);
        // Pickers stay disabled until getEvaluationsEnums receives a data object, so no dialog
        // opens on empty lists.
        professionT.setEnabled(false);
        incomeT.setEnabled(false);
        houseT.setEnabled(false);
        // Each watcher calls isReady after any text change, which is how the submit button follows
        // the three selections.
        professionT.addTextChangedListener(new MyTextWatcher());
        incomeT.addTextChangedListener(new MyTextWatcher());
        houseT.addTextChangedListener(new MyTextWatcher());
        initProgress();
        getEvaluationsEnums();
	}
	
	private void initProgress() {
        mProgressView = (ProgressView) findViewById(R.id.progressView);
        mProgressView.setStrokeWidth(30);
        // setCurrentPriceText passes fractions such as 0.2 or 0.65 to animProgress on this arc.
        mProgressView.setStartAngle(135);
        mProgressView.setMaxAngle(270);
        setCurrentPriceText();
    }
	
	private void setCurrentPriceText(){
        // Combines the questionnaire amount with the car price from the model view; before any
        // pick current_loan_price is 0.
        int current_price = LoanUtil.computingAmount(current_loan_price, car_mode_layout.getCarPrice());
        DecimalFormat df = new DecimalFormat("##,###,###");
        current_priceT.setText(df.format(current_price));
        // Fixed steps for small amounts, linear in the remaining 70% above the medium payment
        float progress = 0;
        if(current_price <= MIN_PAYMENT){
        	progress = 0.2f;
        }else if(current_price <= MEDIUM_PAYMENT){
        	progress = 0.3f;
        }else{
        	// Example with max_progress 500000: a price of 300000 gives 0.3 + 200000/400000*0.7 =
        	// 0.65 and 500000 gives 1.0, while prices up to 50000 show 0.2 and up to 100000 show
        	// 0.3.
        	progress = 0.3f + (current_price-MEDIUM_PAYMENT)/(max_progress-MEDIUM_PAYMENT)*0.7f;
        }
        mProgressView.animProgress(progress);
    }
	
	private void setProgress(){
		// Each BigDecimal is built from the value's decimal string so the rates multiply as
		// printed, e.g. amount 200000, housing 0.8, income 1.2: 0.8*1.2 = 0.96, then 200000*0.96 =
		// 192000.00, rounded half-up to two places and cut to 192000 by intValue; any factor at 0
		// makes the amount 0.
		BigDecimal b1=new BigDecimal(""+current_professions);
		BigDecimal b3=new BigDecimal(""+current_house_types);
		BigDecimal b4=new BigDecimal(""+current_incomes);
		BigDecimal b5=new BigDecimal(""+b3.multiply(b4).floatValue());
		BigDecimal b6=new BigDecimal(""+b1.multiply(b5).floatValue());
        current_loan_price = b6.setScale(2, BigDecimal.ROUND_HALF_UP).intValue();
        setCurrentPriceText();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit:
			submit();
			break;
		case R.id.profession:
			SelectLoanInfoDialog dialog_profession = new SelectLoanInfoDialog(mySelf, "选择职业", professions_list,
					new SelectLoanInfoDialog.OnDialogCallBack() {
						@Override
						public void onDateBack(int currentItem) {
				    		// currentItem is the position in professions_list; a profession
				    		// contributes an amount rather than a rate.
				    		professionData = professions_list.get(currentItem);
				    		professionT.setText(professionData.getName());
							current_professions = professionData.getAmount();
				    		setProgress();
						}
					});
			dialog_profession.show();
			break;
		case R.id.income:
			// Income and housing require a profession first, judged only by the profession label
			// having text.
			if(TextUtils.isEmpty(professionT.getText())){
				showTips(0, "请先选择您的职业");
				break;
			}
			SelectLoanInfoDialog dialog_income = new SelectLoanInfoDialog(mySelf, "选择收入范围",incomes_list, new SelectLoanInfoDialog.OnDialogCallBack() {
				@Override
				public void onDateBack(int currentItem) {
		    		incomeData = incomes_list.get(currentItem);
		    		incomeT.setText(incomeData.getName());
		    		current_incomes = incomeData.getRate();
		    		setProgress();
				}
			});
			dialog_income.show();
			break;
		case R.id.house:
			if(TextUtils.isEmpty(professionT.getText())){
				showTips(0, "请先选择您的职业");
				break;
			}
			SelectLoanInfoDialog dialog_house = new SelectLoanInfoDialog(mySelf, "选择住房类型",house_types_list, new SelectLoanInfoDialog.OnDialogCallBack() {
				@Override
				public void onDateBack(int currentItem) {
					houseData = house_types_list.get(currentItem);
		    		houseT.setText(houseData.getName());
		    		current_house_types = houseData.getRate();
		    		setProgress();
				}
			});
			dialog_house.show();
			
			break;
		}
		
	}

	private void submit() {
        PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanQuestionnaireCommit);
		showProgressDialog();
		NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
			@Override
			public void onDataJsonError(String errorMessage) {
				// The dialog is hidden in both callbacks before parsing, so a JSONException leaves
				// the screen with just a stack trace.
				hidenProgressDialog();
				Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDataJsonUpdate(String json) {
				hidenProgressDialog();
				try {
					JSONObject jo = new JSONObject(json);
					if (jo != null) {
						// A status of "error" shows the server's msg and stays on the screen; any
						// other status counts as success.
						if ("error".equals(jo.getString("status"))) {
							Toast.makeText(mySelf,
									jo.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						} else {
							LoanUtil.toLoanData(json);
							LoanUtil.goToPerfect(mySelf);
							// finish also records the back point, so a successful submit records
							// it too.
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, 1);
		netDataJson.setUrl("https://service.example/api/v2/loan/evaluations/");
		netDataJson.setUseOtherDomain(true);
		netDataJson.addParam("step", "questionnaire");
		// Reads the picked options' keys; isReady enables the button only once all three labels
		// have text, which in this class only the dialog callbacks set, together with these
		// fields.
		netDataJson.addParam("profession", professionData.getKey());
		netDataJson.addParam("house_type", houseData.getKey());
		netDataJson.addParam("income", incomeData.getKey());
		// The questionnaire step is sent as a PUT to the evaluations resource.
		netDataJson.request("put");
	}

    @Subscribe
    public void onEventMainThread(VipBuycarBean vipBuycarBean) {
        // A car choice changes the price LoanUtil.computingAmount uses, so the amount and arc are
        // recomputed after it.
        car_mode_layout.onBrandSelceted(vipBuycarBean);
        setCurrentPriceText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering car events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
    
    public void isReady() {
		// Resets to grey and disabled first, so clearing any label disables the button again.
		submitT.setBackgroundResource(R.color.text_grey_dark);
		submitT.setEnabled(false);
		if (!TextUtils.isEmpty(professionT.getText().toString())
				&& !TextUtils.isEmpty(incomeT.getText().toString())
				&& !TextUtils.isEmpty(houseT.getText().toString())
				) {
			submitT.setBackgroundResource(R.color.blue_3fbbff);
			submitT.setEnabled(true);
		}
	}
    
    /**
     * Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
     */
    private class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			isReady();			
		}}
	private void getEvaluationsEnums() {
		NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
			@Override
			public void onDataJsonError(String errorMessage) {
				Toast.makeText(FeedbackAPI.mContext, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDataJsonUpdate(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if (jo != null) {
						if ("error".equals(jo.getString("status"))) {
							Toast.makeText(FeedbackAPI.mContext,
									jo.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						} else {
							JSONObject data_jo = JSONUtil.getJSONObject(jo, "data");
							// Pickers are enabled only when a data object is present; an error
							// status or missing data leaves them disabled.
							if(data_jo != null){
								professionT.setEnabled(true);
								incomeT.setEnabled(true);
								houseT.setEnabled(true);
								JSONObject professions_jo = JSONUtil.getJSONObject(data_jo, "professions");
								JSONObject incomes_jo = JSONUtil.getJSONObject(data_jo, "incomes");
								JSONObject house_types_jo = JSONUtil.getJSONObject(data_jo, "house_types");
								for (int i = 0; i < professions_jo.length(); i++) {
									// Options are read by keys "1" up to the object's length, so
									// the server must number them consecutively from 1, and this
									// key is what submit sends back.
									String key = "" + (i + 1);
									JSONObject key_jo = JSONUtil.getJSONObject(professions_jo, key);
									int amount = JSONUtil.getInt(key_jo, "amount");;
									LoanEnumsData data = new LoanEnumsData();
									data.setKey(key);
									data.setName(JSONUtil.getString(key_jo, "name"));
									data.setAmount(amount);
									professions_list.add(data);
									
									// A profession amount above the current top raises the arc's
									// scale; the first amount seeds current_professions and later
									// ones keep the smallest.
									if(max_progress < amount){
										max_progress = amount;
									}
									if(i==0){
										// These defaults reach the shown amount only through the
										// next setProgress, which runs on a pick.
										current_professions = amount;
									}
									if(current_professions > amount){
										current_professions = amount;
									}
								}
								for (int i = 0; i < incomes_jo.length(); i++) {
									String key = "" + (i + 1);
									JSONObject key_jo = JSONUtil.getJSONObject(incomes_jo, key);
									float rate = JSONUtil.getFloat(key_jo, "rate");;
									LoanEnumsData data = new LoanEnumsData();
									data.setKey(key);
									data.setName(JSONUtil.getString(key_jo, "name"));
									data.setRate(rate);
									incomes_list.add(data);
									
									// Incomes, and housing below, keep their smallest rate as the
									// default factor in the same way.
									if(i==0){
										current_incomes = rate;
									}
									if(current_incomes > rate){
										current_incomes = rate;
									}
								}
								for (int i = 0; i < house_types_jo.length(); i++) {
									String key = "" + (i + 1);
									JSONObject key_jo = JSONUtil.getJSONObject(house_types_jo, key);
									float rate = JSONUtil.getFloat(key_jo, "rate");;
									LoanEnumsData data = new LoanEnumsData();
									data.setKey(key);
									data.setName(JSONUtil.getString(key_jo, "name"));
									data.setRate(rate);
									house_types_list.add(data);
									
									if(i==0){
										current_house_types = rate;
									}
									if(current_house_types > rate){
										current_house_types = rate;
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, 1);
		netDataJson.setUrl("https://service.example/api/v2/loan/evaluations/enums/");
		netDataJson.setUseOtherDomain(true);
		netDataJson.request("get");
	}

    @Override
    public void finish() {
        super.finish();
        // Records the back point on every finish, after the activity has been marked finishing.
        PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanQuestionnaireBack);
    }
}
