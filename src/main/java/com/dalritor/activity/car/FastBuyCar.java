/*
 * Shows a waiting screen after a sale request, then opens a FastBuyCarDialog. The priceType extra
 * picks the path. For "private_party" the dealer tips are hidden and the dialog appears after one
 * second. For any other value, including a missing extra, the image spins while myHandler counts
 * from 1 up to a random num between 5 and 8, one step per second, and the dialog appears after the
 * last step. onDestroy clears the handler queue and cancels the animator so neither touches the
 * views later, and both the close button and the back key start MainActivity.
 */
package com.dalritor.activity.car;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.view.FastBuyCarDialog;

import java.util.Random;

public class FastBuyCar extends AppCompatActivity implements View.OnClickListener {
    private TextView tTextView, numTextView, titleTextView;
    private ObjectAnimator objectAnimator;
    private ImageView imageView;

    private Random random;
    /**
     * num is the last value the counter shows; currentNum is the next value to show and starts at
     * 1, so the first tick shows 1.
     */
    private int num, currentNum = 1;
    private Button closeButton;
    private String priceType = "";
    private FastBuyCarDialog fastBuyCarDialog;
    private RelativeLayout privateRelativeLayout, dealerRelativeLayout;

    private static final int MESSAGE = 6817;

    // 利用handler来更新 numTextView
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE:
                    // Each tick shows currentNum, then advances it, and queues another tick one
                    // second later until currentNum passes num. With num = 5, ticks at 1 s to 5 s
                    // show 1 to 5; after the fifth, currentNum is 6, so the spin is cancelled and
                    // the dialog shown.
                    numTextView.setText(currentNum + "");
                    currentNum++;
                    if (currentNum <= num) {
                        myHandler.sendEmptyMessageDelayed(MESSAGE, 1000);
                    } else {
                        // objectAnimator is non-null here because ticks are sent only on the
                        // dealer path, which creates it.
                        objectAnimator.cancel();
                        fastBuyCarDialog.show();
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_buy_car);
        initView();
    }

    private void initView() {
        // init Random
        random = new Random();
        // 0,1,2,3
        // 5,6,7,8
        num = random.nextInt(4) + 5;

        priceType = getIntent().getStringExtra("priceType");

        // 初始化 控件变量
        tTextView = (TextView) findViewById(R.id.title);
        numTextView = (TextView) findViewById(R.id.number);
        // dialog at the end
        fastBuyCarDialog = new FastBuyCarDialog(this);

        // 公平交易小贴士 布局
        privateRelativeLayout = (RelativeLayout) findViewById(R.id.private_relative);
        // 安全验车小贴士 布局
        dealerRelativeLayout = (RelativeLayout) findViewById(R.id.dealer_relative);
        // init other view

        titleTextView = (TextView) findViewById(R.id.top_title);
        closeButton = (Button) findViewById(R.id.title_back);

        imageView = (ImageView) findViewById(R.id.image);

        titleTextView.setText("快速卖车");

        closeButton.setOnClickListener(this);

        // Putting the literal first keeps a null extra on the else branch instead of throwing.
        if ("private_party".equals(priceType)) {
            tTextView.setText("正在为您查找符合您意向的买家");
            privateRelativeLayout.setVisibility(View.VISIBLE);
            dealerRelativeLayout.setVisibility(View.GONE);

            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // show the dialog
                    fastBuyCarDialog.show();
                }
            }, 1000);
        } else {
            tTextView.setText("正在为您查找符合您意向的商家");
            // anim
            objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
            // One pass lasts num seconds minus half a second, e.g. 5500 ms for num = 6. With one
            // repeat and a 500 ms start delay the spin could run until 11.5 s, but the counter
            // cancels it at 6 s, so it keeps turning until the dialog opens.
            objectAnimator.setDuration(num * 1000 - 500);

            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatCount(1);

            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    objectAnimator.start();
                }
            }, 500);
            // 开始更新数字
            myHandler.sendEmptyMessageDelayed(MESSAGE, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the spin and drops queued ticks and delayed runnables so the handler never updates
        // views or shows the dialog after destroy.
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }

        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    // 跳转到 首页
    private void gomain() {
        Intent intent = new Intent(FastBuyCar.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            gomain();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is redirected to the home screen, and this activity is not finished here.
        gomain();
    }
}
