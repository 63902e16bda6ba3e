/*
 * Shows a ranked list of car models for one category and opens a ranking detail screen for a
 * tapped row. The "typevalue" extra picks the title, is sent as the "type" parameter to
 * "/mobile/buy-car/get-hot-brand/", and names the JSON array read from the response. Parsed rows
 * go into listData, which MyAdapter draws with a rank number and colour, and MyItmeClick reads the
 * same list to pass model and brand slugs onward. The "type" extra only changes back navigation.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.TopModelData;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelsTopActivity extends BaseActivity implements NetDataJson.OnNetDataJsonListener {

    ListView listView;
    List<TopModelData> listData;
    MyAdapter adapter;
    private LinearLayout firstLoadingLayout;
    private NetDataJson netWork;
    private String type;
    private String fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modelstop);

        type = getIntent().getStringExtra("typevalue");
        fromType = getIntent().getStringExtra("type");
        // An unmatched type leaves the default activity title in place.
        if ("model".equals(type)) {
            setTitle("最热车型");
        } else if ("super_car".equals(type)) {
            setTitle("跑车");
        } else if ("luxury_car".equals(type)) {
            setTitle("豪华车");
        } else if ("compact_car".equals(type)) {
            setTitle("紧凑型车");
        } else if ("suv".equals(type)) {
            setTitle("SUV");
        } else if ("mini_car".equals(type)) {
            setTitle("微型车");
        } else if ("small_car".equals(type)) {
            setTitle("小型车");
        } else if ("middle_car".equals(type)) {
            setTitle("中级车");
        } else if ("middle_super_car".equals(type)) {
            setTitle("中高级车");
        } else if ("mpv".equals(type)) {
            setTitle("MPV");
        }

        firstLoadingLayout = (LinearLayout) findViewById(R.id.firstLoadingLayout);
        // Visible from the start until the single request succeeds or fails.
        firstLoadingLayout.setVisibility(View.VISIBLE);

        initview();

        netWork = new NetDataJson(this);
        netWork.setUrl("/mobile/buy-car/get-hot-brand/");
        netWork.addParam("type", type);
        netWork.request("get");

        StepRecord.recordStep(getApplicationContext(), "Cb3_hotcar", "");
    }

    @Override
    public void onBackPressed() {
        // When opened with type "billboardtype", back starts MainActivity and finishes this screen
        // instead of the normal back behaviour.
        if ("billboardtype".equals(fromType)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void initview() {

        listView = (ListView) findViewById(R.id.top_listview);
        // Created before the adapter, which reads its size and rows on every draw.
        listData = new ArrayList<>();
        listView.setOnItemClickListener(new MyItmeClick());
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Only hides the spinner and shows the message; the list stays as it was, with no retry.
     */
    @Override
    public void onDataJsonError(String errorMessage) {
        firstLoadingLayout.setVisibility(View.GONE);
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        firstLoadingLayout.setVisibility(View.GONE);
        try {
            // The response array is keyed by the same category string sent in the request, e.g.
            // "suv" reads json["suv"].
            JSONArray jsonArray = json.getJSONArray(type);
            for (int i = 0; i < jsonArray.length(); i++) {
                TopModelData data = new TopModelData();
                // The "mum" field is stored as factory and shown in the factory text view.
                data.factory = jsonArray.getJSONObject(i).getString("mum");
                data.score = jsonArray.getJSONObject(i).getString("score");
                data.brand = jsonArray.getJSONObject(i).getString("brand");
                data.model = jsonArray.getJSONObject(i).getString("model");
                data.name = jsonArray.getJSONObject(i).getString("name");
                listData.add(data);
            }
            // One notification after the whole loop; rows added before a parse failure are not
            // announced by this call.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ModelsTopActivity.this).inflate(
                        R.layout.item_models_top, null);
                viewHolder.car_name = (TextView) convertView.findViewById(R.id.car_name);
                viewHolder.car_score = (TextView) convertView.findViewById(R.id.car_score);
                viewHolder.car_index = (TextView) convertView.findViewById(R.id.car_index);
                viewHolder.car_factory = (TextView) convertView.findViewById(R.id.car_factory);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.car_name.setText(listData.get(pos).name);
            viewHolder.car_factory.setText(listData.get(pos).factory);
            viewHolder.car_score.setText(listData.get(pos).score);
            // Rank is shown one-based, so position 0 reads "1".
            viewHolder.car_index.setText("" + (pos + 1));
            // The first three rows get red, yellow and blue; every other row gets the ranking
            // drawable. Each branch sets a background, so a recycled row never keeps a previous
            // row's colour.
            if (pos == 0)
                viewHolder.car_index.setBackgroundResource(R.color.rank_red);

            else if (pos == 1)
                viewHolder.car_index.setBackgroundResource(R.color.rank_yellow);

            else if (pos == 2)
                viewHolder.car_index.setBackgroundResource(R.color.rank_blue);

            else
                viewHolder.car_index.setBackgroundResource(R.drawable.ranking2x);
            return convertView;
        }

        class ViewHolder {
            TextView car_name, car_factory, car_score, car_index;
        }
    }

    public class MyItmeClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The model and brand slugs of the tapped row go in a Bundle as "modelSlug" and
            // "brandSlug" for RankCarActivity.
            Intent intent = new Intent(ModelsTopActivity.this, RankCarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("modelSlug", listData.get(pos).model);
            bundle.putString("brandSlug", listData.get(pos).brand);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }
}
