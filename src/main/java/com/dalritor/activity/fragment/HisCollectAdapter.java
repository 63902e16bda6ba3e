/*
 * Feeds an expandable list of AssessHistory records grouped under date labels. setData takes a map
 * from label to records and copies its keys into keys in the map's iteration order. Every group
 * and child lookup goes through keys by position and then into the map. mType, set at construction
 * or through setType, decides for each row which views are shown and what text fills them, so one
 * child layout serves several history lists. Callers that act on a position read the same key
 * order through getKeys.
 */
package com.dalritor.activity.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dalritor.R;
import com.dalritor.bean.AssessHistory;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.utility.BaseViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 历史记录界面ExpandableListViewAdapter，按日期分组显示历史记录
 */
public class HisCollectAdapter extends BaseExpandableListAdapter {

    /*
     * 上下文
     */
    private Context mContext;

    /*
     * 列表类型 0收藏 2估值历史（我的评估） 4卖车历史
     */
    private int mType;

    /*
     * key为日期如：今天，昨天等
     * value为AssessHistory实例列表
     */
    private Map<String, List<AssessHistory>> datasMap;

    /*
     * 保存所有日期的列表
     */
    private List<String> keys;

    /**
     * keys starts empty, so the group count is zero before the first setData; datasMap stays null
     * until then.
     */
    public HisCollectAdapter(Context context, int type) {
        mContext = context;
        mType = type;

        keys = new ArrayList<String>();
    }

    /**
     * No notifyDataSetChanged is issued here, so visible rows pick up the new type only when they
     * are next bound.
     */
    public void setType(int type) {
        mType = type;

    }

    /**
     * Returns the live list rather than a copy, so a caller's positions match the adapter's group
     * order until the next setData.
     */
    public List<String> getKeys() {

        return keys;
    }

    /**
     * Only a reference to the caller's map is kept, so added or removed records inside an existing
     * group show up in child counts, but new or dropped keys appear only after setData rebuilds
     * keys.
     */
    public void setData(Map<String, List<AssessHistory>> maps) {
        datasMap = maps;

        /*
         * 必须先清空keys列表 ，不清空数据会重复多次，
         * 因为：有时候外边直接调用下此方法，但是没改变此列表，就会重复。。
         */
        keys.clear();
        // Each map key becomes one group header; with an empty map, keys stays empty and no groups
        // are shown.
        if (!datasMap.isEmpty()) {
            Iterator<Map.Entry<String, List<AssessHistory>>> iter = datasMap.entrySet().iterator();
            while (iter.hasNext()) {
                @SuppressWarnings("rawtypes")
                Map.Entry entry = (Map.Entry) iter.next();
                keys.add(entry.getKey().toString());
            }
        }

        // 对列表进行刷新
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return keys.isEmpty() ? 0 : keys.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A key missing from the map gives zero children instead of a size call on a null list.
        return datasMap.containsKey(keys.get(groupPosition)) ? datasMap.get(keys.get(groupPosition))
                .size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return keys.isEmpty() ? null : keys.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datasMap.containsKey(keys.get(groupPosition)) ? datasMap.get(keys.get(groupPosition))
                .get(childPosition) : null;
    }

    /**
     * Ids are plain positions and hasStableIds is false, so the list does not try to track rows
     * across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // A recycled header view is reused as is; the header layout is inflated only when none is
        // passed in.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_header, null);

        }

        // 通过下标得到group名称
        String groupName = keys.get(groupPosition);
        TextView textView = BaseViewHolder.get(convertView, R.id.header);
        // 设置group名称
        textView.setText(groupName);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.his_collect_item, null);

        }

        // Unlike getChild, this looks up the group's list directly, so it relies on every entry in
        // keys being present in the map.
        AssessHistory ah = datasMap.get(keys.get(groupPosition)).get(childPosition);

        BaseViewHolder.get(convertView, R.id.linear1);
        NetworkImageView carSourceImage = BaseViewHolder
                .get(convertView, R.id.pic); // 图片
        TextView carSourceTitle = BaseViewHolder.get(convertView, R.id.carName);// 标题
        TextView carSourcePrice = BaseViewHolder.get(convertView, R.id.price);// 价格
        TextView desT = BaseViewHolder.get(convertView, R.id.des);// 描述
        TextView guzhi = BaseViewHolder.get(convertView, R.id.guzhi); // 估值
        TextView trade_way = BaseViewHolder.get(convertView, R.id.trade_way);// 交易方式
        TextView creatTime = BaseViewHolder.get(convertView, R.id.creat_time);// 提交时间
        TextView reviewTextView = BaseViewHolder.get(convertView, R.id.review);
        LinearLayout linear1 = BaseViewHolder.get(convertView, R.id.linear1);// 卖车历史
        LinearLayout linear2 = BaseViewHolder.get(convertView, R.id.linear2);// 其他


        // For types 0 and 3 the review label shows unless the record's review field is the string
        // false; any other value keeps it visible, and all other types hide it.
        if (0 == mType || 3 == mType) {
            if ("false".equals(ah.review)) {
                reviewTextView.setVisibility(View.GONE);
            } else {
                reviewTextView.setVisibility(View.VISIBLE);
            }
        } else {
            reviewTextView.setVisibility(View.GONE);
        }

        // Type 4 shows the linear1 block with trade way and submission time and hides linear2;
        // every other type does the reverse.
        if (4 == mType) {
            linear1.setVisibility(View.VISIBLE);
            linear2.setVisibility(View.GONE);
            // The trade_way codes dealer, 4s and c2c map to fixed labels; any other code hides the
            // label.
            if ("dealer".equals(ah.trade_way)) {
                trade_way.setText("商家收购");
                trade_way.setVisibility(View.VISIBLE);
            } else if ("4s".equals(ah.trade_way)) {
                trade_way.setText("4s店置换");
                trade_way.setVisibility(View.VISIBLE);
            } else if ("c2c".equals(ah.trade_way)) {
                trade_way.setText("个人交易");
                trade_way.setVisibility(View.VISIBLE);
            } else {
                trade_way.setVisibility(View.GONE);
            }

            // Every slash in create_time becomes a hyphen, so a/b/c is shown as a-b-c followed by
            // the submitted suffix.
            String time = ah.create_time.replace("/", "-");
            creatTime.setText(time + "提交");
        } else {
            linear1.setVisibility(View.GONE);
            linear2.setVisibility(View.VISIBLE);
        }

        // 卖车历史不显示估值
        if (4 != mType) {
            guzhi.setVisibility(View.VISIBLE);
        } else {
            guzhi.setVisibility(View.GONE);
        }

        // Type 2 shows only the registration year; every other type appends mileage, so year Y and
        // mile M give Y年上牌/M 万公里.
        if (2 == mType) { // 估值历史页面
            desT.setText(ah.year + "年上牌");
        } else {
            desT.setText(ah.year + "年上牌/" + ah.mile + " 万公里");
        }

        // Types 0 and 3 show model_detail alone; the rest join model and model_detail with no
        // separator.
        if (0 != mType && 3 != mType)// 类型0和3的标题只显示车型详情
            carSourceTitle.setText(ah.model + ah.model_detail); // 标题
        else {
            carSourceTitle.setText(ah.model_detail); // 标题
        }

        // 收藏中的特卖车显示抢购标识和特卖价格
        if (0 == mType && "promo_car".equals(ah.record_type)) {

            // Only a type 0 record whose record_type is promo_car gets the 抢 badge and
            // promo_price; every other case, including promo cars under other types, gets 估 with
            // eval_price.
            guzhi.setText("抢");
            guzhi.setBackgroundResource(R.drawable.qiang_bg);// 改变背景

            carSourcePrice.setText(ah.promo_price);// 特卖价格

        } else {
            guzhi.setText("估");
            guzhi.setBackgroundResource(R.drawable.eval_bg);

            carSourcePrice.setText(ah.eval_price);// 评估价格
        }
        ImageLoad.LoadImage(carSourceImage, ah.url, R.drawable.car_loading,
                R.drawable.car_no);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so taps on rows reach the list's child click handling.
        return true;
    }

}
