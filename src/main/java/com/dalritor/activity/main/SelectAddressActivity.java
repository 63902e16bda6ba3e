/*
 * Edits an address made of a title and a detail line, prefilled from the shared
 * SellPrivateCarBean. Tapping the title opens MapActivity, and its result replaces both fields.
 * Submitting returns the two texts as "address_title" and "address_detail" with RESULT_OK; the
 * bean itself is not written.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.data.SellPrivateCarBean;

public class SelectAddressActivity extends BaseActivity {
    /**
     * Request code for MapActivity, matched again in onActivityResult.
     */
    final int SELECTADDRESS = 101;
    TextView addressTitleT;
    EditText addressDetailE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        initView();
    }

    private void initView() {
        setTitle("具体地址");
        addressTitleT = (TextView) findViewById(R.id.address_title);
        addressDetailE = (EditText) findViewById(R.id.address_detail);
        SellPrivateCarBean sellPrivateCarBean = SellPrivateCarBean.getInstance();
        // Only non-empty values from the bean replace what the layout shows by default.
        if (!TextUtils.isEmpty(sellPrivateCarBean.address_title)) {
            addressTitleT.setText(sellPrivateCarBean.address_title);
        }
        if (!TextUtils.isEmpty(sellPrivateCarBean.address)) {
            addressDetailE.setText(sellPrivateCarBean.address);
        }
        addressTitleT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SelectAddressActivity.this, MapActivity.class);
                startActivityForResult(it, SELECTADDRESS);
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is blocked while the title still exactly equals this text, which
                // counts as no address chosen.
                if ("小区/写字楼/学校等".equals(addressTitleT.getText().toString())) {
                    Toast.makeText(SelectAddressActivity.this, "请选择地址!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(addressDetailE.getText().toString())) {
                    Toast.makeText(SelectAddressActivity.this, "请输入详细地址!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent it = new Intent();
                    it.putExtra("address_title", addressTitleT.getText().toString());
                    it.putExtra("address_detail", addressDetailE.getText().toString());
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECTADDRESS && resultCode == RESULT_OK) {
            // The map screen's result is read from the "title" and "detail" extras. A missing
            // extra makes setText show empty text.
            String title = data.getStringExtra("title");
            String detail = data.getStringExtra("detail");
            addressTitleT.setText(title);
            // The title's color changes once a place is chosen, so it looks different from the
            // unselected state.
            addressTitleT.setTextColor(getResources().getColor(R.color.discount_price_other_color));
            addressDetailE.setText(detail);
        }
    }

}
