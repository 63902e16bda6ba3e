/*
 * Measures how deep the user scrolls a fragment and records a "scroll" Monitor for it when the
 * fragment is destroyed. On the first onStart that has a view, when isScrollPage or isMainPage is
 * set, it attaches listeners to whichever of a scroll view, a pull-to-refresh list and a plain
 * list the layout holds. When scrolling stops, each listener raises the shared scrollHeight to the
 * deepest offset reached and converts it into roll_pages. setUserVisibleHint marks the fragment as
 * seen once it has been created. onDestroy records the depth only for a scroll page that was seen
 * and has an action name. Scroll-view movement is also forwarded to the overridable onScrolling
 * hook.
 */
package com.dalritor.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalritor.R;
import com.dalritor.bean.Monitor;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.view.RLScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BaseScrollFragment extends Fragment {

    /**
     * 监测的动作名称
     */
    public String action = "";

    /**
     * 页面翻页数
     */
    public float roll_pages = 1;

    /**
     * 是否需要滚动的标志
     */
    public boolean isScrollPage = false;

    /**
     * 当前fragment是否已对用户可见过
     */
    public boolean isVisiabled = false;


    /**
     * 是否为主界面
     */
    public boolean isMainPage = false;

    /**
     * 当前页面的view
     */
    private View view;
    private RLScrollView scrollView;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Found under a different id from the pull-to-refresh list, so one layout can have either kind
     * of list, or both.
     */
    private ListView mListView;
    /**
     * 滚动的高度
     */
    protected int scrollHeight = 0;
    /**
     * 是否已经初始化了
     */
    protected boolean isCreated = false;

    public Handler mHandler = new Handler();

    /**
     * 监听scrollview的回调函数
     */

    public void onScrolling() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isCreated = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs only until a view is obtained. When isScrollPage and isMainPage are both true,
        // initScrollView runs twice and sets the same listeners again.
        if (view == null) {
            view = getView();
            if (view != null && isScrollPage) {
                initScrollView();
            }

            if (isMainPage) {
                initScrollView();
            }
        }
    }

    private void initScrollView() {
        // A view with one of these ids but of another type makes its cast throw; fields not yet
        // assigned stay null and get no listener.
        try {//不是所有的界面都有这些控件，需要捕获异常
            scrollView = (RLScrollView) view.findViewById(R.id.scrollview);

            mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
            mListView = (ListView) view.findViewById(R.id.list_view);

        } catch (Exception e) {
        }

        if (scrollView != null) {
            registerScrollView();
        }

        if (mListView != null) {
            registerListView();
        }

        if (mPullToRefreshListView != null) {
            registerPullToRefreshListView();
        }
    }

    /**
     * 当用户对这个fragment可见时，记录可见状态
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint after creation counts; a later false hint never clears isVisiabled.
        if (isCreated && isVisibleToUser) {
            isVisiabled = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mHandler.removeCallbacksAndMessages(null);

        // Records the depth only once, at destroy, and only for a scroll page the user actually
        // saw and that has an action name; otherwise nothing is reported.
        if (isScrollPage && isVisiabled && !TextUtils.isEmpty(action)) {
            StepMonitor.getInstance().addMonitor(new Monitor("scroll", action, System.currentTimeMillis(), roll_pages));
        }
    }

    /**
     * 注册scrollView
     */
    private void registerScrollView() {
        scrollView.setOnScrollListener(new RLScrollView.OnScrollListener() {

            @Override
            public void onScrollStopped() {

                int scUnline = scrollView.getScrollY();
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
                // Passes each position change to the fragment-level hook, while depth is still
                // updated only in onScrollStopped.
                BaseScrollFragment.this.onScrolling();
            }
        });
    }

    /**
     * 注册自身有刷新的listView
     */
    private void registerPullToRefreshListView() {
        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Depth is read only when the list comes to rest, not while it is moving.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int listViewScrollY = getPullToRefreshListViewScrollY();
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
    public int getPullToRefreshListViewScrollY() {
        View c = mPullToRefreshListView.getRefreshableView().getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mPullToRefreshListView.getRefreshableView().getFirstVisiblePosition();
        int top = c.getTop();
        // Assumes equal row heights: first visible position 2, row height 120 and top -30 give 30
        // + 240 = 270.
        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * 注册listView
     */
    private void registerListView() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    int listViewScrollY = getListViewScrollY();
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
     * Same estimate as for the pull-to-refresh list, applied to the plain ListView; an empty list
     * gives 0.
     */
    public int getListViewScrollY() {

        int scrollY = 0;

        View c = mListView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int top = c.getTop();
            scrollY = -top + firstVisiblePosition * c.getHeight();
        }

        return scrollY;
    }


}
