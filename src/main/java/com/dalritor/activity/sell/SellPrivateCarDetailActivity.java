/*
 * Loads one private car sale record by the id passed in the launching intent and shows one of two
 * detail fragments depending on the record's status. onCreate wires the title-bar delete and
 * modify buttons and fires a GET request. onDataJsonUpdate parses the reply with Gson into
 * mSellPrivateDetail, which the back handler and the modify button later read. Status "S" gets the
 * on-sale fragment plus the modify button, and any other status gets the off-sale fragment.
 * Deleting posts the same id and finishes with RESULT_OK.
 */
package com.dalritor.activity.sell;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.SellPrivateDetail;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepRecord;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Shows OffSellPrivateCarDetailFragment or OnSellPrivateCarDetailFragment
 * depending on the requested car status.
 */

public class SellPrivateCarDetailActivity extends BaseActivity implements NetDataJson.OnStringListener, View.OnClickListener {

    private TextView modifyTextView, deleteTextView;
    public boolean isModify = false;
    public OnSellPrivateCarDetailFragment mOnSellPrivateCarDetailFragment;
    public OffSellPrivateCarDetailFragment mOffSellPrivateCarDetailFragment;
    private NetDataJson mNetDataJson;
    private SellPrivateDetail mSellPrivateDetail;

    private String id;
    private String fromType;
    private NetDataJson deleteNetDataJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These inherited fields are assigned before super.onCreate runs, so they already hold
        // these values while the base class is being created.
        isSendData = true;
        action = "my_sellRecord_personalDetail";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_car);
        setTitle("卖车记录");

        // "type" decides the back behaviour and push logging; "typevalue" is the record id sent by
        // both the detail and the delete requests.
        fromType = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("typevalue");

        String job_id = getIntent().getStringExtra("job_id");
        String source = getIntent().getStringExtra("source");
        // A step is recorded only for "mycar" launches, with a hand-built payload; for example
        // source null and job_id 7 give "{type:mycar,source:null,job_id:7}", because concatenating
        // null yields "null".
        if ("mycar".equals(fromType)) {
            StepRecord.recordStep(this, "pushnotification", "{type:" + fromType + ",source:" + source + ",job_id:" + job_id + "}");
        }

        // Both title buttons get their text and listener here, but their visibility is only
        // changed after a successful load in onDataJsonUpdate.
        deleteTextView = (TextView) findViewById(R.id.right);
        deleteTextView.setText("删除");
        deleteTextView.setTextColor(0xff333333);
        deleteTextView.setOnClickListener(this);

        modifyTextView = (TextView) findViewById(R.id.right_title);
        modifyTextView.setText("修改");
        modifyTextView.setTextColor(0xff333333);
        modifyTextView.setOnClickListener(this);

        // This activity is passed in as the listener, so the detail reply comes back through
        // onDataJsonUpdate(String) or onDataJsonError, and both of them hide the progress dialog
        // shown below.
        mNetDataJson = new NetDataJson(this, 1);

        mNetDataJson.setUrl("/mobile/record/get-personal-sell-car-detail/");
        mNetDataJson.addParam("id", id);
        mNetDataJson.request("get");

        showProgressDialog("加载中...");
    }

    @Override
    public void onBackPressed() {
        // Arriving from personalSellVerification, back opens MainActivity and finishes instead of
        // returning to the previous screen.
        if ("personalSellVerification".equals(fromType)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The null checks cover a back press before the detail has loaded. RESULT_OK is
            // reported only when isModify is set and the record's status is "S"; otherwise default
            // back handling applies.
            if (isModify && mSellPrivateDetail != null && mSellPrivateDetail.getData() != null && "S".equals(mSellPrivateDetail.getData().getStatus())) {
                setResult(RESULT_OK);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void initTitleBar() {
        // The title back arrow may be absent from the layout; when present it goes through
        // onBackPressed, so it follows the same exit rules.
        View backV = findViewById(R.id.title_back);
        if (backV != null) {
            backV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        hidenProgressDialog();
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataJsonUpdate(String json) {
        hidenProgressDialog();
        Gson gson = new Gson();
        mSellPrivateDetail = gson.fromJson(json, SellPrivateDetail.class);
        // Only a "success" reply reveals the delete button and shows a fragment; any other status
        // just toasts the server's msg and leaves the content area unchanged.
        if ("success".equals(mSellPrivateDetail.getStatus())) {
            deleteTextView.setVisibility(View.VISIBLE);
            // Every status other than "S" goes to the off-sale fragment, and the modify button is
            // left as it was.
            if (!"S".equals(mSellPrivateDetail.getData().getStatus())) {
                mOffSellPrivateCarDetailFragment = new OffSellPrivateCarDetailFragment(mSellPrivateDetail.getData());
                getSupportFragmentManager().beginTransaction().replace(R.id.content, mOffSellPrivateCarDetailFragment).commit();
            } else {
                modifyTextView.setVisibility(View.VISIBLE);
                mOnSellPrivateCarDetailFragment = new OnSellPrivateCarDetailFragment(mSellPrivateDetail.getData());
                getSupportFragmentManager().beginTransaction().replace(R.id.content, mOnSellPrivateCarDetailFragment).commit();
            }
        } else {
            Toast.makeText(this, mSellPrivateDetail.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity against the stored views.
        if (v == deleteTextView) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setTitle("提示");
            ab.setMessage("确定要删除吗?");
            ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // The negative button closes the dialog without action; only the positive button
            // starts the delete request.
            ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteHistory();
                }
            });
            ab.create().show();
        } else if (v == modifyTextView) {
            // Modify swaps in a fresh off-sale fragment built from the loaded data and hides the
            // modify button. If nothing has loaded, the off-sale fragment already held in the
            // field is used as is.
            if (mSellPrivateDetail != null) {
                mOffSellPrivateCarDetailFragment = new OffSellPrivateCarDetailFragment(mSellPrivateDetail.getData());
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.content, mOffSellPrivateCarDetailFragment).commit();
            modifyTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The delete listener is created on the first call and reused afterwards; each call sets the
     * URL again, adds the id and posts.
     */
    private void deleteHistory() {
        if (deleteNetDataJson == null) {
            deleteNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    hidenProgressDialog();
                    Toast.makeText(SellPrivateCarDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    // The reply body is not inspected, so any response that reaches this callback
                    // counts as a successful delete. The activity reports RESULT_OK and closes.
                    hidenProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                    Toast.makeText(SellPrivateCarDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                }
            });
        }

        deleteNetDataJson.setUrl("/mobile/sell/car/post-delete-personal-car/");
        deleteNetDataJson.addParam("id", id);
        deleteNetDataJson.request("post");
        showProgressDialog("加载中...");
    }
}
