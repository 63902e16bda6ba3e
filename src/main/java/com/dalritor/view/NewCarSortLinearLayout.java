/*
 * A sort bar above a new-car list with two drop-downs: price order and brand. Each popup's
 * selection callback updates the stored sort value or brand slug, restyles its label, and asks the
 * GeCarList host to reload using both current values. setGeCarList must be called before any
 * selection is made, because the callbacks call the host directly. Both popups are created in the
 * constructor, and clicks open them below the bar's line view.
 */
package com.dalritor.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.car.SortBean;
import com.dalritor.data.NewCarBrand;
import com.dalritor.utility.Utils;
import com.dalritor.widget.BrandPopupWindow;
import com.dalritor.widget.PriceSortPopopWindow;

import java.util.List;

/**
 * @Class:NewCarSortLinearLayout
 * @Description:新车排序
 */

public class NewCarSortLinearLayout extends LinearLayout implements View.OnClickListener {

    private View priceView, sortView;

    /**
     * sort 排序 brand 品牌
     */
    private String mSort = "", mBrand = "";
    /**
     * The same object as mGeCarList, cast to a Fragment. The host must therefore be both a
     * GeCarList and a Fragment, or the cast throws.
     */
    private Fragment carListFragment;
    private GeCarList mGeCarList;
    private TextView priceTextView, brandTextView;

    public NewCarSortLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.new_car_sort_layout, this, true);
        priceView = findViewById(R.id.sort_price_ll);
        sortView = findViewById(R.id.brand_ll);
        priceTextView = (TextView) findViewById(R.id.sort_price_tv);
        brandTextView = (TextView) findViewById(R.id.brand_tv);
        priceView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        mBrandPopupWindow  = new BrandPopupWindow(getContext());
        mBrandPopupWindow.setISelctedPrice(new BrandPopupWindow.ISelctedPrice() {
            @Override
            public void select(String brand, String brand_slug) {
                // An empty slug or the all-brands label both mean no brand filter, so the label
                // returns to its normal style.
                if (TextUtils.isEmpty(brand_slug) || "全部品牌".equals(brand)) {
                    brandTextView.setText("全部品牌");
                    Utils.setTextViewImage(getContext(), brandTextView, R.drawable.sort_normal_new, R.color.text_details_color);
                } else {
                    brandTextView.setText(brand);
                    Utils.setTextViewImage(getContext(), brandTextView, R.drawable.sort_focus_down_new, R.color.new_color);
                }
                // The slug, not the display name, is what gets passed to the host reload.
                mBrand = brand_slug;
                mGeCarList.getCarList(mSort, mBrand);
            }
        });
        mPriceSortPopopWindow = new PriceSortPopopWindow(getContext());
        mPriceSortPopopWindow.setISelcted(new PriceSortPopopWindow.ISelcted() {
            @Override
            public void select(SortBean bean) {
                // A null selection keeps the previous sort value, and the list is still reloaded
                // with the current sort and brand.
                if (bean != null) {
                    mSort = bean.getValue();
                }
                mGeCarList.getCarList(mSort, mBrand);
                // An empty sort value means default order, so the label goes back to its plain
                // text and style.
                if (TextUtils.isEmpty(mSort)) {
                    priceTextView.setText("价格排序");
                    Utils.setTextViewImage(getContext(), priceTextView, R.drawable.sort_normal_new, R.color.text_details_color);
                } else {
                    priceTextView.setText(bean.getTitle());
                    Utils.setTextViewImage(getContext(), priceTextView, R.drawable.sort_focus_down_new, R.color.new_color);
                }
            }
        });
    }

    private BrandPopupWindow mBrandPopupWindow;
    private PriceSortPopopWindow mPriceSortPopopWindow;

    public void setBrands(List<NewCarBrand> brandBean) {
        mBrandPopupWindow.setBrands(brandBean);
    }

    public void setPosition(int pos) {
        // Passes the selected index through to the price popup so it can show the current choice.
        if (mPriceSortPopopWindow != null) {
            mPriceSortPopopWindow.setPosition(pos);
        }
    }

    @Override
    public void onClick(View v) {
        // Both popups are anchored under the same line view, which keeps them aligned below the
        // bar.
        View parent = findViewById(R.id.line);
        if (v == priceView) {
            Utils.showAsDropDown(parent,mPriceSortPopopWindow);
        } else if (v == sortView) {
            Utils.showAsDropDown(parent,mBrandPopupWindow);
        }
    }

    public void setGeCarList(GeCarList geCarList) {
        mGeCarList = geCarList;
        carListFragment = (Fragment) geCarList;
    }

    /**
     * Resets both stored filters to empty, but only restores the price label's style. The brand
     * label is left as it is.
     */
    public void clearPrice() {
        mBrand = "";
        mSort = "";
         Utils.setTextViewImage(getContext(), priceTextView, R.drawable.sort_normal_new, R.color.text_details_color);
    }

    /**
     * Implemented by the hosting fragment; called with the current sort value and brand slug,
     * either of which may be empty.
     */
    public interface GeCarList {
        void getCarList(String sort, String brand);
    }
}
