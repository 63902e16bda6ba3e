/*
 * Shows the plan just booked, taken from the "maintainbean" extra: its title in brackets, its
 * price (the block is hidden when the price is zero), and one "name x1" line per project. Every
 * exit (title-bar back, system back and gotomain) sets RESULT_OK and finishes, which
 * MainTainActivity takes as a signal to close too.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.bean.car.MainTainBean;
import com.dalritor.bean.car.MainTainItem;

public class MainTainSuccessActivity extends BaseActivity {

    private View backV;
    private TextView priceTextView, feiyongTextView, mileTextView;
    private LinearLayout linearLayout;
    private MainTainBean mainTainBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintain_success);
        setTitle("维修保养");
        mainTainBean = (MainTainBean) getIntent().getSerializableExtra("maintainbean");
        linearLayout = (LinearLayout) findViewById(R.id.price_layout);
        mileTextView = (TextView) findViewById(R.id.mile);
        priceTextView = (TextView) findViewById(R.id.price);
        feiyongTextView = (TextView) findViewById(R.id.feiyong);

        // Without the extra, the layout stays as inflated and nothing is filled in.
        if (mainTainBean != null) {
            if (mainTainBean.getPrice() == 0) {
                linearLayout.setVisibility(View.GONE);
            } else {
                priceTextView.setText(mainTainBean.getPrice() + "");
                linearLayout.setVisibility(View.VISIBLE);
            }
            mileTextView.setText("[" + mainTainBean.getTitle() + "]");

            int size = mainTainBean.getProjects().size();
            StringBuilder sb = new StringBuilder();
            // For example, projects Oil and Filter give "Oil x1\nFilter x1\n".
            for (int i = 0; i < size; i++) {
                sb.append(mainTainBean.getProjects().get(i).getName()).append(" x1\n");
            }
            feiyongTextView.setText(sb.toString());
        }
    }

    @Override
    public void initTitleBar() {
        backV = findViewById(R.id.title_back);
        backV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLikeCar();
            }
        });
    }

    @Override
    public void onBackPressed() {
        gotoLikeCar();
    }

    public void gotomain(View v) {
        gotoLikeCar();
    }

    private void gotoLikeCar() {
        setResult(RESULT_OK);
        finish();
    }
}
