/*
 * Checks the sell records screen against the sell/base data folder. It covers a dealer sale's row,
 * its detail and its removal in edit mode. It covers a private listing's refresh, detail,
 * rotation, price change and deletion, and it checks that logged-out users are sent to login.
 * Helpers find a records page's list once its data has loaded, build its first record row, and
 * confirm the newest alert dialog. Request parameters are read back through QuickSellTest.sent,
 * and results of screens started for a result are handed back by hand with receiveResult.
 */
package com.dalritor.sell;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.car.SellCarDetailActivity;
import com.dalritor.activity.car.SellCarHistoryActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.sell.SellCarDelarsFragment;
import com.dalritor.activity.sell.SellCarPrivateFragment;
import com.dalritor.activity.sell.SellPrivateCarDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sell records, dealer sales and private listings, with their details and edits. */
@RunWith(RobolectricTestRunner.class)
public class SellRecordsTest {

    @Rule
    public Backend backend = new Backend("sell/base");

    /** The list of the records page of that type, once the page has loaded its record. */
    static ListView records(SellCarHistoryActivity history, Class<? extends Fragment> type) {
        // The one-element array lets the lambda keep the list it finds; the page counts as loaded
        // once the adapter holds more than 2 items.
        ListView[] list = new ListView[1];
        assertTrue(AppDriver.runUntil(5000, () -> {
            for (Fragment f : history.getSupportFragmentManager().getFragments()) {
                // The fragment must be of the requested type and already have a view, since a
                // history screen can hold more than one records page.
                if (type.isInstance(f) && f.getView() != null) {
                    list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
                }
            }
            return list[0] != null && list[0].getAdapter().getCount() > 2;
        }));
        return list[0];
    }

    static View row(ListView list) {
        // Builds a fresh row view for adapter position 1, the same position the tests click as the
        // first record, instead of reading a laid-out child.
        return list.getAdapter().getView(1, null, list);
    }

    static void confirm() {
        // The newest dialog must be a support AlertDialog, or the cast fails.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void dealerSaleOpensItsDetailAndIsDeletedInEditMode() {
        LaunchTest.logIn();
        SellCarHistoryActivity history = AppDriver.start(SellCarHistoryActivity.class);
        ListView list = records(history, SellCarDelarsFragment.class);
        java.util.List<String> row = AppDriver.texts(row(list));
        // The row shows how many platforms the sale went to and what kind of sale it was.
        assertTrue(row.toString(), row.contains("已为您向 2 个平台提交") && row.contains("卖给车商"));
        Intent detail = QuickSellTest.opens(() -> list.performItemClick(row(list), 1, 0));
        assertEquals(SellCarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("601", detail.getStringExtra("typevalue"));

        Activity shown = AppDriver.start(detail);
        // The wait is not asserted; the checks below read the texts once the detail has had time
        // to load.
        AppDriver.runUntil(5000, () -> AppDriver.texts(shown.getWindow().getDecorView()).contains("人人车"));
        java.util.List<String> texts = AppDriver.texts(shown.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("已为您向 2 个平台提交"));
        assertTrue(texts.contains("速腾 2016款 1.6L 自动舒适型"));
        assertTrue(texts.contains("2016年5月上牌/3.2万公里"));
        assertEquals("601", QuickSellTest.sent(backend, "/mobile/record/get-sell-car-detail/").get("car_id"));

        TextView edit = history.findViewById(R.id.right);
        edit.performClick();
        // The records screen's right title button toggles edit mode, and its label turns to
        // cancel.
        assertEquals("取消", edit.getText().toString());
        list.performItemClick(row(list), 1, 0);
        View page = (View) list.getParent().getParent();
        while (page.findViewById(R.id.delete) == null) page = (View) page.getParent();
        page.findViewById(R.id.delete).performClick();
        confirm();
        assertTrue(AppDriver.runUntil(5000, () -> "删除成功!".equals(ShadowToast.getTextOfLatestToast())));
        Map<String, String> removed = QuickSellTest.sent(backend, "/mobile/record/remove-record/");
        // The ids parameter is a comma-terminated list, here the single record id 7.
        assertEquals("7,", removed.get("ids"));
        assertEquals("sell_car", removed.get("record_type"));
    }

    @Test
    public void privateListingIsRefreshedRepricedAndDeleted() {
        LaunchTest.logIn();
        // The private extra makes the screen open on the private listings page.
        SellCarHistoryActivity history = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SellCarHistoryActivity.class).putExtra("private", true));
        ListView list = records(history, SellCarPrivateFragment.class);
        row(list).findViewById(R.id.refresh).performClick();
        // The row's own refresh button posts one refresh for that listing.
        assertTrue(AppDriver.runUntil(3000, () -> backend.server.requests("/mobile/sell/car/post-refresh-personal-car/").size() == 1));
        assertEquals("201", QuickSellTest.sent(backend, "/mobile/sell/car/post-refresh-personal-car/").get("id"));

        list.performItemClick(row(list), 1, 0);
        // The detail is started for a result, which the history later uses to reload after a
        // delete.
        ShadowActivity.IntentForResult open = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(SellPrivateCarDetailActivity.class.getName(), open.intent.getComponent().getClassName());
        SellPrivateCarDetailActivity shown = AppDriver.start(open.intent);
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(shown.getWindow().getDecorView()).contains("10.6万")));
        assertEquals("201", QuickSellTest.sent(backend, "/mobile/record/get-personal-sell-car-detail/").get("id"));
        SellPrivateCarDetailActivity detail = AppDriver.recreate(shown); // a rotation keeps the listing, then reloads it
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).contains("10.6万"));
        // The rebuilt screen shows the price at once and then asks the detail endpoint a second
        // time.
        assertTrue(AppDriver.runUntil(5000, () -> backend.server.requests("/mobile/record/get-personal-sell-car-detail/").size() == 2));
        // A short idle lets the reload settle before the price dialog is opened.
        AppDriver.runUntil(500, () -> false);

        detail.findViewById(R.id.mod_price).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(price.getWindow().getDecorView()).contains("该车最新估值价: ¥10.2万"));
        price.findViewById(R.id.button).performClick();
        // Pressing the dialog's button with an empty field only shows this toast.
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        ((EditText) price.findViewById(R.id.edit)).setText("9.9");
        price.findViewById(R.id.button).performClick();
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(detail.getWindow().getDecorView()).contains("9.9万")));
        Map<String, String> update = QuickSellTest.sent(backend, "/mobile/sell/car/post-update-personal-car/");
        assertEquals("9.9", update.get("price"));
        assertEquals("201", update.get("id"));
        // The update carries the new price, the listing id and the existing images as a JSON
        // array, with the URL's slashes escaped by the JSON encoding.
        assertEquals("[{\"name\":\"dashboardImage\",\"url\":\"http:\\/\\/img.example\\/b.png\"}]", update.get("images"));

        // The records count taken before deleting lets the test check that the returned result
        // causes one more records request.
        int loads = backend.server.requests("/mobile/record/get-personal-sell-car-records/").size();
        detail.findViewById(R.id.right).performClick();
        confirm();
        assertTrue(AppDriver.runUntil(5000, detail::isFinishing));
        assertEquals("201", QuickSellTest.sent(backend, "/mobile/sell/car/post-delete-personal-car/").get("id"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // That result code is handed to the history with no data, and the history reloads its
        // records from it.
        shadowOf(history).receiveResult(open.intent, shadowOf(detail).getResultCode(), null);
        assertTrue(AppDriver.runUntil(5000, () -> backend.server.requests("/mobile/record/get-personal-sell-car-records/").size() > loads));
        AppDriver.runUntil(300, () -> false);
        // The extra idle catches any second reload; exactly one more request must have been made.
        assertEquals(loads + 1, backend.server.requests("/mobile/record/get-personal-sell-car-records/").size());
    }

    @Test
    public void loggedOutUserMustLogInToSeeRecords() {
        SellCarHistoryActivity history = AppDriver.start(SellCarHistoryActivity.class);
        ShadowActivity.IntentForResult login = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // A cancelled login sends the user to the main screen and closes the history.
        shadowOf(history).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), AppDriver.nextStarted(1000).getComponent().getClassName());
        assertTrue(history.isFinishing());

        SellCarDetailActivity detail = AppDriver.start(new Intent(history, SellCarDetailActivity.class).putExtra("typevalue", "601"));
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The detail also starts login first, and the prefix count of zero shows nothing under
        // /mobile/record/ was requested.
        assertEquals(0, backend.server.requests("/mobile/record/").size());
    }
}
