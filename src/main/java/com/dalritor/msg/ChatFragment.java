/*
 * Runs a one-to-one chat screen on top of the EaseUI chat fragment. It adds a header listing the
 * cars each side has viewed, extra voice, video and deposit-payment menu items, and handling of
 * picker and context-menu results. setUpView builds the header, then starts a user-info request.
 * Only that request's success callback starts the viewed-cars request, because the second request
 * sends the phone number the first one writes into chatUser. The viewed-cars response fills three
 * lists that the header rendering and the payment menu item share. Both requests are cancelled in
 * onDestroy.
 */
package com.dalritor.msg;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.PayDetailActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.car.ChatCarBean;
import com.dalritor.bean.car.MessageBean;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepMonitor;
import com.dalritor.widget.LoadingDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the parent's EaseChatFragmentHelper in setUpView, so the parent routes menu
 * clicks, bubble clicks, avatar clicks, command messages and custom row lookups to the on...
 * methods below.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    /**
     * Extend-menu item ids that come back as itemId in onExtendMenuItemClick;
     * registerExtendMenuItem adds only the voice call, video call and cash items here.
     */
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 12;
    private static final int ITEM_VOICE_CALL = 13;
    private static final int ITEM_VIDEO_CALL = 14;
    private static final int ITEM_CASH = 15;

    /**
     * Custom row types returned by CustomChatRowProvider; they must stay below the count of 8 that
     * it reports.
     */
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;

    /**
     * Request codes that onActivityResult switches on; the context-menu code is checked separately
     * because its result codes are 1 and 2 rather than RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;
    private LoadingDialog loadingDialog;
    private NetDataJson mNetDataJson;
    private LinearLayout car_list,opposite_car_list;
    private ImageView loan_detail_im,opposite_loan_detail_im;
    private RelativeLayout car_detail_rl,opposite_car_detail_rl;
    private TextView loan_style_tv,opposite_loan_style_tv;
    /**
     * Filled from the "i_viewed_opposites" array of the viewed-cars response and appended to
     * without clearing, so a second successful response would add its rows after the first.
     */
    private List<ChatCarBean> myViewedList = new ArrayList<ChatCarBean>();
    /**
     * Subset of myViewedList whose order_status is "available"; it is rebuilt after each parse and
     * sent to the payment screen.
     */
    private List<ChatCarBean> mySupportPayList = new ArrayList<ChatCarBean>();
    /**
     * Filled from "opposite_viewed_mine"; order_status is not read for these entries.
     */
    private List<ChatCarBean> oppositeViewedCarList = new ArrayList<ChatCarBean>();
    private LayoutInflater layoutInflater;
    /**
     * While true, the "my viewed" section is collapsed to at most three rows; checkCarListStatus
     * flips it.
     */
    private boolean isLoadAll = true;
    /**
     * Same collapse flag for the "opposite viewed mine" section.
     */
    private boolean isOppositeLoadAll = true;
    private View divider_view;
    /**
     * Receives avatar, nickname, user_id and phone from the user-info response; the nickname
     * drives the title and the tips screen, and the phone is the parameter of the viewed-cars
     * request.
     */
    private MessageBean chatUser = new MessageBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        // The dialog and inflater must exist before initCarListView and getUsersChatInfo, which
        // both use them.
        loadingDialog=new LoadingDialog(getActivity());
        layoutInflater = LayoutInflater.from(getActivity());
        initCarListView();
        getUsersChatInfo();
        // Must be set before super.setUpView so the parent sees this fragment as its helper.
        setChatFragmentListener(this);
        super.setUpView();
        // The title bar listeners are set after super.setUpView.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this chat is the only activity in the task, MainActivity is started first
                // so that going back does not leave the app empty.
                if(EasyUtils.isSingleActivity(getActivity())){
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                onBackPressed();
            }
        });
        // The right-hand icon opens the same tips screen that is shown automatically on the first
        // chat.
        titleBar.setRightImageResource(R.drawable.chat_icon);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChatTipsActivity();
            }
        });

    }
    @Override
    public void onDestroy() {
        // Both requests are cancelled so their callbacks do not touch views or getActivity() after
        // the fragment is gone.
        if(mNetDataJson!=null){
            mNetDataJson.cancelTask();
            mNetDataJson=null;
        }
        if(mUserNetDataJson!=null){
            mUserNetDataJson.cancelTask();
            mUserNetDataJson=null;
        }
        // Tells listeners registered for "action_contact_changed" that the chat was closed, with
        // ack set to 1.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action_contact_changed").putExtra("ack",1));

        super.onDestroy();
    }


    //获取聊天对象头像昵称
    private NetDataJson mUserNetDataJson;
    /**
     * Shows the loading dialog and posts toChatUsername as chat_ids; the response is expected to
     * hold data keyed by that same username. On error only a toast is shown and the car lists are
     * never requested.
     */
    private void getUsersChatInfo(){
        loadingDialog.show();
        mUserNetDataJson=new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(JSONObject json) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject=json.getJSONObject("data");
                    // The per-user object is looked up by toChatUsername, the same value sent as
                    // chat_ids.
                    JSONObject object=jsonObject.getJSONObject(toChatUsername);
                    chatUser.avatar=object.getString("avatar");
                    chatUser.nickname=object.getString("nickname");
                    chatUser.user_id=object.getString("user_id");
                    chatUser.phone=object.getString("phone");
                    // An empty nickname falls back to a fixed generic user title.
                    if(TextUtils.isEmpty(chatUser.nickname)) {
                        titleBar.setTitle("公平价用户");
                    }else {
                        titleBar.setTitle(chatUser.nickname);
                    }

                    // The tips screen opens automatically only while ifFirstOpenChat is still true
                    // (the default), and the flag is then written as false with a synchronous
                    // commit, so it shows once per install.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                    boolean isFirstOpen = sharedPreferences.getBoolean("ifFirstOpenChat", true);
                    if(isFirstOpen){
                        startChatTipsActivity();
                        getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("ifFirstOpenChat", false).commit();
                    }
                    // Publishes the avatar URL through a static field, so other code reading
                    // Constant sees the last chat opened.
                    Constant.CAR_OWNER_AVATAT_URL=chatUser.avatar;
                } catch (JSONException e) {
                }
                // Runs even when parsing threw part way, in which case chatUser may keep earlier
                // values for the fields not reached, including phone.
                initCarListData();
            }
        });
        mUserNetDataJson.addParam("chat_ids",toChatUsername);
        mUserNetDataJson.setUrl("/mobile/record/get-users-chat-info/");
        mUserNetDataJson.request("post");

    }

    private void startChatTipsActivity() {
        // Records a click metric each time the tips screen opens, including the automatic first
        // open.
        StepMonitor.getInstance().addMonitor(new Monitor("click", "chat_scriptSelectSelection", System.currentTimeMillis(), 1f));
        Intent intent = new Intent(getActivity(), ChatTipsActivity.class);
        if(TextUtils.isEmpty(chatUser.nickname)) {
            intent.putExtra("nickname", "公平价用户");
        }else{
            intent.putExtra("nickname", chatUser.nickname);
        }
        intent.putExtra("toChatUsername",toChatUsername);
        startActivity(intent);
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        // 单聊
        if (chatType == 1) {
            // Voice call, video call and cash items are only added when chatType is 1; other chat
            // types keep the parent's menu.
            inputMenu.registerExtendMenuItem(R.string.attach_voice_call, R.drawable.em_chat_voice_call_selector,ITEM_VOICE_CALL, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem(R.string.attach_video_call, R.drawable.em_chat_video_call_selector, ITEM_VIDEO_CALL, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem(R.string.pay_cash, R.drawable.cash_fund, ITEM_CASH, extendMenuItemClickListener);
        }
    }

    /**
     * Requests the cars each side viewed, using chatUser.phone, so it must run after the user info
     * has been parsed.
     */
    private void initCarListData() {
        loadingDialog.show();
        mNetDataJson=new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(JSONObject json) {
                loadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = json.getJSONObject("data");
                        // Each field is read with getString, so an entry missing a key throws and
                        // stops the loop; the rows added so far stay in the list.
                        JSONArray jsonArray = jsonObject.getJSONArray("i_viewed_opposites");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ChatCarBean cb = new ChatCarBean();
                            JSONObject object = jsonArray.getJSONObject(i);
                            cb.status = object.getString("status");
                            cb.pub_time = object.getString("pub_time");
                            cb.title = object.getString("title");
                            cb.mile = object.getString("mile");
                            cb.status_zh = object.getString("status_zh");
                            cb.year = object.getString("year");
                            cb.car_id = object.getString("car_id");
                            cb.order_status = object.getString("order_status");
                            myViewedList.add(cb);
                        }


                        // Example: viewed cars with order_status ordered, available and available
                        // give a pay list of the last two.
                        mySupportPayList.clear();
                        for (ChatCarBean c:myViewedList)
                            if ("available".equals(c.order_status))
                                mySupportPayList.add(c);

                        // If the first array throws, this second array is never parsed and
                        // oppositeViewedCarList stays as it was.
                        JSONArray jsonArray2= jsonObject.getJSONArray("opposite_viewed_mine");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            ChatCarBean cb = new ChatCarBean();
                            JSONObject object = jsonArray2.getJSONObject(i);
                            cb.status = object.getString("status");
                            cb.pub_time = object.getString("pub_time");
                            cb.title = object.getString("title");
                            cb.mile = object.getString("mile");
                            cb.status_zh = object.getString("status_zh");
                            cb.year = object.getString("year");
                            cb.car_id = object.getString("car_id");
                            oppositeViewedCarList.add(cb);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Both sections are rendered even after a parse failure, from whatever the
                    // lists hold.
                    getCarList();
                    getOppositeCarList();

            }
        });
        mNetDataJson.addParam("phone",chatUser.phone);
        mNetDataJson.setUrl("/mobile/record/get-users-viewed-seller-cars/");
        mNetDataJson.request("get");
    }

    /**
     * Rebuilds the "my viewed" section from scratch. Example: 5 cars with isLoadAll true shows the
     * expand row and 3 cars; after a toggle it shows all 5. With 2 cars the expand row is hidden
     * and both show.
     */
    private void getCarList(){
        // Clearing first keeps repeated toggles from stacking duplicate rows.
        car_list.removeAllViews();
        int size=myViewedList.size();
        if (size<= 3){
            car_detail_rl.setVisibility(View.GONE);
        }else {
            car_detail_rl.setVisibility(View.VISIBLE);

        }
        if(isLoadAll){
            if(size>3)
                size = 3;
        }
        // With no cars, nothing is added, not even the section title.
        if (size>0)
            addMyCarView(size);
    }

    /**
     * Same logic as getCarList for the other side's list, and it also shows the divider only when
     * that section has at least one row.
     */
    private void getOppositeCarList(){
        opposite_car_list.removeAllViews();
        int size=oppositeViewedCarList.size();
        if (size <= 3){
            opposite_car_detail_rl.setVisibility(View.GONE);
        }else {
            opposite_car_detail_rl.setVisibility(View.VISIBLE);
        }
        if(isOppositeLoadAll){
            if(size>3)
                size = 3;
        }
        if (size>0) {
            divider_view.setVisibility(View.VISIBLE);
            addOppositeCarView(size);
        }else{
            divider_view.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a title row and then the first size entries of myViewedList; size must not exceed the
     * list length.
     */
    private void addMyCarView(int size){
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.chat_car_top_item,null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("我看过对方的车");
        car_list.addView(view);
        // Passes false, so clicks on these rows log the chat_oppositeCar metric.
        addCarView(myViewedList,size,car_list,false);
    }

    private void addOppositeCarView(int size){
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.chat_car_top_item,null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("对方看过我的车");
        opposite_car_list.addView(view);
        // Passes true, so clicks on the other side's rows log no metric.
        addCarView(oppositeViewedCarList,size,opposite_car_list,true);
    }

    /**
     * Inflates one row per index from 0 to size minus 1 and fills status, title, publish time and
     * a "year / mileage" line.
     */
    private void addCarView(final List<ChatCarBean> carList,int size, LinearLayout list, final boolean isUser){
        for (int i=0;i<size;i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.chat_car_item, null);
            TextView carStatus = (TextView) view.findViewById(R.id.car_status);
            TextView tvCarTitle = (TextView) view.findViewById(R.id.carName);
            TextView timeTextView = (TextView) view.findViewById(R.id.time);
            TextView mileTextView = (TextView) view.findViewById(R.id.message_txt);
            carStatus.setText(carList.get(i).status_zh);
            tvCarTitle.setText(carList.get(i).title);
            timeTextView.setText(carList.get(i).pub_time);
            mileTextView.setText(carList.get(i).year + "年上牌/" + carList.get(i).mile + "万公里");
            list.addView(view);
            // The index is copied into a final local so the click listener opens the car it was
            // built for.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isUser)
                        StepMonitor.getInstance().addMonitor(new Monitor("click", "chat_oppositeCar", System.currentTimeMillis(), 1f));
                    // The car id is passed as "typevalue" with the source marked as userChat.
                    Intent intent = new Intent(getActivity(), CarBuyDetailActivity.class);
                    intent.putExtra("typevalue", carList.get(finalI).car_id);
                    intent.putExtra("from", "userChat");
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Builds the car header once and adds it to the message list as a header view; it holds both
     * sections and their expand rows.
     */
    protected void initCarListView() {
        View view= layoutInflater.inflate(R.layout.ease_car_more_item, null);
        loan_detail_im = (ImageView) view.findViewById(R.id.car_detail_im);
        loan_style_tv = (TextView) view.findViewById(R.id.loan_style_tv);
        opposite_loan_detail_im = (ImageView) view.findViewById(R.id.car_detail_im);
        opposite_loan_style_tv = (TextView) view.findViewById(R.id.opposite_loan_style_tv);
        car_list = (LinearLayout) view.findViewById(R.id.my_viewd_car_list);
        opposite_car_list = (LinearLayout) view.findViewById(R.id.opposite_viewed_car_list);
        car_detail_rl = (RelativeLayout) view.findViewById(R.id.car_detail_rl);
        opposite_car_detail_rl = (RelativeLayout) view.findViewById(R.id.opposite_car_detail_rl);
        divider_view = view.findViewById(R.id.divider_view);
        // Each expand row toggles only its own section.
        car_detail_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCarListStatus();
            }
        });
        opposite_car_detail_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOppositeCarListStatus();
            }
        });
        listView.addHeaderView(view);
    }

    /**
     * Flips isLoadAll and re-renders. Before the flip, true means the section is collapsed, so the
     * label changes to "收起" and the arrow is disabled while the full list shows.
     */
    private void checkCarListStatus() {
        if(isLoadAll){
            loan_detail_im.setEnabled(false);
            loan_style_tv.setText("收起");
        }else{
            loan_detail_im.setEnabled(true);
            loan_style_tv.setText("展开更多消息");
        }
        isLoadAll=!isLoadAll;
        getCarList();
    }

    /**
     * Same toggle for the other side's section, using isOppositeLoadAll.
     */
    private void checkOppositeCarListStatus() {
        if(isOppositeLoadAll){
            opposite_loan_detail_im.setEnabled(false);
            opposite_loan_style_tv.setText("收起");
        }else{
            opposite_loan_detail_im.setEnabled(true);
            opposite_loan_style_tv.setText("展开更多消息");
        }
        isOppositeLoadAll=!isOppositeLoadAll;
        getOppositeCarList();
    }
    @Override
    protected void startMapActivity(){
        // Uses request code 1, which this class's onActivityResult does not handle itself.
        startActivityForResult(new Intent(getActivity(), ChatMapActivity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles its own request codes first.
        super.onActivityResult(requestCode, resultCode, data);
        // ContextMenuActivity reports the chosen action in resultCode: 1 copies the text body to
        // the clipboard, 2 removes the message from the conversation and refreshes the list.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case 1: // 复制消息
                    clipboard.setPrimaryClip(ClipData.newPlainText(null,
                            ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage()));
                    break;
                case 2: // 删除消息
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    break;

                default:
                    break;
            }
        }
        // The remaining request codes act only on RESULT_OK and a non-null data intent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_SELECT_VIDEO: //发送选中的视频
                    if (data != null) {
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail file name uses the current time in milliseconds so
                        // successive picks write separate files.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            // If any step here throws, the stack trace is printed and no video
                            // message is sent.
                            Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                            ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            // Sends the video with the thumbnail path and the "dur" extra, which
                            // defaults to 0.
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                // A null Uri is ignored.
                case REQUEST_CODE_SELECT_FILE: //发送选中的文件
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                // The returned username is inserted as an @mention.
                case REQUEST_CODE_SELECT_AT_USER:
                    if (data != null) {
                        String username = data.getStringExtra("username");
                        inputAtUsername(username, false);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Supplies the custom row provider that maps call messages to their row types.
     */
    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
    }

    @Override
    public void onEnterToChatDetails() {
    }

    @Override
    public void onAvatarClick(String username) {
    }

    @Override
    public void onAvatarLongClick(String username) {
        inputAtUsername(username);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    /**
     * Each message body is cast to EMCmdMessageBody before the list goes to the parent.
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
            final String action = cmdMsgBody.action();//获取自定义action
        }
        super.onCmdMessageReceived(messages);
    }

    /**
     * Opens ContextMenuActivity with the message and whether this is a chat room (chatType 3); its
     * choice returns through REQUEST_CODE_CONTEXT_MENU.
     */
    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // 设置消息长按事件
        startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message)
                        .putExtra("ischatroom", chatType == 3),
                REQUEST_CODE_CONTEXT_MENU);
    }

    /**
     * Always returns false, whichever item was handled.
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId) {
            case ITEM_VIDEO:
                Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
                break;
            case ITEM_FILE: //文件
                selectFileFromLocal();
                break;
            case ITEM_VOICE_CALL: //下面是实现语音电话的功能
                startVoiceCall();
                break;
            case ITEM_VIDEO_CALL: //下面是实现视频电话的功能
                StepMonitor.getInstance().addMonitor(new Monitor("click", "chat_video", System.currentTimeMillis(), 1f));
                startVideoCall();
                break;
            case ITEM_CASH://跳转到支付页面
                // Example: a single viewed car with order_status "ordered" gives the already-paid
                // toast; ordered plus available opens payment with the one available car; two
                // ordered cars reach the next check and show the no-car toast.
                if (myViewedList.size()==1 && "ordered".equals(myViewedList.get(0).order_status)) {
                    Toast.makeText(getActivity(), "该车已交过订金", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (mySupportPayList.size()==0) {
                    Toast.makeText(getActivity(), "没有可交保证金的车", Toast.LENGTH_SHORT).show();
                    break;
                }
                StepMonitor.getInstance().addMonitor(new Monitor("click", "chat_orderCar", System.currentTimeMillis(), 1f));
                // Opens the payment screen with the available cars and the action and record type
                // as extras.
                Intent i = new Intent(getActivity(), PayDetailActivity.class);
                i.putExtra("action_type","chat_orderCar");
                i.putExtra("myViewedList",(Serializable)mySupportPayList);
                i.putExtra("type","car_ordered_record");
                startActivity(i);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 发起语音通话
     */
    protected void startVoiceCall() {
        // Checks the client connection first; when disconnected only a toast is shown and the menu
        // stays open.
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            // isComingCall false marks this as an outgoing call to toChatUsername.
            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * 发起视频通话
     */
    protected void startVideoCall() {
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * select file
     */
    protected void selectFileFromLocal() {
        Intent intent = null;
        // Below API 19 any openable file type can be picked; from 19 on the picker lists only
        // images from external media.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // The chosen item returns through REQUEST_CODE_SELECT_FILE and is sent with sendFileByUri.
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    /**
     * 自定义消息的示例
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        /**
         * Reports 8 custom row types, which covers the four call types returned below.
         */
        @Override
        public int getCustomChatRowTypeCount() {
            //音、视频通话发送、接收共4种
            return 8;
        }

        /**
         * Text messages flagged is_voice_call or is_video_call map to a sent or received type by
         * direction, and the voice flag is checked first.
         */
        @Override
        public int getCustomChatRowType(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT) {
                // 语音通话类型
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                }

            }
            // All other messages return 0.
            return 0;
        }

        /**
         * Returns null for every message.
         */
        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            if (message.getType() == EMMessage.Type.TXT) {
                // 语音通话类型
                if (message.getBooleanAttribute("is_voice_call", false)) {
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                }
            }
            return null;
        }

    }

}
