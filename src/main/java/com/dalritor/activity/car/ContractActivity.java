/*
 * Shows a paged, pull-to-refresh list of contact records fetched from
 * "/mobile/record/get-history-list/". Tapping a record opens its detail screen, and a small popup
 * lets the user record a contact result for it. Startup triggers a refresh after a 300 ms delay; a
 * refresh reloads page 1 and replaces the list, while scrolling to the last item appends the next
 * page behind a footer. mPage, mHasMore, isRefresh and mIsLoadingMore are shared between the
 * request methods and the JSON callbacks, which use them to decide whether to clear, append, undo
 * a page step or stop paging. The chosen contact result is posted through a second request object,
 * and its success callback rewrites the row the popup was opened from.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.ContractAdapter;
import com.dalritor.bean.AssessHistory;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.DhUtil;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系记录
 */
public class ContractActivity extends BaseActivity implements View.OnClickListener,
        NetDataJson.OnNetDataJsonListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {

    private ListView                         listView;
    private ContractAdapter                  mContractAdapter;
    private NetDataJson                      mNetDataJson;
    private NetDataJson                      addResultNetDataJson;
    private LoadingDialog                    loadingDialog;
    /**
     * Set to false once the page just loaded equals the server's total_page, which stops
     * onLastItemVisible from asking for more.
     */
    public  boolean                          mHasMore;
    /**
     * Starts true so a scroll to the bottom cannot start a load-more before the first response
     * arrives; every callback path sets it back to false.
     */
    public  boolean                          mIsLoadingMore = true;
    /**
     * Skips the "last updated" label on the first pull, when no earlier update exists.
     */
    boolean                                  isFristLoading = true;
    private View                             footView;
    /**
     * True for a page-1 reload, which tells onDataJsonUpdate to clear the old records before
     * adding the new ones.
     */
    public  boolean                          isRefresh;
    public  int                              mPage;
    private PullToRefreshListView            pullToRefreshListView;
    private List<AssessHistory>              mAssessHistories;
    private PopupWindow                      mPopupWindow;
    private View                             popup_main;
    private View                             popupView;
    private TextView                         tx1, tx2, tx3;
    private String                           type;
    private String                           typeNmae;
    /**
     * Row the popup was opened from; its Integer tag is the record index used for the post, and
     * its child views are updated when the post succeeds.
     */
    private View                             selectView;
    private ImageView nodataImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSendData = true;
        isScrollPage = true;
        action = "my_contactRecord";
        super.onCreate(savedInstanceState);

        setContentView(R.layout.browse_layout);
        setTitle("联系记录");
        loadingDialog = new LoadingDialog(this);


        footView = LayoutInflater.from(this).inflate(R.layout.listview_footview, null);

        nodataImageView = (ImageView) findViewById(R.id.no_info);


        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        mAssessHistories = new ArrayList<>();
        mContractAdapter = new ContractAdapter(mAssessHistories, this);
        listView = pullToRefreshListView.getRefreshableView();
        // Adding the footer before setAdapter lets the list accept footers later on older
        // platforms; it is removed at once so that it only shows while a load-more runs.
        listView.addFooterView(footView);
        listView.setAdapter(mContractAdapter);
        listView.setOnItemClickListener(this);
        listView.removeFooterView(footView);
        listView.setClipToPadding(false);


        popupView = LayoutInflater.from(this).inflate(R.layout.contract_popup, null);
        mPopupWindow = new PopupWindow(popupView, DhUtil.dip2px(this, 95), FrameLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A zero colour gives a transparent background; setting a background drawable lets outside
        // touches dismiss the popup on older platforms.
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopupWindow.setBackgroundDrawable(cd);

        popup_main = popupView.findViewById(R.id.popup_main);
        tx1 = (TextView) popupView.findViewById(R.id.tx1);
        tx2 = (TextView) popupView.findViewById(R.id.tx2);
        tx3 = (TextView) popupView.findViewById(R.id.tx3);
        tx1.setOnClickListener(this);
        tx2.setOnClickListener(this);
        tx3.setOnClickListener(this);
        mNetDataJson = new NetDataJson(this);


        // setRefreshing shows the pull indicator and calls onRefresh, which sends the first
        // request; the delay lets the layout settle first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 300);
    }

    private void refresh() {

        // Resets paging so the next response replaces the whole list.
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nodataImageView.setVisibility(View.GONE);
        updateData();
    }

    private void updateData() {

        // Cancels any request still in flight so an older page cannot arrive after this one.
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("record_type", "contact");
        mNetDataJson.setUrl("/mobile/record/get-history-list/");
        mNetDataJson.request("get");

    }

    @Override
    public void onLastItemVisible() {
        // Loads only when more pages remain and no request is running; setting mIsLoadingMore
        // before the request blocks repeat triggers while the list stays at the bottom. For
        // example, mPage 2 becomes 3 before the request is sent.
        if (mHasMore && !mIsLoadingMore) {
            if (mHasMore) {
                listView.addFooterView(footView);
                listView.setSelection(listView.getBottom());
                isRefresh = false;
                mIsLoadingMore = true;
                mPage++;
                updateData();
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The label is set only from the second pull onward, so it shows when the previous refresh
        // happened.
        if (!isFristLoading) {
            String label = "更新时间:" + DateUtils.formatDateTime(this,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            // The record comes from the row's tag, not from its list position, so rows without
            // that tag, such as the footer, are ignored.
            AssessHistory carSource = (AssessHistory) view.getTag(R.id.tag_second);
            if (carSource == null) {
                return;
            }
            Intent intent = new Intent();
            // Promo records open the discount screen with promo_car_id; all other records open the
            // car detail screen with car_id.
            if ("promo_car".equals(carSource.record_type)) {
                intent.setClass(this, DiscountDetailActivity.class);
                // 车商优惠车源的车源id
                intent.putExtra("typevalue", String.valueOf(carSource.promo_car_id));
                startActivity(intent);
            } else {
                intent.setClass(this, CarBuyDetailActivity.class);
                intent.putExtra("typevalue", String.valueOf(carSource.car_id));
                intent.putExtra("type", "fromHistory");
                intent.putExtra("from", "favorite");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // A failed load-more removes the footer and steps mPage back, so the next scroll retries
        // the same page. For example, if page 3 fails, mPage returns to 2 and the next trigger
        // requests 3 again.
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
            mPage--;
        }
        mIsLoadingMore = false;
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        // Cancels both requests so their callbacks do not touch views after the screen is gone.
        super.onDestroy();
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
        if (addResultNetDataJson != null) {
            addResultNetDataJson.cancelTask();
            addResultNetDataJson = null;
        }
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        // Removes the footer that onLastItemVisible added for this load-more.
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
        }

        // Clearing before parsing makes page 1 replace the list rather than add to it.
        if (isRefresh) {
            mAssessHistories.clear();
            mContractAdapter.setData(mAssessHistories);
        }


        try {
            JSONArray jsonArray = json.getJSONArray("records");

            // An empty records array stops loading, shows the no-data image and returns before the
            // adapter is refreshed; mHasMore is left unchanged.
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                nodataImageView.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                AssessHistory ah = new AssessHistory();
                JSONObject object = jsonArray.getJSONObject(i);
                // getString throws on any missing key, so one incomplete record sends the whole
                // response to the catch block; records already added stay in the list.
                ah.city = object.getString("city");
                ah.mile = object.getString("mile");
                ah.create_time = object.getString("create_time");
                ah.contact_result = object.getString("contact_result");
                ah.title = object.getString("title");
                ah.record_id = object.getString("record_id");
                ah.price = object.getString("price");
                ah.year = object.getString("year");
                ah.type = object.getString("type");
                ah.review = object.getString("review");
                ah.review_type = object.getString("review_type");
                ah.url = object.getString("thumbnail");
                ah.record_type = object.getString("record_type");
                ah.promo_car_id = object.getString("promo_car_id");
                ah.car_id = object.getString("car_id");
                mAssessHistories.add(ah);
            }


            // For example, total_page 3 with mPage 3 clears mHasMore; the test is equality, so
            // paging stops only on an exact match.
            int page_num = json.getInt("total_page");

            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (JSONException e) {
            // A malformed response ends loading the same way an empty one does, and also shows a
            // toast.
            mIsLoadingMore = false;
            nodataImageView.setVisibility(View.VISIBLE);
            Toast.makeText(this, "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            return;
        }

        // Hands the grown list to the adapter and ends the pull indicator.
        mContractAdapter.setData(mAssessHistories);
        pullToRefreshListView.onRefreshComplete();
        mIsLoadingMore = false;
    }


    public void showPopup(View v) {
        selectView = v;
        final TextView settingTextView = (TextView) v.findViewById(R.id.setting);
        final ImageView popupImageView = (ImageView) v.findViewById(R.id.image);
        popupImageView.setImageResource(R.drawable.contract_up);
        int[] location = new int[2];
        selectView.getLocationOnScreen(location);
        // If the row's top plus 130dp would pass the screen height, the popup opens upward with
        // the up background. For example, on a 1920px-tall screen at 3x density, a row at y=1700
        // gives 1700+390=2090, so it opens above, shifted up by 120dp plus the row height.
        if (location[1] + DhUtil.dip2px(this, 130) > getResources().getDisplayMetrics().heightPixels) {
            popup_main.setBackgroundResource(R.drawable.contract_up_bg);
            mPopupWindow.showAsDropDown(settingTextView, -DhUtil.dip2px(this, 32), -DhUtil.dip2px(this, 120) - selectView.getHeight());
        } else {
            popup_main.setBackgroundResource(R.drawable.contract_bg);
            mPopupWindow.showAsDropDown(settingTextView, -DhUtil.dip2px(this, 32), 0);
        }

        // Restores the down arrow however the popup closes, whether by a choice or by an outside
        // touch.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupImageView.setImageResource(R.drawable.contract_down);
            }
        });
    }

    @Override
    public void onClick(final View v) {
        // Each option maps to a result code sent to the server and a label shown in the row.
        if(v == tx1 || v == tx2 || v == tx3) {
            mPopupWindow.dismiss();
            if (v == tx1) {
                type = "SD";
                typeNmae = "已卖出";
            } else if (v == tx2) {
                type = "IE";
                typeNmae = "信息错误";
            } else {
                type = "PE";
                typeNmae = "电话错误";
            }
            // The row's tag holds its index in mAssessHistories; the cast requires an Integer tag.
            int pos = (Integer) selectView.getTag();
            // Created once and reused; its callback reads selectView and typeNmae when the
            // response arrives, so it updates the row and label chosen most recently.
            if (addResultNetDataJson == null) {
                addResultNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                    @Override
                    public void onDataJsonError(String errorMessage) {
                        loadingDialog.dismiss();
                        Toast.makeText(ContractActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onDataJsonUpdate(JSONObject json) {
                        loadingDialog.dismiss();
                        TextView     settingTextView = (TextView) selectView.findViewById(R.id.setting);
                        ImageView    settingImageView = (ImageView) selectView.findViewById(R.id.image);
                        final TextView view = (TextView) v;
                        // Once a result is recorded, the row stops opening the popup, shows the
                        // chosen label and hides its arrow.
                        selectView.setOnClickListener(null);
                        settingTextView.setText(typeNmae);
                        settingImageView.setVisibility(View.GONE);
                    }
                });
            }
            loadingDialog.show();
            // Sends the record's car_id with the chosen code; the dialog stays up until either
            // callback dismisses it.
            addResultNetDataJson.addParam("car_id", mAssessHistories.get(pos).car_id);
            addResultNetDataJson.addParam("result_code", type);
            addResultNetDataJson.setUrl("/mobile/record/add-contact-result/");
            addResultNetDataJson.request("post");
        }
    }
}
