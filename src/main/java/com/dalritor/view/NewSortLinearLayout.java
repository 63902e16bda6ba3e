/*
 * A filter bar of four tappable headers (index ranking, brand, price, sort) that keeps the current
 * car-list query as string fields and hands all of them to a GeCarList callback whenever a filter
 * changes. Price and sort choices come back through the selection callbacks of two popup windows,
 * which update the fields and the header highlighting and then request a new list. Brand selection
 * starts CategoryActivity from the fragment passed to setGeCarList, so setGeCarList must run
 * before any click or popup selection. Index ranking and the sort popup share the sort field,
 * where "-gpj_index" means index ranking.
 */
package com.dalritor.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.car.SortBean;
import com.dalritor.constant.Const;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.Utils;
import com.dalritor.widget.PricePopupWindow;
import com.dalritor.widget.SortPopopWindow;

/**
 * 带按钮的LinearLayout
 */
public class NewSortLinearLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Request code for the brand picker; because the activity is started from carListFragment, its
     * result goes to that fragment rather than to this view.
     */
    private static final int REQUEST_BRAND_SORT = 664;
    /**
     * Either "" or "-gpj_index"; toggled by the index header and copied into sort when tapped.
     */
    private String index = "";
    private String maxPrice = "1000";
    private String sort = "";
    private String price = "";
    private String brand = "";
    private String brandName = "";
    private String model = "";
    private String modelName = "";
    /**
     * "0" or "1" flag; "1" keeps the sort header highlighted.
     */
    private String cut_price = "0";
    private String is_certify = "0";
    private View brandView, priceView, sortView, indexView;
    private TextView brandTextView, priceTextView, sortTextView, indexTextView;
    private PricePopupWindow mPricePopupWindow;
    private SortPopopWindow mSortPopopWindow;
    /**
     * Receives the full query on every change; the same object is also held as a Fragment in
     * carListFragment.
     */
    private GeCarList mGeCarList;
    private Fragment carListFragment;

    public NewSortLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout lets the findViewById calls below find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.new_sort_layout, this, true);
        brandView = findViewById(R.id.brand);
        priceView = findViewById(R.id.price);
        indexView = findViewById(R.id.index);
        sortView = findViewById(R.id.sort);
        indexTextView = (TextView) findViewById(R.id.sort_index);
        brandTextView = (TextView) findViewById(R.id.sort_brand);
        priceTextView = (TextView) findViewById(R.id.sort_price);
        sortTextView = (TextView) findViewById(R.id.sort_id);
        brandView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        indexView.setOnClickListener(this);
        sortView.setOnClickListener(this);

        mPricePopupWindow = new PricePopupWindow(getContext());
        mPricePopupWindow.setISelctedPrice(new PricePopupWindow.ISelctedPrice() {
            @Override
            public void select(String selectedPrice) {
                // An empty selection means no price filter, so the header returns to the normal
                // icon and colour.
                if (TextUtils.isEmpty(selectedPrice))
                    Utils.setTextViewImage(getContext(), priceTextView, R.drawable.sort_normal_new,
                            R.color.text_details_color);
                else
                    Utils.setTextViewImage(getContext(), priceTextView, R.drawable.sort_focus_new,
                            R.color.new_color);
                price = selectedPrice;
                // Sends the whole query, not just the price, so the other filters stay applied.
                mGeCarList.getCarList(sort, price, brand, brandName, model, modelName, cut_price, is_certify);

            }
        });
        mSortPopopWindow = new SortPopopWindow(getContext());
        mSortPopopWindow.setISelcted(new SortPopopWindow.ISelcted() {
            @Override
            public void select(SortBean bean, boolean isCutPrice, boolean isGoodCar) {

                // A null bean keeps the previous sort value while the flags below still update.
                if (bean != null) {
                    sort = bean.getValue();
                }

                if (isCutPrice) {
                    cut_price = "1";
                } else {
                    cut_price = "0";
                }

                if (isGoodCar) {
                    is_certify = "1";
                } else {
                    is_certify = "0";
                }

                // Sort header lights up when either flag is "1" or a sort other than index ranking
                // is set; for example sort "" with both flags "0" stays normal.
                if ("1".equals(cut_price) || "1".equals(is_certify) || (!TextUtils.isEmpty(sort) && !"-gpj_index".equals(sort)))
                    Utils.setTextViewImage(getContext(), sortTextView, R.drawable.sort_focus_new,
                            R.color.new_color);
                else
                    Utils.setTextViewImage(getContext(), sortTextView, R.drawable.sort_normal_new,
                            R.color.text_details_color);

                // Any sort other than index ranking turns the index toggle off, so the next index
                // tap turns it on again.
                if (!"-gpj_index".equals(sort)) {
                    index = "";
                    indexTextView.setTextColor(getResources().getColor(R.color.text_details_color));
                }


                mGeCarList.getCarList(sort, price, brand, brandName, model, modelName, cut_price, is_certify);
            }
        });

    }

    /**
     * Unticks the cut-price option in the popup, resets the flag and recomputes header colours
     * without requesting a new list.
     */
    public void setNoCUT() {
        if (mSortPopopWindow != null) {
            mSortPopopWindow.setCut(false);

            cut_price = "0";
            // With cut_price just reset, only is_certify or a non-empty sort can take the first
            // branch.
            if ("1".equals(cut_price) || "1".equals(is_certify) || (!"".equals(sort))) {
                // A sort containing "gpj_index" highlights the index header and leaves the sort
                // header normal.
                if (sort.contains("gpj_index")) {
                    indexTextView.setTextColor(getResources().getColor(R.color.new_color));
                    Utils.setTextViewImage(getContext(), sortTextView, R.drawable.sort_normal_new,
                            R.color.text_details_color);
                } else {
                    Utils.setTextViewImage(getContext(), sortTextView, R.drawable.sort_focus_new,
                            R.color.new_color);
                    index = "";
                    indexTextView.setTextColor(getResources().getColor(R.color.text_details_color));
                }
            } else {
                Utils.setTextViewImage(getContext(), sortTextView, R.drawable.sort_normal_new,
                        R.color.text_details_color);

            }
        }

    }


    public void setMaxPrice(final String maxPrice) {

        this.maxPrice = maxPrice;
        if (!TextUtils.isEmpty(maxPrice)) {
            if (mPricePopupWindow != null) {
                // Parsed as a double, truncated, then raised by one: "35.5" gives 35 and then 36;
                // a non-numeric string throws NumberFormatException.
                int max = (int) Double.parseDouble(maxPrice) + 1;
                mPricePopupWindow.setMax(max);
            }
        } else {
            if (mPricePopupWindow != null) {
                // An empty or null max price falls back to 1000.
                mPricePopupWindow.setMax(1000);
            }

        }
    }

    /**
     * Same as setNoCUT but for the certified flag, also without requesting a new list.
     */
    public void setNoGoodCar() {
        if (mSortPopopWindow != null) {
            mSortPopopWindow.setGoodCar(false);
            is_certify = "0";
            if ("1".equals(cut_price) || "1".equals(is_certify) || (!"".equals(sort))) {
                if (sort.contains("gpj_index")) {
                    indexTextView.setTextColor(getResources().getColor(R.color.new_color));
                    Utils.setTextViewImage(getContext(), sortTextView, R.drawable.sort_normal_new,
                            R.color.text_details_color);
                } else {
                    Utils.setTextViewImage(getContext(), sortTextView, R.drawable.sort_focus_new,
                            R.color.new_color);
                    index = "";
                    indexTextView.setTextColor(getResources().getColor(R.color.text_details_color));
                }

            } else {
                Utils.setTextViewImage(getContext(), sortTextView, R.drawable.sort_normal_new,
                        R.color.text_details_color);

            }
        }
    }

    /**
     * Restores sort and both flags from outside, syncs the popup and headers, and does not request
     * a list; sort must not be null because contains is called on it.
     */
    public void setNoSortColor(String sort, String is_certify,
                               String cut_price) {
        this.cut_price = cut_price;
        this.sort = sort;
        this.is_certify = is_certify;
        if ("1".equals(cut_price) || "1".equals(is_certify) || (!"".equals(sort))) {
            if (sort.contains("gpj_index")) {
                indexTextView.setTextColor(getResources().getColor(R.color.new_color));
                Utils.setTextViewImage(getContext(), sortTextView, R.drawable.sort_normal_new,
                        R.color.text_details_color);
            } else {
                Utils.setTextViewImage(getContext(), sortTextView, R.drawable.sort_focus_new,
                        R.color.new_color);
                index = "";
                indexTextView.setTextColor(getResources().getColor(R.color.text_details_color));
                // The popup's certified and cut-price options are only synced in this non-index
                // branch.
                if ("1".equals(is_certify)) {
                    if (mSortPopopWindow != null) {
                        mSortPopopWindow.setGoodCar(true);
                    }
                } else {
                    if (mSortPopopWindow != null) {
                        mSortPopopWindow.setGoodCar(false);
                    }
                }
                if ("1".equals(cut_price)) {
                    if (mSortPopopWindow != null) {
                        mSortPopopWindow.setCut(true);
                    }
                } else {
                    if (mSortPopopWindow != null) {
                        mSortPopopWindow.setCut(false);
                    }
                }
                // "distance" selects popup position 3; every other sort passes -1.
                if ("distance".equals(sort)) {
                    setPosition(3);
                } else {
                    setPosition(-1);
                }

            }

        } else {
            Utils.setTextViewImage(getContext(), sortTextView, R.drawable.sort_normal_new,
                    R.color.text_details_color);
            indexTextView.setTextColor(getResources().getColor(R.color.text_details_color));
        }

    }

    public void setPosition(int pos) {
        if (mSortPopopWindow != null) {
            mSortPopopWindow.setPosition(pos);
        }
    }

    @Override
    public void onClick(View v) {
        // The divider view is the anchor for both drop-down popups.
        View parent = findViewById(R.id.line);
        if (v == indexView) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "buy_market_header_gpjIndexRank", System.currentTimeMillis(), 1f));
            // Empty index means the toggle is off, so this tap turns index ranking on.
            if ("".equals(index)) {
                indexTextView.setTextColor(getResources().getColor(R.color.new_color));
                index = "-gpj_index";
                // With no flag set, the sort header is dimmed because index ranking replaces the
                // popup's sort; a set flag keeps it lit.
                if ("0".equals(is_certify) && "0".equals(cut_price) && (!TextUtils.isEmpty(sort))) {
                    Utils.setTextViewImage(getContext(), sortTextView, R.drawable.sort_normal_new,
                            R.color.text_details_color);
                }
                setPosition(-1);
                // Clears the popup's chosen sort so it no longer shows one alongside index
                // ranking.
                mSortPopopWindow.sortBean = null;
            } else {
                indexTextView.setTextColor(getResources().getColor(R.color.text_details_color));
                index = "";
            }
            // Runs on both branches: turning index off leaves sort as "".
            sort = index;
            mGeCarList.getCarList(sort, price, brand, brandName, model, modelName, cut_price, is_certify);
        } else if (v == brandView) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "buy_market_header_brandFilter", System.currentTimeMillis(), 1f));
            Intent intent = new Intent();
            intent.setClass(getContext(), CategoryActivity.class);
            intent.putExtra("needModelDetailFragment", false);
            intent.putExtra("isFromFilter", true);
            intent.putExtra(Const.BRAND_NAME_KEY, brandName);
            intent.putExtra(Const.BRAND_SLUG_KEY, brand);
            intent.putExtra(Const.MODEL_NAME_KEY, modelName);
            intent.putExtra(Const.MODEL_SLUG_KEY, model);
            // Current brand and model slugs and names go in the extras; the result comes back to
            // the fragment with REQUEST_BRAND_SORT.
            carListFragment.startActivityForResult(intent, REQUEST_BRAND_SORT);

        } else if (v == priceView) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "buy_market_header_priceFilter", System.currentTimeMillis(), 1f));
            Utils.showAsDropDown(parent, mPricePopupWindow);
        } else if (v == sortView) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "buy_market_header_rank", System.currentTimeMillis(), 1f));
            Utils.showAsDropDown(parent, mSortPopopWindow);
        }
    }

    public String getIs_certify() {
        return is_certify;
    }

    /**
     * Only updates the brand header colour from the brand field, so call it after setBrand.
     */
    public void setBrandColor() {
        if (!"".equals(brand))
            Utils.setTextViewImage(getContext(), brandTextView, R.drawable.sort_focus_new,
                    R.color.new_color);
        else
            Utils.setTextViewImage(getContext(), brandTextView, R.drawable.sort_normal_new,
                    R.color.text_details_color);
    }

    /**
     * Sets the price and its header colour without requesting a new list; an empty string clears
     * the filter.
     */
    public void setPriceView(String mPrice) {
        if (!"".equals(mPrice)) {
            Utils.setTextViewImage(getContext(), priceTextView, R.drawable.sort_focus_new,
                    R.color.new_color);
            price = mPrice;
        } else {
            Utils.setTextViewImage(getContext(), priceTextView, R.drawable.sort_normal_new,
                    R.color.text_details_color);
            price = "";
        }

    }

    /**
     * The callback must also be a Fragment, otherwise the cast throws ClassCastException.
     */
    public void setGeCarList(GeCarList geCarList) {
        this.mGeCarList = geCarList;
        this.carListFragment = (Fragment) geCarList;
    }

    /**
     * Clears the field, the header and the popup's own selection; no new list is requested.
     */
    public void clearPrice() {
        price = "";
        Utils.setTextViewImage(getContext(), priceTextView, R.drawable.sort_normal_new,
                R.color.text_details_color);
        mPricePopupWindow.clearPrice();
    }

    public String getSort() {
        return sort;
    }

    /**
     * These setters change fields only; header colours stay as they were until a colour method
     * such as setBrandColor runs.
     */
    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getCut_price() {
        return cut_price;
    }

    public void setCut_price(String cut_price) {
        this.cut_price = cut_price;
    }

    /**
     * Called with all current filter values each time any filter changes.
     */
    public interface GeCarList {
        public void getCarList(String sort, String price, String brand,
                               String brandName, String model, String modelName,
                               String cut_price, String is_certify);
    }

}
