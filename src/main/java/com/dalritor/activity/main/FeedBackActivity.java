/*
 * Collects free-text feedback and submits it through UserManager along with the stored user's
 * email and phone. The submit handler checks the text length, shows a LoadingDialog, then calls
 * UserManager.FeedBack. The success callback closes the dialog, thanks the user and finishes the
 * screen. The error callback closes the dialog and shows the returned message, leaving the text in
 * place for another try. Pause and resume are reported to Umeng analytics.
 */
package com.dalritor.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.data.UserManager;
import com.dalritor.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends Activity {
    private FeedBackActivity mySelf = this;

    private Button mBackImg = null;
    private Button mSubmitButton = null;
    private EditText mFeedBackEditText = null;
    private UserManager mUserManager = null;

    private TextView top_title = null;

    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        mSubmitButton = (Button) findViewById(R.id.submitButton);
        mFeedBackEditText = (EditText) findViewById(R.id.feedbackEditText);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("反馈");
        mBackImg = (Button) findViewById(R.id.title_back);
        mUserManager = new UserManager(this);

        mBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mySelf.finish();
            }
        });
        // User info is loaded once here, so every submit from this screen sends the email and
        // phone as they were when the screen was created; with no stored user, both are sent as
        // null.
        final UserManager tmpUser = mUserManager.LoadUserInfo();
        mSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Length counts UTF-16 chars with no trimming: five characters such as "abcde" are
                // rejected with a toast, while six spaces or six Chinese characters pass.
                if (mFeedBackEditText.getText().length() < 6 || mFeedBackEditText.getText().toString().length() < 6) {
                    Toast.makeText(getApplicationContext(), "请输入至少6个字", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is dismissed only in the two callbacks below, so each FeedBack
                    // outcome must report back to close it.
                    loadingDialog = new LoadingDialog(mySelf, "反馈中...");
                    loadingDialog.show();
                    String email = tmpUser == null ? null : tmpUser.getEmail();
                    String phone = tmpUser == null ? null : tmpUser.getPhone();
                    mUserManager.FeedBack(email, phone, mFeedBackEditText.getText().toString(),
                            new UserManager.OnFeedBackResponse() {

                                @Override
                                public void onFeedBackSuccess() {
                                    loadingDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "反馈成功，感谢您的支持！", Toast.LENGTH_SHORT).show();
                                    mySelf.finish();
                                }

                                @Override
                                public void onFeedBackError(String errorMessage) {
                                    loadingDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
