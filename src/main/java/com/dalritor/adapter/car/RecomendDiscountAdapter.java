/*
 * Binds a mixed list of RecomendCarBean items to a RecyclerView that has three row kinds: ordinary
 * car listings, timed promotional listings and a footer row. getItemViewType picks the kind from
 * each bean's recommend type string, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder routes to initCheshiView, initDiscountView or the footer captions. All rows
 * share the fragment's activity as context, one LayoutInflater and one ForegroundColorSpan, all
 * set up in the constructor. Tapping a row starts a detail activity, and the two footer buttons
 * call back into the owning RecomendDiscountFragment through this adapter's own onClick.
 */
package com.dalritor.adapter.car;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.DiscountDetailActivity;
import com.dalritor.activity.car.RecomendDiscountFragment;
import com.dalritor.bean.car.RecomendCarBean;
import com.dalritor.utility.AbStrUtil;
import com.dalritor.utility.Utils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The adapter is itself the click listener, so one instance serves the two buttons of every footer
 * holder; see onClick at the end.
 */
public class RecomendDiscountAdapter extends
        RecyclerView.Adapter implements View.OnClickListener{

    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder; they
     * only need to be distinct from each other.
     */
    private static final int CHESHI = 0;
    private static final int DISCOUNT = 1;
    private static final int FOOT = 2;
    private int size = 1;
    private List<RecomendCarBean> recomendCarBeans;
    /**
     * Chooses the footer captions: only the exact string 猜你喜欢 selects the first wording, and null
     * or any other value selects the second.
     */
    String type;
    public void setType(String type){
        this.type = type;
    }
    /**
     * Created once in the constructor and applied to the appointment count of every promotional
     * row bound afterwards.
     */
    private ForegroundColorSpan bule;

    /**
     * df rounds price differences to four decimals before initCheshiView scales them from 万 to
     * yuan; df1 prints down payments in 万 with two decimals.
     */
    private DecimalFormat df = new DecimalFormat("0.0000");
    private DecimalFormat df1 = new DecimalFormat("0.00");
    public void setSize(int size){
        this.size = size;
    }
    /**
     * The fragment must already be attached here, because its activity becomes mContext and is
     * used at once to resolve the span color and to build the inflater. The list is kept by
     * reference, so the caller's later changes appear once the adapter is notified.
     */
    public RecomendDiscountAdapter(List<RecomendCarBean> recomendCarBeans,
                                   RecomendDiscountFragment recomendDiscountFragment) {
        super();
        this.recomendCarBeans = recomendCarBeans;
        this.fragment = recomendDiscountFragment;
        mContext = recomendDiscountFragment.getActivity();
        bule = new ForegroundColorSpan(mContext.getResources().
                getColor(R.color.button_normal_color));
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * fragment scopes the Glide loads, receives the tapped promotional bean and handles the footer
     * buttons; mContext starts the detail activities.
     */
    private RecomendDiscountFragment fragment;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Any view type other than DISCOUNT or CHESHI, which from getItemViewType means FOOT, gets the
     * footer layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == DISCOUNT){
            View view = mLayoutInflater.inflate(R.layout.recommend_daojishi_item, parent, false);
            holder = new DiscountViewHolder(view);
        }else if (viewType == CHESHI){
            View view = mLayoutInflater.inflate(R.layout.recommend_discount_item, parent, false);
            holder = new ViewHolder(view);
        }else{
            View view = mLayoutInflater.inflate(R.layout.recommend_discount_footview, parent, false);
            holder = new FootViewHolder(view);
        }
        return holder;
    }
    /**
     * promo_car maps to DISCOUNT and car_source to CHESHI; any other value, null included, maps to
     * FOOT, so the footer is an ordinary bean in the list rather than an extra position. Calling
     * equals on the constant keeps a null type from throwing.
     */
    @Override
    public int getItemViewType(int position) {
        return recomendCarBeans.size() == 0 ? CHESHI :
                "promo_car".equals(recomendCarBeans.get(position).
                        getRecommend_type()) ? DISCOUNT :
                        "car_source".equals(recomendCarBeans.get(position).getRecommend_type())? CHESHI : FOOT;
    }

    /**
     * Dispatches on the holder's class rather than on the position's type, so each binding method
     * only ever receives its own holder kind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            initCheshiView((ViewHolder) holder, position);
        }else if (holder instanceof DiscountViewHolder){
            initDiscountView((DiscountViewHolder) holder, position);
        }else if (holder instanceof FootViewHolder){
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Both branches set the same two footer views, so a recycled footer never keeps the
            // other caption.
            if ("猜你喜欢".equals(type)){
                footViewHolder.cheshiTextView.setText("再来一组");
                footViewHolder.titleTextView.setText("您已看完本组猜你喜欢\n能赏个好评吗?");
            }else{
                footViewHolder.cheshiTextView.setText("再看一遍");
                footViewHolder.titleTextView.setText("您已看完本组好车推荐\n能赏个好评吗?");
            }
        }
    }

    /**
     * Fills a promotional row: fair-value comparison, basic car data, appointment count,
     * other-platform prices, price change, badges, countdown, tags and loan terms, then wires the
     * tap to DiscountDetailActivity.
     */
    private void initDiscountView(DiscountViewHolder holder, int position) {
        final RecomendCarBean recomendCarBean = recomendCarBeans.get(position);
        Glide.with(fragment).load(recomendCarBean.getImage_urls()).placeholder(R.drawable.car_loading).centerCrop().into(holder.mImageView);
        // When Utils.isLing accepts the evaluation price the comparison line is left blank;
        // otherwise both prices must parse as doubles or Double.parseDouble throws.
        if (Utils.isLing(recomendCarBean.getEval_price())){
            holder.evalTextView.setText("");
        }else {
            // The difference is promo price minus evaluation price, in 万, so a negative value
            // means the car is offered below its evaluation.
            double priceCompare = AbStrUtil.get2Double(Double.parseDouble(recomendCarBean.getPromo_price()) - Double.parseDouble(recomendCarBean.getEval_price()));
            String comparePrice = "";
            int length = 0;
            // Exactly zero leaves comparePrice empty, which selects the plain text saying the
            // price matches the evaluation.
            if (priceCompare < 0){
                comparePrice = "(低于公平价估值"+ (-priceCompare) + "万)";
                length = (-priceCompare + "万").length();

            }else if (priceCompare > 0){
                comparePrice = "(高于公平价估值"+ priceCompare + "万)";
                length = (priceCompare + "万").length();
            }
            if (TextUtils.isEmpty(comparePrice)){
                holder.evalTextView.setText("与公平价估值一致");
            }else {
                // Index 8 is the length of the fixed prefix, the opening bracket plus seven
                // characters, so the colored range covers the number and 万; a difference of -1.5
                // gives (低于公平价估值1.5万) and the range 8 to 12.
                holder.evalTextView.setText(Utils.changeColor(mContext, comparePrice, 8, 8+length, R.color.text_orange_dark));
            }
        }

        holder.descriptionTextView.setText(recomendCarBean.getTitle());
        holder.domainTextView.setText(recomendCarBean.getDomain());
        holder.car_priceTextView.setText(recomendCarBean.getPromo_price());
        holder.mile_timeTextView.setText(recomendCarBean.getYear()+"年" + recomendCarBean.getMonth()
                + "月上牌/行驶" + recomendCarBean.getMile() + "万公里");

        // The count's string length sets where the span ends after the two-character prefix 已有; a
        // count of 12 gives 已有12人预约 with characters 2 to 4 colored. The result is written to
        // domainTextView, replacing the domain text set just above.
        int size = recomendCarBean.getAppoint_count().length();
        String s = "已有" + recomendCarBean.getAppoint_count() + "人预约";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
        spannableStringBuilder.setSpan(bule, 2, size + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.domainTextView.setText(spannableStringBuilder);

        // The bean is captured as final so the listener opens the promotion bound at this moment,
        // then hands the same bean to the fragment after the activity is started.
        holder.mainLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, DiscountDetailActivity.class);
                intent.putExtra("typevalue", recomendCarBean.getPromo_id());
                intent.putExtra("recomend", true);
                mContext.startActivity(intent);
                fragment.setSelectRecomendCarBean(recomendCarBean);
            }
        });

        // Unlike initCheshiView, this path has no null check, so a promotional bean must carry a
        // list here, even an empty one.
        List<RecomendCarBean.OtherCarBean> otherCarBeans = recomendCarBean.getOther_plat_price();
        int other_size = otherCarBeans.size();
        // Only the first three entries have slots; later entries are read but change nothing.
        for (int i = 0; i < other_size; i++) {
            // A resource id of 0 falls back to R.drawable.qita, so every filled slot shows some
            // image.
            int uri = otherCarBeans.get(i).getUri();
            if (uri == 0) {
                uri = R.drawable.qita;
            }
            if (i == 0) {
                holder.fristImageView.setImageResource(uri);
                // An empty price dims the logo to 60 percent and shows a dash; a present price
                // restores full opacity, which matters because holders are reused.
                if (TextUtils.isEmpty(otherCarBeans.get(i).getPrice())) {
                    holder.fristImageView.setAlpha(0.6f);
                    holder.fristTextView.setText("—");
                } else {
                    holder.fristImageView.setAlpha(1f);
                    holder.fristTextView.setText(otherCarBeans.get(i).getPrice() + "万元");
                }
            }
            if (i == 1) {
                holder.secondImageView.setImageResource(uri);
                if (TextUtils.isEmpty(otherCarBeans.get(i).getPrice())) {
                    holder.secondImageView.setAlpha(0.6f);
                    holder.secondTextView.setText("—");
                } else {
                    holder.secondImageView.setAlpha(1f);
                    holder.secondTextView.setText(otherCarBeans.get(i).getPrice() + "万元");
                }
            }
            if (i == 2) {
                holder.thirdImageView.setImageResource(uri);
                if (TextUtils.isEmpty(otherCarBeans.get(i).getPrice())) {
                    holder.thirdImageView.setAlpha(0.6f);
                    holder.thirdTextView.setText("—");
                } else {
                    holder.thirdImageView.setAlpha(1f);
                    holder.thirdTextView.setText(otherCarBeans.get(i).getPrice() + "万元");
                }
            }
        }

        // The literal string 0 hides the price-change block; any other value must be an integer
        // string or Integer.parseInt throws.
        if ("0".equals(recomendCarBean.getCut_price())){
            holder.cutdownLinearLayout.setVisibility(View.GONE);
        }else {
            holder.cutdownLinearLayout.setVisibility(View.VISIBLE);
            int cut = Integer.parseInt(recomendCarBean.getCut_price());
            // A positive cut is shown as 已降 with the amount, a negative one as 已涨 with its
            // absolute value; -300 becomes 300元 labelled 已涨.
            if(cut > 0){
                holder.cut_price_TextView.setText(cut + "元");
                holder.jiang_textTextView.setText("已降");
            }else {
                holder.cut_price_TextView.setText(Math.abs(cut) + "元");
                holder.jiang_textTextView.setText("已涨");
            }
        }
        if ("认证商家".equals(recomendCarBean.getDealer_tag())){
            holder.renzhengTextView.setVisibility(View.VISIBLE);
        }else {
            holder.renzhengTextView.setVisibility(View.GONE);
        }

        if (recomendCarBean.is_appointed()){
            holder.appiontTextView.setVisibility(View.VISIBLE);
        }else{
            holder.appiontTextView.setVisibility(View.GONE);
        }

        // Must be a whole-number string in the same unit as promo_total_seconds, or Long.parseLong
        // throws.
        long time = Long.parseLong(recomendCarBean.getD_remain_time());

        // With a nonzero total length the countdown never shows as ended; with a total of 0 an
        // expired promotion shows 已结束 and hides the clock icon.
        if(!"0".equals(recomendCarBean.getPromo_total_seconds())){
            // Restart the countdown from the full promotion length once it has run out
            if (time <= 0){
                // Writing the total back into the bean means later rebinds of this row count from
                // the refreshed value.
                recomendCarBean.setD_remain_time(recomendCarBean.getPromo_total_seconds());
                time = Long.parseLong(recomendCarBean.getPromo_total_seconds());
            }
            holder.timelineTextView.setText(Utils.dateDiff(time));
        }else{
            if (time > 0){
                holder.timelineTextView.setText(Utils.dateDiff(time));
                holder.timelineImageView.setVisibility(View.VISIBLE);
            }else {
                holder.timelineImageView.setVisibility(View.GONE);
                holder.timelineTextView.setText("已结束");
            }
        }
        // The tag layout is hidden here, yet the adapter is still replaced on every bind; each tag
        // string is inflated into its own TextView from discount_tags_layout.
        holder.mGridView.setVisibility(View.GONE);
        holder.mGridView.setAdapter(new TagAdapter<String>(recomendCarBean.getGood_car_tags()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mLayoutInflater.inflate(R.layout.discount_tags_layout, holder.mGridView, false);
                tv.setText(s);
                return tv;
            }
        });

        // Loan terms show only when loan info exists and both the down payment and the monthly
        // payment are positive; otherwise both lines are hidden.
        if (recomendCarBean.getLoan_info() != null && recomendCarBean.getLoan_info().getDown_payments() > 0
                && recomendCarBean.getLoan_info().getMonthly_payments() > 0){
            holder.yuefuTextView.setVisibility(View.VISIBLE);
            holder.shoufuTextView.setVisibility(View.VISIBLE);
            // The down payment is divided by 10000 to express it in 万; 35000 becomes 3.50, giving
            // 首付3.50万, with characters 2 to 6 colored after the two-character prefix.
            String shoufu = df1.format(recomendCarBean.getLoan_info().getDown_payments() / 10000d);
            String shoufu1 = "首付" + shoufu + "万,";
            holder.shoufuTextView.setText(Utils.changeColor(mContext, shoufu1, 2, shoufu.length()+2, R.color.text_orange_dark));
            // The colored range spans the string form of the monthly payment after the prefix 月供;
            // if it prints as 2980, the text is 月供2980元 (36期) for a 36-month term and characters 2
            // to 6 are colored.
            String yuefu = recomendCarBean.getLoan_info().getMonthly_payments() + "";
            String yuefu1 = "月供"+ yuefu + "元 (" + recomendCarBean.getLoan_info().getMonths() + "期)";
            holder.yuefuTextView.setText(Utils.changeColor(mContext, yuefu1, 2, yuefu.length()+2,
                    R.color.text_orange_dark));
        }else{
            holder.yuefuTextView.setVisibility(View.GONE);
            holder.shoufuTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills an ordinary listing row; it mirrors the promotional comparison but uses the listing
     * price, adds guarantee badges and a price hint, and opens CarBuyDetailActivity when tapped.
     */
    private void initCheshiView(ViewHolder holder, int position) {
        final RecomendCarBean recomendCarBean = recomendCarBeans.get(position);

        if (Utils.isLing(recomendCarBean.getEval_price())){
            holder.evalTextView.setText("");
        }else {
            // Same comparison as in initDiscountView, with getPrice as the minuend; a difference
            // of 0.8 gives (高于公平价估值0.8万) and the range 8 to 12.
            double priceCompare = AbStrUtil.get2Double(Double.parseDouble(recomendCarBean.getPrice()) - Double.parseDouble(recomendCarBean.getEval_price()));
            String comparePrice = "";
            int length = 0;
            if (priceCompare < 0){
                comparePrice = "(低于公平价估值"+ (-priceCompare) + "万)";
                length = (-priceCompare + "万").length();

            }else if (priceCompare > 0){
                comparePrice = "(高于公平价估值"+ priceCompare + "万)";
                length = (priceCompare + "万").length();
            }
            if (TextUtils.isEmpty(comparePrice)){
                holder.evalTextView.setText("与公平价估值一致");
            }else {
                holder.evalTextView.setText(Utils.changeColor(mContext, comparePrice, 8, 8+length, R.color.text_orange_dark));
            }
        }

        Glide.with(fragment).load(recomendCarBean.getImage_urls()).placeholder(R.drawable.car_loading).centerCrop().into(holder.mImageView);
        holder.descriptionTextView.setText(recomendCarBean.getTitle());
        holder.domainTextView.setText(recomendCarBean.getDomain());
        holder.car_priceTextView.setText(recomendCarBean.getPrice());
        holder.mile_timeTextView.setText(recomendCarBean.getYear()+"年" + recomendCarBean.getMonth()
                + "月上牌/行驶" + recomendCarBean.getMile() + "万公里");
        // Each of four labels found in the tags toggles its own badge, so a row can show any
        // combination of them.
        if (recomendCarBean.getTags().contains("无大事故")){
            holder.tv_noaccidentTextView.setVisibility(View.VISIBLE);
        }else{
            holder.tv_noaccidentTextView.setVisibility(View.GONE);
        }
        if (recomendCarBean.getTags().contains("可退换")){
            holder.tv_exchangeTextView.setVisibility(View.VISIBLE);
        }else{
            holder.tv_exchangeTextView.setVisibility(View.GONE);
        }
        if (recomendCarBean.getTags().contains("质保")){
            holder.tv_safeguardTextView.setVisibility(View.VISIBLE);
        }else{
            holder.tv_safeguardTextView.setVisibility(View.GONE);
        }
        if (recomendCarBean.getTags().contains("先赔付")){
            holder.tv_compensateTextView.setVisibility(View.VISIBLE);
        }else{
            holder.tv_compensateTextView.setVisibility(View.GONE);
        }
        // An empty or null last price hides the hint; otherwise price, origin price and lowest
        // price must all parse as doubles or Double.valueOf throws.
        if (TextUtils.isEmpty(recomendCarBean.getLast_price())){
            holder.down_price_linear.setVisibility(View.GONE);
        }
        else{
            final double current_p = Double.valueOf(recomendCarBean.getPrice());
            final double origin_p = Double.valueOf(recomendCarBean.getOrigin_price());
            final double lowest_p = Double.valueOf(recomendCarBean.getLowest_price());

            // Hidden first, so the hint stays hidden unless one of the three cases below matches,
            // for example when the current price is below the lowest price.
            holder.down_price_linear.setVisibility(View.GONE);
            // At or above the origin price and above the lowest price, the hint shows 可降 with the
            // gap to the lowest price in green styling.
            if (current_p >= origin_p && current_p > lowest_p){
                holder.down_price_linear.setVisibility(View.VISIBLE);
                // Prices are in 万; formatting the difference to four decimals before scaling keeps
                // a binary result just under 0.2 from truncating to 1999, so 12.5 against 12.3
                // yields 2000元.
                int price_text = (int) (Double.valueOf(df.format(current_p - lowest_p)) * 10000);
                holder.zhang_jiangTextView.setText("可降");
                holder.cut_price_idTextView.setText(price_text + "元");
                holder.zhang_jiangTextView.setBackgroundResource(R.drawable.yi_jiang_green);
                holder.zhang_jiangTextView.setTextColor(mContext.getResources().getColor(R.color.new_color));
                holder.cut_price_idTextView.setBackgroundResource(R.drawable.jiang_green);
            }

            // Below the origin price and already at the lowest price, the hint shows 已降 with the
            // drop from the origin price and switches to the other background and text color.
            if (current_p < origin_p && current_p == lowest_p){
                holder.down_price_linear.setVisibility(View.VISIBLE);
                int price_text = (int) (Double.valueOf(df.format(origin_p - current_p)) * 10000);
                holder.zhang_jiangTextView.setText("已降");
                holder.cut_price_idTextView.setText(price_text + "元");
                holder.zhang_jiangTextView.setBackgroundResource(R.drawable.ke_jiang);
                holder.zhang_jiangTextView.setTextColor(mContext.getResources().getColor(R.color.c27));
                holder.cut_price_idTextView.setBackgroundResource(R.drawable.ke_jiang_bg);
            }

            // Below the origin price but still above the lowest price, the hint again shows 可降
            // with the gap to the lowest price, styled like the first case.
            if (current_p < origin_p && current_p > lowest_p){
                holder.down_price_linear.setVisibility(View.VISIBLE);
                int price_text = (int) (Double.valueOf(df.format(current_p - lowest_p)) * 10000);
                holder.zhang_jiangTextView.setText("可降");
                holder.cut_price_idTextView.setText(price_text + "元");
                holder.zhang_jiangTextView.setBackgroundResource(R.drawable.yi_jiang_green);
                holder.zhang_jiangTextView.setTextColor(mContext.getResources().getColor(R.color.new_color));
                holder.cut_price_idTextView.setBackgroundResource(R.drawable.jiang_green);
            }
        }

        // Passes the numeric id as a string under typevalue, together with the fixed type and from
        // extras, to CarBuyDetailActivity.
        holder.mainLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CarBuyDetailActivity.class);
                intent.putExtra("typevalue", String.valueOf(recomendCarBean.getId()));
                intent.putExtra("type", "recomendcar");
                intent.putExtra("from", "goodcar");
                mContext.startActivity(intent);
            }
        });

        if ("认证商家".equals(recomendCarBean.getDealer_tag())){
            holder.renzhengTextView.setVisibility(View.VISIBLE);
        }else {
            holder.renzhengTextView.setVisibility(View.GONE);
        }

        // A null list skips all three slots, leaving whatever a reused holder showed before.
        List<RecomendCarBean.OtherCarBean> otherCarBeans = recomendCarBean.getOther_plat_price();
        if (otherCarBeans != null) {
            int other_size = otherCarBeans.size();
            for (int i = 0; i < other_size; i++) {
                int uri = otherCarBeans.get(i).getUri();
                if (uri == 0) {
                    uri = R.drawable.qita;
                }
                if (i == 0) {
                    holder.fristImageView.setImageResource(uri);
                    if (TextUtils.isEmpty(otherCarBeans.get(i).getPrice())) {
                        holder.fristImageView.setAlpha(0.6f);
                        holder.fristTextView.setText("—");
                    } else {
                        holder.fristImageView.setAlpha(1f);
                        holder.fristTextView.setText(otherCarBeans.get(i).getPrice() + "万元");
                    }
                }
                if (i == 1) {
                    holder.secondImageView.setImageResource(uri);
                    if (TextUtils.isEmpty(otherCarBeans.get(i).getPrice())) {
                        holder.secondImageView.setAlpha(0.6f);
                        holder.secondTextView.setText("—");
                    } else {
                        holder.secondImageView.setAlpha(1f);
                        holder.secondTextView.setText(otherCarBeans.get(i).getPrice() + "万元");
                    }
                }
                if (i == 2) {
                    holder.thirdImageView.setImageResource(uri);
                    if (TextUtils.isEmpty(otherCarBeans.get(i).getPrice())) {
                        holder.thirdImageView.setAlpha(0.6f);
                        holder.thirdTextView.setText("—");
                    } else {
                        holder.thirdImageView.setAlpha(1f);
                        holder.thirdTextView.setText(otherCarBeans.get(i).getPrice() + "万元");
                    }
                }
            }
        }
    }

    /**
     * Footer beans are ordinary list items, so the count is exactly the list size with no extra
     * row.
     */
    @Override
    public int getItemCount() {
        return recomendCarBeans.size();
    }

    /**
     * Holds the views of an ordinary listing row from recommend_discount_item; the outer adapter
     * reads the private fields directly because it encloses this class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView mile_timeTextView;
        private LinearLayout mainLinearLayout;
        private ImageView mImageView;
        private TextView descriptionTextView;
        private TextView cut_price_idTextView;
        private TextView evalTextView;
        private TextView domainTextView;
        private TextView renzhengTextView;
        private TextView tv_noaccidentTextView;
        private TextView tv_exchangeTextView;
        private TextView tv_safeguardTextView;
        private TextView tv_compensateTextView;
        private TextView car_priceTextView;
        private ImageView fristImageView, secondImageView, thirdImageView;
        private TextView fristTextView, secondTextView, thirdTextView;
        private TextView zhang_jiangTextView;
        private LinearLayout down_price_linear;

        public ViewHolder(View itemView) {
            super(itemView);
            evalTextView = (TextView) itemView.findViewById(R.id.eval_price);
            renzhengTextView = (TextView) itemView.findViewById(R.id.renzheng_id);
            mainLinearLayout = (LinearLayout) itemView.findViewById(R.id.main);
            down_price_linear = (LinearLayout) itemView.findViewById(R.id.yijiang_linear);
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
            descriptionTextView = (TextView) itemView.findViewById(R.id.description);
            zhang_jiangTextView = (TextView) itemView.findViewById(R.id.zhang_jiang);
            cut_price_idTextView = (TextView) itemView.findViewById(R.id.cut_price_id);
            domainTextView = (TextView) itemView.findViewById(R.id.domain);
            tv_noaccidentTextView = (TextView) itemView.findViewById(R.id.tv_noaccident);
            tv_exchangeTextView = (TextView) itemView.findViewById(R.id.tv_exchange);
            tv_safeguardTextView = (TextView) itemView.findViewById(R.id.tv_safeguard);
            tv_compensateTextView = (TextView) itemView.findViewById(R.id.tv_compensate);
            mile_timeTextView = (TextView) itemView.findViewById(R.id.time_mile_id);
            car_priceTextView = (TextView) itemView.findViewById(R.id.car_price);
            fristImageView = (ImageView) itemView.findViewById(R.id.frist_img);
            secondImageView = (ImageView) itemView.findViewById(R.id.second_img);
            thirdImageView = (ImageView) itemView.findViewById(R.id.third_img);
            fristTextView = (TextView) itemView.findViewById(R.id.frist_price);
            secondTextView = (TextView) itemView.findViewById(R.id.second_price);
            thirdTextView = (TextView) itemView.findViewById(R.id.third_price);
        }
    }

    /**
     * Holds the views of a promotional row from recommend_daojishi_item, adding countdown,
     * price-change, appointment, tag and loan views to the shared listing fields.
     */
    public static class DiscountViewHolder extends RecyclerView.ViewHolder{

        private TextView timelineTextView;
        private TextView mile_timeTextView;
        private TextView jiang_textTextView;
        private LinearLayout cutdownLinearLayout;
        private LinearLayout mainLinearLayout;
        private ImageView mImageView;
        private TextView descriptionTextView;
        private TextView yuefuTextView,shoufuTextView;
        private TextView evalTextView;
        private TextView domainTextView;
        private TextView renzhengTextView;
        private TextView appiontTextView;
        private TagFlowLayout mGridView;
        private TextView car_priceTextView;
        private ImageView fristImageView, secondImageView, thirdImageView;
        private TextView fristTextView, secondTextView, thirdTextView;
        private TextView cut_price_TextView;
        private ImageView timelineImageView;

        public DiscountViewHolder(View itemView) {
            super(itemView);
            evalTextView = (TextView) itemView.findViewById(R.id.eval_price);
            jiang_textTextView = (TextView) itemView.findViewById(R.id.jiang_text);
            cutdownLinearLayout = (LinearLayout) itemView.findViewById(R.id.yijang_linear);
            mGridView = (TagFlowLayout) itemView.findViewById(R.id.gridView);
            cut_price_TextView = (TextView) itemView.findViewById(R.id.cut_price_id);
            appiontTextView = (TextView) itemView.findViewById(R.id.appiont_id);
            renzhengTextView = (TextView) itemView.findViewById(R.id.renzheng_id);
            mainLinearLayout = (LinearLayout) itemView.findViewById(R.id.main);
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
            descriptionTextView = (TextView) itemView.findViewById(R.id.description);
            domainTextView = (TextView) itemView.findViewById(R.id.domain);
            timelineTextView = (TextView) itemView.findViewById(R.id.time_dealine);
            timelineImageView = (ImageView) itemView.findViewById(R.id.img_d);
            mile_timeTextView = (TextView) itemView.findViewById(R.id.time_mile_id);
            car_priceTextView = (TextView) itemView.findViewById(R.id.car_price);
            fristImageView = (ImageView) itemView.findViewById(R.id.frist_img);
            secondImageView = (ImageView) itemView.findViewById(R.id.second_img);
            thirdImageView = (ImageView) itemView.findViewById(R.id.third_img);
            fristTextView = (TextView) itemView.findViewById(R.id.frist_price);
            secondTextView = (TextView) itemView.findViewById(R.id.second_price);
            thirdTextView = (TextView) itemView.findViewById(R.id.third_price);
            yuefuTextView = (TextView) itemView.findViewById(R.id.yuefu);
            shoufuTextView = (TextView) itemView.findViewById(R.id.shoufu);
        }
    }

    /**
     * Not static, because its constructor registers the enclosing adapter instance as the listener
     * for both buttons.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder{

        private TextView titleTextView;
        private TextView cheshiTextView;
        private TextView haopingTextView;

        public FootViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.text);
            cheshiTextView = (TextView) itemView.findViewById(R.id.cheshi_id);
            haopingTextView = (TextView) itemView.findViewById(R.id.haoping_id);
            cheshiTextView.setOnClickListener(RecomendDiscountAdapter.this);
            haopingTextView.setOnClickListener(RecomendDiscountAdapter.this);
        }
    }

    /**
     * Routes footer taps by view id: cheshi_id calls gotoCheshi and haoping_id calls haoping on
     * the fragment; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cheshi_id:
                fragment.gotoCheshi();
                break;
            case R.id.haoping_id:
                fragment.haoping();
                break;
        }
    }
}
