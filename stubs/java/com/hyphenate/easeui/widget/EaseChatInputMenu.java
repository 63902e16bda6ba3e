// Stand-in for the app's fork of Hyphenate's EaseUI (EaseChatInputMenu): the chat input, built in code: a
// text field, a "+" button that shows the extend menu (the items registered by the chat fragment) and a
// send button.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseChatInputMenu extends LinearLayout {

    /**
     * Only onSendMessage here; the kit's listener also has onBigExpressionClicked and
     * onPressToSpeakBtnTouch, for emoji and voice input, which this stub lacks.
     */
    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private final EditText editText;
    private final LinearLayout extendMenuContainer;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);

        LinearLayout primaryMenu = new LinearLayout(context);
        primaryMenu.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        primaryMenu.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button moreButton = new Button(context);
        moreButton.setText("+");
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenuContainer.setVisibility(extendMenuContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        primaryMenu.addView(moreButton);
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (!TextUtils.isEmpty(content) && listener != null) {
                    editText.setText("");
                    listener.onSendMessage(content);
                }
            }
        });
        primaryMenu.addView(sendButton);
        addView(primaryMenu);

        extendMenuContainer = new LinearLayout(context);
        extendMenuContainer.setVisibility(View.GONE);
        addView(extendMenuContainer);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Adds an item to the extend menu; a click on it reports itemId to the listener.
     */
    public void registerExtendMenuItem(int nameRes, int drawableRes, final int itemId,
                                       final EaseChatExtendMenuItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(nameRes);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        item.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(itemId, v);
            }
        });
        extendMenuContainer.addView(item);
    }

    public void hideExtendMenuContainer() {
        extendMenuContainer.setVisibility(View.GONE);
    }

    public void insertText(String text) {
        editText.getText().insert(editText.getSelectionStart(), text);
    }

    /**
     * Closes an open extend menu and answers false; answers true when there was nothing to close.
     */
    public boolean onBackPressed() {
        if (extendMenuContainer.getVisibility() == View.VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }
}
