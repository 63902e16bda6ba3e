/*
 * A dialog that shows a car condition rating with its tips and a numbered list of points, chosen
 * from the status string passed to the constructor. Its button either sends message 1 to a
 * caller-supplied handler or, with no handler, opens ValueReportActivity with a report URL built
 * from AssessmentData and posts the same data to the valuation-history endpoint. Either way the
 * dialog then closes.
 */
package com.dalritor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.ValueReportActivity;
import com.dalritor.bean.AssessmentData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CarStatusDialog extends Dialog{
    private TextView tips_txt;
    private TextView status_txt;
    private TextView message_txt;
    private String status;
    private Button yes_layout;
    /**
     * Points to this dialog so the anonymous click listener can dismiss it.
     */
    private CarStatusDialog mySelf = this;

    
    static CarStatusDialog carStatusDialog;
    Context context;
    private NetDataJson mNetDataJson;
    private Handler messageHanlder;
    public CarStatusDialog(Context context, String str) {
        super(context, R.style.dialogs);
        this.context = context;
        this.status = str;
    }
    /**
     * With a handler, the button only notifies that handler instead of opening the report.
     */
    public CarStatusDialog(Context context, String str,Handler messageHanlder) {
        super(context, R.style.dialogs);
        this.context = context;
        this.messageHanlder = messageHanlder;
        this.status = str;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_status_dialog);
        // This setting is replaced by setCanceledOnTouchOutside(true) at the end of onCreate, so
        // outside taps do close the dialog.
        setCanceledOnTouchOutside(false);
        yes_layout = (Button) findViewById(R.id.submit_btn);
        tips_txt = (TextView) findViewById(R.id.tips_txt);
        status_txt = (TextView) findViewById(R.id.status_txt);
        message_txt = (TextView) findViewById(R.id.message_txt);
        
        String str = "";
        List<String> lst = new ArrayList();
        // "excellent", "good" and "fair" pick entries 0, 1 and 2 of the Utils tables; any other
        // status falls to entry 3.
        if(status.equals("excellent")){
            status_txt.setText("优秀");
            tips_txt.setText(Utils.getCarStatusCountData().get(0));
            lst = Utils.getCarStatusData().get(0);
            // Each point is numbered from 1, e.g. a list of "a" and "b" gives "1、a\n2、b\n".
            for(int i=1;i<=lst.size();i++)
                str+=i+"、"+lst.get(i-1)+"\n";
        }else if(status.equals("good")){
            status_txt.setText("较好");
            tips_txt.setText(Utils.getCarStatusCountData().get(1));
            lst = Utils.getCarStatusData().get(1);
            for(int i=1;i<=lst.size();i++)
                str+=i+"、"+lst.get(i-1)+"\n";
        }else if(status.equals("fair")){
            status_txt.setText("一般");
            tips_txt.setText(Utils.getCarStatusCountData().get(2));
            lst = Utils.getCarStatusData().get(2);
            for(int i=1;i<=lst.size();i++)
                str+=i+"、"+lst.get(i-1)+"\n";
        }else {
            status_txt.setText("较差");
            tips_txt.setText(Utils.getCarStatusCountData().get(3));
            lst = Utils.getCarStatusData().get(3);
            for(int i=1;i<=lst.size();i++)
                str+=i+"、"+lst.get(i-1)+"\n";
        }
        message_txt.setText(str);
            yes_layout.setOnClickListener(new android.view.View.OnClickListener() {
                
                public void onClick(View v) {
                    // The handler receives a new Message whose what is 1.
                    if (messageHanlder != null) {
                        Message msg = new Message();
                        msg.what= 1;
                        messageHanlder.sendMessage(msg);
                    }else{

                        AssessmentData ad = AssessmentData.getInstance();
                            // The report path is built from the brand, model and model detail
                            // slugs, then year-month and mileage, each followed by a slash.
                            String url = "http://m.carvalue.example/m/mobile/"+ad.getBrandSlug()+"/"+ad.getModelSlug()+"/"+ad.getModelDetailSlug()
                                    +"/"+ad.getYear()+"-"+ad.getMonth()+"/"+ad.getMile()+"/";
                        Utils.LogD("web url = "+url);
                        Intent it = new Intent();
                        it.putExtra("url",url);
                        it.putExtra("title","估值报告");
                        it.putExtra("content","");
                        it.setClass(context, ValueReportActivity.class);
                        context.startActivity(it);
                        // The history post runs after the report activity is started; its result
                        // is only logged and does not affect the dialog.
                        mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                            @Override
                            public void onDataJsonUpdate(JSONObject json) {
                                Utils.LogD("提交估值历史成功");
                                System.out.println("333");

                            }

                            @Override
                            public void onDataJsonError(String errorMessage) {
                                Utils.LogD("提交估值历史失败，失败原因：" + errorMessage);
                                System.out.println("错误:" + errorMessage);
                            }
                        });
                        // The request sends the device code plus brand, model, detail, year,
                        // month, mileage, city and condition from AssessmentData, with an empty
                        // pricetype, as a POST.
                        mNetDataJson.setUrl("/mobile/record/eval-history/add/");
                        mNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
                        mNetDataJson.addParam("brand",ad.getBrandSlug());
                        mNetDataJson.addParam("model",ad.getModelSlug());
                        mNetDataJson.addParam("model_detail",ad.getModelDetailSlug());
                        mNetDataJson.addParam("year",ad.getYear());
                        mNetDataJson.addParam("month",ad.getMonth());
                        mNetDataJson.addParam("mile",ad.getMile());
                        mNetDataJson.addParam("city",ad.getCity());
                        mNetDataJson.addParam("condition",ad.getStatus());
                        mNetDataJson.addParam("pricetype","");
                        mNetDataJson.request("post");
                    }
                    mySelf.dismiss();
                }
            });
        mySelf.setCanceledOnTouchOutside(true);
    }
        
}
