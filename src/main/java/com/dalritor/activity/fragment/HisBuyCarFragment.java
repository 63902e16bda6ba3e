/*
 * Supplies the bought-car version of the history list. It uses the same page request and day
 * grouping as the valuation history, but with record type buy_car and the fields of a car listing,
 * including car_id and review. Tapping a row opens the car's detail screen by its car_id, and
 * deletes post buy_car record ids to the removal endpoint.
 */
package com.dalritor.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.bean.AssessHistory;
import com.dalritor.utility.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要功能：买车历史记录视图
 **/
public class HisBuyCarFragment extends BaseHistoryFragment {

    @Override
    public void updateData() {
        noInfoImageView.setVisibility(View.GONE);
        // Parameters are set on the shared request object before each call; page follows mPage as
        // set by initData or LoadMoreData.
        mNetCarSource.addParam("page", mPage);
        mNetCarSource.addParam("record_type", "buy_car");
        mNetCarSource.setUrl("/mobile/history/get-history-list/");
        mNetCarSource.request("get");
    }

    @Override
    public void getDataFromNet(JSONObject result) {
        firstLoadingLayout.setVisibility(View.GONE);
        // 刷新时需要先清空树立的换成
        if (isRefresh) {
            // Only page-1 loads drop earlier records; load-more appends to the lists already held
            // in datasMap.
            clearData();
        }
        JSONArray jsonArray;
        try {
            jsonArray = result.getJSONArray("records");
            serverTime = result.getString("server_time");

            // 如果jsonArray的长度为0时
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                noInfoImageView.setVisibility(View.VISIBLE);
                pulltoRefreshPinnedHeadListView.onRefreshComplete();
                return;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                AssessHistory ah = new AssessHistory();
                JSONObject object = jsonArray.getJSONObject(i);
                // The listing title is stored in model_detail; city, month, condition and
                // pricetype are not read for this record type.
                ah.model_detail = object.getString("title");
                ah.model_slug = object.getString("model_slug");
                ah.brand = object.getString("brand");
                ah.model_detail_slug = object.getString("model_detail_slug");
                ah.mile = object.getString("mile");
                ah.create_time = object.getString("create_time");
                ah.eval_price = object.getString("eval_price");
                ah.year = object.getString("year");
                ah.brand_slug = object.getString("brand_slug");
                ah.model = object.getString("model");
                ah.url = object.getString("thumbnail");
                ah.record_id = object.getString("record_id");
                // onItemClick passes car_id on, and a record without it throws here before being
                // added to any list.
                ah.car_id = object.getString("car_id");
                ah.review = object.getString("review");

                // The reply's server_time is passed with each create_time to pick the day group;
                // labels other than the two tested go to the earlier group.
                String dayType = Utils.getTodayorNot(ah.create_time, serverTime);
                if ("今天".equals(dayType)) {
                    todayHistories.add(ah);
                } else if ("昨天".equals(dayType)) {
                    yesterdayHistories.add(ah);
                } else {
                    bigyesterdayHistories.add(ah);
                }
            }
            if (!todayHistories.isEmpty()) {
                datasMap.put("今天", todayHistories);
            }
            if (!yesterdayHistories.isEmpty()) {
                datasMap.put("昨天", yesterdayHistories);
            }
            if (!bigyesterdayHistories.isEmpty()) {
                datasMap.put("更早", bigyesterdayHistories);
            }

            // 更新当翻到最后一页的时候将设置是否有更多数据为false
            int page_num = result.getInt("total_page");
            // E.g. with total_page 2, loading page 2 ends paging.
            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (JSONException e) {
            // Clearing the flag lets load-more be tried again after a bad reply.
            mIsLoadingMore = false;
            noInfoImageView.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pulltoRefreshPinnedHeadListView.onRefreshComplete();
        }
    }

    @Override
    public int getTypeAdapter() {
        return 3;
    }

    @Override
    public void onDeleteClick(int groupPosition, int childPosition) {
        List<String> keys = hisCollectAdapter.getKeys();
        firstLoadingLayout.setVisibility(View.VISIBLE);
        deleteNet.addParam("record_type", "buy_car");
        // Removes only the swiped record, found by its group key and child position.
        deleteNet.addParam("ids", datasMap.get(keys.get(groupPosition)).get(childPosition).record_id);
        deleteNet.setUrl("/mobile/history/remove-record/");
        deleteNet.request("post");
    }

    @Override
    public void deleteAll() {
        firstLoadingLayout.setVisibility(View.VISIBLE);
        deleteNet.addParam("record_type", "buy_car");
        deleteNet.addParam("ids", "all");
        deleteNet.setUrl("/mobile/history/remove-record/");
        deleteNet.request("post");
    }

    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        List<String> keys = hisCollectAdapter.getKeys();
        Intent intent = new Intent();
        intent.setClass(getActivity(), CarBuyDetailActivity.class);
        // The detail screen receives the record's car_id and the marker fromHistory.
        intent.putExtra("typevalue", String.valueOf(datasMap.get(keys.get(groupPosition)).get(childPosition).car_id));
        intent.putExtra("type", "fromHistory");
        startActivity(intent);
    }
}
