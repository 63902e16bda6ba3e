/*
 * Binds a fragment's list of recommended cars to a RecyclerView, where each entry's recommend_type
 * picks one of four row layouts. An empty type gives a car card, "hasMore", "noMore" and any other
 * value give footer rows. onCreateViewHolder and onBindViewHolder dispatch on the same four holder
 * classes. Car cards open the detail or loan screen, and footer buttons call back into the owning
 * fragment to load another batch, refresh, rate the app or change city. The list is shared by
 * reference, so the fragment must call the notify methods after it changes it.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.car.CarDetailActivity;
import com.dalritor.activity.car.CertificationGoodCarFragment;
import com.dalritor.activity.loans.LoanIndexActivity;
import com.dalritor.bean.GoodCarChildBean;
import com.dalritor.utility.ArithUtil;
import com.dalritor.utility.CarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so holders arrive as the base type and onBindViewHolder
 * casts them after an instanceof check.
 */
public class CertificationGoodCarAdapter extends RecyclerView.Adapter {

    private List<GoodCarChildBean> recomendCarBeans;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private ForegroundColorSpan bule;
    private static final int ITEM = 0;
    private static final int HASMORE = 1;
    private static final int NOMORE = 2;
    private static final int NODATA = 3;
    private CertificationGoodCarFragment fragment;

    /**
     * The context comes from fragment.getActivity(), so the fragment must already be attached when
     * the adapter is built, or the colour lookup on the next line fails.
     */
    public CertificationGoodCarAdapter(List<GoodCarChildBean> recomendCarBeans,
                                       CertificationGoodCarFragment recomendDiscountFragment) {
        this.recomendCarBeans = recomendCarBeans;
        this.fragment = recomendDiscountFragment;
        mContext = recomendDiscountFragment.getActivity();
        bule = new ForegroundColorSpan(mContext.getResources().getColor(R.color.button_normal_color));
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Inflates with the parent and attachToRoot false so that the row keeps its layout params; any
     * viewType outside 0 to 2 falls through to the no-data layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == ITEM) {
            View view = mLayoutInflater.inflate(R.layout.item_certification_good_car_item, parent, false);
            holder = new ViewHolder(view);
        } else if (viewType == HASMORE) {
            View view = mLayoutInflater.inflate(R.layout.item_certification_good_car_hasmore, parent, false);
            holder = new HasMoreViewHolder(view);
        } else if (viewType == NOMORE) {
            View view = mLayoutInflater.inflate(R.layout.item_certification_good_car_nomore, parent, false);
            holder = new NoMoreViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_certification_good_car_nodata, parent, false);
            holder = new NoDataViewHolder(view);
        }
        return holder;
    }

    /**
     * Maps each entry by recommend_type: null or empty gives ITEM (0), "hasMore" gives HASMORE
     * (1), "noMore" gives NOMORE (2), and anything else, for example "empty", gives NODATA (3).
     */
    @Override
    public int getItemViewType(int position) {
        return recomendCarBeans.size() == 0 ? ITEM : TextUtils.isEmpty(recomendCarBeans.get(position).
                getRecommend_type()) ? ITEM : "hasMore".equals(recomendCarBeans.get(position).
                getRecommend_type()) ? HASMORE : "noMore".equals(recomendCarBeans.get(position).
                getRecommend_type()) ? NOMORE : NODATA;
    }

    /**
     * The instanceof chain follows the same order as onCreateViewHolder, so each holder gets its
     * matching init method; the last branch assumes that any remaining holder is a
     * NoDataViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            initItemView((ViewHolder) holder, position);
        } else if (holder instanceof HasMoreViewHolder) {
            initHasMoreView((HasMoreViewHolder) holder, position);
        } else if (holder instanceof NoMoreViewHolder) {
            initNoMoreView((NoMoreViewHolder) holder, position);
        } else {
            initNoDataView((NoDataViewHolder) holder, position);
        }
    }

    /**
     * The bean is declared final so that the click listeners below can capture it; each bind
     * replaces the listeners, so a recycled card never opens a previous car.
     */
    private void initItemView(ViewHolder holder, int position) {
        final GoodCarChildBean recomendCarBean = recomendCarBeans.get(position);
        // Passing the fragment to Glide ties the image request to the fragment's lifecycle.
        Glide.with(fragment).load(recomendCarBean.getThumbnail()).
                placeholder(R.drawable.car_loading).centerCrop().into(holder.mImageView);
        holder.descriptionT.setText(recomendCarBean.getModel_slug_zh() + " "
                + recomendCarBean.getModel_detail_slug_zh());
        holder.desT.setText(CarUtil.getCarDes(recomendCarBean.getYear(),
                recomendCarBean.getMonth(), recomendCarBean.getMile(),
                recomendCarBean.getCity()));
        // The price string is in yuan and is scaled to units of ten thousand and rounded to two
        // places; for example "125000" becomes 12.5 before rounding.
        String price = ArithUtil.roundByScale(ArithUtil.mul(Float.valueOf(recomendCarBean.getPrice()),
                0.0001f).floatValue(), 2);
        ArrayList<GoodCarChildBean.LoanOptions> op_list = recomendCarBean.getLoan_options();
        GoodCarChildBean.LoanOptions op_bean = CarUtil.getLoanOptions(op_list);
        // The month_pay string of the option chosen by CarUtil.getLoanOptions is rounded to the
        // nearest whole yuan: "2345.6" gives 2346.
        int monthly_price = Math.round(Float.valueOf(op_bean.getMonth_pay()));//月供最低
        holder.car_priceT.setText(price);
        holder.month_payT.setText("月供最低" + monthly_price + "元，好车轻松拥有 >");
        holder.card_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, CarDetailActivity.class);
                it.putExtra("id", "" + recomendCarBean.getId());
                mContext.startActivity(it);
            }
        });
        holder.loan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, LoanIndexActivity.class);
                it.putExtra("from", "car_detail");
                it.putExtra("id", "" + recomendCarBean.getId());
                it.putExtra("brand", recomendCarBean.getBrand_slug());
                it.putExtra("brand_zh", recomendCarBean.getBrand_slug_zh());
                it.putExtra("model", recomendCarBean.getModel_slug());
                it.putExtra("model_zh", recomendCarBean.getModel_slug_zh());
                // The price extra is computed the same way as the price shown on the card, so the
                // loan screen receives the value in units of ten thousand.
                it.putExtra("price", "" + ArithUtil.roundByScale(ArithUtil.mul(Float.valueOf(
                        recomendCarBean.getPrice()),
                        0.0001f).floatValue(), 2));
                it.putExtra("year", recomendCarBean.getYear());
                it.putExtra("mile", recomendCarBean.getMile());
                it.putExtra("modeldetail", recomendCarBean.getModel_detail_slug_zh());
                mContext.startActivity(it);
            }
        });
    }

    /**
     * Shown when more batches exist: one button asks the fragment for the next batch, and the
     * other calls its rating handler.
     */
    private void initHasMoreView(HasMoreViewHolder holder, int position) {
        //换一批
        holder.affirmT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dataNextRefresh();
            }
        });

        holder.commentT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.haoping();
            }
        });
    }

    /**
     * Shown when the batches have run out; the button reloads the list through the fragment's full
     * refresh.
     */
    private void initNoMoreView(NoMoreViewHolder holder, int position) {
        holder.affirmT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dataRefresh();
            }
        });
    }

    /**
     * Shown when there is nothing to recommend; the button sends the user to pick a city through
     * the fragment.
     */
    private void initNoDataView(NoDataViewHolder holder, int position) {
        holder.affirmT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.toCityActivity();
            }
        });
    }

    public class NoDataViewHolder extends RecyclerView.ViewHolder {

        private TextView affirmT;

        public NoDataViewHolder(View itemView) {
            super(itemView);
            affirmT = (TextView) itemView.findViewById(R.id.affirm);
        }
    }

    public class NoMoreViewHolder extends RecyclerView.ViewHolder {

        private TextView affirmT;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            affirmT = (TextView) itemView.findViewById(R.id.affirm);
        }
    }

    public class HasMoreViewHolder extends RecyclerView.ViewHolder {

        private TextView affirmT;
        private TextView commentT;

        public HasMoreViewHolder(View itemView) {
            super(itemView);
            affirmT = (TextView) itemView.findViewById(R.id.affirm);
            commentT = (TextView) itemView.findViewById(R.id.comment);
        }
    }

    /**
     * Static because the car card needs nothing from the adapter instance, unlike the three inner
     * footer holders.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private TextView descriptionT;
        private TextView desT;
        private TextView car_priceT;
        private TextView month_payT;
        private LinearLayout card_layout;
        private LinearLayout loan_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
            descriptionT = (TextView) itemView.findViewById(R.id.description);
            desT = (TextView) itemView.findViewById(R.id.des);
            car_priceT = (TextView) itemView.findViewById(R.id.car_price);
            month_payT = (TextView) itemView.findViewById(R.id.month_pay);
            card_layout = (LinearLayout) itemView.findViewById(R.id.card_layout);
            loan_layout = (LinearLayout) itemView.findViewById(R.id.loan_layout);
        }
    }

    /**
     * Counts every entry, footer markers included, because footers are list entries told apart
     * only by recommend_type.
     */
    @Override
    public int getItemCount() {
        return recomendCarBeans.size();
    }
}
