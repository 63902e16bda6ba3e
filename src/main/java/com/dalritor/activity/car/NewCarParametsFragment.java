/*
 * Turns a car's specification JSON into a list of rows. Each object in the "params" array and in
 * the config array becomes a category title row followed by one key/value row per other field. The
 * JSON comes either from the "json_data" argument, parsed 100 ms after the view is created while a
 * loading dialog shows, or from a caller passing it to loadDataSuccess when that argument is
 * empty. The "from" argument selects whether the config array is read from "configs" or "config".
 * Rows are appended to new_car_details, and an image is shown instead when both arrays are empty.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置参数
 */
public class NewCarParametsFragment extends BaseScrollFragment {
    private LayoutInflater layoutInflater;
    private ImageView no_new_info;
    private LoadingDialog loadingDialog;
    private View view;
    /**
     * Raw JSON from the arguments. While it is non-empty, loadDataSuccess ignores its input, so
     * the two sources never both add rows.
     */
    private String data;
    private LinearLayout new_car_details;
    private LinearLayout new_car_div;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        isScrollPage = true;
        layoutInflater = inflater;
        view = inflater.inflate(R.layout.include_newcar_layout, container, false);
        initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives an empty string, so nothing is parsed or shown here.
            data = bundle.getString("json_data", "");
            if (!TextUtils.isEmpty(data)) {
                loadingDialog.show();
                // The dialog is dismissed on success and on a JSONException. bindNewCarView
                // catches its own failures, so a bad structure also reaches dismiss.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final JSONObject ob = new JSONObject(data);
                            bindNewCarView(ob);
                            loadingDialog.dismiss();
                        } catch (JSONException e) {
                            loadingDialog.dismiss();
                        }
                    }
                }, 100);
            }
        }
        return view;
    }

    private void initView() {
        loadingDialog = new LoadingDialog(getActivity());
        //车辆信息
        new_car_div = (LinearLayout) view.findViewById(R.id.new_car_div);
        new_car_div.setVisibility(View.VISIBLE);
        new_car_details = (LinearLayout) view.findViewById(R.id.new_car_details);
        no_new_info = (ImageView) view.findViewById(R.id.no_new_info);
    }

    /**
     * With no arguments bundle, data stays null, which TextUtils.isEmpty treats as empty, so
     * binding happens here.
     */
    public void loadDataSuccess(JSONObject json) {
        //已经handler 处理，不再处理信息
        if (TextUtils.isEmpty(data))
            bindNewCarView(json);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 绑定新车数据
     */
    private void bindNewCarView(JSONObject json) {
        // Collects every row in one list and adds it to the layout only after both arrays are
        // read, so a failure part-way adds no rows.
        try {
            List<View> list = new ArrayList<View>();
            JSONArray paramsArray = json.getJSONArray("params");
            JSONArray configsArray = null;
            Bundle bundle = getArguments();
            String from = "";
            if (bundle != null)
                from = bundle.getString("from", "");
            // Without a "from" argument the key is "configs"; with any non-empty value it is
            // "config".
            if (TextUtils.isEmpty(from))
                configsArray = json.getJSONArray("configs");
            else
                configsArray = json.getJSONArray("config");
            // Each array element is one category group whose keys become rows.
            for (int i = 0; i < paramsArray.length(); i++) {
                List<View> descList = new ArrayList<View>();
                JSONObject pJson = paramsArray.getJSONObject(i);
                Iterator<?> keys = pJson.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = pJson.get(key).toString();
                    // The text "null" shows as "-". "●" shows as 标配 (standard) and "○" as 选配
                    // (optional). Other values, "-" included, show unchanged.
                    if ("null".equals(value)) {
                        value = "-";
                    } else if ("●".equals(value)) {
                        value = "标配";
                    } else if ("○".equals(value)) {
                        value = "选配";
                    } else if ("-".equals(value)) {
                        value = "-";
                    }
                    // The category title goes to the main list right away, while the group's field
                    // rows wait in descList. This way the title precedes them whatever order the
                    // keys come in.
                    if (key.equals("para_cat")) {
                        View titleView = layoutInflater.inflate(R.layout.car_details_new_item_title, null);
                        TextView txt = (TextView) titleView.findViewById(R.id.txt);
                        txt.setText(value);
                        list.add(titleView);
                    } else {
                        View descView = layoutInflater.inflate(R.layout.car_details_new_item_desc, null);
                        TextView title_txt = (TextView) descView.findViewById(R.id.title_txt);
                        TextView desc_txt = (TextView) descView.findViewById(R.id.desc_txt);
                        title_txt.setText(key);
                        desc_txt.setText(value);
                        descList.add(descView);
                    }
                }
                list.addAll(descList);
            }
            // Same handling as the params loop, applied to the config array, whose groups follow
            // all params groups.
            for (int i = 0; i < configsArray.length(); i++) {
                List<View> descList = new ArrayList<View>();
                JSONObject pJson = configsArray.getJSONObject(i);
                Iterator<?> keys = pJson.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = pJson.get(key).toString();
                    if ("null".equals(value)) {
                        value = "-";
                    } else if ("●".equals(value)) {
                        value = "标配";
                    } else if ("○".equals(value)) {
                        value = "选配";
                    } else if ("-".equals(value)) {
                        value = "-";
                    }
                    if (key.equals("para_cat")) {
                        View titleView = layoutInflater.inflate(R.layout.car_details_new_item_title, null);
                        TextView txt = (TextView) titleView.findViewById(R.id.txt);
                        txt.setText(value);
                        list.add(titleView);
                    } else {
                        View descView = layoutInflater.inflate(R.layout.car_details_new_item_desc, null);
                        TextView title_txt = (TextView) descView.findViewById(R.id.title_txt);
                        TextView desc_txt = (TextView) descView.findViewById(R.id.desc_txt);
                        title_txt.setText(key);
                        desc_txt.setText(value);
                        descList.add(descView);
                    }
                }
                list.addAll(descList);
            }
            for (View v : list) {
                new_car_details.removeView(v);
                new_car_details.addView(v);
            }
            if (paramsArray.length() <= 0 && configsArray.length() <= 0) {

            }
            // An empty params array and an empty config array show the no-information image;
            // otherwise it is hidden.
            if (paramsArray.length() <= 0 && configsArray.length() <= 0) {
                no_new_info.setVisibility(View.VISIBLE);
            } else {
                no_new_info.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Errors are only logged. A missing "params" or config key ends binding with no rows
            // and leaves the image's visibility unchanged.
            Log.e("解析新车配置异常", e.toString());
        }
    }
}
