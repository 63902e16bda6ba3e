/*
 * Supplies the valuation-history version of the history list. It requests records of type
 * eval_sell, turns each into an AssessHistory, sorts them into today, yesterday and earlier groups
 * by comparing create_time with the reply's server_time, and detects the last page. Tapping a row
 * loads the record's car details into the shared AssessmentData instance and opens a web valuation
 * report. A swipe delete or deleteAll posts record ids to the removal endpoint, and the base class
 * reloads the list on success.
 */
package com.dalritor.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalritor.activity.main.WebActivity;
import com.dalritor.bean.AssessHistory;
import com.dalritor.bean.AssessmentData;
import com.dalritor.utility.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要功能：评估历史记录视图
 **/
public class HisAssessFragment extends BaseHistoryFragment {

    @Override
    public void updateData() {
        // Hides the empty-state image while a page is requested; getDataFromNet shows it again if
        // the reply has no records.
        noInfoImageView.setVisibility(View.GONE);
        mNetCarSource.addParam("page", mPage);
        mNetCarSource.addParam("record_type", "eval_sell");
        mNetCarSource.setUrl("/mobile/history/get-history-list/");
        mNetCarSource.request("get");
    }

    @Override
    public void getDataFromNet(JSONObject result) {
        // The first-load spinner is hidden on every reply, whether it succeeds or not.
        firstLoadingLayout.setVisibility(View.GONE);
        // 刷新时需要先清空树立的换成
        if (isRefresh) {
            clearData();
        }
        JSONArray jsonArray;
        try {
            // Any missing key throws JSONException and sends the reply to the catch block; records
            // already added to the day lists stay there.
            jsonArray = result.getJSONArray("records");
            serverTime = result.getString("server_time");

            // 如果jsonArray的长度为0时
            if (jsonArray.length() == 0) {
                // An empty page ends loading and shows the empty image, skipping the map and
                // page-count updates.
                mIsLoadingMore = false;
                noInfoImageView.setVisibility(View.VISIBLE);
                pulltoRefreshPinnedHeadListView.onRefreshComplete();
                return;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                AssessHistory ah = new AssessHistory();
                JSONObject object = jsonArray.getJSONObject(i);
                ah.model_detail = object.getString("model_detail");
                ah.city = object.getString("city");
                ah.model_slug = object.getString("model_slug");
                ah.brand = object.getString("brand");
                ah.month = object.getString("month");
                ah.model_detail_slug = object.getString("model_detail_slug");
                ah.mile = object.getString("mile");
                ah.create_time = object.getString("create_time");
                ah.pricetype = object.getString("pricetype");
                ah.eval_price = object.getString("eval_price");
                ah.year = object.getString("year");
                ah.brand_slug = object.getString("brand_slug");
                ah.model = object.getString("model");
                ah.url = object.getString("thumbnail");
                ah.condition = object.getString("condition");
                ah.record_id = object.getString("record_id");

                // The helper's answer is compared with fixed labels; any other value, including
                // null, puts the record in the earlier group.
                String dayType = Utils.getTodayorNot(ah.create_time, serverTime);
                if ("今天".equals(dayType)) {
                    todayHistories.add(ah);
                } else if ("昨天".equals(dayType)) {
                    yesterdayHistories.add(ah);
                } else {
                    bigyesterdayHistories.add(ah);
                }
            }
            // Only non-empty lists become groups, so the adapter never receives an empty group.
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
            // E.g. with total_page 3, mHasMore is cleared once page 3 has loaded, and the next
            // scroll to the end only shows the no-more toast.
            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (JSONException e) {
            noInfoImageView.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pulltoRefreshPinnedHeadListView.onRefreshComplete();
            mIsLoadingMore = false;
        }
    }

    @Override
    public int getTypeAdapter() {
        return 1;
    }

    @Override
    public void onDeleteClick(int groupPosition, int childPosition) {
        List<String> keys = hisCollectAdapter.getKeys();
        firstLoadingLayout.setVisibility(View.VISIBLE);
        deleteNet.addParam("record_type", "eval_sell");
        // The group position is turned into a map key through the adapter's key list, so that list
        // must be in the same order as the displayed groups.
        deleteNet.addParam("ids", datasMap.get(keys.get(groupPosition)).get(childPosition).record_id);
        deleteNet.setUrl("/mobile/history/remove-record/");
        deleteNet.request("post");
    }

    @Override
    public void deleteAll() {
        firstLoadingLayout.setVisibility(View.VISIBLE);
        deleteNet.addParam("record_type", "eval_sell");
        // Sends all in place of a single record id.
        deleteNet.addParam("ids", "all");
        deleteNet.setUrl("/mobile/history/remove-record/");
        deleteNet.request("post");
    }

    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        List<String> keys = hisCollectAdapter.getKeys();
        AssessmentData data = AssessmentData.getInstance();
        AssessHistory ah = datasMap.get(keys.get(groupPosition)).get(childPosition);
        data.setBrandName(ah.brand);
        data.setBrandSlug(ah.brand_slug);
        data.setMile(ah.mile);
        data.setModelDetailName(ah.model_detail);
        data.setModelDetailSlug(ah.model_detail_slug);
        data.setModelName(ah.model);
        data.setModelSlug(ah.model_slug);
        data.setModelThumbnail(ah.url);
        data.setMonth(ah.month);
        data.setYear(ah.year);
        data.setCity(ah.city);
        // An empty car id stops a value from an earlier use of the shared instance from carrying
        // over.
        data.setCar_id("");
        Intent it = new Intent(getActivity(), WebActivity.class);
        it.putExtra("isassessment", true);
        // The report address is built from the record's slugs, year and month, and mileage, as
        // …/brand/model/detail/year-month/mile/.
        String weburl = "http://m.carvalue.example/m/mobile/new/" + data.getBrandSlug() + "/" + data.getModelSlug() + "/" + data.getModelDetailSlug() + "/" + data.getYear() + "-" + data.getMonth() + "/"
                + data.getMile() + "/";
        it.putExtra("url", weburl);

        it.putExtra("title", "估值报告");
        it.putExtra("content", "");
        it.putExtra("isassessment", true);
        getActivity().startActivity(it);
    }
}
