/*
 * Checks that submitting the refund form posts a vip_refund request and opens the success screen.
 * It also checks that the stored user is left without VIP or charge, and that 会员帮买 then offers the
 * purchase again with the refund button off. refundForm, which RefundRefusedTest also uses, sets
 * up the starting state: a fresh login, a paid VIP, and the form reached from 会员帮买.
 */
package com.dalritor.vip;

import android.view.View;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.vip.ApplicationDrawbackActivity;
import com.dalritor.activity.vip.MembersHelpBuyActivity;
import com.dalritor.activity.vip.SubmitSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 我的 → 会员帮买 → 申请退款 → 提交: the refund request, and the user is no longer VIP. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    @Rule
    public Backend backend = new Backend("vip");

    /** A paying VIP on the 会员帮买 screen, at the refund form. */
    static ApplicationDrawbackActivity refundForm() {
        Mine.logIn();
        Mine.payVip(true);
        // The payment opens the VIP intent form, which is taken and finished unfilled. That way
        // the next intent read is the one the 会员帮买 tap starts.
        Mine.next(BuyCarVipActivity.class).finish();
        MembersHelpBuyActivity help = (MembersHelpBuyActivity) Mine.tap(R.id.vip_help_buy_layout, MembersHelpBuyActivity.class);
        View refund = help.findViewById(R.id.refund);
        assertTrue(refund.isEnabled() && refund.isClickable());
        refund.performClick();
        return Mine.next(ApplicationDrawbackActivity.class);
    }

    @Test
    public void aRefundEndsTheVipMembership() {
        ApplicationDrawbackActivity form = refundForm();
        form.findViewById(R.id.submit).performClick();
        // Mine.next waits up to 3 s, so the request and the stored user are checked only after the
        // success screen has started.
        SubmitSuccessActivity done = Mine.next(SubmitSuccessActivity.class);
        assertEquals("vip_refund", backend.server.requests("/mobile/pay/refund/").get(0).params.get("refund_type"));
        assertEquals("POST", backend.server.requests("/mobile/pay/refund/").get(0).method);
        assertTrue(form.isFinishing());
        assertFalse(Mine.user().is_vip());
        assertEquals(0, Mine.user().getVip_charge_amount());
        done.findViewById(R.id.submit_done).performClick();
        assertTrue(done.isFinishing());

        // The tap lands on the main screen kept since payVip, not on a new one.
        MembersHelpBuyActivity help = (MembersHelpBuyActivity) Mine.tap(R.id.vip_help_buy_layout, MembersHelpBuyActivity.class);
        assertTrue(AppDriver.texts(help.getWindow().getDecorView()).contains("仅需99元，省心选好车"));
        assertFalse(help.findViewById(R.id.refund).isEnabled());
    }
}
