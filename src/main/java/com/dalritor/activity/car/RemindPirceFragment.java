/*
 * Lists the user's price-drop reminders inside PushSettingActivity, which must be the host because
 * the fragment casts getActivity to it and uses its view pager and loading dialog. The host
 * supplies data through setData, which needs onCreateView to have run because it uses the inflated
 * view and the adapter. Swiping a row reveals a cancel button that posts the car id for deletion.
 * On success the remembered entry is removed from the list, and the adapter and the empty-state
 * view are refreshed. Tapping a row opens the car's detail page.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.adapter.PriceChangeAdapter;
import com.dalritor.bean.RecordBean;
import com.dalritor.network.NetDataJson;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuListView;

import java.util.List;

import org.json.JSONObject;

/**
 * * 降价提醒 *
 */
public class RemindPirceFragment extends BaseScrollFragment implements AdapterView.OnItemClickListener  {

    private List<RecordBean.DataEntity.PriceChangeRemindsEntity> mRecordBeans;
    private SwipeMenuListView mSwipeMenuListView;
    private PriceChangeAdapter mPriceChangeAdapter;
    private PushSettingActivity mPushSettingActivity;
    private View view;
    private RecordBean.DataEntity.PriceChangeRemindsEntity priceChangeRemindsEntity;
    private NetDataJson deleteNetDataJson;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        action = "my_subscribeRecord_remind";
        isScrollPage = true;
        view = inflater.inflate(R.layout.remind_lauout, container, false);
        mSwipeMenuListView = (SwipeMenuListView) view.findViewById(R.id.list_view);
        mPushSettingActivity = (PushSettingActivity) getActivity();
        mPriceChangeAdapter = new PriceChangeAdapter(mPushSettingActivity);
        mSwipeMenuListView.setNestedpParent(mPushSettingActivity.mViewPager);
        mSwipeMenuListView.setAdapter(mPriceChangeAdapter);
        mSwipeMenuListView.setOnItemClickListener(this);

        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The entry is kept in a field because the delete callback later removes that
                // exact object from mRecordBeans.
                priceChangeRemindsEntity = (RecordBean.DataEntity.PriceChangeRemindsEntity) mPriceChangeAdapter.getItem(position);
                delete(priceChangeRemindsEntity.getCar_id());
            }
        });

        // This replaces the listener set a few lines above, so the fragment's own empty
        // onItemClick never receives taps.
        mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到车源详情
                Intent intent = new Intent();
                intent.setClass(mPushSettingActivity, CarBuyDetailActivity.class);
                // The position indexes mRecordBeans directly, the same list handed to the adapter
                // in setData.
                intent.putExtra("typevalue", "" + mRecordBeans.get(position).getCar_id());
                intent.putExtra("type", "remindprice");
                intent.putExtra("from", "pricechange");
                startActivity(intent);

            }
        });

        initSwipeMenu();

        return view;
    }

    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each button is one sixth of the screen width, e.g. 180 px on a 1080 px wide
                // display.
                int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mPushSettingActivity);

                deleteItem.setBackground(R.drawable.cancle_bg);

                deleteItem.setTitle("取消\n提醒");

                deleteItem.setTitleColor(getResources().getColor(R.color.white));

                deleteItem.setTitleSize(15);

                deleteItem.setWidth(width / 6);

                menu.addMenuItem(deleteItem);
            }
        };
  
        mSwipeMenuListView.setMenuCreator(creator);
    }

    /**
     * Must be called after onCreateView; later deletions remove entries from the list this bean
     * returned.
     */
    public void setData(RecordBean recordBean) {
        mRecordBeans = recordBean.getData().getPrice_change_reminds();
        setNoRemind();
        mPriceChangeAdapter.setData(mRecordBeans);

    }

    /**
     * The network object and its callbacks are created on first use and reused for every later
     * delete; the loading dialog shown after the request is dismissed by either callback.
     */
    public void delete(int id) {
        if (deleteNetDataJson == null) {
            deleteNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    mPushSettingActivity.loadingDialog.dismiss();
                    Toast.makeText(mPushSettingActivity, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    mPushSettingActivity.loadingDialog.dismiss();
                    // Removes the entry remembered from the last swipe-menu click, then updates
                    // the empty-state view and the adapter.
                    if (priceChangeRemindsEntity != null) {
                        mRecordBeans.remove(priceChangeRemindsEntity);
                        setNoRemind();
                        mPriceChangeAdapter.setData(mRecordBeans);
                        Toast.makeText(mPushSettingActivity, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // The single id is sent under the "car_ids" key.
        deleteNetDataJson.addParam("car_ids", id);
        deleteNetDataJson.setUrl("/mobile/buy/post-delete-price-change-remind/");
        deleteNetDataJson.request("post");
        mPushSettingActivity.loadingDialog.show();
    }

    /**
     * Shows the no-reminder view when the list is empty and hides it otherwise; mRecordBeans must
     * already be set.
     */
    private void setNoRemind() {
        if (mRecordBeans.size() == 0) {
            view.findViewById(R.id.no_remind).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.no_remind).setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


}
