/*
 * Shows one map location taken from the intent's "latitude" and "longitude" extras. onCreate
 * builds the map view, adds a titled marker with its info window open, and centres the camera on
 * it at zoom 15. The MapView has its own lifecycle, so each activity callback below forwards to
 * the matching MapView method, and onCreate must hand it the saved state before the map is used.
 */
package com.dalritor.activity.car;

import android.os.Bundle;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 * Shows where a listed car stands: a marker at the extras "latitude" and "longitude" (doubles),
 * as on the detail page's small map.
 */
public class DealerMapActivity extends BaseActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_map);
        setTitle("车源位置");
        mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);
        // A missing extra falls back to 0, so a screen opened without coordinates puts the marker
        // at latitude 0, longitude 0.
        LatLng latLng = new LatLng(getIntent().getDoubleExtra("latitude", 0),
                getIntent().getDoubleExtra("longitude", 0));
        mMapView.getMap().addMarker(new MarkerOptions().position(latLng).title("当前车源位置"))
                .showInfoWindow();
        mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
