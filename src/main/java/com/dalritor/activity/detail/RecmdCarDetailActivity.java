/*
 * Shows one recommended car's details, fetched by the "car_id" intent extra, and lets a dealer set
 * its follow-up status, save a note, and spend coins to unlock the seller's phone. onCreate wires
 * the views and handlers, then asks UserManager for the detail; the success callback runs
 * updateView, which fills the screen and stores the ids, status, buy status and price in fields.
 * The status, note and buy handlers read those fields, so they only work once updateView has run.
 * Thumbnails load through a Volley ImageLoader backed by an in-memory LRU cache.
 */
package com.dalritor.activity.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.data.UserManager;
import com.dalritor.data.UserManager.OnDealerBuyCarResponse;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车源详情
 */
public class RecmdCarDetailActivity extends BaseActivity {

	/**
	 * Adds no items to the menu and returns true.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private String mProductId;

	private TextView mTextViewTitle;
	private TextView mTextViewModelDetail;
	private TextView mTextViewCity;
	private TextView mTextViewEvalPrice;
	private TextView mTextViewYear;
	private TextView mTextViewBaoxian;
	private TextView mTextViewNianjian;
	private TextView mTextViewListPrivice;
	private TextView mTextViewBuyPrivice;
	private TextView mTextViewPushTime;
	private TextView mTextViewMile;
	private TextView mTextViewColor;
	private TextView mTextViewContact;
	private TextView mTextViewPhone;
	private TextView mTextViewDescription;
	private TextView mTextViewCondition;
	private TextView mTextViewRange;
	private TextView mTextViewDealPrice;
	private NetworkImageView mImageViewThunmbnail;

	private Button statusButton;
	private FormEditText mEditTextMyNote;
	private Button mButtonSubmitNote;
	
	private TextView innerColor;
	private TextView hasLoan;
	private TextView carOwner;
	private TextView ownerTransfer;
	private TextView carModify;
	private TextView insuranceMoney;

	private ImageLoader mImageLoader;
	private String mThumbnailUrl;

	private ProgressBar mProgressBar;

	private String mMonth = null;
	private String mMile = null;
	private String mCity = null;
	private String mEvalPrice = null;
	private String mYear = null;
	/**
	 * Two decimal places, used to show mileage in units of ten thousand: "123456" becomes 12.3456,
	 * formatted as "12.35".
	 */
	private final DecimalFormat wanDf = new DecimalFormat("0.00");

	private String car_status;
	private String carId;
	private String buyCar_status;
	private String mPhone;
	private String carId_withStatus;
	private String tradeprice;
	private LinearLayout hideLayout;

	/**
	 * Index order matches the status codes: 0 is "C", 1 is "A", 2 is "F", 3 is "S". The dialog and
	 * updateView both rely on this order.
	 */
	private final String[] statusItems = { "已预约", "已到店", "未到店", "最终成交" };

	private ArrayAdapter<String> _Adapter = null;
	private boolean isfirst = true;
	private Button mBackImg = null;
	/**
	 * One UserManager serves every request here: the detail load, status and note posts, and the
	 * purchase.
	 */
	private UserManager GetDealerRecmdCarDetail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recmdcar_detail2);
		
		mBackImg = (Button) findViewById(R.id.backImg);
		GetDealerRecmdCarDetail = new UserManager(this);

		// ImageLoader checks BitmapCache first and fetches through this queue only when the URL is
		// not cached.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());

		mBackImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The launching intent must carry extras. getExtras() returns null when there are none,
		// and this line would then throw.
		mProductId = getIntent().getExtras().getString("car_id");

		mTextViewTitle = (TextView) findViewById(R.id.title);
		mTextViewModelDetail = (TextView) findViewById(R.id.detail);
		mTextViewCity = (TextView) findViewById(R.id.city);
		mTextViewEvalPrice = (TextView) findViewById(R.id.eval_price);
		mTextViewMile = (TextView) findViewById(R.id.mile);
		mTextViewColor = (TextView) findViewById(R.id.color);
		mTextViewContact = (TextView) findViewById(R.id.userTextView);
		mTextViewPhone = (TextView) findViewById(R.id.phoneTextView);
		mTextViewDescription = (TextView) findViewById(R.id.note);
		mTextViewYear = (TextView) findViewById(R.id.car_date);
		mTextViewCondition = (TextView) findViewById(R.id.condition);
		mTextViewRange = (TextView) findViewById(R.id.range_price);
		mTextViewListPrivice = (TextView) findViewById(R.id.list_price);
		mTextViewBuyPrivice = (TextView) findViewById(R.id.actual_buy_price);
		mTextViewPushTime = (TextView) findViewById(R.id.push_time);
		mTextViewBaoxian = (TextView) findViewById(R.id.mandatory_insurance);
		mTextViewNianjian = (TextView) findViewById(R.id.examine_insurance);
		mEditTextMyNote = (FormEditText) findViewById(R.id.myNoteEditText);
		mButtonSubmitNote = (Button) findViewById(R.id.noteSubmit);
		mTextViewDealPrice = (TextView) findViewById(R.id.deal_price);
		statusButton = (Button) findViewById(R.id.statusButton);
		hideLayout = (LinearLayout) findViewById(R.id.hideGroup);
		innerColor = (TextView) findViewById(R.id.inner_color);
		hasLoan = (TextView) findViewById(R.id.has_loan);
		carOwner = (TextView) findViewById(R.id.car_owner);
		ownerTransfer = (TextView) findViewById(R.id.transfer_owner);
		carModify = (TextView) findViewById(R.id.modify_car);
		insuranceMoney =  (TextView) findViewById(R.id.insurance_money);

		mImageViewThunmbnail = (NetworkImageView) findViewById(R.id.car_thumbnail);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBarCenter);
		statusButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog mAlertDialog = new AlertDialog.Builder(
						RecmdCarDetailActivity.this).setTitle("请选择状态")
						.setItems(statusItems, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String status = null;
								// Any index outside 0 to 3 leaves status null, so the tap does
								// nothing.
								switch (which) {
								case 0:
									status = "C";
									break;
								case 1:
									status = "A";
									break;
								case 2:
									status = "F";
									break;
								case 3:
									status = "S";
									break;
								default:
									break;
								}
						if(status!=null){
						// Statuses other than the final deal are posted at once with no price and
						// no note. The label changes before the reply arrives, and onPostError
						// only shows a toast.
						if(which != 3){
							statusButton.setText(statusItems[which]);
							GetDealerRecmdCarDetail.DealerPost(carId_withStatus,
									status, null, null,
									new UserManager.OnDealerPostResponse() {

										@Override
										public void onPostSuccess() {
											Toast.makeText(
													getApplicationContext(),
													"状态更新成功",
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onPostError(String errorMessage) {
											Toast.makeText(
													getApplicationContext(),
													errorMessage,
													Toast.LENGTH_SHORT).show();
										}
									});
						}
						else{
							// The final-deal status first opens a second dialog with a price
							// field, inflated from alert_edittext.
							LayoutInflater factory = (LayoutInflater)getSystemService
									(Context.LAYOUT_INFLATER_SERVICE);
									//引入alert_edittext作为view 对话框
									final View view = factory.inflate(R.layout.alert_edittext, null);
							// status is reassigned in the switch, so it cannot be captured by the
							// inner listener. This final copy can.
							final String s = status;
							new AlertDialog.Builder(RecmdCarDetailActivity.this)
									.setTitle("请输入最终成交价格(万元)").setView(view)
									.setPositiveButton("提交", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											statusButton.setText(statusItems[which]);
											EditText user_priceEditText = (EditText)view.findViewById(R.id.userPrice);
											// Any non-empty text is accepted as the price. For
											// example, "12.5" is shown as ￥12.5万元 and sent exactly
											// as typed.
											if (user_priceEditText.getText() != null && !user_priceEditText.getText().toString().equals("")) {
												String user_price = user_priceEditText.getText().toString();
												// Disabling and graying the button locks the final
												// status, matching how updateView shows a car
												// already in status "S".
												statusButton.setEnabled(false);
												statusButton.setBackgroundResource(R.drawable.shape_gray);
												mTextViewDealPrice.setText("￥" + user_price + "万元");
												mTextViewDealPrice.setVisibility(View.VISIBLE);
										GetDealerRecmdCarDetail.DealerPost(carId_withStatus, s, user_price, null,
												new UserManager.OnDealerPostResponse() {

													@Override
													public void onPostSuccess() {
														Toast.makeText(getApplicationContext(), "状态更新成功", Toast.LENGTH_SHORT).show();
													}

													@Override
													public void onPostError(String errorMessage) {
														Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
													}
												});
											}
											else
												Toast.makeText(RecmdCarDetailActivity.this, "价格不能为空", Toast.LENGTH_SHORT).show();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {

										}
									}).show();
						}
						}}
								
						}).setNegativeButton("取消", null).create();
				mAlertDialog.show();
			}
		});

		mButtonSubmitNote.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.autoCloseKeyboard(RecmdCarDetailActivity.this, mButtonSubmitNote);
				// testValidity checks the field against its FormEditText validators. Only valid
				// text is posted, with null status and null price, so only the note is sent.
				if (mEditTextMyNote.testValidity()) {
					GetDealerRecmdCarDetail.DealerPost(carId_withStatus, null, null, mEditTextMyNote.getText().toString(),
							new UserManager.OnDealerPostResponse() {

								@Override
								public void onPostSuccess() {
									Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onPostError(String errorMessage) {
									Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		});

		// Loads the car's detail asynchronously. On error the message is shown and the activity
		// closes.
		GetDealerRecmdCarDetail.GetDealerRecmdCarDetail(mProductId,
				new UserManager.OnGetDealerRecmdCarDetailResponse() {

					@Override
					public void onGetDetailSuccess(JSONObject json) {
						updateView(json);
						
					}

					@Override
					public void onGetDetailError(String errorMessage) {
						Toast.makeText(getApplicationContext(), errorMessage,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});

		mTextViewPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The "null" check covers a JSON null: org.json's getString returns it as the text
				// "null".
				if (mPhone != null && !mPhone.equals("")
						&& !mPhone.equals("null")) {
					// A buy status of "Y" means the number is already unlocked, so tapping dials
					// it. Otherwise a confirm dialog quotes tradeprice in coins before
					// buyCarSource runs.
					if (buyCar_status.equals("Y")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + mPhone));
						startActivity(intent);
					} else {
						Dialog mDialog =  new AlertDialog.Builder(
								RecmdCarDetailActivity.this)
								.setIcon(R.drawable.coin)
								.setTitle("购买车源")
								.setMessage("购买此车源将花费"+tradeprice+"金币，确认购买吗？")
								.setPositiveButton("购买",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												buyCarSource();
											}
										}).setNegativeButton("放弃", null).create();
								mDialog.show();
					}
				}

			}
		});
	}

	/**
	 * Fills every view from the "car_data" object and stores the values the handlers need. A null
	 * response closes the screen.
	 */
	private void updateView(JSONObject json) {
		if (json == null) {
			Toast.makeText(getApplicationContext(), "没有相关数据", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}

		mProgressBar.setVisibility(View.INVISIBLE);
		try {

			// Each getString throws JSONException when its key is missing, so the first missing
			// key skips every assignment after it.
			JSONObject car_data = json.getJSONObject("car_data");

			mTextViewTitle.setText(car_data.getString("model"));
			mTextViewModelDetail.setText(car_data.getString("title"));

			mEvalPrice = car_data.getString("eval_price");
			mTextViewEvalPrice.setText("￥" + mEvalPrice + "万元");

			mYear = car_data.getString("year");
			mMonth = car_data.getString("month");
			mTextViewYear.setText(mYear + "年" + mMonth + "月");
			mTextViewBaoxian
					.setText(car_data.getString("mandatory_insurance"));
			mTextViewNianjian.setText(car_data.getString("examine_insurance"));
			mTextViewListPrivice.setText("￥"
					+ car_data.getString("list_price") + "万元");
			mTextViewBuyPrivice.setText("￥"
					+ car_data.getString("actual_buy_price")
					+ "万元");
			mTextViewPushTime.setText(car_data.getString("date") + " "
					+ car_data.getString("time"));

			mMile = car_data.getString("mile");
			// Converts the raw mileage to ten-thousand units with wanDf. Text that is not a number
			// falls through unchanged.
			try {
				mMile = String
						.valueOf(wanDf.format(Float.parseFloat(mMile) / 10000f));
			} catch (NumberFormatException e) {
				// A value that is not a number is shown as received.
			}
			mTextViewMile.setText(mMile + "万公里");

			mCity = car_data.getString("city");
			mTextViewCity.setText(mCity);
			mTextViewCondition.setText(car_data.getString("condition"));
			mTextViewColor.setText(car_data.getString("color"));
			mTextViewContact.setText(car_data.getString("contact"));
			mPhone = car_data.getString("phone");
			mTextViewPhone.setText(mPhone);
			mTextViewDescription.setText(car_data.getString("note"));
			// Shows the valuation range as "low万 - high万", built from two separate fields.
			mTextViewRange.setText(car_data.getString("eval_price_low")
					+ "万 - " + car_data.getString("eval_price_high") + "万");

			// The URL joins a fixed host, a path prefix read from app metadata under
			// "brand_model_logo_img", the car's thumbnail path, and a query suffix asking for a
			// 200 by 150 image.
			mThumbnailUrl = "http://"
					+ "img.example"
					+ GPJApplication.getInstance().getApiUrlFromMeta(
							"brand_model_logo_img") + car_data.getString("thumbnail")
					+ "?imageView2/0/w/200/h/150";
			mImageViewThunmbnail.setImageUrl(mThumbnailUrl, mImageLoader);
			
			car_status = car_data.getString("status");
			mTextViewDealPrice.setText("￥"+ car_data.getString("deal_price")
                    +"万元");
			// "ccar_id" is the id used for status and note posts, while "car_id" is the id used
			// for buying.
			carId_withStatus = car_data.getString("ccar_id");
			carId = car_data.getString("car_id");
			mEditTextMyNote.setText(car_data.getString("dealer_note"));
			car_status = car_data.getString("status");
			buyCar_status = car_data.getString("buy_status");
			tradeprice = car_data.getString("trade_price");
			innerColor.setText(car_data.getString("inner_color"));
			hasLoan.setText(car_data.getString("loan"));
			carOwner.setText(car_data.getString("car_owner"));
			ownerTransfer.setText(car_data.getString("transfer_owner"));
			carModify.setText(car_data.getString("modify_car"));
			insuranceMoney.setText(car_data.getString("insurance_money"));


		} catch (JSONException e) {
			e.printStackTrace();
			// buy_status is read after the post ids, so it is set only when they are.
			if (buyCar_status == null) {
				Toast.makeText(getApplicationContext(), "没有相关数据", Toast.LENGTH_SHORT).show();
				this.finish();
				return;
			}
		}
		// Only the codes N, C, A, F and S change the label. Any other code keeps the button text
		// from the layout. "S" also locks the button and shows the deal price.
		if (car_status != null) {
			if (car_status.equals("N")) {
				statusButton.setText("新添加车源");
			}
			else if (car_status.equals("C")) {
				statusButton.setText(statusItems[0]);
			} else if (car_status.equals("A")) {
				statusButton.setText(statusItems[1]);
			} else if (car_status.equals("F")) {
				statusButton.setText(statusItems[2]);
			} else if (car_status.equals("S")) {
				statusButton.setText(statusItems[3]);
				statusButton.setBackgroundResource(R.drawable.shape_gray);
				statusButton.setEnabled(false);
				mTextViewDealPrice.setVisibility(View.VISIBLE);
			}
		}
		// The hidden group is shown only for cars already bought ("Y"). Every other value hides
		// it.
		if(buyCar_status.equals("Y")){
			enableButton();
		}
		else
			disableButton();

	}

	/**
	 * Holds decoded bitmaps in memory, keyed by URL, for the ImageLoader.
	 */
	public class BitmapCache implements ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The limit is in bytes, because sizeOf measures each bitmap in bytes: 10 × 1024 ×
			// 1024 = 10485760.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Bytes per row times row count. A 200 by 150 ARGB_8888 thumbnail is 800 × 150
					// = 120000 bytes, so about 87 of them fit before the least recently used
					// entries are evicted.
					return value.getRowBytes() * value.getHeight();
				}

			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}

	}
	/**
	 * Buys the car's contact using carId. On success it reads the new phone number and buy status
	 * from the reply, reveals the hidden group, and scrolls to the bottom.
	 */
	private void buyCarSource() {
		GetDealerRecmdCarDetail.DealerBuyCar(carId, new OnDealerBuyCarResponse() {
			
			@Override
			public void onBuySuccess(JSONObject json) {
				Toast.makeText(RecmdCarDetailActivity.this, "购买成功。",Toast.LENGTH_SHORT).show();
				try {
					JSONObject car_data = json.getJSONObject("car_data");
					mPhone = car_data.getString("phone");
					buyCar_status = car_data.getString("buy_status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If the reply cannot be parsed, mPhone keeps its earlier value, and the group is
				// still revealed.
				if (mPhone != null)
					mTextViewPhone.setText(mPhone);
				enableButton();
				//下拉
	              new Handler().post(new Runnable() {
	                  @Override
	                  public void run() {
	                      // Posting to a Handler delays the scroll until the current message
	                      // finishes, so the newly visible group is laid out and fullScroll
	                      // reaches its real bottom.
	                      ScrollView scrollView = (ScrollView)findViewById(R.id.contentScroll);
	                      scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	                  }
	              });
				
			}
			
			@Override
			public void onBuyError(String errorMessage) {
				Toast.makeText(RecmdCarDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	 /**
	  * Shows the group that updateView and buyCarSource reveal once the car is bought.
	  */
	 public void enableButton()
	    {
		 hideLayout.setVisibility(View.VISIBLE);
	    }
	 /**
	  * GONE, unlike INVISIBLE, also removes the group's space from the layout.
	  */
	 public void disableButton()
	    {
		 hideLayout.setVisibility(View.GONE);
	    }
	 
	 @Override
		public void onPause() {
			super.onPause();
			// Ends the analytics session for this screen, paired with onResume below.
			MobclickAgent.onPause(this);
		}

		@Override
		public void onResume() {
			super.onResume();
			// Starts the analytics session each time the screen returns to the foreground.
			MobclickAgent.onResume(this);
		}


}
