/*
 * Drives car 101's used-car detail through the actions it offers: chatting with the seller,
 * booking a viewing, the login gate on contact, reporting the listing and the dealer's page with
 * its sorting and brand filter. openDetail logs in and starts the detail as the market list would;
 * the contact sheet, booking form and choice lists are popups read back by latestPopup. The static
 * helper shows is also called from CertifiedCarTest.
 */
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
import com.dalritor.msg.ChatTipsActivity;
import com.dalritor.activity.car.DelearActivity;
import com.dalritor.activity.car.ReportActivity;
import com.dalritor.activity.main.LoginActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From a used car's detail: chat, book a viewing, pay a deposit, report, dealer page. */
@RunWith(RobolectricTestRunner.class)
public class DetailDealsTest {

    /**
     * Answers from deals; the requests below are read from its server.
     */
    @Rule
    public Backend backend = new Backend("deals");

    /**
     * Set by openDetail or by the login-gate test; contactSheet reads it.
     */
    private CarBuyDetailActivity detail;

    /** Logs in and opens car 101's detail as the market list does, until its title shows. */
    private void openDetail() {
        LaunchTest.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarBuyDetailActivity.class);
        // typevalue carries the car id as a string; from and city mirror the market list, and the
        // city reaches the dealer page unchanged.
        intent.putExtra("typevalue", "101");
        intent.putExtra("type", "");
        intent.putExtra("from", "buycar");
        intent.putExtra("city", "北京,天津"); // the market list's filter city
        detail = AppDriver.start(intent);
        // Waits up to 8000 for the full title text before any action.
        assertTrue("detail loads", AppDriver.runUntil(8000, () -> shows(detail.getWindow().getDecorView(), "大众速腾 2016款 1.6L 自动舒适型")));
    }

    static boolean shows(View root, String text) {
        // Whole-text match against every text under root, so part of a title does not count.
        return AppDriver.texts(root).contains(text);
    }

    /** Clicks 联系 and answers the contact sheet's view. */
    private View contactSheet() {
        detail.findViewById(R.id.contact_ll).performClick();
        // The sheet is a popup, read back by latestPopup.
        return latestPopup();
    }

    @Test
    public void chatWithTheSellerSendsAMessageIntoTheConversation() {
        openDetail();
        contactSheet().findViewById(R.id.online).performClick();
        Intent chat = AppDriver.nextStarted(2000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The online choice passes the seller's id, seller31, as userId.
        assertEquals("seller31", chat.getStringExtra("userId"));
        ChatActivity screen = AppDriver.start(chat);
        // Waits for the chat screen's chat-info request before typing.
        assertTrue(AppDriver.runUntil(3000, () -> !backend.server.requests("/mobile/record/get-users-chat-info/").isEmpty()));
        // The first EditText in the window is taken as the input, found by type rather than id.
        android.widget.EditText input = find(screen.getWindow().getDecorView(), android.widget.EditText.class);
        // Conversations last for the whole run, so the count is taken first and compared as before
        // plus one.
        int before = chatCount("seller31");
        input.setText("周六能看车吗");
        clickText(screen.getWindow().getDecorView(), "发送");
        assertTrue(AppDriver.runUntil(2000, () -> shows(screen.getWindow().getDecorView(), "周六能看车吗")));
        assertEquals(before + 1, chatCount("seller31"));

        Intent tips = AppDriver.nextStarted(2000); // a first chat offers the quick phrases
        assertEquals(ChatTipsActivity.class.getName(), tips.getComponent().getClassName());
        ChatTipsActivity phrases = AppDriver.start(tips);
        List<View> phrase = new java.util.ArrayList<>();
        // findViewsWithText needs an ArrayList, hence the cast of the list created as one.
        phrases.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) phrase, "您好，有没有之前的出险记录？", View.FIND_VIEWS_WITH_TEXT);
        ((View) phrase.get(0).getParent()).performClick(); // its row sends it
        // The phrase makes a second message, and the phrases screen closes after sending it.
        assertEquals(before + 2, chatCount("seller31"));
        assertTrue(phrases.isFinishing());
    }


    @Test
    public void bookAViewingSendsThePhoneAndMarksTheCarBooked() {
        openDetail();
        contactSheet().findViewById(R.id.order).performClick();
        View form = latestPopup();
        android.widget.EditText phone = form.findViewById(R.id.phone);
        // A 7-digit phone is refused with a toast before any request.
        phone.setText("1380000");
        form.findViewById(R.id.sure_button).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000000");
        form.findViewById(R.id.sure_button).performClick();
        assertTrue(AppDriver.runUntil(3000, () -> "预看车成功".equals(ShadowToast.getTextOfLatestToast())));
        List<BackendServer.Request> sent = backend.server.requests("/mobile/buy/post-appoint-car/");
        // Only the valid number reaches the server, once, with car_id 101 and validate_car 0.
        assertEquals(1, sent.size());
        assertEquals("13900000000", sent.get(0).params.get("phone"));
        assertEquals("101", sent.get(0).params.get("car_id"));
        assertEquals("0", sent.get(0).params.get("validate_car"));
        // Reopening the contact sheet shows the order choice relabelled 已预约.
        assertEquals("已预约", ((android.widget.TextView) contactSheet().findViewById(R.id.order)).getText().toString());
    }


    @Test
    public void contactNeedsALoginFirstThenShowsTheSheet() {
        // Only the car id and no login: the detail still loads, but contact is gated.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarBuyDetailActivity.class);
        intent.putExtra("typevalue", "101");
        detail = AppDriver.start(intent);
        assertTrue(AppDriver.runUntil(8000, () -> shows(detail.getWindow().getDecorView(), "大众速腾 2016款 1.6L 自动舒适型")));
        detail.findViewById(R.id.contact_ll).performClick();
        // Contact starts LoginActivity for a result instead of showing the sheet.
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login has to be stored before RESULT_OK is handed back, so the detail then finds a
        // user and shows the sheet.
        LaunchTest.logIn();
        shadowOf(detail).receiveResult(login.intent, android.app.Activity.RESULT_OK, null);
        View sheet = latestPopup();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.online).getVisibility());
    }

    @Test
    public void reportAListingNeedsAReasonAndSendsIt() {
        openDetail();
        detail.findViewById(R.id.right_fenxiang).performClick();
        Intent next = AppDriver.nextStarted(1000);
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        ReportActivity report = AppDriver.start(next);
        report.findViewById(R.id.submit).performClick();
        // An empty report is refused with a toast before any request.
        assertEquals("请输入举报信息！", ShadowToast.getTextOfLatestToast());
        ((android.widget.RadioButton) report.findViewById(R.id.four_rb)).setChecked(true);
        // Choosing four_rb reveals the edit field, whose text is sent as info.
        assertEquals(View.VISIBLE, report.findViewById(R.id.edit).getVisibility());
        ((android.widget.EditText) report.findViewById(R.id.edit)).setText("里程与实际不符");
        report.findViewById(R.id.submit).performClick();
        assertTrue(AppDriver.runUntil(3000, report::isFinishing));
        assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
        BackendServer.Request sent = backend.server.requests("/mobile/buy/post-car-accusation/").get(0);
        assertEquals("101", sent.params.get("car_id"));
        assertEquals("里程与实际不符", sent.params.get("info"));
    }

    @Test
    public void dealerPageShowsItsInfoAndStockAndSortsAndFiltersItByBrand() {
        openDetail();
        detail.findViewById(R.id.shangjia).performClick();
        Intent next = AppDriver.nextStarted(1000);
        assertEquals(DelearActivity.class.getName(), next.getComponent().getClassName());
        // The dealer page gets dealer_id 11 and the detail's city, 北京,天津, unchanged.
        assertEquals("11", next.getStringExtra("dealer_id"));
        assertEquals("北京,天津", next.getStringExtra("city"));
        DelearActivity dealer = AppDriver.start(next);
        View root = dealer.getWindow().getDecorView();
        // On failure the message lists the texts shown and every request.
        assertTrue(AppDriver.texts(root) + " " + backend.server.requests(), AppDriver.runUntil(5000, () -> shows(root, "北京市朝阳区东四环中路") && shows(root, "2016款 1.6L 自动舒适型")));
        assertEquals("11", backend.server.requests("/mobile/api/get-dealer-info/").get(0).params.get("dealer_id"));
        // The stock is the filter-car-list request narrowed by dealer_id 11.
        assertEquals("11", backend.server.requests("/mobile/buy/filter-car-list/").get(0).params.get("dealer_id"));

        dealer.findViewById(R.id.order_layout).performClick();
        android.widget.ListView choices = latestPopup().findViewById(R.id.listview);
        // Item 1 of the order choices is 价格从低到高; choosing it reloads from page 1 with sort price.
        shadowOf(choices).performItemClick(1);
        assertTrue(AppDriver.runUntil(3000, () -> "price".equals(lastList().params.get("sort"))));
        assertEquals("1", lastList().params.get("page"));
        assertEquals("价格从低到高", ((android.widget.TextView) dealer.findViewById(R.id.order)).getText().toString());

        dealer.findViewById(R.id.brand_layout).performClick(); // the brands of the dealer's stock
        View brands = latestPopup();
        // The brand popup opens with the dealer's whole stock count; the left list picks a brand,
        // the right a model.
        assertTrue(AppDriver.texts(brands).contains("全部  在售(20)辆"));
        ((android.widget.ListView) brands.findViewById(R.id.listview_left)).performItemClick(null, 1, 0); // 大众
        ((android.widget.ListView) brands.findViewById(R.id.listview_right)).performItemClick(null, 1, 0); // 速腾
        // The brand filter keeps the chosen sort: the latest list request carries brand, model and
        // sort together.
        assertTrue(AppDriver.runUntil(3000, () -> "sagitar".equals(lastList().params.get("model"))));
        assertEquals("volkswagen", lastList().params.get("brand"));
        assertEquals("price", lastList().params.get("sort"));
    }


    /** The messages of the conversation with a user so far (the chat stand-in keeps them for the whole run). */
    static int chatCount(String user) {
        com.hyphenate.chat.EMConversation c = EMClient.getInstance().chatManager().getConversation(user);
        // A conversation never opened comes back null and counts as 0.
        return c == null ? 0 : c.getAllMessages().size();
    }

    private BackendServer.Request lastList() {
        List<BackendServer.Request> lists = backend.server.requests("/mobile/buy/filter-car-list/");
        // With no list request, size() - 1 is -1 and get throws IndexOutOfBoundsException.
        return lists.get(lists.size() - 1);
    }

    static View latestPopup() {
        // Idles the runner briefly so the click's popup is shown, then takes the latest popup
        // window; fails if none was ever shown.
        AppDriver.runUntil(300, () -> false);
        PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        return pop.getContentView();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, a parent before its children and children in order; returns the first
        // match, or null if none.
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
        // Fails with the text as message if nothing matches, else clicks the first view found.
        assertTrue(text, !out.isEmpty());
        out.get(0).performClick();
    }
}
