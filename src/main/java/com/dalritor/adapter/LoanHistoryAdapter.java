/*
 * Shows loan application history rows from LoabHistoryBean.DataBean items: model, loan kind,
 * status, credit limit in yuan and application date. getView reuses rows through a ViewHolder
 * under tag_first and stores the bean under tag_second. It formats the credit limit with comma
 * grouping and converts the creation time from a seconds string to a date. For the 车抵贷 kind,
 * amounts are first rounded to one decimal place in units of ten thousand.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.LoabHistoryBean;
import com.dalritor.utility.ArithUtil;
import com.dalritor.utility.TimeUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 贷款历史列表
 */
public class LoanHistoryAdapter extends BaseAdapter {

    private List<LoabHistoryBean.DataBean> mRecordsBeans;

    private Context mContext;


    private LayoutInflater mLayoutInflater;

    public LoanHistoryAdapter(List<LoabHistoryBean.DataBean> recordsBeans, Context
            context) {
        mRecordsBeans = recordsBeans;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<LoabHistoryBean.DataBean> recordsBeans) {
        this.mRecordsBeans = recordsBeans;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mRecordsBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mRecordsBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_loan_history, null);

            viewHolder = new ViewHolder();

            viewHolder.model_zh = (TextView) convertView.findViewById(R.id.model_zh);//标题，车型，
            viewHolder.credit_limit = (TextView) convertView.findViewById(R.id.credit_limit);//贷款额度
            viewHolder.kind = (TextView) convertView.findViewById(R.id.kind);//金融类型名
            viewHolder.created_at = (TextView) convertView.findViewById(R.id.created_at);//申请时间
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);//状态
            convertView.setTag(R.id.tag_first, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        LoabHistoryBean.DataBean source = mRecordsBeans.get(i);

        convertView.setTag(R.id.tag_second, source);
        // A null element leaves a recycled row showing the previous bean's texts.
        if (source != null) {
            viewHolder.model_zh.setText(source.getModel_zh());
            viewHolder.kind.setText(source.getKind());
            viewHolder.status.setText(source.getStatus());
           // credit_limit is a boxed Double and may be null, in which case the field is cleared
           // rather than formatted.
           Double credit_limit=source.getCredit_limit();
            // The pattern groups digits by three with commas and shows no fraction digits, so
            // 1234567.8 formats as 1,234,568.
            DecimalFormat df = new DecimalFormat("##,###,###");

            if (credit_limit!=null){
                String str= df.format(credit_limit);
                if ("车抵贷".equals(source.getKind())){//按万元保留一位小数
                    // Only formatted strings longer than three characters are re-rounded, which
                    // means amounts of about 1,000 or more. For example, 123456 → 12.3456 → 12.3 →
                    // 123000 → "123,000元", while 800 stays "800".
                    if (str.length()>3){
                        str=df.format(ArithUtil.mul(ArithUtil.setScale(ArithUtil.mul(credit_limit,0.0001).doubleValue(),1),10000));
                    }
                }
                viewHolder.credit_limit.setText(str+"元");
            }else {
                viewHolder.credit_limit.setText("");
            }

            String created_at=source.getCreated_at();
            if (!TextUtils.isEmpty(created_at)){
                // created_at is a number of seconds that may carry a fraction. It is parsed as a
                // double, truncated by longValue and multiplied by 1000 to get milliseconds, so
                // "1500000000.7" becomes 1500000000000.
                Double data=Double.parseDouble(created_at);
                viewHolder.created_at.setText(TimeUtils.timeYearMonthDayFormat(data.longValue()*1000L));
            }else {
                viewHolder.created_at.setText("");
            }

        }


        return convertView;
    }

    public static class ViewHolder {
        public TextView model_zh;
        public TextView credit_limit;
        public TextView status;

        public TextView kind;
        public TextView created_at;
    }
}
