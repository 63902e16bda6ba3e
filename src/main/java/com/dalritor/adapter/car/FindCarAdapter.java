/*
 * Renders saved help-find-car requests from a RecordBean response as rows of text criteria.
 * setData replaces the list and redraws it, and a null list counts as empty. getView reuses a
 * CarSourceViewHolder kept in the row's tag, then turns each criterion into a label. It falls back
 * to 不限 whenever the data leaves a criterion open or produces no text. The push line shows the
 * same fixed text on every row.
 */
package com.dalritor.adapter.car;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.RecordBean;

import java.util.List;

public class FindCarAdapter extends BaseAdapter {

    /**
     * This field is public and replaced as a whole by setData; getItem and getView read it
     * directly.
     */
    public List<RecordBean.DataEntity.HelpFindCarEntity> mCarSourceList;
    private Context context;
    private LayoutInflater mInflater;

    public FindCarAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }

    public void setData(List<RecordBean.DataEntity.HelpFindCarEntity> CarSourceList) {
        this.mCarSourceList = CarSourceList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCarSourceList == null ? 0 : mCarSourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCarSourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarSourceViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.find_car_layout, null);
            viewHolder = new CarSourceViewHolder();
            viewHolder.brandname = (TextView) convertView.findViewById(R.id.brand);
            viewHolder.controlTextView = (TextView) convertView.findViewById(R.id.control);
            viewHolder.tvCarPrice = (TextView) convertView.findViewById(R.id.price);
            viewHolder.volumeTextView = (TextView) convertView.findViewById(R.id.volume);
            viewHolder.pushTypeTextView = (TextView) convertView.findViewById(R.id.push);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CarSourceViewHolder) convertView.getTag();
        }

        // An empty brand/model string shows 不限; any other value is shown as it is.
        RecordBean.DataEntity.HelpFindCarEntity helpFindCarEntity = mCarSourceList.get(position);
        //brandname
        if ("".equals(helpFindCarEntity.getBrand_model_zh())) {
            viewHolder.brandname.setText("不限");
        } else {
            viewHolder.brandname.setText(helpFindCarEntity.getBrand_model_zh());
        }

        //control
        if (helpFindCarEntity.getControl() == null) {
            // A null control list shows 不限.
            viewHolder.controlTextView.setText("不限");
        } else {
            // Controls are joined with commas and no trailing comma, so [A, B] gives "A,B"; an
            // empty list leaves the text empty, which also shows 不限.
            List<String> controls = helpFindCarEntity.getControl();
            StringBuilder otherStringBuilder = new StringBuilder();
            for (int i = 0; i < controls.size(); i++) {
                if (i == controls.size() - 1) {
                    otherStringBuilder.append(controls.get(i));
                } else {
                    otherStringBuilder.append(controls.get(i) + ",");
                }
            }
            viewHolder.controlTextView.setText(TextUtils.isEmpty(otherStringBuilder.toString()) ? "不限" : otherStringBuilder.toString());
        }

        //price_ranges
        List<List<String>> prices = helpFindCarEntity.getPrice_ranges();

        // Only a single price range is shown; zero or several ranges show 不限. For the pair [low,
        // high]: both set gives low-high万 (["5","10"] gives 5-10万), only low gives low万以上, only
        // high gives high万以内, and neither gives 不限.
        if (prices.size() == 1) {
            if (prices.get(0).size() >= 2) {
                if (!TextUtils.isEmpty(prices.get(0).get(0)) && !TextUtils.isEmpty(prices.get(0).get(1))) {
                    viewHolder.tvCarPrice.setText(prices.get(0).get(0) + "-" + prices.get(0).get(1) + "万");
                } else if (!TextUtils.isEmpty(prices.get(0).get(0)) && TextUtils.isEmpty(prices.get(0).get(1))) {
                    viewHolder.tvCarPrice.setText(prices.get(0).get(0) + "万以上");
                } else if (TextUtils.isEmpty(prices.get(0).get(0)) && !TextUtils.isEmpty(prices.get(0).get(1))) {
                    viewHolder.tvCarPrice.setText(prices.get(0).get(1) + "万以内");
                } else {
                    viewHolder.tvCarPrice.setText("不限");
                }
            } else {
                viewHolder.tvCarPrice.setText("不限");
            }
        } else {
            viewHolder.tvCarPrice.setText("不限");
        }

        //volume
        StringBuilder sb = new StringBuilder();
        // Each volume pair must hold at least two entries, since get(1) is read without a check.
        List<List<String>> volumes = helpFindCarEntity.getVolume_ranges();
        int size = volumes.size();
        // Each pair becomes one comma-separated piece: ["1.6","2.0"] gives 1.6-2.0升, ["","2.0"]
        // gives 2.0升以内, and ["1.6",""] gives 1.6升以上. A pair with both ends empty adds nothing.
        for (int i = 0; i < size; i++) {
            List<String> item = volumes.get(i);
            String low = item.get(0);
            String high = item.get(1);
            if (!TextUtils.isEmpty(low) && !TextUtils.isEmpty(high)) {
                if (i == size - 1) {
                    sb.append(low).append("-").append(high).append("升");
                } else {
                    sb.append(low).append("-").append(high).append("升,");
                }
            } else if (TextUtils.isEmpty(low) && !TextUtils.isEmpty(high)) {
                if (i == size - 1) {
                    sb.append(high).append("升以内");
                } else {
                    sb.append(high).append("升以内,");
                }
            } else if (!TextUtils.isEmpty(low) && TextUtils.isEmpty(high)) {
                if (i == size - 1) {
                    sb.append(low).append("升以上");
                } else {
                    sb.append(low).append("升以上,");
                }
            }
        }
        // When no pair produced text, the builder is empty and the row shows 不限.
        if (TextUtils.isEmpty(sb.toString())) {
            viewHolder.volumeTextView.setText("不限");
        } else {
            viewHolder.volumeTextView.setText(sb.toString());
        }

        //push_type
        viewHolder.pushTypeTextView.setText("找到立即推送");
        return convertView;
    }

    /**
     * The holder is stored in the row tag, so findViewById runs only when a row is first inflated.
     */
    public class CarSourceViewHolder {
        public TextView brandname, controlTextView, tvCarPrice, volumeTextView, pushTypeTextView;
    }
}
