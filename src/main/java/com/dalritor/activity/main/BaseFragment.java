/*
 * Tracks how far the user has scrolled a fragment's page and records a Monitor with that depth
 * each time the page becomes visible. On the first onStart that has a view, and only when
 * isScrollPage is set, it looks up the scroll view and pull-to-refresh list and attaches scroll
 * listeners. When scrolling stops, these listeners raise the shared scrollHeight to the deepest
 * offset reached so far and convert it into roll_pages. onResume and onHiddenChanged then pass
 * type_action, action and roll_pages to StepMonitor, and reset() returns the depth to its start
 * values.
 */
package com.dalritor.activity.main;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import com.dalritor.R;
import com.dalritor.bean.Monitor;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.view.RLScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BaseFragment extends Fragment {


    /**
     * 监测的动作名称
     */
    public String action = "";

    /**
     * 监测当前页所跳转的类型
     */
    public String type_action = "enter";

    /**
     * 页面翻页数
     */
    public float roll_pages = 1;


    /**
     * 是否需要滚动的标志
     */
    public boolean isScrollPage = false;

    /**
     * 当前页面的view
     */
    private View view;
    /**
     * Both stay null when the layout has no matching view or isScrollPage is false, so no listener
     * is attached.
     */
    private RLScrollView scrollView;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * 滚动的高度
     */
    private int scrollHeight = 0;

    /**
     * Shared with subclasses for posting work; onDestroy clears every callback left on it.
     */
    public Handler mHandler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden is not counted here; onHiddenChanged records it once it
        // is shown.
        if (!isHidden()) {
            StepMonitor.getInstance().addMonitor(new Monitor(type_action, action, System.currentTimeMillis(), roll_pages));
        }
    }

    /**
     * 重置监测数据
     */
    public void reset() {
        roll_pages = 1;
        scrollHeight = 0;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check makes the lookup run only once; if getView() is still null, view stays null
        // and the next onStart tries again.
        if (view == null) {
            view = getView();
            if (view != null && isScrollPage) {

                // A view carrying one of these ids but of another type makes the cast throw, and
                // the catch leaves that field null.
                try {//不是所有的界面都有这两个类，需要捕获异常
                    scrollView = (RLScrollView) view.findViewById(R.id.scrollview);
                    mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);

                } catch (Exception e) {
                }

                if (scrollView != null) {
                    registerScrollView();
                }
                if (mPullToRefreshListView != null) {
                    registerListView();
                }
            }
        }
    }


    private void registerScrollView() {
        scrollView.setOnScrollListener(new RLScrollView.OnScrollListener() {

            @Override
            public void onScrollStopped() {
                int scUnline = scrollView.getScrollY();
                // scrollHeight only grows, so roll_pages keeps the deepest point reached;
                // scrolling back up never lowers it until reset().
                if (scUnline >= scrollHeight) {
                    scrollHeight = scUnline;
                    roll_pages = DhUtil.getRollPages(GPJApplication.getInstance(), scrollHeight);
                }
            }

            @Override
            public void onScrolling() {

            }

            @Override
            public void onScrollChanged(int l, int t, int old_l, int old_t) {
            }
        });
    }

    /**
     * 注册ListView的滚动监听
     */
    private void registerListView() {
        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Depth is measured only once the list settles, not on every scroll frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int listViewScrollY = getScrollY();
                    if (listViewScrollY >= scrollHeight) {
                        scrollHeight = listViewScrollY;
                        roll_pages = DhUtil.getRollPages(GPJApplication.getInstance(), scrollHeight);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 获取滚动的位置
     */
    public int getScrollY() {
        View c = mPullToRefreshListView.getRefreshableView().getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mPullToRefreshListView.getRefreshableView().getFirstVisiblePosition();
        int top = c.getTop();
        // Estimates the offset by treating every row as the height of the first visible child:
        // first visible position 3, row height 100 and top -40 give 40 + 300 = 340.
        return -top + firstVisiblePosition * c.getHeight();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A null token removes every pending callback and message, so nothing posted runs after
        // the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 隐藏变化
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StepMonitor.getInstance().addMonitor(new Monitor(type_action, action, System.currentTimeMillis(), roll_pages));
        }
    }


}
