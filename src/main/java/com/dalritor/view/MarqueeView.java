/*
 * Builds a vertically scrolling ticker from grouped blog titles. startWithList rebuilds every page
 * from scratch: one vertical LinearLayout per Blogs group, holding one TextView per BlogBean. The
 * constructor sets up the slide animations and the flip interval once, and every rebuild reuses
 * them. Each title carries its BlogBean as its tag, so the listener set through
 * setOnItemClickListener can read the entry back from the tapped view. Flipping starts only when
 * there are at least two pages to cycle through.
 */
package com.dalritor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalritor.bean.BlogBean;
import com.dalritor.bean.Blogs;

import java.util.List;

/**
 * News ticker. Each Blogs group is one page of up to two titles; the pages scroll up in turn.
 * A tapped title is passed to the listener with its BlogBean as the view's tag.
 */
public class MarqueeView extends ViewFlipper {

    /**
     * Time each page stays on screen before the next one slides in, in milliseconds.
     */
    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The incoming page starts one parent height below its place (y from 1 to 0, relative to
        // the parent) and slides up into view.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        in.setDuration(ANIM_DURATION);
        // The outgoing page moves from its place to one parent height above it (y from 0 to -1),
        // so both pages travel upward together.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Replaces the pages with one per group and starts scrolling when there is more than one.
     */
    public void startWithList(List<Blogs> blogsList) {
        // Flipping is stopped before the pages are removed, so the flipper never advances while
        // its children are being replaced.
        stopFlipping();
        removeAllViews();
        for (Blogs blogs : blogsList) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            for (BlogBean blogBean : blogs.getChildren()) {
                TextView titleView = new TextView(getContext());
                titleView.setText(blogBean.getTitle());
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                titleView.setTextColor(0xFF333333);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setTag(blogBean);
                // The listener field is read only at click time, so a listener set after
                // startWithList still receives the clicks.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v);
                        }
                    }
                });
                // Height 0 with weight 1 shares the page height equally among its titles, for
                // example two titles each get half.
                page.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            addView(page);
        }
        // A single page is shown but never flipped, and an empty list leaves the flipper with no
        // pages at all.
        if (blogsList.size() > 1) {
            startFlipping();
        }
    }
}
