/*
 * Lets the user pick a province and city from an expandable list and hands the choice back to the
 * caller as "prov" and "city" extras with RESULT_OK. Groups come from the application's shared
 * CityData mProvList, and children come from the inner list of mCityList at the same index, so the
 * two lists must stay aligned. A header row shows the current location from the UserLocation
 * singleton. Tapping the header returns that location, or opens the system location settings when
 * no location is known. On resume, if there is still no location but GPS has been switched on,
 * UserLocation is initialised again.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.UserLocation;
import com.dalritor.widget.MySwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class TranslateCityActivity extends MySwipeBackActivity {

    private TranslateCityActivity mySelf = this;
    private ExpandableListView mExpListView;
    private ExpandableListAdapter mAdapter;
    private CityData mCityData;
    private LinearLayout close = null;

    private boolean mNeedProvince = true;
    public final int Location = 1001;

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tran_city);
        mSwipeBackLayout=getSwipeBackLayout();
        //设置滑动关闭的范围
        mSwipeBackLayout.setEdgeSize(getResources().getDisplayMetrics().widthPixels / 2);
        //设置阴影
        mSwipeBackLayout.setShadow(R.drawable.trans, SwipeBackLayout.EDGE_LEFT);
        //关闭颜色
        mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);

        // The adapter and the child click listener both read this shared instance directly and
        // never copy it.
        mCityData = ((GPJApplication) this.getApplication()).getCityData();
        mExpListView = (ExpandableListView) findViewById(R.id.expandedList);
        // set group indicator to null, so the default one won't show
        mExpListView.setGroupIndicator(null);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView after an adapter is set; group and child positions passed to the click
        // listener do not count it.
        View headV = LayoutInflater.from(this).inflate(R.layout.head_city, null);
        mExpListView.addHeaderView(headV);
        TextView currentCity = (TextView) headV.findViewById(R.id.city);
        // The header text is set only here, so turning GPS on later does not change it while this
        // activity lives.
        if (UserLocation.getInstance().isIslocation()) {

            currentCity.setText(UserLocation.getInstance().getProvice() + "   " + UserLocation.getInstance().getCity());
        } else {
            currentCity.setText("GPS定位未开启,请开启后重试");
            currentCity.setTextColor(getResources().getColor(R.color.text_title_color));
        }
        headV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location is checked again at tap time because onResume may have re-initialised
                // it since the text was set.
                if (UserLocation.getInstance().isIslocation()) {
                    Intent intent = new Intent(TranslateCityActivity.this, MainActivity.class);
                    intent.putExtra("prov", UserLocation.getInstance().getProvice());
                    intent.putExtra("city", UserLocation.getInstance().getCity());
                    // setResult must come before finish so the caller's onActivityResult receives
                    // these extras; the MainActivity component in the intent plays no part in
                    // delivering a result.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The activity is not finished here, so the user comes back to it and onResume
                    // checks the GPS setting again.
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }
        });
        mAdapter = new MyExpandableListAdapter();
        mExpListView.setAdapter(mAdapter);
        mExpListView.setFastScrollEnabled(true);
        mExpListView.setOnChildClickListener(mOnClcikListener);
        close = (LinearLayout) findViewById(R.id.view_close);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mySelf.finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getBoolean returns false when the key is missing, so any extras without
            // "needProvince" turn the default true into false.
            mNeedProvince = bundle.getBoolean("needProvince");
        }

    }

    /**
     * groupPosition indexes mProvList and childPosition indexes the city list of that province;
     * returning true marks the click as handled.
     */
    public ExpandableListView.OnChildClickListener mOnClcikListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            String prov = mCityData.mProvList.get(groupPosition);
            String city = mCityData.mCityList.get(groupPosition).get(childPosition);

            Intent intent = new Intent(TranslateCityActivity.this, MainActivity.class);
            intent.putExtra("prov", prov);
            intent.putExtra("city", city);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu stays empty.
        return true;
    }


    /**
     * Builds every row as a new TextView and ignores convertView; ids are plain positions, which
     * stay stable only while the city data does not change.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

        int height;
        int paddingleft;

        @Override
        public Object getChild(int i, int j) {
            return mCityData.mCityList.get(i).get(j);
        }

        @Override
        public long getChildId(int i, int j) {
            // Child ids are only the index inside a group, so the same id repeats across
            // provinces.
            return j;
        }

        @Override
        public int getChildrenCount(int i) {
            // A null mCityList gives zero children; a list shorter than the province list would
            // throw at get(i).
            return (mCityData.mCityList == null) ? 0 : mCityData.mCityList.get(i).size();
        }

        public TextView getGenericView() {
            // dip2px converts on each call; at density 2.0, for example, rows become 84 px tall
            // with 44 px of left padding.
            height = DhUtil.dip2px(TranslateCityActivity.this, 42);
            paddingleft = DhUtil.dip2px(TranslateCityActivity.this, 22);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, height);
            TextView textView = new TextView(TranslateCityActivity.this);
            textView.setLayoutParams(lp);
            // Center the text vertically
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Set the text starting position
            textView.setPadding(paddingleft, 0, 0, 0);

            return textView;
        }

        @Override
        public View getChildView(int i, int j, boolean b, View convertView,
                                 ViewGroup parent) {

            TextView textView;
            String city;
            // Both branches build the same grey row from the city name at (i, j).
            if (getChildrenCount(i) == 1) {
                textView = getGenericView();
                city = (String) getChild(i, j);
                textView.setText(city);
                textView.setTextColor(Color.parseColor("#999999"));
            } else {
                textView = getGenericView();
                city = (String) getChild(i, j);
                textView.setText(city);
                textView.setTextColor(Color.parseColor("#999999"));
            }
            return textView;
        }

        @Override
        public Object getGroup(int i) {
            return mCityData.mProvList.get(i);
        }

        @Override
        public int getGroupCount() {
            // A null province list yields zero groups, so only the header row shows.
            return (mCityData.mProvList == null) ? 0 : mCityData.mProvList.size();
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public View getGroupView(int i, boolean b, View view,
                                 ViewGroup viewGroup) {
            // Group rows reuse the generic row with the item background drawable, and no expand
            // arrow appears because the group indicator was set to null.
            TextView textView = getGenericView();
            String prov = mCityData.mProvList.get(i);
            textView.setText(prov);
            textView.setBackgroundResource(R.drawable.listview_item_bg);
            return textView;

        }

        @Override
        public boolean isChildSelectable(int i, int j) {
            // Every child must be selectable or onChildClick would never fire.
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // This runs after returning from the settings screen opened by the header; UserLocation is
        // initialised only when no location is known yet and the GPS provider is enabled.
        if (!UserLocation.getInstance().isIslocation()) {
            boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(getContentResolver(), LocationManager.GPS_PROVIDER);
            if (gpsEnabled) {
                UserLocation.getInstance().init(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics pause call pairs with the onResume call.
        MobclickAgent.onPause(this);
    }

}
