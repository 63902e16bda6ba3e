/*
 * Shows where the currently viewed car ranks by price among same-city listings with the same
 * brand, model and model detail. onCreate reads these filters and the car's rank from the intent,
 * then requests the first page of listings sorted by price. The reply becomes CarSource rows, with
 * the app-wide current car placed at its rank and the server's copy of it skipped. Tapping a row
 * opens that car's detail screen.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.CarSourceListAdapter;
import com.dalritor.api.Piont;
import com.dalritor.bean.CarSource;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城排名详情页
 * 
 */
public class SameCityRankActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, NetDataJson.OnNetDataJsonListener {

	private ListView mListView;

	private String cityName;
	private String brand;
	private String model;
	private String model_detail;
	private String  car_id;

	// 无数据时显示的图片
	private ImageView nodataImageView;
	public ArrayList<CarSource> mCarSourceList;
	private CarSourceListAdapter mSelectCarSourceListAdapter;

	private NetDataJson netWork;
	/**
	 * 1-based rank taken from the price_rank extra. It stays -1 when the extra is empty, in which
	 * case the current car is never inserted.
	 */
	private int rank = -1;
	private String price_rank;
	private LoadingDialog loadingDialog;
	/**
	 * Id of the app-wide current car, left at 0 when there is none. Listings with this id are
	 * skipped so the car appears only once.
	 */
	private int selectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These inherited fields are assigned before super.onCreate, so any use of them during the
		// base onCreate sees these values.
		isSendData = true;
		isScrollPage = true;
		action = "detail_rank";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.same_rank_layout);
		setTitle("同城排名");
		cityName = getIntent().getStringExtra("cityName");
		brand = getIntent().getStringExtra("brand");
		model = getIntent().getStringExtra("model");
		String StringRank = getIntent().getStringExtra("price_rank");
		model_detail = getIntent().getStringExtra("model_detail");
		car_id = getIntent().getStringExtra("car_id");
		loadingDialog = new LoadingDialog(this);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setDividerHeight(0);
		nodataImageView = (ImageView) findViewById(R.id.no_data);
		mCarSourceList = new ArrayList<CarSource>();
		mSelectCarSourceListAdapter = new CarSourceListAdapter(this);
		mSelectCarSourceListAdapter.setCarId(car_id);
		mListView.setAdapter(mSelectCarSourceListAdapter);
		mListView.setOnItemClickListener(this);

		if (GPJApplication.getInstance().getCarSource() != null) {
			selectId = GPJApplication.getInstance().getCarSource().mId;
		}
		if (!TextUtils.isEmpty(StringRank)) {
			rank = Integer.parseInt(StringRank);
		}

		initData();

	}

	private void initData() {
		if (netWork == null) {
			netWork = new NetDataJson(this);
		}
		// Only page 1 is requested, sorted by price. Brand, model and model detail are sent only
		// when their extras were given.
		netWork.setUrl("/mobile/buy/filter-car-list/");
		netWork.addParam("city", cityName);
		netWork.addParam("sort", "price");
		netWork.addParam("page", 1);
		if (brand != null) {
			netWork.addParam("brand", brand);
		}
		if (model != null) {
			netWork.addParam("model", model);
		}
		if (model_detail != null) {
			netWork.addParam("model_detail", model_detail);
		}
		netWork.request("get");
		loadingDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PointRecordManage.getInstance().addPoint(mySelf,
				Piont.SourceSameCityDetailClick);
		Intent intent = new Intent();
		intent.setClass(this, CarBuyDetailActivity.class);
		// The car is taken from the row view's R.id.tag_second tag, not from mCarSourceList.
		intent.putExtra("typevalue", String.valueOf(((CarSource) view
				.getTag(R.id.tag_second)).mId));
		intent.putExtra("type", "tongcheng");
		intent.putExtra("from", "cityrange");
		startActivity(intent);
	}

	@Override
	public void onDataJsonError(String errorMessage) {
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onDataJsonUpdate(JSONObject json) {
		loadingDialog.dismiss();

		try {
			JSONArray jsonArray = json.getJSONArray("car_list");
			// An empty list shows the placeholder image and a toast and leaves the adapter
			// unchanged.
			if (jsonArray.length() == 0) {
				nodataImageView.setVisibility(View.VISIBLE);
				Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
				return;
			}
			getDataFromJsonArray(jsonArray);
		} catch (JSONException e) {
			Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
			return;
		}
		updateListView();

	}

	private void updateListView() {
		if (mCarSourceList.size() != 0) {
			mSelectCarSourceListAdapter.setData(mCarSourceList);
		} else {
			nodataImageView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds mCarSourceList from the server list and inserts the current car at its rank. A
	 * missing key throws JSONException, which the caller reports as no data.
	 */
	private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			// The current car is inserted just before array element rank - 1. For example, rank 3
			// puts it before element 2, so it becomes the third row if neither earlier element was
			// skipped. A rank beyond the array length never inserts it.
			if (i == rank - 1) {
				mCarSourceList.add(GPJApplication.getInstance().getCarSource());
			}
			if (selectId != object.getInt("id")) {
				CarSource carSrc = new CarSource();
				carSrc.mCity = cityName;
				carSrc.mTitle = object.getString("title");
				carSrc.mYear = object.getString("year");
				// A mileage given as the text "None" is stored as an empty string.
				carSrc.mMile = object.getString("mile").equals("None") ? ""
						: object.getString("mile");
				// Price arrives as a string and is parsed into a double.
				carSrc.mPrice = Double.valueOf(object.getString("price"));
				carSrc.mId = object.getInt("id");
				carSrc.pub_timestamp = object.getString("pub_timestamp");
				carSrc.mThumbnail = object.getString("thumbnail");
				carSrc.mTime = object.getString("time");
				carSrc.hasmodel = object.getString("has_model_detail");
				carSrc.mSourceType = object.getString("source_type");
				carSrc.mGpjIndex = object.getDouble("gpj_index");
				carSrc.mQsTags = object.getString("qs_tags");
				carSrc.mSource = object.getString("domain");
				carSrc.dealer_category = object.getString("dealer_category");
				carSrc.is_certify = object.getBoolean("is_certify");
				carSrc.pubTime = object.getString("pub_time");
				carSrc.brand_zh = object.getString("brand_slug_zh");
				carSrc.model_zh = object.getString("model_slug_zh");
				carSrc.model_detail_zh = object.getString("model_detail_slug_zh");

				carSrc.setBrand(object.getString("brand_slug"));
				carSrc.setModel(object.getString("model_slug"));

				carSrc.isactive = object.getBoolean("seller_active");
				carSrc.origin_price = object.getString("origin_price");
				carSrc.lowest_price = object.getString("lowest_price");
				carSrc.last_price = object.getString("last_price");
				carSrc.cs_clean = object.getBoolean("cs_clean");

				carSrc.mUrl = carSrc.mThumbnail;
				mCarSourceList.add(carSrc);
			}
		}
	}
}
