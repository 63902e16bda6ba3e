/*
 * Shows the result of booking a sale with several shops as a timed sequence, one row per entry in
 * the SelectShopSucceedData singleton. The intent supplies the names of the shops that accepted
 * and a car id. initView inflates the rows, with the first shown as in progress and the rest
 * greyed out, and sendMsg queues two handler messages per row 2000 ms apart. Message 1 makes a row
 * active; message 2 marks it succeeded or failed by name, then either animates its divider line
 * or, on the last row, finishes and opens SellCarStatusActivity. onDestroy removes every pending
 * message.
 */
package com.dalritor.activity.sell;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.bean.car.SelectShopSucceedData;
import com.dalritor.imageload.ImageLoad;

import java.util.Arrays;
import java.util.List;

public class SellSucceedActivity extends BaseActivity {

    private LinearLayout shopsourcelayout;
    private ImageView carlogoI;
    private LayoutInflater inflater;
    /**
     * The singleton's shopSucceed list sets both the number of rows and their order.
     */
    private SelectShopSucceedData data;
    private List<String> succeedNameList;
    private String car_id;

    private ClipDrawable clipDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSendData = true;
        action = "sell_pushDealers";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_succeed);
        initView();
    }

    private void initView() {
        setTitle("快速卖车");
        data = SelectShopSucceedData.getInstance();
        String shopName[]=getIntent().getStringArrayExtra("shopName");
        car_id = getIntent().getStringExtra("car_id");
        // Success is decided by looking up each shop's name in this list, not by position.
        succeedNameList = Arrays.asList(shopName);

        shopsourcelayout = (LinearLayout) findViewById(R.id.shopsourcelayout);
        carlogoI = (ImageView) findViewById(R.id.carlogo);
        inflater = LayoutInflater.from(this);

        int datasize = data.shopSucceed.size();
        for (int i = 0; i < datasize; i++) {
            View view = inflater.inflate(R.layout.item_sell_succeed, null);
            ImageView img = (ImageView) view.findViewById(R.id.check);
            TextView carname = (TextView) view.findViewById(R.id.shopname);
            TextView result = (TextView) view.findViewById(R.id.result);
            View footline = view.findViewById(R.id.footline);
            // Only the first row starts active; its what=1 message, due at 0 ms, applies the same
            // state again.
            if (i == 0) {
                result.setText("正在预约");
                img.setImageResource(R.drawable.sell_circle);
                carname.setTextColor(Color.parseColor("#333333"));
            } else {
                result.setVisibility(View.INVISIBLE);
                img.setVisibility(View.INVISIBLE);
                carname.setTextColor(Color.parseColor("#cccccc"));
            }

            // The footline tag tells setAnimition what to do: "true" animates the line, "false" on
            // the last row ends the screen. The last row's line is also hidden.
            if (i == data.shopSucceed.size() - 1) {
                footline.setVisibility(View.GONE);
                footline.setTag("false");
            } else {
                footline.setTag("true");
            }

            String name = data.shopSucceed.get(i).getShopName();
            carname.setText(name);

            shopsourcelayout.addView(view);
            // With 3 shops, row 0 activates at 0 ms and resolves at 2000, row 1 at 2000 and 4000,
            // row 2 at 4000 and 6000; each result lands together with the next row's activation.
            sendMsg(i);
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every message, of either kind, reloads the top logo from the current row's shop URL,
            // so the logo follows the row being processed.
            final int index = msg.getData().getInt("index");
            ImageLoad.LoadImage(carlogoI,data.shopSucceed.get(index).getShopUrl(), R.drawable.trans,R.drawable.trans,SellSucceedActivity.this);
            // getChildAt(index) works because the rows were added in list order to this layout and
            // nothing else is in it.
            LinearLayout layout = (LinearLayout) shopsourcelayout.getChildAt(index);
            ImageView img = (ImageView) layout.findViewById(R.id.check);
            TextView result = (TextView) layout.findViewById(R.id.result);
            TextView carname = (TextView) layout.findViewById(R.id.shopname);
            View footline = layout.findViewById(R.id.footline);
            switch (msg.what) {
                case 1:
                    carname.setTextColor(Color.parseColor("#333333"));
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.sell_circle);
                    result.setVisibility(View.VISIBLE);
                    result.setText("正在预约");
                    break;

                case 2:
                    String name = data.shopSucceed.get(index).getShopName();
                    // Because matching is by name, two shops with the same name get the same
                    // outcome.
                    if (succeedNameList.contains(name)) {
                        img.setImageResource(R.drawable.checked);
                        result.setText("预约成功");
                    } else {
                        img.setImageResource(R.drawable.cha);
                        result.setText("预约失败");
                    }
                    // Duration 0 starts the divider animation at once.
                    setAnimition(footline, 0);
                    break;
            }
        }

        ;
    };

    private void setAnimition(View view, int duration) {
        if (!"true".equals(view.getTag().toString())) {
            finish();
            startActivity(new Intent(this, SellCarStatusActivity.class));
        } else {
            // The divider background is cast to a ClipDrawable, and its level is animated from 0
            // to 10000, fully hidden to fully shown, over 1500 ms with easing at both ends.
            clipDrawable = (ClipDrawable) view.getBackground();
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ValueAnimator value = ValueAnimator.ofInt(0, 10000);
                    value.setDuration(1500);
                    value.setInterpolator(new AccelerateDecelerateInterpolator());
                    value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            clipDrawable.setLevel(value);
                        }
                    });
                    value.start();
                }
            }, duration);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Pending delayed messages are dropped so none of them update rows or start activities
            // after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Two messages per row: activation at index*2000 ms and the result 2000 ms after it, each
     * carrying the row index in its bundle.
     */
    private void sendMsg(int index) {
        Message msg = new Message();
        msg.what = 1;
        Bundle bd = new Bundle();
        bd.putInt("index", index);
        msg.setData(bd);
        mHandler.sendMessageDelayed(msg, index * 2000);

        Message msg2 = new Message();
        msg2.what = 2;
        Bundle bd2 = new Bundle();
        bd2.putInt("index", index);
        msg2.setData(bd2);
        mHandler.sendMessageDelayed(msg2, index * 2000 + 2000);
    }
}
