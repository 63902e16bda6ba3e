/*
 * Builds the two-level list by index from the shared CityData and adds the located-city header.
 * Every way of picking goes through returnCity, which subclasses override to change the extras:
 * child tap, header tap and search result. The header responds to taps only when a location fix
 * exists. CitySearchActivity's answer comes back through onActivityResult and is forwarded as
 * returned.
 */
package com.dalritor.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.UserLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * City picker. The provinces of the city data loaded at start-up expand to their cities, the
 * header row offers the located city, and the search row opens CitySearchActivity. A pick ends
 * the screen with RESULT_OK and the extras "prov" and "province" (the same province) and "city".
 */
public class CityActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

    /**
     * Request code for CitySearchActivity; onActivityResult ignores any other code.
     */
    private static final int REQUEST_SEARCH = 1;

    /**
     * Protected so subclasses can add their own header rows after this onCreate.
     */
    protected ExpandableListView mListView;
    private CityData mCityData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        setTitle("选择城市");
        mCityData = GPJApplication.getInstance().getCityData();
        mListView = (ExpandableListView) findViewById(R.id.expandedList);

        View headV = LayoutInflater.from(this).inflate(R.layout.head_city, mListView, false);
        TextView locationT = (TextView) headV.findViewById(R.id.city);
        final UserLocation location = UserLocation.getInstance();
        if (location.isIslocation()) {
            // Example: province 广东 and city 深圳 show as "当前定位：广东 深圳".
            locationT.setText("当前定位：" + location.getProvice() + " " + location.getCity());
            headV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnCity(location.getProvice(), location.getCity());
                }
            });
        } else {
            // Without a fix the header gets no click listener, so tapping it returns nothing.
            locationT.setText("定位未开启");
        }
        mListView.addHeaderView(headV);

        findViewById(R.id.city_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CityActivity.this, CitySearchActivity.class),
                        REQUEST_SEARCH);
            }
        });

        // mCityList.get(i) holds the cities of mProvList.get(i).
        List<Map<String, String>> provinces = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> cities = new ArrayList<List<Map<String, String>>>();
        // Loops over mProvList's size, so mCityList needs at least as many entries or get(i)
        // throws.
        for (int i = 0; i < mCityData.mProvList.size(); i++) {
            provinces.add(nameMap(mCityData.mProvList.get(i)));
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            for (String city : mCityData.mCityList.get(i)) {
                children.add(nameMap(city));
            }
            cities.add(children);
        }
        String[] from = new String[]{"name"};
        int[] to = new int[]{android.R.id.text1};
        // Groups use the platform's expandable item layout and children the simple list item; both
        // bind "name" to text1.
        mListView.setAdapter(new SimpleExpandableListAdapter(this,
                provinces, android.R.layout.simple_expandable_list_item_1, from, to,
                cities, android.R.layout.simple_list_item_1, from, to));
        mListView.setOnChildClickListener(this);
    }

    /**
     * Puts the name under "name", the only key the adapter's from array reads.
     */
    private Map<String, String> nameMap(String name) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        return map;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Group and child positions index the same lists the adapter was built from, so a tap maps
        // straight back to the strings.
        returnCity(mCityData.mProvList.get(groupPosition),
                mCityData.mCityList.get(groupPosition).get(childPosition));
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search leaves this screen open; the data Intent is read only on RESULT_OK.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
            returnCity(data.getStringExtra("prov"), data.getStringExtra("city"));
        }
    }

    /**
     * Ends the screen with the chosen province and city in the extras the callers read.
     */
    protected void returnCity(String prov, String city) {
        // Example: a pick of 江苏 and 南京 returns prov 江苏, province 江苏 and city 南京.
        Intent intent = new Intent();
        intent.putExtra("prov", prov);
        intent.putExtra("province", prov);
        intent.putExtra("city", city);
        setResult(RESULT_OK, intent);
        finish();
    }
}
