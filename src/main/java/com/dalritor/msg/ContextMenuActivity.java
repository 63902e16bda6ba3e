/*
 * Reads the long-pressed message from the launching intent and wires the copy and delete entries
 * to finish with a result code, which the caller acts on. Pressing back without choosing returns
 * the default cancelled result.
 */
package com.dalritor.msg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dalritor.R;
import com.hyphenate.chat.EMMessage;

/**
 * Long-press menu of a chat message (the "message" extra): result code 1 copies it (text
 * messages only), 2 deletes it.
 */
public class ContextMenuActivity extends Activity {

    private static final int RESULT_CODE_COPY = 1;
    private static final int RESULT_CODE_DELETE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_context_menu);
        // The extra must be present, because a missing message makes the type check below fail
        // with a null pointer.
        EMMessage message = getIntent().getParcelableExtra("message");

        View copyV = findViewById(R.id.menu_copy);
        // Only text can be copied, so for other message types the entry is hidden rather than
        // offered.
        if (message.getType() == EMMessage.Type.TXT) {
            copyV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CODE_COPY);
                    finish();
                }
            });
        } else {
            copyV.setVisibility(View.GONE);
        }
        findViewById(R.id.menu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CODE_DELETE);
                finish();
            }
        });
    }
}
