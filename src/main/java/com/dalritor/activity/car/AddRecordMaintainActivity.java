/*
 * Shows a confirmation screen for a maintenance record. The car's model names and the mileage from
 * the launching intent are built into a three-line sentence, and the mileage is drawn in a
 * highlight color. Every way out (the title back button, system back, and the gotomain click
 * handler) sets RESULT_OK and finishes, so the caller always receives an OK result.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.bean.car.MyCarBean;

/**
 * 
 * 添加维修保养记录 页面
 *
 */
public class AddRecordMaintainActivity extends BaseActivity {
   
   
   private TextView car_detail;
   
   private MyCarBean myCarBean;
   
   private String type;
   private String mile;
   
   private ForegroundColorSpan priceForegroundColorSpan;
   private View backV;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.add_record_layout);
      setTitle("维修保养");
      
      car_detail = (TextView) findViewById(R.id.car_detail);
      myCarBean = (MyCarBean) getIntent().getSerializableExtra("carbean");
      type = getIntent().getStringExtra("type");
      mile = getIntent().getStringExtra("mile");
      
      // The type read from the intent is replaced here, so the sentence always ends with this
      // fixed type.
      type = "保养";
      String left = "您的爱车" + '\n' + myCarBean.getModel_zh() + myCarBean.getModel_detail_zh()
            + '\n' + "完成了";
      String title = left + mile + "公里" + type;
      int l_size = left.length();
      int size = mile.length();
      priceForegroundColorSpan =
            new ForegroundColorSpan(getResources().getColor(R.color.maintain_price_bg));
      SpannableStringBuilder builder = new SpannableStringBuilder(title);
      // The span covers only the mileage: it starts right after left and runs for mile's length.
      // For example, a 20-character left and mile "12000" colors characters 20 to 25, leaving the
      // unit and type uncolored.
      builder.setSpan(priceForegroundColorSpan, l_size, l_size + size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      
      car_detail.setText(builder);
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
   
   public void gotomain(View v){
	   gotoLikeCar();
   }
   
   private void gotoLikeCar() {
      setResult(RESULT_OK);
      finish();
   }
   
}
