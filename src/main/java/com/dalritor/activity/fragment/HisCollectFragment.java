/*
 * Loads the user's favourite cars page by page from the history list endpoint. Each returned
 * record is sorted into a today, yesterday or earlier group by comparing its create time with the
 * server time, and the non-empty groups are published into the shared datasMap under those labels.
 * Delete and click handlers resolve a record from adapter positions through the same key list and
 * map. Favourites mix ordinary and promo cars, and record_type decides which id is sent on delete
 * and which detail screen opens on click.
 */
package com.dalritor.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.DiscountDetailActivity;
import com.dalritor.bean.AssessHistory;
import com.dalritor.utility.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisCollectFragment extends BaseHistoryFragment {

    @Override
    public void updateData() {
        // 请求数据之前要把无信息的图片隐藏
        noInfoImageView.setVisibility(View.GONE);

        // The current page number and the record type like_car are sent as parameters of the GET
        // request.
        mNetCarSource.addParam("page", mPage);
        mNetCarSource.addParam("record_type", "like_car");// 我的收藏
        mNetCarSource.setUrl("/mobile/history/get-history-list/");
        mNetCarSource.request("get");
    }


    @Override
    public void getDataFromNet(JSONObject json) {
        // The loading overlay is hidden for every response, including empty and malformed ones.
        firstLoadingLayout.setVisibility(View.GONE);

        // On a refresh, clearData runs before any record is parsed, so it cannot discard rows from
        // this response.
        if (isRefresh) {
            clearData();// 清空本地集合的数据
        }

        try {
            JSONArray jsonArray = json.getJSONArray("records");
            // server_time is the reference every record's create time is compared against; a
            // missing key throws into the catch below.
            serverTime = json.getString("server_time");// 拿到当前时间。
            // An empty records array ends loading-more and shows the no-info image; group lists
            // and datasMap are left untouched.
            if (jsonArray.length() == 0) {
                // 没有新数据了，就显示无信息图片
                mIsLoadingMore = false;
                noInfoImageView.setVisibility(View.VISIBLE);
                pulltoRefreshPinnedHeadListView.onRefreshComplete();
            } else {

                for (int i = 0; i < jsonArray.length(); i++) {
                    AssessHistory ah = new AssessHistory();

                    JSONObject object = jsonArray.getJSONObject(i);

                    // Each getString throws JSONException when its key is absent, which abandons
                    // the remaining records and skips the datasMap updates below; the server's
                    // title fills model_detail and thumbnail fills url.
                    ah.model_detail = object.getString("title");
                    ah.brand = object.getString("brand");
                    ah.record_type = object.getString("record_type");
                    ah.promo_car_id = object.getString("promo_car_id");
                    ah.mile = object.getString("mile");
                    ah.create_time = object.getString("create_time");
                    ah.eval_price = object.getString("eval_price");
                    ah.year = object.getString("year");
                    ah.record_id = object.getString("record_id");
                    ah.car_id = object.getString("car_id");
                    ah.model = object.getString("model");
                    ah.url = object.getString("thumbnail");
                    ah.review = object.getString("review");
                    ah.promo_price = object.getString("promo_price");


                    // Any label other than 今天 or 昨天 falls into the earlier group.
                    String dayType = Utils.getTodayorNot(ah.create_time, serverTime);
                    // 把获取到的历史记录按日期分组
                    if ("今天".equals(dayType)) {
                        todayHistories.add(ah);
                    } else if ("昨天".equals(dayType)) {
                        yesterdayHistories.add(ah);
                    } else {
                        bigyesterdayHistories.add(ah);
                    }
                }

                // Only non-empty groups become map entries, so an empty group never gets a header.
                if (!todayHistories.isEmpty()) {
                    datasMap.put("今天", todayHistories);
                }
                if (!yesterdayHistories.isEmpty()) {
                    datasMap.put("昨天", yesterdayHistories);
                }
                if (!bigyesterdayHistories.isEmpty()) {
                    datasMap.put("更早", bigyesterdayHistories);
                }


                // mHasMore turns false only when total_page equals the page just requested; with
                // total_page 3 and mPage 2, more pages are still allowed.
                int page_num = json.getInt("total_page");
                if (page_num == mPage) {// 全部的记录, 不再发送请求获取更多信息
                    mHasMore = false;

                }

            }
        } catch (JSONException e) {
            // Malformed data is handled like an empty result, with an added toast.
            mIsLoadingMore = false;
            noInfoImageView.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pulltoRefreshPinnedHeadListView.onRefreshComplete();
        }

    }

    @Override
    public int getTypeAdapter() {
        return 0;// 收藏
    }

    @Override
    public void onDeleteClick(int groupPosition, int childPosition) {
        // Positions are resolved through the adapter's keys so they match the group order on
        // screen.
        List<String> keys = hisCollectAdapter.getKeys();
        firstLoadingLayout.setVisibility(View.VISIBLE);
        deleteNet.addParam("record_type", "like_car");
        // Promo cars are removed by promo_car_id and all other favourites by car_id, always under
        // record type like_car.
        if ("promo_car".equals(datasMap.get(keys.get(groupPosition)).get(childPosition).record_type)) {
            deleteNet.addParam("ids", datasMap.get(keys.get(groupPosition)).get(childPosition).promo_car_id);
        } else {
            deleteNet.addParam("ids", datasMap.get(keys.get(groupPosition)).get(childPosition).car_id);
        }
        deleteNet.setUrl("/mobile/history/remove-record/");
        deleteNet.request("post");

    }

    @Override
    public void deleteAll() {
        firstLoadingLayout.setVisibility(View.VISIBLE);
        deleteNet.addParam("record_type", "like_car");
        // The literal all as ids asks the server to remove every favourite in one request.
        deleteNet.addParam("ids", "all");
        deleteNet.setUrl("/mobile/history/remove-record/");
        deleteNet.request("post");
    }

    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        List<String> keys = hisCollectAdapter.getKeys();

        Intent intent = new Intent();
        // Promo cars open the discount detail screen with promo_car_id; others open the buy detail
        // screen with car_id plus type fromHistory, both under the typevalue extra, and
        // String.valueOf turns a null id into the text null.
        if ("promo_car".equals(datasMap.get(keys.get(groupPosition)).get(childPosition).record_type)) {// 如果是抢车
            // 进入抢车详情
            intent.setClass(getActivity(), DiscountDetailActivity.class);
            intent.putExtra("typevalue", String.valueOf(datasMap.get(keys.get(groupPosition)).get(childPosition).promo_car_id));

            startActivity(intent);

        } else {
            // 直接进入购车详情
            intent.setClass(getActivity(), CarBuyDetailActivity.class);
            intent.putExtra("typevalue", String.valueOf(datasMap.get(keys.get(groupPosition)).get(childPosition).car_id));
            intent.putExtra("type", "fromHistory");

            startActivity(intent);
        }


    }
}
