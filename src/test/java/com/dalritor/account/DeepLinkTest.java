package com.dalritor.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.SplashActivity;
import com.dalritor.activity.main.ValueReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A link or push naming a type lands on that screen, behind login when nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Rule
    public Backend backend = new Backend("account");

    /**
     * Keeps the intent's action, data and extras but points it at SplashActivity with setClass, so
     * one helper serves both links and push intents.
     */
    private static SplashActivity launch(Intent intent) {
        return AppDriver.start(intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /**
     * Builds an ACTION_VIEW intent whose URI query carries the parameters, e.g.
     * type=detail&typevalue=101, which later reappear as typevalue "101" on the detail intent.
     */
    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("dalritor://open?" + query));
    }

    @Test
    public void linkWhileLoggedOutLogsInThenOpensTheCar() {
        Accounts.loginScreen().finish();
        // With no login in place the splash must not finish: it starts LoginActivity and keeps the
        // link's target pending.
        SplashActivity splash = launch(link("type=detail&typevalue=101"));
        Intent login = AppDriver.nextStarted(5000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(splash.isFinishing());
        LoginActivity screen = AppDriver.start(login);
        ((EditText) screen.findViewById(R.id.ed_phone)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.psd_edit)).setText("123456");
        screen.findViewById(R.id.login).performClick();
        // Login finishing is the sign that the backend answered; runUntil pumps the looper so that
        // answer can arrive.
        assertTrue(AppDriver.runUntil(5000, screen::isFinishing));
        // Robolectric does not route a result back by itself, so the splash gets the login
        // screen's result code and data directly; only then does it start the car detail and
        // finish.
        shadowOf(splash).receiveResult(login, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Intent detail = AppDriver.nextStarted(2000);
        assertEquals(CarBuyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("typevalue"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void linksAndPushesLandByTypeWhenLoggedIn() {
        Accounts.logIn();
        // Query values, including non-ASCII ones, must come through URI decoding into the report's
        // extras unchanged.
        Intent report = launchAndNext(link("type=reckon&typevalue=9&city=北京&description=好"));
        assertEquals(ValueReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("北京", report.getStringExtra("city"));
        assertEquals("好", report.getStringExtra("description"));

        // A push intent has no data URI, only a type extra, and the splash maps it the same way as
        // a link's type parameter.
        Intent push = launchAndNext(new Intent().putExtra("type", "messagecenter"));
        assertEquals("com.dalritor.msg.MessageCenterActivity", push.getComponent().getClassName());

        // This type reuses the sell history screen with the private flag set.
        Intent privateSales = launchAndNext(new Intent().putExtra("type", "personalSellRecords"));
        assertTrue(privateSales.getComponent().getClassName().endsWith(".SellCarHistoryActivity"));
        assertTrue(privateSales.getBooleanExtra("private", false));

        Intent vip = launchAndNext(link("type=vipbuy"));
        assertTrue(vip.getComponent().getClassName().endsWith(".VIPDetailActivity"));

        // A type the splash does not know falls back to the main screen.
        Intent unknown = launchAndNext(link("type=somethingnew"));
        assertEquals(MainActivity.class.getName(), unknown.getComponent().getClassName());

        Intent market = launchAndNext(new Intent().putExtra("type", "market"));
        MainActivity buyTab = AppDriver.start(market); // the push opens on the buy tab
        assertEquals(View.VISIBLE, buyTab.findViewById(R.id.title_bar).getVisibility()); // the 估值 tab hides it
    }

    /**
     * Shared path when logged in: the splash starts one follow-up screen within five seconds and
     * finishes itself; a null intent here fails at the caller's getComponent.
     */
    private static Intent launchAndNext(Intent intent) {
        SplashActivity splash = launch(intent);
        Intent next = AppDriver.nextStarted(5000);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void loanResultLinkAsksTheLoanStatus() {
        Accounts.logIn();
        SplashActivity splash = launch(link("type=loan_result"));
        // This type opens no screen at once; the splash asks the loan evaluations endpoint, so the
        // test waits on the server's request log instead of a started intent.
        assertTrue(AppDriver.runUntil(5000, () -> !backend.server.requests("/api/v2/loan/evaluations/").isEmpty()));
        assertEquals("loan.app-backend.example", backend.server.requests("/api/v2/loan/evaluations/").get(0).host);
        assertTrue(splash.isFinishing());
    }
}
