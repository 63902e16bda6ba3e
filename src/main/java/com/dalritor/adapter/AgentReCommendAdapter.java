/*
 * Shows recommended cars in an expandable list, one group per filter id. setData stores the
 * response and calls init, which reads the recommend_filters map into mSpecificBeanMap and
 * newTypes, then sorts the records into datas by filter id, with types keeping group order. Each
 * group header is a grid built from GetAgentGroupData for that filter. Each child row shows one
 * car record and compares its price with its filter's price. Row actions either post an UNLIKE
 * message to the owner's Handler or start an activity through mContext.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.car.AgentReCommendCarActivity;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.bean.AgentRecommand;
import com.dalritor.bean.SpecificBean;
import com.dalritor.utility.AbStrUtil;
import com.dalritor.utility.AgentGroupData;
import com.dalritor.utility.GetAgentGroupData;
import com.dalritor.utility.Utils;
import com.dalritor.widget.MyGridView;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AgentReCommendAdapter extends BaseExpandableListAdapter {

    /**
     * Caches the header's grid so recycled group views skip findViewById.
     */
    public static class ParentViewHolder {
        public MyGridView mMyGridView;
    }

    /**
     * Caches one child row's views; it is stored under the R.id.tag_first key, so reads must use
     * the same key.
     */
    public static class ViewHolder {
        public ImageView imgThumbnail;
        public TextView tvCarTitle;
        public TextView timeTextView;
        public TextView mileTextView;
        public TextView priceTextView;
        public TextView evalPrice;
        public TextView carModel;
        public TextView unlikeTv;
        public TextView phoneIm;
        public TextView statusTextView;
        public TextView agentTv;
    }

    /**
     * Latest response passed to the constructor or setData; init and the group header grids read
     * from it.
     */
    private AgentRecommand mAgentRecommand;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String> types;
    /**
     * Records grouped by filter id; types holds the same keys in group order, and the two are
     * filled together.
     */
    private Map<String, List<AgentRecommand.DataBean.RecordsBean>> datas;
    /**
     * Filter keys from recommend_filters in map order, kept without duplicates.
     */
    private List<String> newTypes;
    /**
     * Receives the UNLIKE messages posted from child rows.
     */
    private Handler mHandler;
    /**
     * Filter key to its SpecificBean, used by the header grid and by each row's price comparison.
     */
    private Map<String, SpecificBean> mSpecificBeanMap;

    public AgentReCommendAdapter(AgentRecommand agentRecommand, Context context, Handler handler) {
        this.mAgentRecommand = agentRecommand;
        mContext = context;
        mHandler = handler;
        mLayoutInflater = LayoutInflater.from(mContext);
        types = new ArrayList<>();
        datas = new HashMap<>();
        mSpecificBeanMap = new HashMap<>();
        newTypes = new ArrayList<>();


    }

    /**
     * init only appends to these collections, so a caller wanting a fresh set of groups calls
     * clear before setData.
     */
    public void clear() {
        types.clear();
        datas.clear();
        mSpecificBeanMap.clear();
        newTypes.clear();
        notifyDataSetChanged();
    }

    /**
     * Any exception inside the try, for example a null filter map or record list, is logged and
     * leaves whatever groups were built before it.
     */
    private void init() {
        if (mAgentRecommand != null && mAgentRecommand.getData() != null) {
            List<AgentRecommand.DataBean.RecordsBean> records = mAgentRecommand.getData().getRecords();

            try {

                LinkedTreeMap<String, SpecificBean> treeMap = mAgentRecommand.getData().getRecommend_filters();
                Iterator<String> keys = treeMap.keySet().iterator();
                while (keys.hasNext()) {
                    String filter_type = keys.next();
                    mSpecificBeanMap.put(filter_type, treeMap.get(filter_type));
                    if (!newTypes.contains(filter_type)) {
                        newTypes.add(filter_type);
                    }

                }
                // Read once after all keys are collected; if there are no filter keys the record
                // loop below registers no groups at all.
                int size = newTypes.size();

                // For keys [a, b] and records r1(a), r2(c), r3(a), types becomes [a, c] and datas
                // a->[r1, r3], c->[]; a record's filter id becomes a group even if it matches no
                // key, and since newTypes has no duplicates each record is added at most once.
                for (AgentRecommand.DataBean.RecordsBean r : records) {
                    for (int i = 0; i < size; i++) {
                        if (!types.contains(r.getFilter_id())) {
                            types.add(r.getFilter_id());
                            datas.put(r.getFilter_id(), new ArrayList<AgentRecommand.DataBean.RecordsBean>());
                        }
                        if (newTypes.get(i).equals(r.getFilter_id())) {
                            datas.get(r.getFilter_id()).add(r);
                        }

                    }
                }

            } catch (Exception e) {
                Utils.LogD("Recommend_filters解析报错");
            }
        }
    }


    public void setData(AgentRecommand agentRecommand) {
        this.mAgentRecommand = agentRecommand;
        init();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int i = 0;
        try {
            // A missing list for the group, or a group index out of range, is caught and reported
            // as zero children.
            i = datas.get(types.get(groupPosition)).size();
        } catch (Exception e) {

        }

        return i;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return types.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(types.get(groupPosition)).get(childPosition);
    }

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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.agent_recommand_parent_item, null);
            holder = new ParentViewHolder();
            holder.mMyGridView = (MyGridView) convertView.findViewById(R.id.grid);

            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        // The header grid gets a new AgentGridAdapter on every bind, so a recycled header always
        // shows the current group's filter data.
        List<AgentGroupData> agentGroupDatas = GetAgentGroupData.getAgentData(mAgentRecommand, mSpecificBeanMap, (String) getGroup(groupPosition));
        holder.mMyGridView.setAdapter(new AgentGridAdapter(mContext, agentGroupDatas));

        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.agent_recommand_item, null);
            holder = new ViewHolder();
            holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);
            holder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);
            holder.carModel = (TextView) convertView.findViewById(R.id.model);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
            holder.evalPrice = (TextView) convertView.findViewById(R.id.eval_price);

            holder.unlikeTv = (TextView) convertView.findViewById(R.id.unlike_tv);
            holder.phoneIm = (TextView) convertView.findViewById(R.id.agent_contact);

            holder.timeTextView = (TextView) convertView.findViewById(R.id.time);

            holder.mileTextView = (TextView) convertView.findViewById(R.id.mile);
            holder.agentTv = (TextView) convertView.findViewById(R.id.agent_count_tv);
            holder.statusTextView = (TextView) convertView.findViewById(R.id.status);

            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        // Listeners are set again on every bind so that a recycled row acts on the record it now
        // shows.
        final AgentRecommand.DataBean.RecordsBean record = (AgentRecommand.DataBean.RecordsBean) getChild(groupPosition, childPosition);

        if (record != null) {

            holder.unlikeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = Message.obtain();
                    // The owner's handler receives what UNLIKE with the record id as obj.
                    msg.what = AgentReCommendCarActivity.UNLIKE;
                    msg.obj = record.getId();
                    mHandler.sendMessage(msg);
                }
            });
            holder.phoneIm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_CALL dials at once instead of opening the dialer, which on Android
                    // needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + record.getPhone()));
                    mContext.startActivity(intent);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, CarBuyDetailActivity.class);
                    // The car id is passed as a string under the "typevalue" extra.
                    intent.putExtra("typevalue", String.valueOf(record.getCar().getId()));
                    mContext.startActivity(intent);
                }
            });


            holder.agentTv.setText("经纪人已服务" + record.getDealer_serve_count() + "人");

            // Falls back to the car title only when the detail slug is exactly the empty string.
            if ("".equals(record.getCar().getModel_detail_slug_zh())) {
                holder.tvCarTitle.setText(record.getCar().getTitle());
            } else {
                holder.tvCarTitle.setText(record.getCar().getModel_detail_slug_zh());
            }
            // The status label is hidden only for the "sale" status; every other value, null
            // included, shows it.
            if ("sale".equals(record.getCar().getStatus())) {
                holder.statusTextView.setVisibility(View.GONE);
            } else {
                holder.statusTextView.setVisibility(View.VISIBLE);
            }

            holder.carModel.setText(record.getCar().getModel_slug_zh());
            holder.mileTextView.setText(record.getCar().getYear() + "年上牌" + "/" + record.getCar().getMile() + "万公里" + "/" + record.getCar().getCity());

            holder.priceTextView.setText(record.getCar().getPrice());
            // Precondition: the record's filter id must have an entry in mSpecificBeanMap, and
            // both prices must parse as doubles, or this bind throws.
            String expertPrice = mSpecificBeanMap.get(record.getFilter_id()).getPrice();
            // Car price minus the filter's budget price, passed through AbStrUtil.get2Double; for
            // example "12.5" and "10" give 2.5, shown as "2.5万元".
            double comparePrice = AbStrUtil.get2Double(Double.parseDouble(record.getCar().getPrice()) - Double.parseDouble(expertPrice));

            String priceCompare = comparePrice + "万元";
            if (comparePrice > 0) {
                String str_price = "(商家已降价" + priceCompare + ")";
                // The prefix "(商家已降价" is six characters, so indices 6 to 6 + length color just the
                // amount; for "2.5万元" that is 6 to 11.
                holder.evalPrice.setText(Utils.changeColor(mContext, str_price, 6, priceCompare.length() + 6, R.color.text_orange_dark));
            } else if (comparePrice == 0) {
                holder.evalPrice.setText("(和您购车预算持平)");
            } else {
                // Clearing the text matters because the row may be recycled from one that showed a
                // comparison.
                holder.evalPrice.setText("");
            }

            Glide.with(mContext).load(record.getCar().getThumbnail()).placeholder(R.drawable.car_loading).centerCrop().crossFade().into(holder.imgThumbnail);

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows handle taps through their own click listener set in getChildView, not through list
        // selection.
        return false;
    }
}
