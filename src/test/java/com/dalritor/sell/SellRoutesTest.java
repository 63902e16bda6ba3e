/*
 * Robolectric tests that drive the sell screens against a fake backend built from several named
 * sets, then check the dialogs shown, the intents started and the requests the server recorded.
 * Each test logs in first. Before each test the listing singleton is cleared, so no listing
 * survives from an earlier test. Asynchronous work is awaited by polling with AppDriver.runUntil,
 * never by assuming it has already finished.
 */
package com.dalritor.sell;

import android.app.Activity;
import android.app.Dialog;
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
import com.dalritor.activity.car.SellCarHistoryActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.sell.SellCarDelarsFragment;
import com.dalritor.activity.sell.NoDearsSellActivity;
import com.dalritor.activity.sell.SellPrivateActivity;
import com.dalritor.activity.sell.SellPrivateCarDetailActivity;
import com.dalritor.activity.sell.WantSellCarActivity;

import com.dalritor.data.SellPrivateCarBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The branches of the sell flows: a car already submitted, no dealer in the city, a listing that is off sale, paging. */
@RunWith(RobolectricTestRunner.class)
public class SellRoutesTest {

    @Rule
    public Backend backend = new Backend("sell/dup", "sell/none", "sell/off", "sell/paged", "sell/base");

    @Before
    public void noListingYet() {
        // The instance from getInstance outlives a single test, so it is emptied here so that each
        // test starts with no listing.
        SellPrivateCarBean.getInstance().clear();
    }

    /**
     * Waits, bounded by 5000, until the latest dialog has a yes_btn, so an earlier dialog without
     * that button is not taken. It then checks the duplicate-car tip, passing the tip as the
     * message so a failure shows the actual text.
     */
    private static Dialog sameCarDialog() {
        assertTrue(AppDriver.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String tip = ((TextView) dialog.findViewById(R.id.tips_txt)).getText().toString();
        assertTrue(tip, tip.contains("提交一辆2016款 1.6L 自动舒适型 您已无需重复提交"));
        return dialog;
    }

    @Test
    public void duplicateCarIsConfirmedThenNoDealerOffersThePrivateSale() {
        LaunchTest.logIn();
        QuickSellTest.valuedCar("3.2");
        AppDriver.start(WantSellCarActivity.class);
        Dialog dialog = sameCarDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.refresh_btn).getVisibility());
        // Nothing asks for dealers until the duplicate is confirmed; the yes click below is what
        // sends get-cooperation.
        assertEquals(0, backend.server.requests("/mobile/sell/car/get-cooperation/").size());
        Intent none = QuickSellTest.opens(() -> dialog.findViewById(R.id.yes_btn).performClick());
        assertEquals(NoDearsSellActivity.class.getName(), none.getComponent().getClassName());
        // The dealer lookup is keyed by the city sent, and the no-dealer text below repeats it.
        assertEquals("北京", QuickSellTest.sent(backend, "/mobile/sell/car/get-cooperation/").get("city"));
        Activity noDealers = AppDriver.start(none);
        assertTrue(AppDriver.texts(noDealers.getWindow().getDecorView()).contains("北京暂无合作车商，您可以选择个人卖车"));
        assertEquals(SellPrivateActivity.class.getName(), QuickSellTest.opens(() -> noDealers.findViewById(R.id.nodears_private).performClick()).getComponent().getClassName());
    }

    @Test
    public void duplicatePrivateCarCanGoToTheRecordsInstead() {
        LaunchTest.logIn();
        QuickSellTest.valuedCar("3.2");
        SellPrivateActivity form = AppDriver.start(SellPrivateActivity.class);
        ((TextView) form.findViewById(R.id.seecar_address)).setText("朝阳区");
        ((EditText) form.findViewById(R.id.price)).setText("9.5");
        ((EditText) form.findViewById(R.id.user)).setText("王先生");
        ((EditText) form.findViewById(R.id.phone)).setText("13900000000");
        // Submitting a filled form for the already valued car raises the same-car dialog instead
        // of moving on.
        form.findViewById(R.id.next).performClick();
        Dialog dialog = sameCarDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.refresh_btn).getVisibility());
        Intent records = QuickSellTest.opens(() -> dialog.findViewById(R.id.refresh_btn).performClick());
        assertEquals(MainActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("sell_private_car", records.getStringExtra("type"));
        // Choosing the records closes the dialog as well as starting MainActivity.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void offSaleListingEditsOneFieldAtATime() {
        LaunchTest.logIn();
        SellPrivateCarDetailActivity detail = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                SellPrivateCarDetailActivity.class).putExtra("typevalue", "201"));
        // The detail loads asynchronously, so the test waits until the rejection reason appears.
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(detail.getWindow().getDecorView()).contains("审核不通过: 照片不清晰")));
        assertEquals(View.GONE, detail.findViewById(R.id.right_title).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.right).getVisibility());

        detail.findViewById(R.id.mod_phone).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.edit)).setText("1390000");
        phone.findViewById(R.id.button).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.edit)).setText("13900000000");
        phone.findViewById(R.id.button).performClick();
        assertTrue(AppDriver.runUntil(5000, () -> "修改成功!".equals(ShadowToast.getTextOfLatestToast())));
        List<String> texts = AppDriver.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("13900000000"));
        assertEquals("13900000000", QuickSellTest.sent(backend, "/mobile/sell/car/post-update-personal-car/").get("phone"));
        // Only the phone was edited, yet the update also carries the existing contact, so every
        // field is resent.
        assertEquals("王先生", QuickSellTest.sent(backend, "/mobile/sell/car/post-update-personal-car/").get("contact"));
        assertEquals("[]", QuickSellTest.sent(backend, "/mobile/sell/car/post-update-personal-car/").get("images")); // the listing has no photo list

        // Recreating the activity, as on rotation, must keep the loaded listing on screen.
        SellPrivateCarDetailActivity rotated = AppDriver.recreate(detail);
        assertTrue(AppDriver.texts(rotated.getWindow().getDecorView()).contains("审核不通过: 照片不清晰"));
    }

    @Test
    public void dealerRecordsLoadPagesUntilTheLastOne() {
        LaunchTest.logIn();
        SellCarHistoryActivity history = AppDriver.start(SellCarHistoryActivity.class);
        ListView list = SellRecordsTest.records(history, SellCarDelarsFragment.class);
        SellCarDelarsFragment dealers = null;
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof SellCarDelarsFragment) dealers = (SellCarDelarsFragment) f;
        }
        dealers.onLastItemVisible(); // the list scrolled to its end
        // The first scroll loads page 2, bringing the list to 4 rows.
        assertTrue(AppDriver.runUntil(5000, () -> list.getAdapter().getCount() == 4));
        dealers.onLastItemVisible(); // page 2 of 2 was the last
        // The condition is never true, so this only lets pending work run for the bound, giving
        // any third request time to be recorded before counting.
        AppDriver.runUntil(500, () -> false);
        List<BackendServer.Request> pages = backend.server.requests("/mobile/record/get-history-list/");
        // Exactly two pages were requested, so the second scroll after the last page asked for
        // nothing.
        assertEquals(2, pages.size());
        assertEquals("1", pages.get(0).params.get("page"));
        assertEquals("2", pages.get(1).params.get("page"));
        assertEquals("sell_car", pages.get(1).params.get("record_type"));
    }
}
