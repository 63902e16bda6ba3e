/*
 * Lists the user's help-find-car subscription records in a swipe list inside PushSettingActivity
 * and lets each one be cancelled by swiping. The host calls setData with a RecordBean to fill the
 * list and toggle the empty view. A swipe action remembers the chosen record and posts an
 * unsubscribe request through a NetDataJson created on first use. On success the record is removed
 * locally, the empty view and adapter are refreshed and the saved FindCarData preference is
 * cleared; on error the message is shown as a toast.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.car.FindCarAdapter;
import com.dalritor.bean.RecordBean;
import com.dalritor.data.FindCarData;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.PreferenceUtils;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuListView;

import java.util.List;

import org.json.JSONObject;

public class FindCarFragment extends BaseScrollFragment implements View.OnClickListener {
    private SwipeMenuListView mSwipeMenuListView;
    private PreferenceUtils mPreferenceUtils;
    private NetDataJson deleteNetDataJson;
    private FindCarAdapter mFindCarAdapter;
    private List<RecordBean.DataEntity.HelpFindCarEntity> mRecordBeans;
    private RecordBean.DataEntity.HelpFindCarEntity mHelpFindCarEntity;
    private PushSettingActivity mPushSettingActivity;
    private Button mButton;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        action = "my_subscribeRecord_findCar";
        isScrollPage = true;
        view = inflater.inflate(R.layout.remind_lauout, container, false);
        mSwipeMenuListView = (SwipeMenuListView) view.findViewById(R.id.list_view);
        mButton = (Button) view.findViewById(R.id.button);
        mButton.setOnClickListener(this);
        mPreferenceUtils = new PreferenceUtils(getActivity());
        // The host must be a PushSettingActivity, or this cast fails; its mViewPager and
        // loadingDialog are used below.
        mPushSettingActivity = (PushSettingActivity) getActivity();
        mFindCarAdapter = new FindCarAdapter(mPushSettingActivity);
        mSwipeMenuListView.setNestedpParent(mPushSettingActivity.mViewPager);
        mSwipeMenuListView.setAdapter(mFindCarAdapter);
        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The tapped record is kept in mHelpFindCarEntity so the delete callback can later
                // remove that exact object from mRecordBeans.
                mHelpFindCarEntity = (RecordBean.DataEntity.HelpFindCarEntity) mFindCarAdapter.getItem(position);
                delete(mHelpFindCarEntity.getId());
            }
        });
        initSwipeMenu();
        return view;
    }

    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each swipe item is one sixth of the screen width, e.g. 180 px on a 1080 px wide
                // display.
                int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                // create "cancel" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        mPushSettingActivity);
                // set item background
                openItem.setBackground(R.drawable.cancle_bg);
                // set item title
                openItem.setTitle("取消\n提醒");
                // set item title font color and size
                openItem.setTitleColor(getResources().getColor(R.color.white));
                openItem.setTitleSize(15);
                // set item width
                openItem.setWidth(width / 6);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        mSwipeMenuListView.setMenuCreator(creator);
    }

    /**
     * Must be called after onCreateView, since setNoRemind looks up views in the inflated layout.
     * The delete callback later removes from this same mRecordBeans list and hands it to the
     * adapter again.
     */
    public void setData(RecordBean recordBean) {
        mRecordBeans = recordBean.getData().getHelp_find_car();
        setNoRemind();
        mFindCarAdapter.setData(mRecordBeans);
    }

    @Override
    public void onClick(View v) {
        if (v == mButton) {
            Intent intent = new Intent(mPushSettingActivity, MainActivity.class);
            intent.putExtra("type", "findcarHistory");
            startActivity(intent);

        }

    }

    private void setNoRemind() {
        // An empty list shows the no_vip_find placeholder, and any other size hides it.
        if (mRecordBeans.size() == 0) {
            view.findViewById(R.id.no_vip_find).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.no_vip_find).setVisibility(View.GONE);
        }
    }

    public void delete(int id) {
        // The request object and its listener are created once and reused for every later delete.
        if (deleteNetDataJson == null) {
            deleteNetDataJson = new NetDataJson(
                    new NetDataJson.OnNetDataJsonListener() {
                        @Override
                        public void onDataJsonUpdate(JSONObject json) {
                            mPushSettingActivity.loadingDialog.dismiss();
                            // Nothing is removed if no record was chosen by swipe, though the
                            // loading dialog is still dismissed.
                            if (mHelpFindCarEntity != null) {
                                mRecordBeans.remove(mHelpFindCarEntity);
                                setNoRemind();
                                mFindCarAdapter.setData(mRecordBeans);
                                FindCarData mFindCarData = mPreferenceUtils.loadObject(FindCarData.class);
                                // After a successful cancel, the cached FindCarData in preferences
                                // is emptied as a whole, not just for this id.
                                mFindCarData.clear();
                                mPreferenceUtils.saveObject(mFindCarData);
                                Toast.makeText(mPushSettingActivity, "删除成功", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onDataJsonError(String errorMessage) {
                            mPushSettingActivity.loadingDialog.dismiss();
                            Toast.makeText(mPushSettingActivity, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        deleteNetDataJson.setUrl("/mobile/record/post-unsubscribe-record/");
        deleteNetDataJson.addParam("type", "help_find_car");
        deleteNetDataJson.addParam("ids", id);
        deleteNetDataJson.request("post");
        // The loading dialog is shown after the request is issued and is dismissed by either
        // callback.
        mPushSettingActivity.loadingDialog.show();
    }
}
