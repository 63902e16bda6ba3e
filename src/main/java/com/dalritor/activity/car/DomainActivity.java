/*
 * Lets the user pick any number of channels from a list loaded from the server and returns them to
 * the caller. Entries whose names appear in the "domainString" extra start checked. Each choice is
 * kept twice, as the Domain's isCheck flag and as membership in selectDomains, and every toggle
 * updates both. Tapping the right-hand title returns selectDomains under "Domain" with RESULT_OK.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.DomainAdapter;
import com.dalritor.bean.Domain;
import com.dalritor.network.NetDataJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择渠道页面
 */
public class DomainActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView;
    private TextView sureTextView;
    private ArrayList<Domain> mDomains;
    private ArrayList<Domain> selectDomains;
    private DomainAdapter mDomainAdapter;
    private String domainString;
    private NetDataJson mNetDataJson;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.domain_layout);
        setTitle("选择渠道");

        mListView = (ListView) findViewById(R.id.list_view);
        sureTextView = (TextView) findViewById(R.id.right_title);
        sureTextView.setText("确定");
        sureTextView.setVisibility(View.VISIBLE);
        sureTextView.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        selectDomains = new ArrayList<Domain>();
        // Used only for the name-matching that pre-checks entries once the list arrives.
        domainString = getIntent().getStringExtra("domainString");
        mDomains = new ArrayList<Domain>();
        mDomainAdapter = new DomainAdapter(mDomains, this);
        mListView.setAdapter(mDomainAdapter);
        getData();
    }


    private void getData() {
        mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                hidenProgressDialog();
                Toast.makeText(DomainActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(JSONObject json) {
                hidenProgressDialog();
                try {
                    JSONArray jsonArray = json.getJSONArray("domain_list");
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        // Each entry is a two-element array: index 0 is the value and index 1 is
                        // the display name.
                        JSONArray array = jsonArray.getJSONArray(i);
                        Domain domain = new Domain();
                        domain.setName(array.getString(1));
                        domain.setValue(array.getString(0));
                        // A substring test, so with domainString "AB,C" a domain named "A" is also
                        // pre-checked.
                        if (domainString.contains(domain.getName())) {
                            domain.setIsCheck(true);
                            selectDomains.add(domain);
                        } else {
                            domain.setIsCheck(false);
                        }
                        mDomains.add(domain);
                    }
                    // A JSONException partway through keeps the entries already added but skips
                    // this refresh of the list.
                    mDomainAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                }
            }
        });
        mNetDataJson.setUrl("/mobile/api/get-all-domain-list/");
        mNetDataJson.request("get");
        // Shown after the request is sent; both callbacks hide it.
        showProgressDialog("加载中...");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Domain domain = mDomains.get(position);
        if (!domain.isCheck()) {
            selectDomains.add(domain);
            domain.setIsCheck(true);
        } else {
            // Removes the same instance that was added on the earlier tap or during loading.
            selectDomains.remove(domain);
            domain.setIsCheck(false);
        }
        mDomainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Confirming returns the current selection even if nothing changed; leaving by back sets
        // no result, so the caller sees RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("Domain", selectDomains);
        setResult(RESULT_OK, intent);
        finish();
    }
}
