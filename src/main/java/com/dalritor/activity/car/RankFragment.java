/*
 * Shows nine hot-car ranking categories, each with its top three names and their "mum" values, in
 * a pull-to-refresh list backed by the inner HotCarModelAdapter. A request to the get-hot-model
 * endpoint starts when the view is created and again on each pull. onDataJsonUpdate then rebuilds
 * modelListData in a fixed category order through getDataFromJsonArray and notifies the adapter.
 * Tapping a row records a step named for its category and opens ModelsTopActivity with that
 * category key, while the model and brand views open the top-list screens directly. The host
 * activity must be a MainActivity, because initView casts to it.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.HotCarModelData;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepRecord;
import com.dalritor.utility.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankFragment extends Fragment implements View.OnClickListener, NetDataJson.OnNetDataJsonListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    View mainV;

    View viewModel;

    View viewBrand;

    /**
     * Reads modelListData directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    HotCarModelAdapter adapter;

    /**
     * One entry per category, in the order onDataJsonUpdate adds them; onItemClick relies on that
     * order.
     */
    List<HotCarModelData> modelListData;

    ListView lvHotModel;

    /**
     * Visible only until the first reply or error arrives.
     */
    private LinearLayout firstLoadingLayout;

    private PullToRefreshListView pullToRefreshListView;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainV = inflater.inflate(R.layout.rank_fragment, null);
        initView();
        return mainV;
    }

    /**
     * The host's filter text view is hidden while this fragment builds its views, and the first
     * request starts only after the adapter and the click and refresh listeners are attached.
     */
    private void initView() {
        MainActivity activity = (MainActivity) getActivity();
        activity.getFilterTextView().setVisibility(View.GONE);
        viewModel = mainV.findViewById(R.id.view_model);
        viewModel.setOnClickListener(this);
        viewBrand = mainV.findViewById(R.id.view_brand);
        viewBrand.setOnClickListener(this);
        pullToRefreshListView = (PullToRefreshListView) mainV.findViewById(R.id.lv_model_hot);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false); // 刷新过程中不允许通过滚动让正在刷新的子View更多地呈现出来
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 设置下拉刷新可用
        pullToRefreshListView.setOnRefreshListener(this);
        lvHotModel = pullToRefreshListView.getRefreshableView();
        // A fully transparent selector, so tapped rows show no highlight.
        lvHotModel.setSelector(new ColorDrawable(0));
        modelListData = new ArrayList<HotCarModelData>();
        adapter = new HotCarModelAdapter(getActivity());
        lvHotModel.setAdapter(adapter);
        lvHotModel.setOnItemClickListener(this);
        firstLoadingLayout = (LinearLayout) mainV.findViewById(R.id.firstLoadingLayout);
        firstLoadingLayout.setVisibility(View.VISIBLE);
        onUpdateData();
    }

    /**
     * Lets the host start a refresh from outside; it does nothing until onCreateView has created
     * the list.
     */
    public void refresh() {
        if (pullToRefreshListView != null) {
            pullToRefreshListView.setRefreshing();
        }
    }

    private NetDataJson netWork;

    /**
     * Any running request is cancelled before a new one starts, so netWork only ever refers to the
     * latest request.
     */
    private void onUpdateData() {
        if (netWork != null) {
            netWork.cancelTask();
        }
        netWork = new NetDataJson(this);
        netWork.setUrl("/mobile/buy-car/get-hot-model/");
        netWork.request("get");
    }

    /**
     * Each tap records a named step before it navigates.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_model:
                StepRecord.recordStep(getActivity(), "Cb3_hotcar", "");
                showHotModelList("model");
                break;
            case R.id.view_brand:
                StepRecord.recordStep(getActivity(), "Cb3_hotbrand", "");
                showHotBrandList();
                break;
            case R.id.view_suv:
                showHotModelList("suv");
                break;
            default:
                break;
        }
    }

    /**
     * The category key, such as "suv", goes to ModelsTopActivity as the "typevalue" extra.
     */
    private void showHotModelList(String model) {
        Log.e("model", "model: " + model);
        Intent i = new Intent();
        i.putExtra("typevalue", model);
        i.setClass(getActivity(), ModelsTopActivity.class);
        startActivity(i);
    }

    private void showHotBrandList() {
        Intent i = new Intent();
        i.setClass(getActivity(), BrandTopActivity.class);
        startActivity(i);
    }

    /**
     * Builds one row from a category array and appends it to modelListData. Entries past the third
     * are ignored, and with fewer than three entries the missing slots keep HotCarModelData's
     * defaults; an empty array still adds a row that carries only its title and key.
     */
    private void getDataFromJsonArray(JSONArray jsonArray, String showType, String type) throws JSONException {
        HotCarModelData data = new HotCarModelData();
        data.type = type;
        data.showTypeStr = showType;
        if (jsonArray.length() > 0) {
            data.topName = jsonArray.getJSONObject(0).getString("name");
            data.topFactory = jsonArray.getJSONObject(0).getString("mum");
        }
        if (jsonArray.length() > 1) {
            data.secondName = jsonArray.getJSONObject(1).getString("name");
            data.secondFactory = jsonArray.getJSONObject(1).getString("mum");
        }
        if (jsonArray.length() > 2) {
            data.thirdName = jsonArray.getJSONObject(2).getString("name");
            data.thirdFactory = jsonArray.getJSONObject(2).getString("mum");
        }
        modelListData.add(data);
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        firstLoadingLayout.setVisibility(View.GONE);
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        Log.e("--", json.toString());
        firstLoadingLayout.setVisibility(View.GONE);
        // Categories are parsed one by one, so a missing key stops the loop part way. If "suv" is
        // absent, the list keeps only the compact_car row, and the catch block still shows it.
        modelListData.clear();
        try {
            // The order of these calls sets row order and must stay in step with the index checks
            // in onItemClick.
            getDataFromJsonArray(json.getJSONArray("compact_car"), "紧凑型车榜", "compact_car");
            getDataFromJsonArray(json.getJSONArray("suv"), "SUV榜", "suv");
            getDataFromJsonArray(json.getJSONArray("mini_car"), "微型车榜", "mini_car");
            getDataFromJsonArray(json.getJSONArray("small_car"), "小型车榜", "small_car");
            getDataFromJsonArray(json.getJSONArray("middle_car"), "中级车榜", "middle_car");
            getDataFromJsonArray(json.getJSONArray("middle_super_car"), "中高级车榜", "middle_super_car");
            getDataFromJsonArray(json.getJSONArray("super_car"), "跑车榜", "super_car");
            getDataFromJsonArray(json.getJSONArray("luxury_car"), "豪华车榜", "luxury_car");
            getDataFromJsonArray(json.getJSONArray("mpv"), "MPV榜", "mpv");
            adapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
        } catch (JSONException e) {
            e.printStackTrace();
            // The list was already cleared, so the adapter must learn of the change
            adapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
        }

    }

    /**
     * Caches the seven text views of a recycled row, so getView looks them up only when it
     * inflates a new row.
     */
    private static class ViewHolder {
        public TextView tvType;

        public TextView tvTopName;

        public TextView tvTopFactory;

        public TextView tvSecondName;

        public TextView tvSecondFactory;

        public TextView tvThirdName;

        public TextView tvThirdFactory;

    }

    public class HotCarModelAdapter extends BaseAdapter {
        private Context mContext;

        private LayoutInflater mInflater;

        public HotCarModelAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return modelListData.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position is logged and returns null rather than throwing.
            Object object = null;
            try {
                object = modelListData.get(position);
            } catch (Exception e) {
                Utils.LogE("异常" + e);
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every field is set on each call, because a recycled row still shows the previous
            // category's text.
            HotCarModelData modelData = modelListData.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.rank_model_list_item, null);
                holder = new ViewHolder();
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tvTopName = (TextView) convertView.findViewById(R.id.tv_top_name);
                holder.tvTopFactory = (TextView) convertView.findViewById(R.id.tv_top_factory);
                holder.tvSecondName = (TextView) convertView.findViewById(R.id.tv_second_name);
                holder.tvSecondFactory = (TextView) convertView.findViewById(R.id.tv_second_factory);
                holder.tvThirdName = (TextView) convertView.findViewById(R.id.tv_third_name);
                holder.tvThirdFactory = (TextView) convertView.findViewById(R.id.tv_third_factory);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvType.setText(modelData.showTypeStr);
            holder.tvTopName.setText(modelData.topName);
            holder.tvTopFactory.setText(modelData.topFactory);
            holder.tvSecondName.setText(modelData.secondName);
            holder.tvSecondFactory.setText(modelData.secondFactory);
            holder.tvThirdName.setText(modelData.thirdName);
            holder.tvThirdFactory.setText(modelData.thirdFactory);
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions run one past the modelListData index, so position 1 opens compact_car
        // and position 0 is ignored. The indices 0 to 8 follow the order used in onDataJsonUpdate.
        int select = position - 1;
        if (select >= 0) {
            if (select == 0) {
                StepRecord.recordStep(getActivity(), "Cb3_jincou", "");
            } else if (select == 1) {
                StepRecord.recordStep(getActivity(), "Cb3_suv", "");
            } else if (select == 2) {
                StepRecord.recordStep(getActivity(), "Cb3_weixing", "");
            } else if (select == 3) {
                StepRecord.recordStep(getActivity(), "Cb3_xiaoxing", "");
            } else if (select == 4) {
                StepRecord.recordStep(getActivity(), "Cb3_zhongji", "");
            } else if (select == 5) {
                StepRecord.recordStep(getActivity(), "Cb3_zhonggao", "");
            } else if (select == 6) {
                StepRecord.recordStep(getActivity(), "Cb3_paoche", "");
            } else if (select == 7) {
                StepRecord.recordStep(getActivity(), "Cb3_haohua", "");
            } else if (select == 8) {
                StepRecord.recordStep(getActivity(), "Cb3_mpv", "");
            }
            // An index past the end of the list, such as 8 after a partial parse, throws from get.
            showHotModelList(modelListData.get(select).type);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The pull label shows the current date and time in abbreviated form before the request
        // starts.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        onUpdateData();
    }

    @Override
    public void onDestroyView() {
        // The pending request is cancelled and the reference dropped, so a recreated view starts
        // without a stale request.
        if (netWork != null) {
            netWork.cancelTask();
            netWork = null;
        }
        super.onDestroyView();
    }

}
