/*
 * Tests the message centre reached from 我的, running the app under Robolectric against the Backend
 * rule's canned answers, and checks what each push-record row starts. Every test reads the
 * server's log of /mobile/record/get-users-push-records/ through sent(), where the type parameter
 * tells the tabs apart and the page parameter tells the pages apart. Screens are reached through
 * Mine, which logs in and taps entries on the main screen. Started screens are mostly only read as
 * intents from AppDriver, not run. The chat test adds messages to the EMClient conversations and
 * removes them again in a finally block.
 */
package com.dalritor.vip;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.CarListActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.msg.FindCarMsgFragment;
import com.dalritor.msg.MessageCenterActivity;
import com.dalritor.msg.RemindPirceMsgFragment;
import com.dalritor.widget.MessageDialog;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 → 消息: the pushed messages of each tab; a message opens its list or its car. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Rule
    public Backend backend = new Backend("vip");

    /**
     * Finds the tab's fragment among those the centre has added and returns the ListView inside
     * its pull-to-refresh list. If the pager has not created that tab yet, this fails with an
     * AssertionError that names the tab class.
     */
    private static ListView list(MessageCenterActivity centre, Class<? extends Fragment> tab) {
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /**
     * The requests come in the order they were sent, so get(0) is the first fetch after the centre
     * opened.
     */
    private List<BackendServer.Request> sent() {
        return backend.server.requests("/mobile/record/get-users-push-records/");
    }

    @Test
    public void messagesOpenTheirListOrTheirCar() {
        MessageCenterActivity centre = (MessageCenterActivity) Mine.open(R.id.message_rl, MessageCenterActivity.class);
        assertTrue(AppDriver.runUntil(3000, () -> AppDriver.texts(centre.getWindow().getDecorView()).contains("帮您找到3辆车")));
        // The first fetch is page 1 of the find-car tab, so that tab loads as soon as the centre
        // opens.
        assertEquals("help_find_car", sent().get(0).params.get("type"));
        assertEquals("1", sent().get(0).params.get("page"));
        ListView findCar = list(centre, FindCarMsgFragment.class);

        // A row of this kind opens a list, keyed by its date. The 降价提醒 row below opens a single
        // car instead.
        Mine.clickRow(findCar, "帮您找到3辆车");
        Intent vipList = AppDriver.nextStarted(1000);
        assertEquals(CarListActivity.class.getName(), vipList.getComponent().getClassName());
        assertEquals("viplist", vipList.getStringExtra("type"));
        assertEquals("2024-05-20", vipList.getStringExtra("date"));

        Mine.clickRow(findCar, "降价提醒");
        Intent car = AppDriver.nextStarted(1000);
        assertEquals(CarBuyDetailActivity.class.getName(), car.getComponent().getClassName());
        assertEquals("101", car.getStringExtra("typevalue"));
        assertEquals("detail", car.getStringExtra("from"));

        // Moving to the second tab must start that tab's own fetch. anyMatch is used because the
        // log may hold other requests by then.
        centre.mViewPager.setCurrentItem(1);
        assertTrue(AppDriver.runUntil(3000, () -> sent().stream().anyMatch(r -> "price_change_reminds".equals(r.params.get("type")))));
        // This fails only if the price-reminder fragment or its list is missing.
        list(centre, RemindPirceMsgFragment.class);
    }

    /** The first page says there are 2: the end of the list asks for page 2 once, and then no more. */
    @Test
    public void theListPagesUpToItsLastPage() {
        MessageCenterActivity centre = (MessageCenterActivity) Mine.open(R.id.message_rl, MessageCenterActivity.class);
        assertTrue(AppDriver.runUntil(3000, () -> !sent().isEmpty()));
        // Another 500 ms pass, so page 1's answer, which carries the page count, is handled before
        // paging starts.
        AppDriver.runUntil(500, () -> false);
        FindCarMsgFragment findCar = null;
        // The fragment itself is needed because its onLastItemVisible, the list-end callback, is
        // called directly instead of scrolling.
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindCarMsgFragment) findCar = (FindCarMsgFragment) f;
        }
        // The count is taken here so that only requests caused by the paging below are compared,
        // whatever the tabs fetched before.
        int before = sent().size();
        findCar.onLastItemVisible();
        assertTrue(AppDriver.runUntil(3000, () -> sent().size() == before + 1));
        assertEquals("2", sent().get(before).params.get("page"));
        assertEquals("help_find_car", sent().get(before).params.get("type"));
        AppDriver.runUntil(500, () -> false);
        // On the last page this call must send nothing. The waits around it give a late request
        // time to reach the log before the count is checked.
        findCar.onLastItemVisible();
        AppDriver.runUntil(500, () -> false);
        assertEquals(before + 1, sent().size());
    }

    /** Opened by a link while logged out, the centre asks for a login; a cancelled login goes to the main screen. */
    @Test
    public void loggedOutTheCentreAsksForALogin() {
        // The centre is started straight from an intent, as a link would start it, with no logIn
        // beforehand.
        Intent it = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MessageCenterActivity.class);
        it.putExtra("type", "messagecenter");
        MessageCenterActivity centre = AppDriver.start(it);
        // The login is started for a result, so it is read from the for-result queue of the
        // centre's shadow.
        Intent login = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Hands back a cancel with no data, as if the user backed out of the login.
        shadowOf(centre).receiveResult(login, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), AppDriver.nextStarted(1000).getComponent().getClassName());
        assertTrue(centre.isFinishing());
        assertTrue(sent().isEmpty());
    }

    /** Unread chat messages bring up the MessageDialog on the valuation tab; its chat row opens the centre. */
    @Test
    public void unreadChatsOfferTheCentre() {
        Mine.logIn();
        EMChatManager chat = EMClient.getInstance().chatManager();
        // One unread text is in place before the main screen starts, hence the count 1 asserted
        // below.
        chat.receiveTextForTest("dealer_vip_test", "您好，车还在");
        try {
            AppDriver.start(MainActivity.class);
            assertTrue(AppDriver.runUntil(3000, () -> ShadowDialog.getLatestDialog() instanceof MessageDialog));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("1", ((TextView) dialog.findViewById(R.id.message_tip)).getText().toString());
            dialog.findViewById(R.id.tips_rl).performClick();
            assertTrue(AppDriver.runUntil(1000, () -> !dialog.isShowing()));
            assertEquals(MessageCenterActivity.class.getName(), AppDriver.nextStarted(1000).getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails, and removes the test's messages from that
            // conversation.
            EMConversation c = chat.getAllConversations().get("dealer_vip_test");
            for (EMMessage m : c.getAllMessages()) c.removeMessage(m.getMsgId());
        }
    }
}
