/*
 * The on-sale counts are fetched once in onCreate. Until they arrive, searches still run against
 * the local catalogue with null counts. Each text change reruns search(), and so does the count
 * response, so results already shown pick up their numbers. A tapped result rewrites the shared
 * CarListFilterData and hands over to MainActivity.main.
 */
package com.dalritor.activity.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.SearchCarAdapter;
import com.dalritor.api.API;
import com.dalritor.data.CarListFilterData;
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Car search of the eval tab and the market title bar. Typing searches the brands and series of
 * the catalogue, each with its count of cars on sale (/mobile/api/get-brand-model-on-sale-car-count/);
 * a tapped result becomes the market filter and the market list opens.
 */
public class TopSearchActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    private CategoryData mCategoryData;
    /**
     * On-sale counts keyed by brand slug: {"total": n, "models": {model slug: n}}; null until
     * loaded, which counts every result as 0.
     */
    private JSONObject mCounts;
    private List<CategoryData.SearchResult> mResultSet = new ArrayList<CategoryData.SearchResult>();
    private SearchCarAdapter mAdapter;
    private EditText mEdtQuery;
    private View mNoInfo;
    private NetDataJson mNetDataJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_search);
        setTitle("搜索");
        mCategoryData = GPJApplication.getInstance().getCategoryData();
        mEdtQuery = (EditText) findViewById(R.id.searchTxt);
        mEdtQuery.addTextChangedListener(this);
        mNoInfo = findViewById(R.id.no_info);
        ListView listView = (ListView) findViewById(R.id.listview);
        mAdapter = new SearchCarAdapter(mResultSet, this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // On success the handler stores the data object and redoes the current search. Errors are
        // ignored, so mCounts stays null and every result counts as 0.
        mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // optJSONObject gives null when "data" is missing or not an object, which is the
                // same as not loaded.
                mCounts = json.optJSONObject("data");
                search();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
            }
        });
        mNetDataJson.setUrl(API.getOnsaleCar);
        mNetDataJson.request("get");
    }

    private void search() {
        String query = mEdtQuery.getText().toString().trim();
        // Blank or whitespace-only input clears the list without searching.
        if (query.length() == 0) {
            mResultSet = new ArrayList<CategoryData.SearchResult>();
        } else {
            mResultSet = mCategoryData.search(query, mCounts);
        }
        // mResultSet and the adapter get the same list, so a position in onItemClick indexes the
        // row on screen.
        mAdapter.setData(mResultSet);
        // The empty view shows only when something was typed and nothing matched; a blank query
        // hides it.
        mNoInfo.setVisibility(query.length() > 0 && mResultSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        search();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CategoryData.SearchResult result = mResultSet.get(position);
        CarListFilterData data = CarListFilterData.getInstance();
        // clear() runs first, so no earlier filter field survives. A brand result leaves the model
        // fields as clear() left them.
        data.clear();
        data.setIsCleanData(true);
        data.setBrandSlug(result.mBrandSlug);
        data.setBrandName(result.mBrandName);
        if (!result.mIsBrand) {
            data.setModelSlug(result.mModelSlug);
            data.setModelName(result.mModelName);
        }
        // Calls gotocheshi on the static MainActivity.main, which must be set by now, then closes
        // this screen.
        MainActivity.main.gotocheshi();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the count request when the screen goes away.
        mNetDataJson.cancelTask();
    }
}
