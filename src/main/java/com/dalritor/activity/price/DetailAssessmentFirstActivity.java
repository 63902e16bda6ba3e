/*
 * Collects further details about a car on one form and posts them to the evaluation service.
 * initView binds each field and sends taps to onClick, which opens a picker popup for the tapped
 * field; each popup callback writes the choice into both a TextView and the shared Carinfo. submit
 * checks the required Carinfo values and joins them with the brand, model, year, month, mile and
 * condition extras from the launching Intent into a query string. On a success reply it opens
 * AssessmentTwoActivity with the returned car_id. popupDateDialog is a separate date path that
 * feeds DateSetListener through the isPostivebutton and isBaoxian flags.
 */
package com.dalritor.activity.price;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.bean.Carinfo;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.kZDatePickerDialog;
import com.dalritor.view.BaoYangSelectPop;
import com.dalritor.view.CheXianPop;
import com.dalritor.view.CityPickerPop;
import com.dalritor.view.ColorSelectPop;
import com.dalritor.view.DatePickerPop;
import com.dalritor.view.GuoHuSelectPop;
import com.dalritor.view.YaoShiPop;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailAssessmentFirstActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request code that pickCity passes to startActivityForResult; onActivityResult does not
	 * compare it.
	 */
	public static final int REQUEST_CITY = 1;
	/**
	 * Builds a month-and-year dialog from the current date, passed twice, and a limit moved three
	 * years ahead when type is true or six when false; type also picks the title. Both buttons
	 * record which button was pressed and the type, then call DateSetListener.onDateSet
	 * themselves, because the listener reads those fields to decide what to store.
	 */
	@SuppressLint("NewApi")
	protected void popupDateDialog(final boolean type) {
		Calendar curCal = Calendar.getInstance();
		Calendar maxCal = Calendar.getInstance();
		String msgtitle = "";
		if(type){
			maxCal.add(Calendar.YEAR, 3);
			msgtitle = "保险到期：";
		}else{
			maxCal.add(Calendar.YEAR, 6);
			msgtitle = "年检到期：";
		}
		final kZDatePickerDialog dialog  = new kZDatePickerDialog(this, _datePickerDialogCallback, curCal, curCal, maxCal, msgtitle);
		
		// Only month and year matter, since DateSetListener ignores the day argument.
		dialog.hideDayOfMonth();
		dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "选择", new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Both flags must be set before onDateSet runs, because the listener branches on
				// them and the button calls it directly.
				isPostivebutton = true;
				isBaoxian = type;
				if (Build.VERSION.SDK_INT < 11) {
					// Older platforms don't expose getDatePicker(), so read the private field
					try {
						Field mDatePickerField;
						mDatePickerField = dialog.getClass().getDeclaredField(
						        "mDatePicker");
						mDatePickerField.setAccessible(true);
						DatePicker datePicker = (DatePicker) mDatePickerField
						        .get(dialog);
						_datePickerDialogCallback.onDateSet(datePicker,
						        datePicker.getYear(), datePicker.getMonth(),
						        datePicker.getDayOfMonth());
					} catch (NoSuchFieldException e) {
						// On any reflection failure only the trace is printed; Carinfo and the
						// labels stay unchanged.
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}						

				} else {
					DatePicker datePicker = dialog.getDatePicker();
					_datePickerDialogCallback.onDateSet(datePicker,
					        datePicker.getYear(), datePicker.getMonth(),
					        datePicker.getDayOfMonth());
				}
			}
			
		});
		dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "已到期", new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// With isPostivebutton false the listener ignores the picked date and stores the
				// fixed "0-0" value instead.
				isPostivebutton = false;
				isBaoxian = type;
				if (Build.VERSION.SDK_INT < 11) {
					try {
						Field mDatePickerField;
						mDatePickerField = dialog.getClass().getDeclaredField(
						        "mDatePicker");
						mDatePickerField.setAccessible(true);
						DatePicker datePicker = (DatePicker) mDatePickerField
						        .get(dialog);
						_datePickerDialogCallback.onDateSet(datePicker,
						        datePicker.getYear(), datePicker.getMonth(),
						        datePicker.getDayOfMonth());
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}						

				} else {
					DatePicker datePicker = dialog.getDatePicker();
					_datePickerDialogCallback.onDateSet(datePicker,
					        datePicker.getYear(), datePicker.getMonth(),
					        datePicker.getDayOfMonth());
				}
			}
			
		});
		dialog.show();
	}
	CheckBox checkC;
	Carinfo carinfo;
	View colorlayoutV;
	Button nextB;
	TextView nianjianT;
	TextView colorNameT;
	ImageView colorI;
	TextView guohuT;
	TextView baoxianT;
	EditText weixiu_moneyE;
	TextView shangyebaoxianT;
	TextView baoyangT;
	TextView yaoshiT;
	TextView addressT;
	/**
	 * Read by DateSetListener to choose between storing the picked month and the "0-0" value;
	 * defaults to true.
	 */
	private boolean isPostivebutton = true;
	/**
	 * True when the dialog was opened with type true; selects which Carinfo field and label
	 * DateSetListener writes, baoxian or nianjian.
	 */
	private boolean isBaoxian;
	View color_bgV;
	View check_layoutV;
	DateSetListener _datePickerDialogCallback = new DateSetListener();
	/**
	 * Created in submit and dismissed by whichever network callback fires.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailassessment_first_activity);
		// A fresh Carinfo for each creation; every popup callback and submit share this instance.
		carinfo = new Carinfo();
		setTitle("我们需要您更多的真实信息",0);
		initView();
	}
	/**
	 * Anchor view passed to each popup's show call.
	 */
	View titleBar;
	private void initView(){
		titleBar = findViewById(R.id.titlebar);
		addressT = (TextView)findViewById(R.id.address);
		addressT.setOnClickListener(this);
		// When the application holds CityData, its current city fills both the label and Carinfo,
		// so submit's city check can pass without user input.
		CityData mCityData = ((GPJApplication) getApplication()).getCityData();
		if(mCityData != null){
			carinfo.setCity(mCityData.mCurrentCity);
			addressT.setText(mCityData.mCurrentCity);
		}
		
		nextB = (Button)findViewById(R.id.next);
		nextB.setOnClickListener(this);
		baoxianT = (TextView)findViewById(R.id.baoxian);
		baoxianT.setOnClickListener(this);
		nianjianT = (TextView)findViewById(R.id.nianjian);
		nianjianT.setOnClickListener(this);
		colorlayoutV = findViewById(R.id.colorlayout);
		colorlayoutV.setOnClickListener(this);
		colorNameT = (TextView)findViewById(R.id.colorname);
		colorI= (ImageView)findViewById(R.id.color);
		baoyangT = (TextView)findViewById(R.id.baoyang);
		baoyangT.setOnClickListener(this);
		guohuT = (TextView)findViewById(R.id.guohu);
		guohuT.setOnClickListener(this);
		yaoshiT = (TextView)findViewById(R.id.yaoshi);
		yaoshiT.setOnClickListener(this);
		shangyebaoxianT = (TextView)findViewById(R.id.shangyebaoxian);
		shangyebaoxianT.setOnClickListener(this);
		weixiu_moneyE = (EditText)findViewById(R.id.weixiu_money);
		checkC = (CheckBox)findViewById(R.id.check);
		color_bgV = findViewById(R.id.color_bg);
		check_layoutV = findViewById(R.id.check_layout);
		// Tapping anywhere on the row toggles the checkbox; submit never reads its state.
		check_layoutV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkC.setChecked(!checkC.isChecked());
			}
		});
	}
	/**
	 * Opens CityActivity for a result only when the application reports ready; otherwise the call
	 * does nothing.
	 */
	private void pickCity() {
        if (GPJApplication.getInstance().getReady()) {
            Intent intent = new Intent();
            intent.putExtra("needProvince", false);
            intent.setClass(this, CityActivity.class);
            startActivityForResult(intent, REQUEST_CITY);
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request returning RESULT_OK is handled as a city result, since requestCode is not
		// checked. data and its extras are used directly, so an OK result must carry them. A null
		// city leaves the label and Carinfo unchanged.
		if(resultCode == RESULT_OK){
			switch(resultCode){
			case RESULT_OK:
				Bundle extras = data.getExtras();
				String city = extras.getString("city");
				if(city!=null){
					addressT.setText(city);
					carinfo.setCity(city);
				}
				break;
			}
		}
	}
	/**
	 * Stops at the first missing value with a toast, checking in order city, color,
	 * baoyangqingkuang, guohucishu (where -1 counts as unchosen), baoxian, then the weixiu_moneyE
	 * text; nianjian, yaoshi and shangyebaoxian are not checked.
	 */
	public void submit(){
		if(carinfo.getCity() == null){
			Toast.makeText(this, "请选择上牌地点!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(carinfo.getColor() == null){
			Toast.makeText(this, "请选择车辆颜色!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(carinfo.getBaoyangqingkuang() == null){
			Toast.makeText(this, "请选择保养情况!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(carinfo.getGuohucishu() == -1){
			Toast.makeText(this, "请选择过户次数!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(carinfo.getBaoxian() == null){
			Toast.makeText(this, "请选择保险到期日期!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(weixiu_moneyE.getText().toString())){
			Toast.makeText(this, "请输入最高维修费!", Toast.LENGTH_SHORT).show();
			return;
		}
		String weixiu_money = weixiu_moneyE.getText().toString();
		// A leading zero is rejected only when the input is longer than one character: "05" fails,
		// "0" passes.
		if(weixiu_money.length()>1 && weixiu_money.startsWith("0")){
			Toast.makeText(this, "请输入正确的维修费!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Indeterminate progress dialog, dismissed by either network callback.
		progressDialog = ProgressDialog.show(this, "请稍等...",
                "正在提交车辆信息", true);
		String carUrl = "/mobile/evaluate/car-detail/add/";
		Intent it = getIntent();
		String brand = it.getStringExtra("brand");
	
		String model = it.getStringExtra("model");
		String model_detail = it.getStringExtra("model_detail");
		String year = it.getStringExtra("year");
		String month = it.getStringExtra("month");
		String mile = it.getStringExtra("mile");
		
		// mile is scaled by 10000 and truncated to int: "1.5" gives 15000, "1.23456" gives 12345.
		int mile1 = (int)(Double.parseDouble(mile)*10000);
		// The typed amount is divided by 10000; for example "12345" gives 1.2345, which the format
		// below writes as "1.23".
		Double weixiuMoney = Double.parseDouble(weixiu_money)/10000;
		//不到百字显示0.00
		if(weixiuMoney <0.01){
			weixiuMoney = 0.01;
		}
		// The pattern always writes two decimals and at least one integer digit, so 3 becomes
		// "3.00".
		DecimalFormat df = new DecimalFormat("0.00");
		System.out.println(" df.format(weixiuMoney)" + df.format(weixiuMoney));
		String condition = it.getStringExtra("condition");
		// Extras are concatenated as they are, so a missing extra appears as the text "null"; mile
		// goes out in its scaled integer form.
		String para = "?brand="+brand+"&model="+model+"&model_detail="+model_detail+"&year="+year+"&month="+month+"&mile="+
		mile1+"&condition="+condition;
		// Carinfo values are appended under the server's parameter names; city may hold province
		// and city joined when set through CityPickerPop. The nianjian, yaoshi and shangyebaoxian
		// values are not sent.
		para += "&city="+carinfo.getCity()+
				"&color="+carinfo.getColor()+
				"&maintenance="+carinfo.getBaoyangqingkuang()+
				"&mandatory_insurance="+carinfo.getBaoxian()+
				"&insurance_money="+df.format(weixiuMoney)+
				"&transfer_owner="+carinfo.getGuohucishu()+
				"&source="+"android";
		NetDataJson mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
			
			// status and car_id are both read before status is compared, so a reply without car_id
			// throws JSONException, which is only printed. No screen opens and no message is
			// shown; any status other than "success" also leaves the user here.
			@Override
			public void onDataJsonUpdate(JSONObject json) {
				progressDialog.dismiss();
				try {
					String status = json.getString("status");
					String car_id = json.getString("car_id");
					if(status.equals("success")){
						Intent it = new Intent(DetailAssessmentFirstActivity.this,AssessmentTwoActivity.class);
						it.putExtra("car_id", car_id);
						// carName and year are copied from the Intent that started this activity,
						// not from Carinfo.
						it.putExtra("carName", getIntent().getStringExtra("carName"));
						it.putExtra("year", getIntent().getStringExtra("year"));
						startActivity(it);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onDataJsonError(String errorMessage) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
		// The whole query goes in the URL with method "post"; the reply arrives through the
		// listener above.
		mNetDataJson.requestData(carUrl+para, "post");
		
	}
	@Override
	public void onClick(View v) {
		// Except for next, each case gets a popup from getInstance, registers a new OnCheckResult,
		// and shows it anchored to titleBar. The callback updates the field's label and Carinfo.
		switch(v.getId()){
		case R.id.next:
			submit();
			break;
		case R.id.address:
			CityPickerPop cityPop = CityPickerPop.getInstance(this);
			cityPop.initView(addressT.getText().toString());
			cityPop.setOnCheckResult(new CityPickerPop.OnCheckResult() {
				
				@Override
				public void result(String provice,String city) {
					addressT.setText(city);
					// The label shows only the city, but Carinfo stores province and city joined:
					// province P and city C give "PC".
					carinfo.setCity(provice+city);
				}
			});
			cityPop.show(titleBar);
			break;
		case R.id.colorlayout:
			ColorSelectPop pop = ColorSelectPop.getInstance(this);
			pop.setOnCheckResult(new ColorSelectPop.OnCheckResult() {
				
				@Override
				public void result(String color) {
					color_bgV.setVisibility(View.VISIBLE);
					colorNameT.setText(color);
					// When DhUtil.getColor returns -10000, the swatch uses the other_color
					// drawable instead of a solid color.
					if(DhUtil.getColor(color) == -10000){
						colorI.setBackgroundResource(R.drawable.other_color);
					}else{
						colorI.setBackgroundColor(DhUtil.getColor(color));
					}
					carinfo.setColor(color);
				}
			});
			pop.show(titleBar);
			break;
		case R.id.baoyang:
			BaoYangSelectPop bpop = BaoYangSelectPop.getInstance(this);
			bpop.setOnCheckResult(new BaoYangSelectPop.OnCheckResult() {
				
				@Override
				public void result(String text, int value) {
					baoyangT.setText(text);
					// The display text itself is stored, not the numeric value, so submit sends
					// that text as maintenance.
					carinfo.setBaoyangqingkuang(text);
				}
			});
			bpop.show(titleBar);
			break;
		case R.id.guohu:
			GuoHuSelectPop gpop = GuoHuSelectPop.getInstance(this);
			gpop.setOnCheckResult(new GuoHuSelectPop.OnCheckResult() {
				
				@Override
				public void result(String text, int value) {
					guohuT.setText(text);
					// Stores the numeric value; submit treats -1 as not chosen.
					carinfo.setGuohucishu(value);
				}
			});
			gpop.show(titleBar);
			break;
		case R.id.yaoshi:
			YaoShiPop ypop = YaoShiPop.getInstance(this);
			ypop.setOnCheckResult(new YaoShiPop.OnCheckResult() {
				
				@Override
				public void result(String text, int value) {
					yaoshiT.setText(text);
					carinfo.setYaoshishuliang(value);
				}
			});
			ypop.show(titleBar);
			break;
		case R.id.shangyebaoxian:
			CheXianPop sypop = CheXianPop.getInstance(this);
			sypop.setOnCheckResult(new CheXianPop.OnCheckResult() {
				
				@Override
				public void result(String text, int value) {
					// value 0 maps to "Y"; any other value maps to "N".
					if(value == 0){
						carinfo.setShangyebaoxian("Y");
					}else{
						carinfo.setShangyebaoxian("N");
					}
					shangyebaoxianT.setText(text);
				}
			});
			sypop.show(titleBar);
			break;
		case R.id.baoxian:
			String selectText = baoxianT.getText().toString();
			// An empty label starts the picker at the current month; Calendar.MONTH is zero-based,
			// hence the +1, so month index 4 yields "5月".
			if(TextUtils.isEmpty(selectText)){
				Calendar calendar = Calendar.getInstance();
				selectText = calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月";
			}
			DatePickerPop baoxianpop = DatePickerPop.getInstance(this);
			baoxianpop.initView(2,selectText);
			baoxianpop.setOnCheckResult(new DatePickerPop.OnCheckResult() {
				
				@Override
				public void result(String year, String month) {
					baoxianT.setText(year+month);
					// Drops the last character of the year and month strings and appends "-1"; a
					// year string "Y年" and month "5月" give "Y-5-1".
					carinfo.setBaoxian(year.substring(0, year.length()-1)+"-"+month.substring(0,month.length()-1)+"-"+"1");
				}
			});
			baoxianpop.show(titleBar);
			break;
		case R.id.nianjian:
			String select = nianjianT.getText().toString();
			if(TextUtils.isEmpty(select)){
				Calendar calendar = Calendar.getInstance();
				select = calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月";
			}
			DatePickerPop p = DatePickerPop.getInstance(this);
			// Same as the baoxian case, but initView receives 1 instead of 2 and the result goes
			// to nianjian.
			p.initView(1,select);
			p.setOnCheckResult(new DatePickerPop.OnCheckResult() {
				
				@Override
				public void result(String year, String month) {
					nianjianT.setText(year+month);
					carinfo.setNianjian(year.substring(0, year.length()-1)+"-"+month.substring(0,month.length()-1)+"-"+"1");
				}
			});
			p.show(titleBar);
			break;
		}
	}
	/**
	 * Stores the picked month in Carinfo and the label as year, "年", month+1, "月"; month index 0
	 * gives "1月". After the negative button it stores "0-0" and shows fixed text instead.
	 * isBaoxian selects the baoxian or nianjian pair, and the day argument is ignored.
	 */
	private class DateSetListener implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if(isPostivebutton){
				if(isBaoxian){
					carinfo.setBaoxian(year+"年"+(month+1)+"月");
					baoxianT.setText(year+"年"+(month+1)+"月");
				}else{
					carinfo.setNianjian(year+"年"+(month+1)+"月");
					nianjianT.setText(year+"年"+(month+1)+"月");
				}
			}else{
				if(isBaoxian){
					carinfo.setBaoxian("0-0");
					baoxianT.setText("已到期");
				}else{
					carinfo.setNianjian("0-0");
					nianjianT.setText("已到期");
				}
				
			}
		}

	}

}
