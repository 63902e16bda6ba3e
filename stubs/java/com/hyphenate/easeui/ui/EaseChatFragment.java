// Stand-in for the app's fork of Hyphenate's EaseUI (EaseChatFragment): the chat screen with one user. Its
// views are built in code: a title bar, the conversation's messages as text rows and an input that sends
// text messages through the stand-in chat manager (which keeps them in memory: there is no chat server).
// Files, videos and the base kit's picture and location items are not available here.
package com.hyphenate.easeui.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {

    public interface EaseChatFragmentHelper {
        /**
         * Called on each message before it is sent.
         */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        /**
         * Never called in this stub, since plain rows have no avatar; the same holds for
         * onAvatarLongClick.
         */
        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /**
         * Answers true when it handled the click.
         */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /**
         * Answers true when it handled the click.
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected ListView listView;
    protected EaseChatInputMenu inputMenu;
    protected EaseChatInputMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;
    protected EMConversation conversation;
    protected EMMessage contextMenuMessage;
    protected ClipboardManager clipboard;
    private EaseChatFragmentHelper chatFragmentHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(context);
        root.addView(titleBar);
        messageList = new EaseChatMessageList(context);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new EaseChatInputMenu(context);
        root.addView(inputMenu);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments();
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        initView();
        setUpView();
    }

    protected void initView() {
        listView = messageList.getListView();
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        extendMenuItemClickListener = new EaseChatInputMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                if (chatFragmentHelper != null) {
                    // The answer is ignored, as no built-in items follow; in the kit a false
                    // answer goes on to its picture and location handling.
                    chatFragmentHelper.onExtendMenuItemClick(itemId, view);
                }
            }
        };
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
    }

    /**
     * Registers the extend menu items. The stand-in has none of its own; subclasses add theirs.
     */
    protected void registerExtendMenuItem() {
    }

    protected void setUpView() {
        // Always the username here; the kit shows the contact's nickname, or the group's name,
        // when known.
        titleBar.setTitle(toChatUsername);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onEnterToChatDetails();
                }
            }
        });
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
        messageList.init(conversation, chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition skips header views, which give null.
                Object item = parent.getItemAtPosition(position);
                // Any click on the row counts here, where the kit reacts to the bubble only; the
                // helper's answer is not used.
                if (item instanceof EMMessage && chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleClick((EMMessage) item);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (!(item instanceof EMMessage)) {
                    return false;
                }
                contextMenuMessage = (EMMessage) item;
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(contextMenuMessage);
                }
                return true;
            }
        });
    }

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        // Messages sent from other screens meanwhile (e.g. quick phrases) show up on return.
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            messageList.refreshSelectLast();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            // Matches on the sender only, so a group message, sent to the group, never refreshes
            // this list; the kit matches those by getTo() and passes messages of other chats to
            // its notifier, which this stub skips.
            if (toChatUsername.equals(message.getFrom())) {
                conversation.markAllMessagesAsRead();
                messageList.refreshSelectLast();
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (toChatUsername.equals(message.getTo())) {
            messageList.refresh();
        }
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        // No group chat type and no send-status callback are set on the message, unlike the kit.
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }

    /**
     * Video messages need the chat server's file upload, which the stand-in lacks: nothing is sent.
     */
    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        Toast.makeText(getActivity(), "暂不支持发送视频", Toast.LENGTH_SHORT).show();
    }

    /**
     * File messages need the chat server's file upload, which the stand-in lacks: nothing is sent.
     */
    protected void sendFileByUri(Uri uri) {
        Toast.makeText(getActivity(), "暂不支持发送文件", Toast.LENGTH_SHORT).show();
    }

    protected void inputAtUsername(String username) {
        inputAtUsername(username, true);
    }

    /**
     * Inserts an @mention of username into the input; only in group chats, and never of oneself.
     */
    protected void inputAtUsername(String username, boolean autoAddAtSymbol) {
        if (chatType != EaseConstant.CHATTYPE_GROUP || username.equals(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        // The username goes in as is; the kit inserts the user's nickname when known and records
        // the mention.
        inputMenu.insertText(autoAddAtSymbol ? "@" + username + " " : username + " ");
    }

    /**
     * Opens the location picker. The stand-in offers no location item, so only subclasses call it.
     */
    protected void startMapActivity() {
    }

    /**
     * Closes an open extend menu, or else the screen.
     */
    public void onBackPressed() {
        if (inputMenu.onBackPressed()) {
            getActivity().finish();
        }
    }
}
