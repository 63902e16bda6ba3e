/*
 * Lets the user edit a free-text note and hand it back to the calling screen. Text passed in under
 * "message" prefills the box, and the confirm button returns the current text under the "msg"
 * extra with RESULT_OK, then closes this screen.
 */
package com.dalritor.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

public class ExtraMsgActivity extends BaseActivity {
    private Button confirmBtn;
    private EditText msgEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_msg);
        setTitle("车主附言");
        msgEditText = (EditText) findViewById(R.id.et_msg);
        String message = getIntent().getStringExtra("message");
        // An absent or empty extra leaves the field at its layout default.
        if (!TextUtils.isEmpty(message)) {
            msgEditText.setText(message);
        }
        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is returned even when it is empty, so the caller always gets a "msg"
                // value on confirm.
                String str = msgEditText.getText().toString();
                Intent it = new Intent(ExtraMsgActivity.this, WantSellCarActivity.class);
                it.putExtra("msg", str);
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }
}
