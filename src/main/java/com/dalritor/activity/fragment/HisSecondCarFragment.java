/*
 * Loads the user's used-car valuation history page by page, grouping each record under today,
 * yesterday or earlier by its create time against the server time. The non-empty groups are put
 * into datasMap for the shared adapter. Records here carry names and slugs for brand, model and
 * model detail, plus month and city, because a tap copies them into the shared AssessmentData
 * instance and opens the valuation result screen. Single and bulk deletes address records by
 * record_id under record type eval_buy.
 */
package com.dalritor.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalritor.activity.car.NewUseCarAssResultActivity;
import com.dalritor.bean.AssessHistory;
import com.dalritor.bean.AssessmentData;
import com.dalritor.utility.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisSecondCarFragment extends BaseHistoryFragment {

    @Override
    public void updateData() {
        noInfoImageView.setVisibility(View.GONE);
        // mPage decides which page the server returns; paging stops once total_page matches it.
        mNetCarSource.addParam("page", mPage);
        mNetCarSource.addParam("record_type", "eval_buy");// 二手车评估
        mNetCarSource.setUrl("/mobile/history/get-history-list/");
        mNetCarSource.request("get");
    }

    @Override
    public void getDataFromNet(JSONObject json) {
        // The loading overlay is hidden before parsing, so it also goes away when parsing fails.
        firstLoadingLayout.setVisibility(View.GONE);
        // On a refresh, clearData runs first, so this response's records are added only after it.
        if (isRefresh) {
            clearData();// 清空集合里边旧的数据
        }

        try {
            // A missing records or server_time key throws before any record is added.
            JSONArray jsonArray = json.getJSONArray("records");
            serverTime = json.getString("server_time");
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                noInfoImageView.setVisibility(View.VISIBLE);
                pulltoRefreshPinnedHeadListView.onRefreshComplete();
            } else {

                // This response has model_detail, slugs, month and city but no mile, review or
                // promo fields, so those AssessHistory fields are not set here.
                for (int i = 0; i < jsonArray.length(); i++) {
                    AssessHistory ah = new AssessHistory();

                    JSONObject object = jsonArray.getJSONObject(i);
                    ah.model_detail = object.getString("model_detail");
                    ah.model_slug = object.getString("model_slug");
                    ah.brand = object.getString("brand");
                    ah.model_detail_slug = object.getString("model_detail_slug");
                    ah.create_time = object.getString("create_time");
                    ah.eval_price = object.getString("eval_price");
                    ah.year = object.getString("year");
                    ah.month = object.getString("month");
                    ah.brand_slug = object.getString("brand_slug");
                    ah.model = object.getString("model");
                    ah.url = object.getString("thumbnail");
                    ah.record_id = object.getString("record_id");
                    ah.city = object.getString("city");


                    // Any label other than 今天 or 昨天 lands in the earlier group.
                    String dayType = Utils.getTodayorNot(ah.create_time, serverTime);
                    // 把获取到的评估历史按日期分组
                    if ("今天".equals(dayType)) {
                        todayHistories.add(ah);
                    } else if ("昨天".equals(dayType)) {
                        yesterdayHistories.add(ah);
                    } else {
                        bigyesterdayHistories.add(ah);
                    }
                }

                // Empty groups get no map entry and so no header.
                if (!todayHistories.isEmpty()) {
                    datasMap.put("今天", todayHistories);
                }
                if (!yesterdayHistories.isEmpty()) {
                    datasMap.put("昨天", yesterdayHistories);
                }

                if (!bigyesterdayHistories.isEmpty()) {

                    datasMap.put("更早", bigyesterdayHistories);
                }

                // Only an exact match of total_page with the requested page stops further loading.
                int page_num = json.getInt("total_page");
                if (page_num == mPage) {// 全部的记录, 不再发送请求获取更多信息
                    mHasMore = false;

                }

            }
        } catch (JSONException e) {
            // A missing key in any record drops the rest of the page and shows the no-info image
            // and a toast.
            mIsLoadingMore = false;
            noInfoImageView.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pulltoRefreshPinnedHeadListView.onRefreshComplete();
        }

    }

    @Override
    public int getTypeAdapter() {
        // In the adapter, type 2 hides the review label, shows only the registration year and
        // gives the 估 badge with eval_price.
        return 2;
    }

    @Override
    public void onDeleteClick(int groupPosition, int childPosition) {
        List<String> keys = hisCollectAdapter.getKeys();
        firstLoadingLayout.setVisibility(View.VISIBLE);
        deleteNet.addParam("record_type", "eval_buy");// 二手车评估
        // Valuation records are deleted by record_id, found through the adapter's key order.
        deleteNet.addParam("ids", datasMap.get(keys.get(groupPosition))
                                          .get(childPosition).record_id);// 二手车评估"record_id"
        deleteNet.setUrl("/mobile/history/remove-record/");
        deleteNet.request("post");

    }

    @Override
    public void deleteAll() {
        firstLoadingLayout.setVisibility(View.VISIBLE);
        deleteNet.addParam("record_type", "eval_buy");// 二手车评估
        // The literal all removes every valuation record of type eval_buy.
        deleteNet.addParam("ids", "all");// 删除全部
        deleteNet.setUrl("/mobile/history/remove-record/");
        deleteNet.request("post");
    }

    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        List<String> keys = hisCollectAdapter.getKeys();
        // Each tap overwrites the shared instance's brand, model, detail, mileage, year, month and
        // city with this record's values and blanks car id before the result screen starts.
        AssessmentData data = AssessmentData.getInstance();
        AssessHistory ah = datasMap.get(keys.get(groupPosition))
                                   .get(childPosition);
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
        data.setCar_id("");

        Intent it = new Intent(getActivity(), NewUseCarAssResultActivity.class);
        getActivity().startActivity(it);

    }
}
