/*
 * Builds a price report screen for one brand model and year. onCreateView sets up the widgets and
 * requests a JSON report built from the slug and year fields. onDataJsonUpdate parses that report
 * into the public fields, then calls updateView. updateView shows the price text, rebuilds two
 * achartengine charts and loads up to four product images, either from the local img folder or by
 * download; each download returns through onDownloadUpdate to updateImageView. The two inner chart
 * classes read the outer fragment's parsed fields, so the report must be parsed before their
 * getView runs.
 */
package com.dalritor.activity.price;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.network.NetDownloadFile;
import com.dalritor.utility.AbstractDemoChart;
import com.dalritor.utility.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

public class PriceReportFragment extends Fragment implements NetDataJson.OnNetDataJsonListener,
		NetDownloadFile.OnNetDownloadFileListener {

	// declare public var
	public String mModelSlug;
	/**
	 * The caller must set these identity fields before onCreateView runs. They form the report
	 * query, the header text and both chart titles, and the model slug also keys the logo bitmap
	 * lookup.
	 */
	public String mBrandSlug;
	public String mModelName;
	public String mModelThumbnail;
	public String mBrandName;
	public String mModelYear;
	public String[] mYears;
	/**
	 * These price strings come straight from the report and are shown after a currency sign
	 * without any number formatting.
	 */
	public String mAvgPrice;
	public String mPriceMax;
	public String mPriceMin;
	/**
	 * These are parallel arrays of length mSvgRectDataNum for the bar chart. mSvgRectDataPriceMax
	 * is a running maximum that starts from the field's current value, so all-negative prices
	 * leave it at 0.
	 */
	public String[] mSvgRectDataYear;
	public double[] mSvgRectDataAvgPrice;
	public int mSvgRectDataNum = 0;
	public double mSvgRectDataPriceMax = 0;
	/**
	 * These are filled from "svg_circle_data_date" and "svg_circle_data_avg_price" for the scatter
	 * chart, with mSvgCircleDataNum entries each.
	 */
	public String[] mSvgCircleDataYear;
	public double[] mSvgCircleDataAvgPrice;
	public int mSvgCircleDataNum = 0;
	public double mSvgCircleDataPriceMax = 0;

	// UI Components
	private TextView mModelNameTextView;
	private TextView mPriceTextView;
	private TextView mRangeTextView;
	private TextView mModelYearTextView;
	private LinearLayout mLayoutPrice;
	private LinearLayout mLayoutYear;

	/**
	 * These builders are made once per view. updateChartView asks them for fresh GraphicalViews
	 * each time and swaps the old views out.
	 */
	private ChartViewYear mChartViewYear;
	private ChartViewPrice mChartViewPrice;
	private GraphicalView mGraphicalViewPrice;
	private GraphicalView mGraphicalViewYear;
	private LinearLayout mLayoutImages;
	/**
	 * The image views and mProgressImgs are indexed in parallel by slot 0 to 3. That slot number
	 * is what travels through download requests as the id string.
	 */
	private List<ImageView> mImageViews;
	private ProgressBar mProgressBar;
	public Handler mHandler;

	private List<ProgressBar> mProgressImgs;
	private TextView mTxtLoading;

	/**
	 * Holds every bitmap shown so far. Once it is non-empty, updateView stops starting image
	 * loads.
	 */
	private List<Bitmap> mProductImgs;
	/**
	 * Holds image file names from the report. They double as the local cache file name and the
	 * tail of the download path.
	 */
	private String[] mProductImgsUrls;

	private NetDownloadFile mNetDownloadFile;
	private NetDataJson mNetReport;

	private OnFragmentInteractionListener mListener;
	private boolean mFirstTime = true;

	public interface OnFragmentInteractionListener {
	}

	public PriceReportFragment() {
		// Required empty public constructor
	}

	/**
	 * Called after parsing. It fills the price labels, rebuilds the charts and then starts image
	 * loading. mProductImgsUrls must already be set here, or the loop below fails.
	 */
	public void updateView() {
		mProgressBar.setVisibility(View.INVISIBLE);
		mPriceTextView.setText("￥" + mAvgPrice);
		mRangeTextView.setText("￥" + mPriceMin + "-" + mPriceMax);
		updateChartView();

		// The loop stops at the smaller of four slots and the number of names. Names that are null
		// or the literal "null" leave that slot's progress bar showing.
		if (mProductImgs.isEmpty()) {
			for (int i = 0; i < mImageViews.size() && i < mProductImgsUrls.length; i++) {
				if (mProductImgsUrls[i] != null && !mProductImgsUrls[i].equals("null")) {
					FileUtils fileUtils = new FileUtils();
					String path = GPJApplication.getInstance().getRootPath() + "/img/";
					String filename = mProductImgsUrls[i];
					// Names that would resolve outside the img folder are skipped, so no file is
					// read or written for them.
					if (!isInsideFolder(path, filename)) {
						continue;
					}
					Bitmap bitmap = fileUtils.readFile2Bitmap(path, filename);
					if (bitmap != null) {
						updateImageView("" + i, bitmap);
					} else {
						// On a cache miss the file is fetched from "/image/<name>" into the same
						// folder. The slot index is passed as the id so onDownloadUpdate can place
						// the bitmap.
						String logo_url = "/image/" + filename;
						mNetDownloadFile.requestData(logo_url, path, filename, "car_img", i + "");
					}
				}
			}
		}
	}

	/**
	 * Resolves both paths canonically, so ".." segments and symlinks are followed before the
	 * comparison. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String dirPath, String filename) {
		try {
			String base = new File(dirPath).getCanonicalPath();
			String target = new File(dirPath, filename).getCanonicalPath();
			// The separator suffix blocks sibling folders. With base "/r/img" the name "a.jpg"
			// gives "/r/img/a.jpg" and returns true, while "../imgx/a.jpg" gives "/r/imgx/a.jpg"
			// and returns false.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Both old views are removed only when both exist. On the first call they are null, and the
	 * new views are simply added.
	 */
	public void updateChartView() {
		if (mGraphicalViewYear != null && mGraphicalViewPrice != null) {
			mLayoutYear.removeView(mGraphicalViewYear);
			mLayoutPrice.removeView(mGraphicalViewPrice);
		}

		// The height of 320 is in pixels, because LayoutParams sizes are raw pixels.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 320);
		mGraphicalViewYear = mChartViewYear.getView(getActivity());
		mGraphicalViewPrice = mChartViewPrice.getView(getActivity());
		mProgressBar.setVisibility(View.INVISIBLE);

		mLayoutYear.addView(mGraphicalViewYear, p);
		mLayoutPrice.addView(mGraphicalViewPrice, p);
	}

	/**
	 * The id must parse as an integer between 0 and 3. A non-numeric id throws
	 * NumberFormatException, and an out-of-range one throws IndexOutOfBoundsException.
	 */
	public void updateImageView(String id, Bitmap bitmap) {
		int pos = Integer.valueOf(id);
		mProductImgs.add(bitmap);
		mProgressImgs.get(pos).setVisibility(View.INVISIBLE);
		mImageViews.get(pos).setImageBitmap(bitmap);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The image lists are created before the request is sent, because the response callback
	 * reaches updateView, which uses them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_price_report, container, false);

		mNetDownloadFile = new NetDownloadFile(this);
		CategoryData mCategoryDate = ((GPJApplication) getActivity().getApplication()).getCategoryData();
		ImageView imgView = (ImageView) view.findViewById(R.id.model_detail_img);
		// The logo is looked up by model slug in shared category data, and the default image stays
		// when no bitmap is cached.
		Bitmap bitmap = mCategoryDate.mModelLogoImg.get(mModelSlug);
		if (bitmap != null) {
			imgView.setImageBitmap(bitmap);
		}

		mModelNameTextView = (TextView) view.findViewById(R.id.modelTextView);
		mPriceTextView = (TextView) view.findViewById(R.id.priceTextView);
		mRangeTextView = (TextView) view.findViewById(R.id.rangeTextView);
		mModelYearTextView = (TextView) view.findViewById(R.id.yearTextView);
		mModelNameTextView.setText(mModelName);
		mModelYearTextView.setText(mModelYear + "年");

		// Create GraphicalView and embed it into layout
		mLayoutYear = (LinearLayout) view.findViewById(R.id.layout_chart_year);
		mLayoutPrice = (LinearLayout) view.findViewById(R.id.layout_chart_price);

		mChartViewYear = new ChartViewYear();
		mChartViewPrice = new ChartViewPrice();

		mLayoutImages = (LinearLayout) view.findViewById(R.id.productImages);
		mImageViews = new ArrayList<ImageView>();
		mImageViews.add((ImageView) view.findViewById(R.id.imageView1));
		mImageViews.add((ImageView) view.findViewById(R.id.imageView2));
		mImageViews.add((ImageView) view.findViewById(R.id.imageView3));
		mImageViews.add((ImageView) view.findViewById(R.id.imageView4));
		mProductImgs = new ArrayList<Bitmap>();

		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBarCenter);
		mProgressImgs = new ArrayList<ProgressBar>();
		mProgressImgs.add((ProgressBar) view.findViewById(R.id.progressBar1));
		mProgressImgs.add((ProgressBar) view.findViewById(R.id.progressBar2));
		mProgressImgs.add((ProgressBar) view.findViewById(R.id.progressBar3));
		mProgressImgs.add((ProgressBar) view.findViewById(R.id.progressBar4));

		mTxtLoading = (TextView) view.findViewById(R.id.loading);
		mTxtLoading.setVisibility(View.VISIBLE);

		mNetReport = new NetDataJson(this);
		String url = "/mobile/cars/price-report/";
		// The query string joins the three identity fields as given, so null fields appear as the
		// text "null".
		String param = "?brand_slug=" + mBrandSlug + "&model_slug=" + mModelSlug + "&year=" + mModelYear;
		mNetReport = new NetDataJson(this);
		mNetReport.requestData(url + param);
		
		return view;
	}

	/**
	 * Fails fast with a ClassCastException when the host activity does not implement
	 * OnFragmentInteractionListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Any parse failure, such as a missing key or a non-string element, ends in the catch block.
	 * In that case the loading text stays visible and updateView is not called.
	 */
	@Override
	public void onDataJsonUpdate(JSONObject jsonObject) {
		try {
			JSONArray years = jsonObject.getJSONArray("availiable_year_list");
			if (years == null) {
				return;
			}
			mYears = new String[years.length()];
			for (int i = 0; i < years.length(); i++) {
				mYears[i] = (String) years.get(i);
			}
			mAvgPrice = jsonObject.getString("avg_price");
			mPriceMax = jsonObject.getString("price_range_max");
			mPriceMin = jsonObject.getString("price_range_min");

			// The counts come from the server, not from the array lengths. A count larger than its
			// array throws a JSONException while reading, which aborts the whole parse.
			mSvgRectDataNum = jsonObject.getInt("svg_rect_data_num");
			mSvgCircleDataNum = jsonObject.getInt("svg_circle_data_num");

			JSONArray yearNumArray = jsonObject.getJSONArray("svg_rect_data_year");
			JSONArray avgPriceArray = jsonObject.getJSONArray("svg_rect_data_avg_price");
			mSvgRectDataYear = new String[mSvgRectDataNum];
			mSvgRectDataAvgPrice = new double[mSvgRectDataNum];
			for (int i = 0; i < mSvgRectDataNum; i++) {
				mSvgRectDataYear[i] = (String) yearNumArray.get(i);
				// Prices arrive as JSON strings. A numeric element fails the String cast, and a
				// malformed string fails Double.valueOf.
				mSvgRectDataAvgPrice[i] = Double.valueOf((String) avgPriceArray.get(i));
				if (mSvgRectDataPriceMax < mSvgRectDataAvgPrice[i]) {
					mSvgRectDataPriceMax = mSvgRectDataAvgPrice[i];
				}
			}

			JSONArray dateArray = jsonObject.getJSONArray("svg_circle_data_date");
			avgPriceArray = jsonObject.getJSONArray("svg_circle_data_avg_price");
			mSvgCircleDataYear = new String[mSvgCircleDataNum];
			mSvgCircleDataAvgPrice = new double[mSvgCircleDataNum];
			for (int i = 0; i < mSvgCircleDataNum; i++) {
				mSvgCircleDataYear[i] = (String) dateArray.get(i);
				mSvgCircleDataAvgPrice[i] = Double.valueOf((String) avgPriceArray.get(i));
				if (mSvgCircleDataPriceMax < mSvgCircleDataAvgPrice[i]) {
					mSvgCircleDataPriceMax = mSvgCircleDataAvgPrice[i];
				}
			}

			// product image names, loaded in updateView
			JSONArray imgArray = jsonObject.getJSONArray("product_image_list");
			// The image names are read last, so they are only set when every earlier field parsed.
			mProductImgsUrls = new String[imgArray.length()];
			for (int i = 0; i < imgArray.length(); i++) {
				mProductImgsUrls[i] = (String) imgArray.get(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		mTxtLoading.setVisibility(View.GONE);
		updateView();
	}

	/**
	 * Does nothing once the fragment is detached. Otherwise it shows the message and leaves the
	 * screen through the activity's back handling.
	 */
	@Override
	public void onDataJsonError(String error_msg) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Toast.makeText(activity, error_msg, Toast.LENGTH_SHORT).show();
		activity.onBackPressed();
	}

	/**
	 * Draws a bar chart of average price per year from the outer rect fields.
	 */
	public class ChartViewYear extends AbstractDemoChart {
		public String[] mYears;
		public List<double[]> mValues = new ArrayList<double[]>();

		@Override
		public String getName() {
			return null;
		}

		@Override
		public String getDesc() {
			return null;
		}

		@Override
		public Intent execute(Context context) {
			return null;
		}

		@Override
		public GraphicalView getView(Context context) {
			String[] titles = new String[] { "估价(万元)" };
			List<double[]> values = new ArrayList<double[]>();
			values.add(mSvgRectDataAvgPrice);

			int[] colors = new int[] { Color.rgb(51, 181, 229) };
			XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
			// The x range runs from 0.5 to count+0.5, with y from 0 to max+10. With 3 bars the
			// axis spans 0.5 to 3.5, so the text labels at 1, 2 and 3 sit centred under each bar.
			setChartSettings(renderer, mModelYear + "年左右" + mModelName + "当前的市场价格图", "年代", "估价", 0.5,
					mSvgRectDataNum + 0.5, 0, mSvgRectDataPriceMax + 10, Color.DKGRAY, Color.DKGRAY);
			renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
			
			renderer.setChartTitleTextSize(16);
			renderer.setChartValuesTextSize(16);
			renderer.setXLabels(0);
			renderer.setYLabels(5);
			// Numeric x labels are turned off above. These text labels at positions i+1 are the
			// only ones shown.
			for (int i = 0; i < mSvgRectDataNum; i++) {
				renderer.addXTextLabel(i + 1, mSvgRectDataYear[i]);
			}
			renderer.setXLabelsColor(Color.DKGRAY);
			renderer.setYLabelsColor(0, Color.DKGRAY);
			renderer.setXLabelsAlign(Paint.Align.CENTER);
			renderer.setYLabelsAlign(Paint.Align.RIGHT);
			renderer.setApplyBackgroundColor(true);
			renderer.setMarginsColor(Color.WHITE);
			renderer.setBackgroundColor(0xFFEEEEEE);
			renderer.setPanEnabled(false, false);
			renderer.setZoomRate(1.0f);
			renderer.setBarSpacing(0.5);
			renderer.setInScroll(true);
			
			return ChartFactory.getBarChartView(context, buildBarDataset(titles, values), renderer, BarChart.Type.DEFAULT);
		}
	}

	/**
	 * Draws a scatter chart of recent transaction prices from the outer circle fields, plotting
	 * point i at x = i.
	 */
	public class ChartViewPrice extends AbstractDemoChart {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public String getDesc() {
			return null;
		}

		@Override
		public Intent execute(Context context) {
			return null;
		}

		@Override
		public GraphicalView getView(Context context) {
			String[] titles = new String[] { "交易价" };
			List<double[]> x = new ArrayList<double[]>();
			List<double[]> values = new ArrayList<double[]>();
			double[] x0 = new double[mSvgCircleDataNum];
			for (int i = 0; i < x0.length; i++) {
				x0[i] = i;
			}
			x.add(x0);
			values.add(mSvgCircleDataAvgPrice);
			int[] colors = new int[] { Color.rgb(51, 181, 229) };
			PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
			XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
			// The x range runs from 0 to count. With 6 points at x 0 to 5, this leaves one unit of
			// space after the last point.
			setChartSettings(renderer, mModelYear + "年上牌的" + mModelName + "最近几个月的交易价格趋势图", "年代", "估价", 0,
					mSvgCircleDataNum, 0, mSvgCircleDataPriceMax + 10, Color.DKGRAY, Color.DKGRAY);
			renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
			((XYSeriesRenderer) renderer.getSeriesRendererAt(0)).setFillPoints(true);
			// label at most about four evenly spaced dates
			for (int i = 0; i < mSvgCircleDataNum; i += mSvgCircleDataNum / 4 + 1) {
				// Each pass labels point i with its date. With 10 points the step is 10/4+1 = 3,
				// so points 0, 3, 6 and 9 get labels, and with 0 points the loop never runs.
				renderer.addXTextLabel(i, mSvgCircleDataYear[i]);
			}
			renderer.setChartTitleTextSize(16);
			renderer.setChartValuesTextSize(16);
			renderer.setXLabels(0);
			renderer.setYLabels(5);
			renderer.setXLabelsColor(Color.DKGRAY);
			renderer.setYLabelsColor(0, Color.DKGRAY);
			renderer.setXLabelsAlign(Paint.Align.CENTER);
			renderer.setYLabelsAlign(Paint.Align.RIGHT);
			renderer.setApplyBackgroundColor(true);
			renderer.setMarginsColor(Color.WHITE);
			renderer.setBackgroundColor(0xFFEEEEEE);
			renderer.setPanEnabled(false, false);
			renderer.setZoomRate(1.0f);
			renderer.setInScroll(true);

			return ChartFactory.getScatterChartView(context, buildDataset(titles, x, values), renderer);
		}
	}

	/**
	 * Rereads the downloaded file from disk. If it does not decode, the slot's progress bar stays
	 * visible and nothing is added.
	 */
	@Override
	public void onDownloadUpdate(String dirPath, String filename, String type, String id) {
		FileUtils fileUtils = new FileUtils();
		Bitmap bitmap = fileUtils.readFile2Bitmap(dirPath, filename);
		if (bitmap != null) {
			updateImageView(String.valueOf(id), bitmap);
		}
	}
}
