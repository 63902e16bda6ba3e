/*
 * Reuses the parent's province and city lists, located-city header and search, and changes only
 * where a pick goes. Every path of the parent ends in returnCity: list tap, header tap and search
 * result. Overriding it sends all of them to the filter's extras instead.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.search.CityActivity;

/**
 * City picker of the market filter (CarListFilterActivity). The same lists as CityActivity; the
 * choice comes back as "province_list" and "citylist", and with the extra "show_county" a
 * "全国" row returns both empty, which the filter reads as nationwide.
 */
public class CitySelectAvtivity extends CityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, so this row sits after the parent's located-city header.
        if (getIntent().getBooleanExtra("show_county", false)) {
            View countyV = LayoutInflater.from(this).inflate(R.layout.head_city, mListView, false);
            ((TextView) countyV.findViewById(R.id.city)).setText("全国");
            countyV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty strings, not null, so the caller always gets both extras.
                    returnCity("", "");
                }
            });
            mListView.addHeaderView(countyV);
        }
    }

    @Override
    protected void returnCity(String prov, String city) {
        Intent intent = new Intent();
        intent.putExtra("province_list", prov);
        intent.putExtra("citylist", city);
        setResult(RESULT_OK, intent);
        finish();
    }
}
