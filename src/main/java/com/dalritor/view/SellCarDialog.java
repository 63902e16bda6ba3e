/*
 * Shows a confirmation dialog whose single OK button closes it and then reports true to an
 * optional onResultListener. Each time the dialog is attached to its window, playAnim drops the
 * container in with a bounce while fading it in.
 */
package com.dalritor.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalritor.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SellCarDialog extends AlertDialog {

    public SellCarDialog(Context context) {
        super(context);
    }

    Button okB;
    onResultListener onResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sell_car);
        okB = (Button) findViewById(R.id.ok);
        okB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Dismiss comes before the callback, so the listener runs with the dialog already
                // closing; the result is always true since only this button reports.
                dismiss();
                if (SellCarDialog.this.onResultListener != null) {
                    SellCarDialog.this.onResultListener.onResult(true);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        playAnim();
    }

    View backviewV;
    long animduring = 300;// 所有的动画速度
    int direction = 1;// 起始方向 1正 -1负

    public void playAnim() {
        // findViewById needs the layout set in onCreate, so calling playAnim before that finds no
        // container.
        View v = findViewById(R.id.container);
        AnimatorSet animatorSet = new AnimatorSet();

        // Keyframes with direction 1 run 200, -50, 30, -10, 0 px over 600 ms, an overshooting
        // bounce that settles at the resting position.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(
                v,
                "translationY",
                direction * 200,
                -direction * 50,
                direction * 30,
                -direction * 10,
                0).setDuration(animduring * 2);
        // The fade from 0.2 to full opacity lasts 300 ms and starts together with the bounce, so
        // it finishes halfway through it.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", (float)0.2, (float)1).setDuration(animduring);

        animatorSet.play(alphaAnim).with(translationAnim);

        animatorSet.start();
    }

    public onResultListener getOnResultListener() {
        return onResultListener;
    }

    public void setOnResultListener(onResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public interface onResultListener {
        public void onResult(boolean result);
    }
}
