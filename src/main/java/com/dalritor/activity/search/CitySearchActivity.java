/*
 * Lets the user find a city and hands the chosen province and city back to the calling activity.
 * Typing runs an autocomplete against the application-wide CityData, and the search button runs a
 * full search. Both replace mResultSet and ask the adapter to redraw. The inner adapter reads
 * mResultSet directly, so the list always shows the result set assigned last. Tapping a row puts
 * that row's province and city into a result Intent and closes the screen.
 */
package com.dalritor.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CitySearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private EditText mEdtQuery;
    private View mBtnSearch;
    private AbsListView mListView;
    private CityData mCityData;
    /**
     * Shared by both listeners, the adapter and onItemClick. It is replaced as a whole rather than
     * edited. onCreate starts it as an empty list so that getCount works before any query.
     */
    private List<CityData.CitySearchResult> mResultSet;
    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String query = mEdtQuery.getText().toString();
            // An empty query skips the lookup, so the previous results stay and the refresh below
            // only redraws them.
            if (query != null && query.length() != 0) {
                mResultSet = mCityData.search(query);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    private SearchResultListAdapter mAdapter;

    private TextWatcher mQueryChangedLitener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s, which holds the same text here. This runs after every
            // edit, so each keystroke triggers an autocomplete lookup.
            String query = mEdtQuery.getText().toString();
            if (query != null && query.length() != 0) {
                mResultSet = mCityData.autocomplete(query);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        // mCityData, mResultSet and mAdapter are set before any listener is attached below,
        // because getCount and both listeners read them.
        mCityData = ((GPJApplication) getApplication()).getCityData();
        mResultSet = new ArrayList<CityData.CitySearchResult>();
        mAdapter = new SearchResultListAdapter(getLayoutInflater());
    	((TextView)findViewById(R.id.searchTxt)).setHint("请输入搜索城市");
        mListView = (AbsListView) findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mEdtQuery = (EditText) findViewById(R.id.searchTxt);
        mBtnSearch = findViewById(R.id.searchBtn);
        mBtnSearch.setOnClickListener(mBtnOnClickListener);
        // The text watcher is attached last, after mAdapter and mCityData exist, because
        // afterTextChanged uses both.
        mEdtQuery.addTextChangedListener(mQueryChangedLitener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mResultSet directly, which lines up because the adapter draws row n
        // from mResultSet.get(n). The Intent only carries extras for setResult; CityActivity is
        // not started here.
        Intent intent = new Intent(this, CityActivity.class);
        intent.putExtra("prov", mResultSet.get(position).mProvName);
        intent.putExtra("city", mResultSet.get(position).mCityName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Draws each row as the city name of the matching entry in the activity's mResultSet. The row
     * count is that list's size, so reassigning the field and calling notifyDataSetChanged is
     * enough to refresh.
     */
    public class SearchResultListAdapter extends BaseAdapter {
        public final class SearchResultViewHolder {
            public TextView resultText;
        }

        public LayoutInflater mInflater;

        public SearchResultListAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        @Override
        public int getCount() {
            return mResultSet.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchResultViewHolder holder;
            // Inflates only when no recycled row is offered; otherwise it reuses the holder kept
            // in the view's tag and skips findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_search_item, null);
                holder = new SearchResultViewHolder();
                holder.resultText = (TextView) convertView.findViewById(R.id.modelText);
                convertView.setTag(holder);
            } else {
                holder = (SearchResultViewHolder) convertView.getTag();
            }
            holder.resultText.setText(mResultSet.get(position).mCityName);
            return convertView;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
