/*
 * Lets the user find a car brand or model by typing, and either pick from the live matches or from
 * a stored history of earlier picks; the pick goes back to the calling screen. Typing runs two
 * text watchers. They fill the shared mResultSet from the application's CategoryData and swap the
 * history list for the result list. A pick from either list writes brand and model into the
 * CarListFilterData singleton, sets RESULT_OK with marker extras and finishes. History is kept in
 * mHistoryModels and saved to SharedPreferences under MODEL_KEY after each change.
 * ModelDetailAdapter copies it into an indexable list.
 */
package com.dalritor.activity.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.HistoryModel;
import com.dalritor.data.CarListFilterData;
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.PreferenceUtils;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.utility.StepRecord;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Handles taps on the live result list itself; taps on the history list go to a separate anonymous
 * listener set up in onCreate.
 */
public class SearchActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Brand and model catalogue held by the application object; it supplies both the autocomplete
     * and the search matches.
     */
    private CategoryData mCategoryData;

    /**
     * Matches shown by mListView. Watchers and the close button replace this reference rather than
     * changing its contents. That works because SearchResultListAdapter reads this field on every
     * call. onItemClick indexes it by row position, so it must match the rows on screen.
     */
    private List<CategoryData.SearchResult> mResultSet;

    private SearchResultListAdapter mAdapter;

    private AbsListView mListView;
    private EditText mEdtQuery;
    private TextView mBtnSearch;
    private ImageView close;
    private ListView hisListView;

    /**
     * Container of the result list and its empty-state image; it is shown only while the query has
     * text.
     */
    private View mainView;
    private View headView;
    private View nodataView;

    /**
     * Preferences key under which the whole history set is stored as one serialized string.
     */
    private static final String MODEL_KEY = "MODEL_KEY";
    /**
     * Earlier picks from the result list. Because this is a HashSet, the history rows follow the
     * set's unspecified iteration order, not the order of picking.
     */
    private Set<HistoryModel> mHistoryModels;
    private ModelDetailAdapter mModelDetailAdapter;
    private ImageView no_info;
    private ImageView deleteImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mCategoryData = ((GPJApplication) getApplication()).getCategoryData();

        mResultSet = new ArrayList<>();
        mAdapter = new SearchResultListAdapter(getLayoutInflater());

        mainView = findViewById(R.id.main);
        no_info = (ImageView) findViewById(R.id.no_info);
        mListView = (AbsListView) findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        hisListView = (ListView) findViewById(R.id.list_his);

        // An empty default means nothing has been saved yet, which leads to the empty-header state
        // below.
        String models = (String) SharedPreferencesUtil.get(this, MODEL_KEY,
                "");
        headView = LayoutInflater.from(this).inflate(R.layout.model_head_view, null);
        nodataView = headView.findViewById(R.id.nodata);
        deleteImageView = (ImageView) headView.findViewById(R.id.delete);
        // Empty history shows the header's no-data view and hides the delete icon and header
        // divider; the same three settings repeat in every empty case.
        if (TextUtils.isEmpty(models)) {
            mHistoryModels = new HashSet<HistoryModel>();
            nodataView.setVisibility(View.VISIBLE);
            deleteImageView.setVisibility(View.GONE);
            hisListView.setHeaderDividersEnabled(false);
        } else {
            try {
                mHistoryModels = PreferenceUtils.String2ModelList(models);
                if (mHistoryModels.size() == 0) {
                    nodataView.setVisibility(View.VISIBLE);
                    deleteImageView.setVisibility(View.GONE);
                    hisListView.setHeaderDividersEnabled(false);
                } else {
                    nodataView.setVisibility(View.GONE);
                    deleteImageView.setVisibility(View.VISIBLE);
                    hisListView.setHeaderDividersEnabled(true);
                }
            } catch (Exception e) {
                mHistoryModels = new HashSet<HistoryModel>();
                nodataView.setVisibility(View.VISIBLE);
                deleteImageView.setVisibility(View.GONE);
                hisListView.setHeaderDividersEnabled(false);
            }
        }

        // Clearing happens only after confirmation in the dialog. The in-memory clear and UI reset
        // happen even if saving the empty set throws, because that failure is swallowed.
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad = new AlertDialog.Builder(SearchActivity.this);
                ad.setTitle("提示");
                ad.setMessage("确定清空所有搜索记录？");
                ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHistoryModels.clear();
                        // The overridden notifyDataSetChanged rebuilds the adapter's copy from the
                        // now-empty set, which is what removes the rows.
                        mModelDetailAdapter.notifyDataSetChanged();
                        nodataView.setVisibility(View.VISIBLE);
                        deleteImageView.setVisibility(View.GONE);
                        hisListView.setHeaderDividersEnabled(false);
                        try {
                            SharedPreferencesUtil.put(SearchActivity.this, MODEL_KEY, PreferenceUtils.ModelList2String(mHistoryModels));
                        } catch (Exception e) {

                        }
                    }
                });
                ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                ad.create().show();
            }
        });
        // The header is added before setAdapter because older platform ListView versions reject a
        // header added after an adapter is set.
        hisListView.addHeaderView(headView);
        // Created only after mHistoryModels is assigned, because the constructor copies the set.
        mModelDetailAdapter = new ModelDetailAdapter(LayoutInflater.from(this));
        hisListView.setAdapter(mModelDetailAdapter);
        // The header takes position 0, so history rows are shifted by one: tapping the first
        // history row gives position 1 and reads getItem(0). Unlike onItemClick, this path neither
        // adds to the history nor records an analytics step.
        hisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position != 0) {
                    Intent intent = new Intent();
                    // Cleared first so that no filter fields from an earlier selection survive
                    // alongside the new brand and model.
                    CarListFilterData.getInstance().clear();
                    CarListFilterData.getInstance().setBrandName(mModelDetailAdapter.getItem(position - 1).getBrandName());
                    CarListFilterData.getInstance().setBrandSlug(mModelDetailAdapter.getItem(position - 1).getBrandSlug());
                    CarListFilterData.getInstance().setModelName(mModelDetailAdapter.getItem(position - 1).getModelName());
                    CarListFilterData.getInstance().setModelSlug(mModelDetailAdapter.getItem(position - 1).getModelSlug());
                    // Same extras and result code as onItemClick, so the caller receives an
                    // identical result whichever list was used.
                    intent.putExtra("isFromSearch", true);
                    intent.putExtra("fromType", "formSearch");
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

        mListView.setOnItemClickListener(this);

        mEdtQuery = (EditText) findViewById(R.id.searchTxt);
        mBtnSearch = (TextView) findViewById(R.id.searchBtn);
        close = (ImageView) findViewById(R.id.close);
        // Hidden until text is typed; mQueryChangedLitener toggles it with the query.
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires both watchers, which switch back to the history list.
                // The result set is then replaced with an empty list, and the adapter is refreshed
                // so the hidden result list holds no rows.
                mEdtQuery.setText("");
                mResultSet = new ArrayList<>();
                mAdapter.notifyDataSetChanged();
            }
        });
        mBtnSearch.setOnClickListener(mBtnOnClickListener);
        // Watchers run in the order they were added. This one sets the button label and fills
        // mResultSet from autocomplete. The anonymous watcher below then overwrites mResultSet
        // with the search matches and has the last say on visibility.
        mEdtQuery.addTextChangedListener(mQueryChangedLitener);
        mEdtQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing a letter and deleting it again returns to an empty query,
                // which hides the results and shows the history.
                String query = s.toString();
                if (query == null || query.length() == 0) {
                    mainView.setVisibility(View.GONE);
                    hisListView.setVisibility(View.VISIBLE);
                } else {
                    // Replaces the autocomplete matches set by the earlier watcher. The result
                    // list is shown when there is at least one match; otherwise the no_info image
                    // is shown.
                    mResultSet = mCategoryData.search(query, null);
                    mListView.setVisibility(mResultSet.size() > 0 ? View.VISIBLE : View.GONE);
                    no_info.setVisibility(mResultSet.size() > 0 ? View.GONE : View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    hisListView.setVisibility(View.GONE);
                    mainView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs a search when text is present, then finishes with RESULT_CANCELED and an empty Intent
     * without touching CarListFilterData, so the caller gets no selection from this button.
     */
    private final View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String query = mEdtQuery.getText().toString();
            if (query != null && query.length() != 0) {
                mResultSet = mCategoryData.search(query, null);
            }
            mAdapter.notifyDataSetChanged();
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    };

    private final TextWatcher mQueryChangedLitener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With text the button reads one label and the close icon is shown; with an empty
            // query it shows the other label and hides the icon.
            if (s.length() > 0) {
                mBtnSearch.setText("返回");
                close.setVisibility(View.VISIBLE);
            } else {
                mBtnSearch.setText("取消");
                close.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String query = mEdtQuery.getText().toString();
            // An empty query leaves the previous mResultSet in place, so the visibility below then
            // reflects the earlier matches.
            if (query != null && query.length() != 0) {
                mResultSet = mCategoryData.autocomplete(query);
            }
            if (mResultSet.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                no_info.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            } else {
                mListView.setVisibility(View.GONE);
                no_info.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Handles a tap on a live result: sets the filter, adds the pick to history and saves it,
     * records an analytics step, then returns RESULT_OK.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        CarListFilterData.getInstance().clear();
        CarListFilterData.getInstance().setBrandName(mResultSet.get(position).mBrandName);
        CarListFilterData.getInstance().setBrandSlug(mResultSet.get(position).mBrandSlug);
        CarListFilterData.getInstance().setModelName(mResultSet.get(position).mModelName);
        CarListFilterData.getInstance().setModelSlug(mResultSet.get(position).mModelSlug);
        // Built from the same four fields as the filter. Whether repeating the same pick adds a
        // second entry depends on HistoryModel's equality, since the set decides duplicates.
        HistoryModel historyModel = new HistoryModel();
        historyModel.setBrandName(mResultSet.get(position).mBrandName);
        historyModel.setBrandSlug(mResultSet.get(position).mBrandSlug);
        historyModel.setModelName(mResultSet.get(position).mModelName);
        historyModel.setModelSlug(mResultSet.get(position).mModelSlug);
        mHistoryModels.add(historyModel);
        // The history is saved again as a whole; a save failure is swallowed, so the pick still
        // completes and the new entry lives only in memory.
        try {
            SharedPreferencesUtil.put(SearchActivity.this, MODEL_KEY, PreferenceUtils.ModelList2String(mHistoryModels));
        } catch (Exception e) {

        }

        // The clicked label is read from the row view. Per getView, it is the brand name for brand
        // rows and the model name otherwise.
        TextView clickTextView = (TextView) view.findViewById(R.id.modelText);
        String params = "{搜索词:" + mEdtQuery.getText().toString() + ",点击词:" + clickTextView.getText() + "}";
        StepRecord.recordStep(getApplicationContext(), "Cb1_search", params);

        intent.putExtra("isFromSearch", true);
        intent.putExtra("fromType", "formSearch");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Keeps no copy of its own: the count and each row come from the outer mResultSet at call
     * time.
     */
    public class SearchResultListAdapter extends BaseAdapter {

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
            // Inflates a row only when no recycled view is given, and caches its TextView in a tag
            // holder so reused rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_search_item, null);
                holder = new SearchResultViewHolder();
                holder.resultText = (TextView) convertView.findViewById(R.id.modelText);
                convertView.setTag(holder);
            } else {
                holder = (SearchResultViewHolder) convertView.getTag();
            }
            // Brand results show the brand name; model results show the model name.
            if (mResultSet.get(position).mIsBrand) {
                holder.resultText.setText(mResultSet.get(position).mBrandName);
            } else {
                holder.resultText.setText(mResultSet.get(position).mModelName);
            }
            return convertView;
        }

        public final class SearchResultViewHolder {
            public TextView resultText;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking is paired: each onResume call here is matched by the onPause
        // call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Shows the history. A Set has no index access, so the adapter keeps a List snapshot for
     * getItem and getView. That snapshot goes stale unless notifyDataSetChanged is called after
     * the set changes.
     */
    public class ModelDetailAdapter extends BaseAdapter {
        public LayoutInflater mInflater;
        private List<HistoryModel> models;

        public ModelDetailAdapter(LayoutInflater inflater) {
            this.mInflater = inflater;
            // An empty set gives an empty list; otherwise the list is sized to the set and filled
            // in the set's iteration order.
            if (mHistoryModels.size() == 0) {
                models = new ArrayList<>(0);
            } else {
                models = new ArrayList<>(mHistoryModels.size());
                for (Iterator<HistoryModel> iterator = mHistoryModels.iterator(); iterator.hasNext(); ) {
                    models.add(iterator.next());
                }
            }

        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public HistoryModel getItem(int i) {
            return models.get(i);
        }

        /**
         * Rebuilds the snapshot before calling super, so the ListView reads the new count and rows
         * when it refreshes.
         */
        @Override
        public void notifyDataSetChanged() {
            if (mHistoryModels.size() == 0) {
                models = new ArrayList<>(0);
            } else {
                models = new ArrayList<>(mHistoryModels.size());
                for (Iterator<HistoryModel> iterator = mHistoryModels.iterator(); iterator.hasNext(); ) {
                    models.add(iterator.next());
                }
            }
            super.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int i) {
            // The id is the row index inside the history list, not counting the header.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchResultViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.model_item, null);
                holder = new SearchResultViewHolder();
                holder.resultText = (TextView) convertView.findViewById(R.id.modelText);
                convertView.setTag(holder);
            } else {
                holder = (SearchResultViewHolder) convertView.getTag();
            }
            HistoryModel historyModel = models.get(position);
            // An entry with no model name is a brand-only pick and is shown by its brand name.
            if (TextUtils.isEmpty(historyModel.getModelName())) {
                holder.resultText.setText(historyModel.getBrandName());

            } else {
                holder.resultText.setText(historyModel.getModelName());

            }
            return convertView;

        }

        /**
         * A holder separate from the result adapter's, although it also caches only the row's
         * TextView.
         */
        public final class SearchResultViewHolder {
            public TextView resultText;
        }
    }
}
