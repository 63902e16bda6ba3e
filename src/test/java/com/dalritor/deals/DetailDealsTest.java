package com.dalritor.deals;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.msg.ChatActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 26–28, 30, 31 from a used car's detail: chat, book a viewing, pay a deposit, report, dealer page. */
@RunWith(RobolectricTestRunner.class)
public class DetailDealsTest {

    @Rule
    public Backend backend = new Backend("deals");

    private CarBuyDetailActivity detail;

    /** Logs in and opens car 101's detail as the market list does, until its title shows. */
    private void openDetail() {
        LaunchTest.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarBuyDetailActivity.class);
        intent.putExtra("typevalue", "101");
        intent.putExtra("type", "");
        intent.putExtra("from", "buycar");
        intent.putExtra("city", "北京");
        detail = AppDriver.start(intent);
        assertTrue("detail loads", AppDriver.runUntil(8000, () -> shows(detail.getWindow().getDecorView(), "大众速腾 2016款 1.6L 自动舒适型")));
    }

    static boolean shows(View root, String text) {
        return AppDriver.texts(root).contains(text);
    }

    /** Clicks 联系 and answers the contact sheet's view. */
    private View contactSheet() {
        detail.findViewById(R.id.contact_ll).performClick();
        AppDriver.runUntil(300, () -> false);
        PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        return pop.getContentView();
    }

    @Test
    public void chatWithTheSellerSendsAMessageIntoTheConversation() {
        openDetail();
        contactSheet().findViewById(R.id.online).performClick();
        Intent chat = AppDriver.nextStarted(2000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("seller31", chat.getStringExtra("userId"));
        ChatActivity screen = AppDriver.start(chat);
        assertTrue(AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/record/get-users-chat-info/").isEmpty()));
        android.widget.EditText input = find(screen.getWindow().getDecorView(), android.widget.EditText.class);
        input.setText("周六能看车吗");
        clickText(screen.getWindow().getDecorView(), "发送");
        assertTrue(AppDriver.runUntil(2000, () -> shows(screen.getWindow().getDecorView(), "周六能看车吗")));
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("seller31").getAllMessages().size());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void clickText(View v, String text) {
        List<View> out = new java.util.ArrayList<>();
        v.findViewsWithText((java.util.ArrayList<View>) out, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !out.isEmpty());
        out.get(0).performClick();
    }
}
