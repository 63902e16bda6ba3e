/*
 * Shows the logged-in user's sell-car requests as a date-grouped history. Pages are fetched with
 * record type sell_car, each record is sorted into today, yesterday or earlier by comparing its
 * create time with the server time, and the non-empty groups go into datasMap. Type 4 makes the
 * adapter show trade way and submission time instead of the valuation badge. Deletes use
 * record_id, one at a time or all at once.
 */
package com.dalritor.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalritor.bean.AssessHistory;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisSellCarFragment extends BaseHistoryFragment {
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // With no user logged in, super.onCreateView is skipped and null is returned, so no view
        // is built.
        if (GPJApplication.getInstance().isLogin()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return null;

    }


    @Override
    public void updateData() {
        noInfoImageView.setVisibility(View.GONE);
        // The current page and the record type sell_car are sent as GET parameters.
        mNetCarSource.addParam("page", mPage);
        mNetCarSource.addParam("record_type", "sell_car");// 我要卖车
        mNetCarSource.setUrl("/mobile/history/get-history-list/");
        mNetCarSource.request("get");
    }

    @Override
    public void getDataFromNet(JSONObject json) {
        // The loading overlay is hidden for every response before parsing can fail.
        firstLoadingLayout.setVisibility(View.GONE);
        if (isRefresh) {
            clearData();// 清空集合里边旧的数据
        }

        try {
            // A missing records or server_time key throws into the catch before any record is
            // added.
            JSONArray jsonArray = json.getJSONArray("records");
            serverTime = json.getString("server_time");
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                noInfoImageView.setVisibility(View.VISIBLE);
                pulltoRefreshPinnedHeadListView.onRefreshComplete();
            } else {

                for (int i = 0; i < jsonArray.length(); i++) {
                    AssessHistory ah = new AssessHistory();

                    JSONObject object = jsonArray.getJSONObject(i);
                    // This response uses different keys: model-detail_zh fills model_detail,
                    // model_zh fills model, the model key fills model_detail_slug and brand_zh
                    // fills brand_slug.
                    ah.model_detail = object.getString("model-detail_zh");
                    ah.model = object.getString("model_zh");
                    ah.url = object.getString("thumbnail");
                    ah.model_detail_slug = object.getString("model");
                    ah.create_time = object.getString("create_time");
                    ah.mile = object.getString("mile");
                    ah.brand = object.getString("brand");
                    ah.brand_slug = object.getString("brand_zh");
                    ah.eval_price = object.getString("eval_price");
                    ah.year = object.getString("year");
                    ah.record_id = object.getString("record_id");
                    // trade_way and create_time feed the sell-car row in the adapter, where an
                    // unknown trade_way code hides the label.
                    ah.trade_way = object.getString("trade_way");

                    // Any label other than 今天 or 昨天 goes to the earlier group.
                    String dayType = Utils.getTodayorNot(ah.create_time, serverTime);
                    // 把获取到的卖车历史按日期分组
                    if ("今天".equals(dayType)) {
                        todayHistories.add(ah);
                    } else if ("昨天".equals(dayType)) {
                        yesterdayHistories.add(ah);
                    } else {
                        bigyesterdayHistories.add(ah);
                    }
                }

                // Only non-empty groups are put into the map, so an empty group never shows a
                // header.
                if (!todayHistories.isEmpty()) {
                    datasMap.put("今天", todayHistories);
                }
                if (!yesterdayHistories.isEmpty()) {
                    datasMap.put("昨天", yesterdayHistories);
                }

                if (!bigyesterdayHistories.isEmpty()) {

                    datasMap.put("更早", bigyesterdayHistories);
                }


                // Loading more stops only when total_page equals the page just requested.
                int page_num = json.getInt("total_page");
                if (page_num == mPage) {// 全部的记录, 不再发送请求获取更多信息
                    mHasMore = false;

                }

            }
        } catch (JSONException e) {
            // Bad data ends loading-more and shows the no-info image and a toast.
            mIsLoadingMore = false;
            noInfoImageView.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pulltoRefreshPinnedHeadListView.onRefreshComplete();
        }

    }

    @Override
    public int getTypeAdapter() {
        // In the adapter, type 4 shows trade way and submission time and hides the valuation badge
        // and review label.
        return 4;
    }

    @Override
    public void onDeleteClick(int groupPosition, int childPosition) {
        List<String> keys = hisCollectAdapter.getKeys();
        firstLoadingLayout.setVisibility(View.VISIBLE);
        deleteNet.addParam("record_type", "sell_car");// 我要卖车
        // Sell-car records are deleted by record_id, found through the adapter's key order.
        deleteNet.addParam("ids", datasMap.get(keys.get(groupPosition))
                                          .get(childPosition).record_id);// 我要卖车"record_id"
        deleteNet.setUrl("/mobile/history/remove-record/");
        deleteNet.request("post");

    }

    @Override
    public void deleteAll() {
        firstLoadingLayout.setVisibility(View.VISIBLE);
        deleteNet.addParam("record_type", "sell_car");// 我要卖车
        // The literal all removes every sell-car record in one request.
        deleteNet.addParam("ids", "all");// 我要卖车删除全部
        deleteNet.setUrl("/mobile/history/remove-record/");
        deleteNet.request("post");
    }
}
