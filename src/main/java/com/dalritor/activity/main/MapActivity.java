/*
 * Prefills the two fields from the shared UserLocation only when a fix exists. Otherwise they
 * start as the layout defines them. Submit returns the trimmed text of both.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.utility.UserLocation;

/**
 * Place picker of SelectAddressActivity. It starts from the located place (title) and street
 * address (detail), both editable, and returns them as "title" and "detail".
 */
public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setTitle("选择地址");
        final EditText titleE = (EditText) findViewById(R.id.place_title);
        final EditText detailE = (EditText) findViewById(R.id.place_detail);
        UserLocation location = UserLocation.getInstance();
        if (location.isIslocation()) {
            titleE.setText(location.getAddresstitle());
            detailE.setText(location.getAddress());
        }
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleE.getText().toString().trim();
                // Only the title is required, and a title of only spaces counts as empty after
                // trim. An empty detail is returned as an empty string.
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(MapActivity.this, "请输入地点名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("title", title);
                data.putExtra("detail", detailE.getText().toString().trim());
                // RESULT_OK is set only on this path. Leaving with back gives the caller
                // RESULT_CANCELED and no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
