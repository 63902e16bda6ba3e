package com.dalritor.activity.car;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 * @ClassName: NewCarAcitivity
 * @Description: 新车配置页
 */
public class NewCarAcitivity extends BaseActivity {
    private String jsonString;
    private NewCarParametsFragment newCarParametsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSendData = true;
        action = "detail_newConfig";
        setContentView(R.layout.new_car_layout);
        setTitle("新车配置");
        jsonString = getIntent().getStringExtra("json_data");
        String from = getIntent().getStringExtra("from");
        // The fragment is added only on a fresh start with json_data present (a restore keeps the
        // restored one); otherwise the page shows just the title. "from" is passed on even if null.
        if (savedInstanceState == null && !TextUtils.isEmpty(jsonString)) {
            newCarParametsFragment = new NewCarParametsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("json_data", jsonString);
            bundle.putString("from", from);
            newCarParametsFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.content, newCarParametsFragment).commit();
        }
    }
}
