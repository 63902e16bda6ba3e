/*
 * Lets the user build a list of brand and model choices. The add view launches the category picker
 * through the owning IntentFragment, and picked BrandBeans arrive through addBrand. Each entry
 * gets a row with a delete view. mBrandBeans drives both the rows and the add controls, which are
 * hidden once maxCount entries exist. The list is exported as slug strings or display-name
 * strings. setIntentFragment must be called before any click or addBrand, because the picker
 * launch and the visibility update both go through that fragment.
 */
package com.dalritor.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.car.IntentFragment;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.bean.car.BrandBean;

import java.util.ArrayList;
import java.util.List;

public class AddBrandView extends LinearLayout implements View.OnClickListener {

    //请求车型
    private static final int REQUEST_BRAND = 0x1010;
    private List<BrandBean> mBrandBeans;
    private LinearLayout addBrandLinearLayout;
    private TextView addBrandTextView;
    private TextView noIntentTextView;
    /**
     * This is the size at which the add controls are hidden, and addBrand does not itself refuse
     * extra entries.
     */
    public int maxCount = 3;
    private View noBrandView;
    private Activity mActivity;
    /**
     * This field is initialized after the LinearLayout super constructor has run, so getContext()
     * is already valid here.
     */
    private LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
    private IntentFragment mIntentFragment;

    public AddBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated with an Activity context, and any other context fails this
        // cast.
        mActivity = (Activity) context;
        mBrandBeans = new ArrayList<BrandBean>();
        // Attaches the layout to this view, so the findViewById calls below search its children.
        mLayoutInflater.inflate(R.layout.add_brand_layout, this, true);
        noBrandView = findViewById(R.id.no_car_main);
        addBrandTextView = (TextView) findViewById(R.id.add);
        noIntentTextView = (TextView) findViewById(R.id.nointent);
        addBrandLinearLayout = (LinearLayout) findViewById(R.id.brand_main);
        addBrandTextView.setOnClickListener(this);
        noIntentTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == addBrandTextView) {
            Intent intent = new Intent();
            // The picker is started through the fragment, so the result returns to the fragment's
            // onActivityResult with REQUEST_BRAND.
            intent.setClass(mIntentFragment.getActivity(), CategoryActivity.class);
            intent.putExtra("isFromFilter", true);
            intent.putExtra("isShowAllSeries", false);
            intent.putExtra("needModelDetailFragment", false);
            mIntentFragment.startActivityForResult(intent, REQUEST_BRAND);
        } else if (v == noIntentTextView) {
            mIntentFragment.mBuyCarVipActivity.goNoIntent();
        }
    }

    public void setIntentFragment(IntentFragment fragment) {
        this.mIntentFragment = fragment;
    }

    /**
     * Appends without any duplicate or count check, then refreshes the add controls and rebuilds
     * every row.
     */
    public void addBrand(BrandBean brandBean) {
        mBrandBeans.add(brandBean);
        addIsVisviable();
        addBrandView();
    }

    /**
     * The new limit takes effect at the next addBrand or deletion, when addIsVisviable runs again.
     */
    public void setMaxCount(int count) {
        maxCount = count;
    }

    /**
     * Joins each entry as brand_slug,model_slug, with ';' between entries and none after the last.
     * For example, two entries give "a,x;b,y", and an empty list gives "".
     */
    public String getBrandModels() {
        StringBuilder sb = new StringBuilder();
        final int size = mBrandBeans.size();
        for (int i = 0; i < size; i++) {
            if (i == (size - 1)) {
                sb.append(mBrandBeans.get(i).brand_slug + ",").append(mBrandBeans.get(i).model_slug);
            } else {
                sb.append(mBrandBeans.get(i).brand_slug + ",").append(mBrandBeans.get(i).model_slug + ";");

            }
        }
        return sb.toString();
    }

    /**
     * 获取没有slug的品牌型号
     */
    public String getBrandModelsZH() {
        // Uses the same joining as getBrandModels, but with the brand and model fields instead of
        // the slugs.
        StringBuilder sb = new StringBuilder();
        final int size = mBrandBeans.size();
        for (int i = 0; i < size; i++) {
            if (i == (size - 1)) {
                sb.append(mBrandBeans.get(i).brand + ",").append(mBrandBeans.get(i).model);
            } else {
                sb.append(mBrandBeans.get(i).brand + ",").append(mBrandBeans.get(i).model + ";");

            }
        }
        return sb.toString();
    }


    public boolean isHaveBrandModels() {

        return mBrandBeans.size() > 0;
    }

    private void addBrandView() {
        // Clears and re-inflates all rows, so the rows follow the list's current order.
        addBrandLinearLayout.removeAllViews();
        final int size = mBrandBeans.size();
        for (int i = 0; i < size; i++) {
            final View view = mLayoutInflater.inflate(R.layout.brand_item, null);
            final TextView name = (TextView) view.findViewById(R.id.name);
            final TextView delete = (TextView) view.findViewById(R.id.delete);
            name.setText(mBrandBeans.get(i).model);
            // The bean is stored as the tag so the delete handler can remove that exact entry.
            delete.setTag(mBrandBeans.get(i));
            delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getTag returns Object, so this calls List.remove(Object), which removes the
                    // first element equal to the bean rather than an index.
                    mBrandBeans.remove(v.getTag());
                    // Only this row is removed, without a rebuild, so the other rows are left as
                    // they are.
                    addBrandLinearLayout.removeView(view);
                    // Inside BuyCarVipActivity, the fragment's sure button is refreshed after the
                    // list shrinks.
                    if (mActivity instanceof BuyCarVipActivity) {
                        BuyCarVipActivity activity = (BuyCarVipActivity) mActivity;
                        activity.mIntentFragment.setSureButton();
                    }
                    addIsVisviable();
                }
            });
            addBrandLinearLayout.addView(view);
        }
    }

    private void addIsVisviable() {
        // With maxCount 3, size 0 shows the controls with the first-add label and clears
        // haveBrand. Sizes 1 and 2 show them with the continue label and set haveBrand. Size 3 or
        // more hides them and keeps haveBrand true.
        if (mBrandBeans.size() > 0 && mBrandBeans.size() < maxCount) {
            noBrandView.setVisibility(View.VISIBLE);
            addBrandTextView.setText("继续添加车型");
            mIntentFragment.mMaterialOneSlider.haveBrand = true;

        } else if (mBrandBeans.size() == 0) {
            noBrandView.setVisibility(View.VISIBLE);
            addBrandTextView.setText("添加车型");
            mIntentFragment.mMaterialOneSlider.haveBrand = false;
        } else {
            noBrandView.setVisibility(View.GONE);
            mIntentFragment.mMaterialOneSlider.haveBrand = true;
        }
    }

    /**
     * Returns the live list, so changes made through it skip the row and visibility updates.
     */
    public List<BrandBean> getBrandBeans() {
        return mBrandBeans;
    }

}
