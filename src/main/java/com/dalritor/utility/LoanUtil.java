/*
 * Turns the server's loan-status reply into the shared LoanStatusData object, sends the user to
 * the screen that matches that status, and works out loan limits from loan amounts. goToPerfect
 * reads whatever LoanStatusData.getInstance() holds, which toLoanData replaces through
 * setInstance. The two amount methods are plain arithmetic with fixed floors and caps.
 */
package com.dalritor.utility;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dalritor.activity.loans.AuditResultActivity;
import com.dalritor.activity.loans.CompleteVerificationActivity;
import com.dalritor.activity.loans.ImprovementInformationActivity;
import com.dalritor.activity.loans.LoanVerificationActivity;
import com.dalritor.activity.loans.RealNameinformationActivity;
import com.dalritor.bean.LoanStatusData;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanUtil {

    public static String STATUS_UNAUTHED = "10";     // 未做实名认证
    public static String STATUS_NO_QUESTIONNAIRE = "20";     // 未填写问卷
    public static String STATUS_NO_PHOTO = "30";     // 未上传人脸识别照片
    public static String STATUS_INREVIEW = "40";     // 人脸识别审核中
    public static String STATUS_PHOTO_FAILED = "50";     // 人脸识别审核失败
    public static String STATUS_PHOTO_FAILED_2 = "55";     // 人脸识别审核失败
    public static String STATUS_PHOTO_SUCCESS = "60";     // 人脸识别审核通过==>信息审核通过

    /**
     * Expects a JSON object with "status". On "error" it toasts "msg" using FeedbackAPI.mContext;
     * otherwise Gson maps the "data" object onto LoanStatusData. Malformed JSON or a missing
     * "status" is only printed, and the stored status stays as it was.
     */
    public static void toLoanData(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            if (jo != null) {
                if ("error".equals(jo.getString("status"))) {
                    Toast.makeText(FeedbackAPI.mContext, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject data_jo = JSONUtil.getJSONObject(jo, "data");
                    if (data_jo != null) {
                        Gson gson = new Gson();
                        LoanStatusData.setInstance(gson.fromJson(data_jo.toString(), LoanStatusData.class));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status codes not listed below leave the intent without a component, so nothing is started.
     * Codes 50, 55 and 60 all open CompleteVerificationActivity and pass the code as the "status"
     * extra so that screen can tell them apart. Each comparison puts the constant first, so a null
     * status simply matches nothing.
     */
    public static void goToPerfect(Context context) {
        Intent it = new Intent();
        String status = LoanStatusData.getInstance().getStatus();
        if (STATUS_UNAUTHED.equals(status)) {    // 未做实名认证
            it.setClass(context, RealNameinformationActivity.class);
        } else if (STATUS_NO_QUESTIONNAIRE.equals(status)) {     // 未填写问卷
            it.setClass(context, ImprovementInformationActivity.class);
        } else if (STATUS_NO_PHOTO.equals(status)) {     // 未上传人脸识别照片
            it.setClass(context, AuditResultActivity.class);
        } else if (STATUS_INREVIEW.equals(status)) {     // 人脸识别审核中
            it.setClass(context, LoanVerificationActivity.class);
        } else if (STATUS_PHOTO_FAILED.equals(status)) {     // 人脸识别审核失败
            it.setClass(context, CompleteVerificationActivity.class);
            it.putExtra("status", status);
        } else if (STATUS_PHOTO_FAILED_2.equals(status)) {     // 人脸识别审核失败
            it.setClass(context, CompleteVerificationActivity.class);
            it.putExtra("status", status);
        } else if (STATUS_PHOTO_SUCCESS.equals(status)) {     // 人脸识别审核通过
            it.setClass(context, CompleteVerificationActivity.class);
            it.putExtra("status", status);
        }
        if (it.getComponent() != null) {
            context.startActivity(it);
        }
    }

    /**
     * Every branch ends at the 500000 cap. Examples: both 0 gives 50000; ydk 0 and dzk 30000 gives
     * 50000; ydk 40000 and dzk 30000 gives 40000; ydk 30000 and dzk 70000 is above twice ydk, so
     * 60000; ydk 600000 and dzk 0 gives 600000, which is capped to 500000.
     */
    public static int computingAmount( int ydk ,  int dzk) {
        int amount = 0;
        // 当月业务有和调整有都为0时默认5W
        if (ydk == 0 && dzk == 0) {
            amount = 50000;
        // 当月业务无调整有
        } else if (ydk == 0 && dzk != 0) {
            if (dzk <= 50000) {
                // 贷中款小于等于5W时放5W
                amount = 50000;
            } else {
                // 贷中款大于5W时放贷中款的80%
                amount = ArithUtil.mul(dzk, 0.8).intValue();
            }
        // 当月业务有调整无
        } else if (ydk > dzk) {
            amount = ydk;
        } else if (ydk <= dzk) {
            if (dzk <= ydk * 2) {
                amount = ArithUtil.mul(dzk, 0.8).intValue();
            } else {
                amount = ydk * 2;
            }
        }
        if (amount > 500000) {
            amount = 500000;
        }
        return amount;
    }

    /**
     * The result always lies between 10000 and 50000: a dkk of 0 yields 10000, and any product
     * from ArithUtil.mul is clamped into that range before it is returned.
     */
    public static int realNameComputingAmount(int dkk){
        int amount = 10000;
        // 贷款款不为0
        if (dkk != 0) {
            amount = ArithUtil.mul(dkk,0.8).intValue();
        }
        if (amount > 50000){
            amount = 50000;
        }
        if (amount < 10000){
            amount = 10000;
        }
        return amount;
    }
}
