/*
 * Builds the home-screen row of channel car sources from the application's cached app data. It
 * shows a highlighted count of channels and adds one tappable logo-and-count tile per channel.
 * Tapping a tile rewrites the shared car-list filter to that channel, finishes the host activity
 * and calls the main activity's gotocheshi. Tapping the summary text opens the domain list for a
 * result. If the app data is missing, not successful, or throws while the row is being built, the
 * whole view is hidden.
 */
package com.dalritor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.car.DomainActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.AppData;
import com.dalritor.data.CarListFilterData;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.utility.Utils;

import java.util.List;

/**
 * @类名：MoreDomainView
 * @描述：   首页  平台车源自定义控件
 */
public class MoreDomainView extends FrameLayout implements View.OnClickListener{
    /**
     * This cast runs during construction, so the view must be inflated with an Activity context or
     * it throws ClassCastException.
     */
    private Activity activity=(Activity) getContext();

    private LayoutInflater mLayoutInflater;

    /**
     * Holds the per-channel entries from the app data. The tile click handlers read from it by
     * index.
     */
    private List<AppData.DataEntity.PlatCarSourceCountEntity.ValueEntity> values;

    private LinearLayout mains;

    private TextView allDomainTextView;

    public MoreDomainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.layout_more_domain, this, true);
        mains = (LinearLayout) findViewById(R.id.domains);
        allDomainTextView = (TextView) findViewById(R.id.all_domain);
        allDomainTextView.setOnClickListener(this);
        // The row is built only when cached app data exists and its status is "success". Otherwise
        // the view is gone.
        if (GPJApplication.getInstance().mAppData != null&&"success".equals(GPJApplication.getInstance().mAppData.getStatus())) {
             try{
                String nums=""+GPJApplication.getInstance().mAppData.getData().getBuy_plat_count().getValue();
                // "还有" is two characters, so the highlight runs from index 2 to 2 plus the length
                // of the count. For example, nums "15" colours characters 2 to 4.
                String msg = "还有"+nums + "个渠道车源供您选择>";
                  allDomainTextView.setText(Utils.changeColor(getContext(), msg, 2, 2 + nums.length(), R.color.discount_price_color));
                  values=GPJApplication.getInstance().mAppData.getData().getPlat_car_source_count().getValue();
                   int size = values.size();
                for(int i=0;i<size;i++){
                        View view1 = mLayoutInflater.inflate(R.layout.domain_hot_item, null);
                        ImageView networkImageView = (ImageView) view1.findViewById(R.id.img);
                        TextView numTextView=(TextView) view1.findViewById(R.id.nums);
                        numTextView.setText(""+values.get(i).getCount());
                        ImageLoad.LoadImage(networkImageView, values.get(i).getLogo(), R.drawable.trans, R.drawable.trans, activity);
                        // Each tile's handler needs its own copy of the loop index, because the
                        // anonymous class can only capture a final value.
                        final int finalI = i;
                        view1.setOnClickListener(new OnClickListener(){
                              @Override
                                public void onClick(View v) {
                                  // The filter singleton is cleared before the domain is set, so
                                  // no earlier filters carry over into the channel list.
                                  CarListFilterData.getInstance().clear();
                                  CarListFilterData.getInstance().setCar_domain(values.get(finalI).getDomain());
                                  CarListFilterData.getInstance().setShow_domain(values.get(finalI).getName());
                                  CarListFilterData.getInstance().setIsCleanData(true);
                                    // The host activity is finished first, and then the main
                                    // activity switches its view.
                                    activity.finish();
                                    MainActivity.main.gotocheshi();
                                }
                        });
                        mains.addView(view1);
                }
              }catch(Exception e){
                 this.setVisibility(View.GONE);
        }
        }else{
            this.setVisibility(View.GONE);
         }

     }

    @Override
     public void onClick(View v) {
         if(v==allDomainTextView){
             Intent intent = new Intent();
             intent.putExtra("domainString", "");
             intent.setClass(activity, DomainActivity.class);
             // The result goes to MainActivity.main with request code GETMORE_DOAMIN, because this activity
             // finishes right after.
             MainActivity.main.startActivityForResult(intent,MainActivity.GETMORE_DOAMIN);
             activity.finish();

         }
    }

 }
