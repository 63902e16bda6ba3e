/*
 * Lists search matches for car brands and models, each row showing the matched name and an
 * approximate result count. Data comes in through the constructor or setData, which swaps the list
 * and redraws. The list must not be null, since getCount reads its size directly.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.data.CategoryData;

import java.util.List;

public class SearchCarAdapter extends BaseAdapter {
    private Context mContext;
    private List<CategoryData.SearchResult> mResultSet;
    public LayoutInflater mInflater;

    public SearchCarAdapter(List<CategoryData.SearchResult> resultSet, Context context) {
        this.mResultSet = resultSet;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mResultSet.size();
    }

    @Override
    public Object getItem(int position) {
        return mResultSet.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public void setData(List<CategoryData.SearchResult> resultSet) {
        this.mResultSet = resultSet;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder searchResultViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_search_item,
                    null);
            searchResultViewHolder = new SearchResultViewHolder();
            searchResultViewHolder.resultText = (TextView) convertView.findViewById(R.id.modelText);
            searchResultViewHolder.numsTextView = (TextView) convertView.findViewById(R.id.nums);
            convertView.setTag(searchResultViewHolder);
        } else {
            searchResultViewHolder = (SearchResultViewHolder) convertView
                    .getTag();
        }
        // Brand results show mBrandName and model results show mModelName; the other name field is
        // never read.
        if (mResultSet.get(position).mIsBrand) {
            searchResultViewHolder.resultText.setText(mResultSet.get(position).mBrandName);
        } else {
            searchResultViewHolder.resultText.setText(mResultSet.get(position).mModelName);
        }
        // The count is wrapped as "大约N个结果" (about N results), so nums 12 gives "大约12个结果".
        searchResultViewHolder.numsTextView.setText("大约" + mResultSet.get(position).nums + "个结果");
        return convertView;
    }

    /**
     * Holds the two text views found once per inflated row, so recycled rows skip findViewById.
     */
    public final class SearchResultViewHolder {
        public TextView resultText, numsTextView;
    }
}
