/*
 * Shows a non-cancelable dialog where the user types the answer to an image captcha tied to the
 * given phone. onCreate loads a captcha image at once and again whenever the image is tapped.
 * Confirm posts the typed answer with phone and type. A successful response notifies the optional
 * result listener and closes the dialog. An error shows the message, loads a new captcha and
 * leaves the dialog open. Both requests go through NetDataJson with setUseOtherDomain(true) and
 * send type as app_key.
 */
package com.dalritor.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码确认输入框
 */
public class SmsVerifyDialog extends AlertDialog {
    private Context mContext;
    private String phone;
    private String type;
    private EditText sms_code;
    private ImageView sms_img;
    private TextView sms_des;
    private OnClickResultLisstener onClickResultLisstener;
    private boolean isUpdate;

    /**
     * type is forwarded unchanged as the app_key parameter of both requests.
     */
    public SmsVerifyDialog(Context context, String phone, String type) {
        super(context);
        this.mContext = context;
        this.phone = phone;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sms_verify);
        // The back key cannot close the dialog, so only the close or cancel view or a successful
        // verification dismisses it.
        setCancelable(false);
        TextView confirmT = (TextView) findViewById(R.id.confirm);
        TextView cancleT = (TextView) findViewById(R.id.cancle);
        sms_code = (EditText) findViewById(R.id.sms_code);
        sms_img = (ImageView) findViewById(R.id.sms_img);
        sms_des = (TextView) findViewById(R.id.sms_des);
        // The image is requested right after the views are bound, because the response handler
        // loads into sms_img.
        getSMSCaptcha();     //加载图片
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancleT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Tapping the image requests a fresh captcha and replaces the current one.
        sms_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSMSCaptcha();
            }
        });
        confirmT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySMS();
            }
        });
    }

    /**
     * 短信验证码验证
     */
    private void verifySMS() {
        final String sms_code_str = sms_code.getText().toString();
        // Empty input is rejected locally with a toast, and no request is sent.
        if (TextUtils.isEmpty(sms_code_str)) {
            Toast.makeText(mContext, "请输入正确的答案", Toast.LENGTH_SHORT).show();
        } else {
            NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

                @Override
                public void onDataJsonError(String msg) {
                    // On failure the server message is shown under the image and a new captcha is
                    // loaded, so the next attempt uses a new image.
                    sms_des.setText(msg);
                    getSMSCaptcha();
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onDataJsonUpdate(String json) {
                    // The listener is optional, and the dialog dismisses on success either way.
                    if (onClickResultLisstener != null)
                        onClickResultLisstener.confirm();
                    Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }, 1);
            netDataJson.setUrl("http://sms.example/api/v2/sms/validate-mm-captcha/");
            netDataJson.setUseOtherDomain(true);
            netDataJson.addParam("phone", phone);
            netDataJson.addParam("app_key", type);
            // response carries the text the user typed for the current captcha.
            netDataJson.addParam("response", sms_code_str);

            netDataJson.request("post");
        }
    }


    /**
     * 获取验证码问题
     */
    private void getSMSCaptcha() {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

            @Override
            public void onDataJsonError(String msg) {
                // Fetch errors are only toasted, and any previously loaded image stays in place.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only captcha_url_2x is read from the response, and the loading placeholder
                    // shows in sms_img until Glide finishes loading that URL.
                    String captcha_url_2x = JSONUtil.getString(jsonObject, "captcha_url_2x");
                    Glide.with(mContext).load(captcha_url_2x).placeholder(R.drawable.car_loading).centerCrop().crossFade().into(sms_img);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 1);
        netDataJson.setUrl("http://sms.example/api/v2/sms/get-mm-captcha/");
        netDataJson.setUseOtherDomain(true);
        netDataJson.addParam("phone", phone);
        netDataJson.addParam("app_key", type);
        netDataJson.request("post");

    }


    public OnClickResultLisstener getOnClickResultLisstener() {
        return onClickResultLisstener;
    }

    public void setOnClickResultLisstener(OnClickResultLisstener onClickResultLisstener) {
        this.onClickResultLisstener = onClickResultLisstener;
    }

    public interface OnClickResultLisstener {
        void confirm();
    }
}
