/*
 * Hosts a tabbed history and favourites screen in which each of five radio buttons swaps one of
 * five history fragments into a single frame. The starting tab comes from the launching intent and
 * is selected through setCheck, which fires onCheckedChanged and so adds the first fragment. The
 * sell tab requires login: when logged out, a login screen is opened for a result, and the reply
 * either shows that tab or restores the previous one. A registered broadcast receiver calls
 * change() so the favourites list can refresh, and the title-bar button asks for confirmation
 * before clearing the visible fragment's content.
 */
package com.dalritor.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.fragment.BaseHistoryFragment;
import com.dalritor.activity.fragment.HisAssessFragment;
import com.dalritor.activity.fragment.HisBuyCarFragment;
import com.dalritor.activity.fragment.HisCollectFragment;
import com.dalritor.activity.fragment.HisSecondCarFragment;
import com.dalritor.activity.fragment.HisSellCarFragment;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.NewLoginActivity;
import com.dalritor.bean.AssessmentData;
import com.dalritor.global.GPJApplication;
import com.dalritor.receiver.AddLikeBoardCast;
import com.dalritor.utility.StepRecord;
import com.dalritor.widget.PhoneDialog;

public class HistoryCollectActivity extends BaseActivity implements AddLikeBoardCast.CollectChange, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Request code used to match the login screen's result in onActivityResult.
     */
    private final static int SELL_CAR_REQUEST = 4882;
    private RadioGroup radioGroup;
    private RadioButton collectRadioButton, assessRadioButton, secondRadioButton, buycarRadioButton, sellcarRadioButton;
    /**
     * The fragment currently shown in the frame; null until the first switchContent call.
     */
    private BaseHistoryFragment mContent;

    private BaseHistoryFragment collectFragment, assessFragment, secondFragment, buyCarFragment, sellCarFragment;

    /**
     * Tab index (0 to 4) passed in as the "fromType" extra; any other value checks no tab, so no
     * fragment is added.
     */
    private int type;

    /**
     * Index of the tab last shown, reselected when login is cancelled.
     */
    private int clickType;
    private TextView deleteAllTextView;
    /**
     * Label of the current tab, inserted into the clear-all confirmation text.
     */
    private String info;

    private AddLikeBoardCast mAddLikeBoardCast;

    private AssessmentData ad = AssessmentData.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.his_collect);
        setTitle("历史/收藏");
        initView();
        registerCollectChanged();
    }

    /**
     * The receiver is unregistered and cleared here, so unregistering happens at most once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAddLikeBoardCast != null) {
            unregisterReceiver(mAddLikeBoardCast);
            mAddLikeBoardCast = null;
        }
    }

    private void registerCollectChanged() {
        mAddLikeBoardCast = new AddLikeBoardCast();
        mAddLikeBoardCast.setCollectChange(this);
        // Only broadcasts with this exact action reach the receiver, which then calls change().
        IntentFilter intentFilter = new IntentFilter("con.dalritor.collectchange");
        registerReceiver(mAddLikeBoardCast, intentFilter);
    }

    private void initView() {
        collectFragment = new HisCollectFragment();
        assessFragment = new HisAssessFragment();
        secondFragment = new HisSecondCarFragment();
        buyCarFragment = new HisBuyCarFragment();
        sellCarFragment = new HisSellCarFragment();

        deleteAllTextView = (TextView) findViewById(R.id.right_title);
        deleteAllTextView.setText("清空");
        deleteAllTextView.setVisibility(View.VISIBLE);
        deleteAllTextView.setOnClickListener(this);

        radioGroup = (RadioGroup) findViewById(R.id.group);
        radioGroup.setOnCheckedChangeListener(this);

        collectRadioButton = (RadioButton) findViewById(R.id.collect);
        assessRadioButton = (RadioButton) findViewById(R.id.assess);
        secondRadioButton = (RadioButton) findViewById(R.id.secondcar);
        buycarRadioButton = (RadioButton) findViewById(R.id.buycar);
        sellcarRadioButton = (RadioButton) findViewById(R.id.sellcar);

        from = getIntent().getStringExtra("from");
        type = getIntent().getIntExtra("fromType", 0);

        // The checked-change listener is already set, so checking a button here runs
        // onCheckedChanged and shows the matching fragment.
        setCheck(type);

    }

    /**
     * Maps an index to its radio button; checking a button that is already checked does not fire
     * the listener again.
     */
    private void setCheck(int type) {
        switch (type) {
            case 0:
                collectRadioButton.setChecked(true);
                break;
            case 1:
                assessRadioButton.setChecked(true);
                break;
            case 2:
                secondRadioButton.setChecked(true);
                break;
            case 3:
                buycarRadioButton.setChecked(true);
                break;
            case 4:
                // A step is recorded only when the "from" extra names this activity, and the step
                // name depends on ad.from.
                if ("HistoryCollectActivity".equals(from)) {
                    if (ad.from) {
                        StepRecord.recordStep(this, "Ca1_estimate_sell_contact_history", "");
                    } else {
                        StepRecord.recordStep(this, "Cc1_sell_history", "");
                    }
                }
                sellcarRadioButton.setChecked(true);
                break;
        }
    }

    /**
     * For each tab, this records a step, stores the index and label, and switches fragments; the
     * sell tab does this only when logged in.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.collect:
                clickType = 0;
                StepRecord.recordStep(this, "Cd1_history_shoucang", "");
                info = collectRadioButton.getText().toString();
                switchContent(collectFragment);
                break;
            case R.id.assess:
                clickType = 1;
                StepRecord.recordStep(this, "Cd1_history_pingguwodeche", "");
                info = assessRadioButton.getText().toString();
                switchContent(assessFragment);
                break;
            case R.id.secondcar:
                clickType = 2;
                StepRecord.recordStep(this, "Cd1_history_chaxunershouchejia", "");
                info = secondRadioButton.getText().toString();
                switchContent(secondFragment);
                break;
            case R.id.buycar:
                clickType = 3;
                StepRecord.recordStep(this, "Cd1_history_buycar", "");
                info = buycarRadioButton.getText().toString();
                switchContent(buyCarFragment);
                break;
            case R.id.sellcar:
                if (GPJApplication.getInstance().isLogin()) {
                    clickType = 4;
                    StepRecord.recordStep(this, "Cd1_history_sellcar", "");
                    info = sellcarRadioButton.getText().toString();
                    switchContent(sellCarFragment);
                } else {
                    // While logged out, the sell button stays checked but the frame keeps the old
                    // fragment until the login result arrives.
                    Intent it = new Intent(this, NewLoginActivity.class);
                    startActivityForResult(it, SELL_CAR_REQUEST);
                }
                break;
        }
    }

    /**
     * Refreshes the four non-sell fragments after a successful login, just before the sell
     * fragment is shown.
     */
    private void refreshOther() {
        collectFragment.refresh();
        assessFragment.refresh();
        secondFragment.refresh();
        buyCarFragment.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled login, falls through to reselecting the old tab.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELL_CAR_REQUEST:
                    // This mirrors the logged-in sell branch of onCheckedChanged, because that
                    // branch did not run when the button was checked.
                    clickType = 4;
                    StepRecord.recordStep(this, "Cd1_history_sellcar", "");
                    info = sellcarRadioButton.getText().toString();
                    refreshOther();
                    switchContent(sellCarFragment);
                    break;
            }
        } else {
            // Restore the previously selected tab
            setCheck(clickType);
        }
    }

    /**
     * Fragments are hidden rather than removed, so each keeps its state; a fragment is added only
     * the first time it is shown.
     */
    private void switchContent(BaseHistoryFragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first call only adds the fragment, since there is nothing to hide yet.
        if (mContent == null) {
            transaction.add(R.id.frame_content, to).commit();
            mContent = to;
        } else if (mContent != to) {
            // A later switch adds an unadded fragment or shows one that is already added, then
            // hides the old one; selecting the current fragment does nothing.
            if (!to.isAdded()) {
                transaction.hide(mContent).add(R.id.frame_content, to).commit();
            } else {
                transaction.hide(mContent).show(to).commit();
            }
            mContent = to;
        }
    }

    @Override
    public void onClick(View view) {

        if (view == deleteAllTextView) {
            // The dialog reports the user's choice through this Handler, and a message whose what
            // is 1 clears whichever fragment is visible when the choice is made.
            PhoneDialog phoneDialog = new PhoneDialog(HistoryCollectActivity.this, "是否清空 " + info + " 全部内容?", new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        mContent.deleteAll();
                    }
                }
            });
            phoneDialog.setConfirmTitle("确定");
            phoneDialog.show();
        }
    }

    @Override
    public void change() {
        // On a favourites change broadcast, only the favourites fragment is refreshed, and only
        // when it is added and visible.
        if (collectFragment.isAdded() && !collectFragment.isHidden()) {
            collectFragment.refresh();
        }
    }
}
