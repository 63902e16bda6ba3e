/*
 * A full-width dropdown popup that lists car brands and reports the tapped brand's name and slug
 * to a listener. setBrands must run before the list is shown and setISelctedPrice before any tap,
 * since onItemClick uses the adapter and listener they set.
 */
package com.dalritor.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalritor.R;
import com.dalritor.adapter.car.BrandAdapter;
import com.dalritor.data.NewCarBrand;

import java.util.List;

public class BrandPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private View mMenuView;
    private ListView listView;
    private Context mContext;
    private List<NewCarBrand> mBrandBean;

    /**
     * Called once per tap with the brand name and brand slug of the chosen row.
     */
    public interface ISelctedPrice {
        void select(String brandName, String brandSlug);
    }

    private ISelctedPrice mISelctedPrice;

    public void setISelctedPrice(ISelctedPrice ISelctedPrice) {
        mISelctedPrice = ISelctedPrice;
    }

    private BrandAdapter brandAdapter;

    public BrandPopupWindow(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.sort_popup, null);
        listView = (ListView) mMenuView.findViewById(R.id.listview);
        // Tapping the price_popup area of the layout closes the popup without a selection.
        mMenuView.findViewById(R.id.price_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Lets the keyboard show above the popup and resize it instead of covering it.
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        listView.setOnItemClickListener(this);
        // A colour of 0x000000 has zero alpha, so the background is fully transparent; a
        // background is still needed for outside taps to dismiss.
        ColorDrawable cd = new ColorDrawable(0x000000);
        this.setBackgroundDrawable(cd);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter is given the tapped position before the listener runs, then the popup
        // closes.
        brandAdapter.setPosition(position);
        mISelctedPrice.select(mBrandBean.get(position).getBrand(),mBrandBean.get(position).getBrand_slug());

        dismiss();

    }

    public void setBrands(List<NewCarBrand> brandBean) {

        mBrandBean = brandBean;
        brandAdapter = new BrandAdapter(mBrandBean, mContext);
        listView.setAdapter(brandAdapter);
        // Each new list starts with the adapter position at -1.
        brandAdapter.setPosition(-1);
    }
}
