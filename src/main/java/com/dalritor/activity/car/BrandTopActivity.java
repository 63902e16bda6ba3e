/*
 * Shows a ranked list of hot brands requested once from "/mobile/buy-car/get-hot-brand/" with type
 * "brand". initview binds MyAdapter to listData and sends the request, and onDataJsonUpdate
 * appends the parsed brands and tells the adapter to redraw. Each row shows its rank, with a
 * distinct background for the first three. Tapping a row opens RankCarActivity for that brand's
 * slug, and Back goes to MainActivity when the screen was started with type "billboardtype".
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

import com.android.volley.toolbox.NetworkImageView;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.TopBrandData;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandTopActivity extends BaseActivity implements NetDataJson.OnNetDataJsonListener {

    /**
     * Filled only by onDataJsonUpdate; the adapter and the click handler both index into it by
     * list position.
     */
    List<TopBrandData> listData;
    MyAdapter adapter;
    ListView listView;
    private NetDataJson netWork;
    private LinearLayout firstLoadingLayout;
    /**
     * Read once from the launching Intent and only used to choose where Back goes.
     */
    private String fromType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brand_top);

        setTitle("最热品牌");
        fromType = getIntent().getStringExtra("type");
        initview();
    }
    
    public void initview() {
        listView = (ListView) findViewById(R.id.top_listview);
        listData = new ArrayList<TopBrandData>();
        listView.setOnItemClickListener(new MyItmeClick());

        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        firstLoadingLayout = (LinearLayout) findViewById(R.id.firstLoadingLayout);
        firstLoadingLayout.setVisibility(View.VISIBLE);
        netWork = new NetDataJson(this);
        netWork.addParam("type", "brand");
		netWork.setUrl("/mobile/buy-car/get-hot-brand/");
        netWork.request("get");
    }

    @Override
    public void onBackPressed() {
    	// When started with "billboardtype", Back starts MainActivity and finishes this screen
    	// instead of popping to the previous one; a null type falls to the normal Back.
    	if("billboardtype".equals(fromType) ) {
    		Intent intent = new Intent(this,MainActivity.class);
    		startActivity(intent);
    		finish();
    	}else {
    		 super.onBackPressed();
    	}
    }

    // 适配器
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

            // Rows are recycled, so views are looked up only when a row is first inflated and then
            // kept in the tag through ViewHolder.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(BrandTopActivity.this).inflate(R.layout.item_brand_top, null);
                viewHolder.car_brand = (TextView) convertView.findViewById(R.id.car_brand);
                viewHolder.car_index = (TextView) convertView.findViewById(R.id.car_index);
                viewHolder.car_score = (TextView) convertView.findViewById(R.id.car_score);
                viewHolder.brandLogo = (NetworkImageView) convertView.findViewById(R.id.brandLogo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.car_brand.setText(listData.get(pos).name);
            viewHolder.car_score.setText(listData.get(pos).score);
            // The int is made a String first, because setText with an int would be read as a
            // resource id; pos 0 shows "1".
            viewHolder.car_index.setText(pos + 1 + "");
	        ImageLoad.LoadImage(viewHolder.brandLogo, listData.get(pos).logo_img, R.drawable.brandnull, R.drawable.brandnull);
            
	        // Every branch sets a background, so a recycled row from the top three does not keep
	        // its color further down.
	        if(pos==0){
            	viewHolder.car_index.setBackgroundResource(R.color.rank_red);
            } else
            if(pos==1){
            	viewHolder.car_index.setBackgroundResource(R.color.rank_yellow);
            }else
            if(pos==2){
            	viewHolder.car_index.setBackgroundResource(R.color.rank_blue);
            }else{
            	viewHolder.car_index.setBackgroundResource(R.drawable.ranking2x);
            }
	        
            return convertView;
        }

        class ViewHolder {
            NetworkImageView brandLogo;
            TextView car_brand;
            TextView car_index;
            TextView car_score;

        }

    }

    // Item点击事件
    public class MyItmeClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Intent intent = new Intent(BrandTopActivity.this, RankCarActivity.class);
            Bundle bundle = new Bundle();
            // The list has no header rows, so pos indexes listData directly; the slug comes from
            // the JSON "brand" field.
            bundle.putString("brandSlug", listData.get(pos).slug);
            intent.putExtras(bundle);
            startActivity(intent);

        }

    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // On failure the spinner is hidden and the list stays as it was, empty on the first load.
        firstLoadingLayout.setVisibility(View.GONE);
        Toast.makeText(BrandTopActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
    	firstLoadingLayout.setVisibility(View.GONE);
        try {
            // Brands parsed before a JSONException stay in listData, but the adapter is not told
            // about them.
            JSONArray jsonArray = json.getJSONArray("brand");
            for (int i = 0; i < jsonArray.length(); i++) {
                TopBrandData data = new TopBrandData();
                data.logo_img =  jsonArray.getJSONObject(i).getString("logo_img");
                data.name =  jsonArray.getJSONObject(i).getString("name");
                data.score =  jsonArray.getJSONObject(i).getString("score");
                data.slug =  jsonArray.getJSONObject(i).getString("brand");
                listData.add(data);
            } 
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Toast.makeText(BrandTopActivity.this, "未找到相应数据", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

}
