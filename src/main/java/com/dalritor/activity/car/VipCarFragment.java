/*
 * Lists the user's VIP car-buying subscription records inside `PushSettingActivity`, which it
 * casts its host to and whose view pager, loading dialog and context it uses. The host feeds
 * records in through `setData`, which must come after `onCreateView` has built the view and
 * adapter. Swiping a row reveals one cancel-reminder button. That button posts an unsubscribe
 * request, and on success the record is removed from the shared `mRecordBeans` list and the
 * adapter is refreshed. When no records remain, an empty-state panel invites the user to try the
 * VIP service.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.adapter.VipCarAdapter;
import com.dalritor.bean.RecordBean;
import com.dalritor.network.NetDataJson;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuListView;

import java.util.List;

import org.json.JSONObject;

/**
 * VIP买车
 */
public class VipCarFragment extends BaseScrollFragment implements View.OnClickListener {

    private SwipeMenuListView mSwipeMenuListView;

    private VipCarAdapter mVipCarAdapter;

    private RecordBean.DataEntity.VipBuyEntity mVipBuyEntity;

    private List<RecordBean.DataEntity.VipBuyEntity> mRecordBeans;

    private TextView mTextView;

    private Button mButton;

    private View view;

    private PushSettingActivity mPushSettingActivity;

    private NetDataJson deleteNetDataJson;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These base-class fields are set before the layout is inflated and before the host uses
        // the fragment.
        action = "my_subscribeRecord_vipBuy";
        isScrollPage = true;
        view = inflater.inflate(R.layout.remind_lauout, container, false);
        mSwipeMenuListView = (SwipeMenuListView) view.findViewById(R.id.list_view);
        mTextView = (TextView) view.findViewById(R.id.text);
        mButton = (Button) view.findViewById(R.id.button);
        mTextView.setText("您还没使用VIP购车服务");
        mButton.setText("免费体验VIP购车服务");
        mButton.setOnClickListener(this);
        // The host must be a `PushSettingActivity`, or this cast throws. Its `mViewPager` becomes
        // the list's nested parent so horizontal swipes reach the row menu, and its
        // `loadingDialog` is shown around deletions.
        mPushSettingActivity = (PushSettingActivity) getActivity();
        mVipCarAdapter = new VipCarAdapter(mPushSettingActivity);
        mSwipeMenuListView.setNestedpParent(mPushSettingActivity.mViewPager);
        mSwipeMenuListView.setAdapter(mVipCarAdapter);
        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The tapped record is kept in a field so the success callback knows what to
                // remove. A second delete started before the first answers overwrites it, and only
                // the later record is removed.
                mVipBuyEntity = (RecordBean.DataEntity.VipBuyEntity) mVipCarAdapter.getItem(position);
                delete(mVipBuyEntity.getId(),mVipBuyEntity.getType());
            }
        });
        initSwipeMenu();
        return view;
    }

    private void initSwipeMenu() {
        // Each row's menu gets a single button one sixth of the screen wide, e.g. 1080 px wide
        // gives 180 px.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                SwipeMenuItem item1 = new SwipeMenuItem(mPushSettingActivity);
                item1.setBackground(R.drawable.cancle_bg);
                item1.setTitle("取消\n提醒");
                item1.setTitleColor(getResources().getColor(R.color.white));
                item1.setTitleSize(15);
                item1.setWidth(width / 6);
                menu.addMenuItem(item1);
            }
        };
        mSwipeMenuListView.setMenuCreator(creator);
    }

    /**
     * The list returned by `getVip_buy()` is kept and later mutated by deletions, so the adapter
     * and this fragment share one list.
     */
    public void setData(RecordBean recordBean) {
        mRecordBeans = recordBean.getData().getVip_buy();
        setNoRemind();
        mVipCarAdapter.setData(mRecordBeans);
    }

    @Override
    public void onClick(View v) {
        if (v == mButton) {
            startActivity(new Intent(mPushSettingActivity, BuyCarVipActivity.class));
        }
    }

    private void setNoRemind() {
        // `mRecordBeans` must already be set, so this runs only after `setData`.
        if (mRecordBeans.size() == 0) {
            view.findViewById(R.id.no_vip_find).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.no_vip_find).setVisibility(View.GONE);
        }
    }

    public void delete(int id,String type) {
        // The listener is created on the first delete and reused. Both callbacks dismiss the
        // host's loading dialog shown at the end of this method.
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
                    // A successful reply removes the remembered record from the shared list,
                    // re-checks the empty panel and re-sends the list to the adapter.
                    if (mVipBuyEntity != null) {
                        mRecordBeans.remove(mVipBuyEntity);
                        setNoRemind();
                        mVipCarAdapter.setData(mRecordBeans);
                        Toast.makeText(mPushSettingActivity, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Parameters are added on each call to the same reused `NetDataJson`. `type` is always
        // `vip_buy`, and the record's own type goes in `vip_buy_type`.
        deleteNetDataJson.addParam("ids", id);
        deleteNetDataJson.addParam("type", "vip_buy");
        deleteNetDataJson.addParam("vip_buy_type",type);
        deleteNetDataJson.setUrl("/mobile/record/post-unsubscribe-record/");
        deleteNetDataJson.request("post");
        mPushSettingActivity.loadingDialog.show();
    }

}
