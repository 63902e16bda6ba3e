/*
 * Gives every screen shared plumbing in a fixed order. A subclass sets action, isSendData and
 * isScrollPage, and then super.onCreate registers it with ActivityTack and may write an "enter"
 * record. setContentView wires the title bar, onStart hooks scroll tracking to known view ids
 * once, and onDestroy closes the dialog, unregisters the screen, clears the handler and may write
 * a "scroll" record. Scroll tracking only ever raises scrollHeight and recomputes roll_pages from
 * it, so the final record carries the deepest position reached.
 */
package com.dalritor.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.bean.Monitor;
import com.dalritor.global.GPJApplication;
import com.dalritor.task.ActivityTack;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.view.RLScrollView;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Base of the app's screens: the title bar of the subclass layout (title_back, top_title,
 * right_title, right_img), the loading dialog, short tips, swipe-back from the left edge, the
 * activity stack, and the same monitoring as BaseFragment/BaseScrollFragment: an "enter" record
 * when the screen opens (isSendData) and a "scroll" record with the deepest scroll reached when
 * it closes (isScrollPage).
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 当前界面，作为Context/Activity使用
     */
    public Activity mySelf;

    /**
     * Shared with subclasses for posted work. onDestroy removes all its callbacks and messages, so
     * nothing queued runs after the screen is gone.
     */
    public Handler mHandler = new Handler();

    /**
     * 监测的动作名称，子类在super.onCreate之前设置
     */
    public String action = "";

    /**
     * 是否记录进入页面的监测，子类在super.onCreate之前设置
     */
    public boolean isSendData = false;

    /**
     * 是否记录滚动深度的监测，子类在super.onCreate之前设置
     */
    public boolean isScrollPage = false;

    /**
     * 页面翻页数
     */
    public float roll_pages = 1;

    /**
     * 滚动的高度
     */
    public int scrollHeight = 0;

    /**
     * 从哪里进入的页面 (intent extra "from")
     */
    public String from;

    /**
     * 标题栏的返回按钮
     */
    public View backV;

    private LoadingDialog mLoadingDialog;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * onStart runs again each time the screen returns to the foreground, and this flag keeps the
     * listeners from being set a second time.
     */
    private boolean isScrollRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySelf = this;
        from = getIntent().getStringExtra("from");
        // Paired with removeActivity in onDestroy.
        ActivityTack.getInstanse().addActivity(this);
        // Created here but attached only in onPostCreate, after the subclass's onCreate has set
        // its layout.
        mSwipeBackLayout = new SwipeBackLayout(this);
        // roll_pages still holds its starting value here, normally 1, because no scrolling has
        // happened yet.
        if (isSendData && !TextUtils.isEmpty(action)) {
            StepMonitor.getInstance().addMonitor(new Monitor("enter", action, System.currentTimeMillis(), roll_pages));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after every layout change, so the title bar views are looked up again. setTitle and
        // the right-side helpers only take effect once a layout holding those ids is set.
        initBase(this);
    }

    /**
     * 布局设置之后，初始化标题栏
     */
    public void initBase(Activity mySelf) {
        this.mySelf = mySelf;
        backV = findViewById(R.id.title_back);
        initTitleBar();
    }

    /**
     * 标题栏的返回按钮关闭当前界面；子类可重写
     */
    public void initTitleBar() {
        if (backV != null) {
            backV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Looked up on each call; a layout without top_title still gets the window title from
        // super.setTitle.
        TextView titleV = (TextView) findViewById(R.id.top_title);
        if (titleV != null) {
            titleV.setText(title);
        }
    }

    /**
     * 标题，以及标题右侧的图标（0 为无图标）
     */
    public void setTitle(String text, int drawableRes) {
        setTitle(text);
        TextView titleV = (TextView) findViewById(R.id.top_title);
        if (titleV != null) {
            titleV.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        }
    }

    public void setRightTitle(String text) {
        TextView rightV = (TextView) findViewById(R.id.right_title);
        if (rightV != null) {
            rightV.setVisibility(View.VISIBLE);
            rightV.setText(text);
        }
    }

    public void setRightTitle(String text, View.OnClickListener listener) {
        setRightTitle(text);
        View rightV = findViewById(R.id.right_title);
        if (rightV != null) {
            rightV.setOnClickListener(listener);
        }
    }

    public void setRightImage(int drawableRes, View.OnClickListener listener) {
        ImageView rightI = (ImageView) findViewById(R.id.right_img);
        if (rightI != null) {
            rightI.setVisibility(View.VISIBLE);
            rightI.setImageResource(drawableRes);
            rightI.setOnClickListener(listener);
        }
    }

    /**
     * 关闭右滑返回（主界面不能滑走）
     */
    public void setSwipeEnagle() {
        mSwipeBackLayout.setEnableGesture(false);
    }

    /**
     * 提示信息；n 为提示的类型（0 普通，1 成功，2 输入有误，3 好消息，4 出错），都以 Toast 显示
     */
    public void showTips(int n, String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        if (!isFinishing()) {
            // A finishing activity gets no dialog; otherwise the dialog is created once and reused
            // by later calls of this overload.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
            }
            mLoadingDialog.show();
        }
    }

    public void showProgressDialog(String text) {
        if (!isFinishing()) {
            // Dismisses any current dialog before replacing it with one carrying the text, so the
            // old one is not left on screen without a reference.
            hidenProgressDialog();
            mLoadingDialog = new LoadingDialog(this, text);
            mLoadingDialog.show();
        }
    }

    public void hidenProgressDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 只注册一次；不是所有的界面都有这些控件
        if (isScrollPage && !isScrollRegistered) {
            isScrollRegistered = true;
            // Three ids are probed, and each gets a listener only if it has the expected type; a
            // layout with none of them leaves scrollHeight at 0.
            View scrollV = findViewById(R.id.scrollview);
            if (scrollV instanceof RLScrollView) {
                registerScrollView((RLScrollView) scrollV);
            }
            View listV = findViewById(R.id.listview);
            if (listV instanceof PullToRefreshListView) {
                ((PullToRefreshListView) listV).setOnScrollListener(new ListScrollListener());
            }
            View listV2 = findViewById(R.id.list_view);
            if (listV2 instanceof ListView) {
                ((ListView) listV2).setOnScrollListener(new ListScrollListener());
            }
        }
    }

    private void registerScrollView(final RLScrollView scrollView) {
        scrollView.setOnScrollListener(new RLScrollView.OnScrollListener() {

            @Override
            public void onScrollStopped() {
                // Only the stopped position counts; onScrolling and onScrollChanged do nothing.
                updateScrollHeight(scrollView.getScrollY());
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
     * 列表停止滚动时记录滚动的位置（按第一个可见行的高度估算）
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                View c = view.getChildAt(0);
                if (c != null) {
                    // Assumes equal row heights. With the first visible row at position 3, 200
                    // pixels tall and its top at -50, the estimate is 50 + 3 * 200 = 650.
                    updateScrollHeight(-c.getTop() + view.getFirstVisiblePosition() * c.getHeight());
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * 只记录最深的位置
     */
    private void updateScrollHeight(int height) {
        // Uses >= so an equal depth still refreshes roll_pages; a shallower one is ignored.
        if (height >= scrollHeight) {
            scrollHeight = height;
            roll_pages = DhUtil.getRollPages(GPJApplication.getInstance(), scrollHeight);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed first, so no dialog outlives its window.
        hidenProgressDialog();
        ActivityTack.getInstanse().removeActivity(this);
        mHandler.removeCallbacksAndMessages(null);
        // Written last, so it carries the deepest roll_pages reached while the screen was open.
        if (isScrollPage && !TextUtils.isEmpty(action)) {
            StepMonitor.getInstance().addMonitor(new Monitor("scroll", action, System.currentTimeMillis(), roll_pages));
        }
    }
}
