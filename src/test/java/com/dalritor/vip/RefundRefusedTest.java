/*
 * Follows RefundTest's path up to the refund form against a backend that refuses the refund. It
 * then checks the toast, the stored VIP flag, that the form is still open, and that one request
 * was sent.
 */
package com.dalritor.vip;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.vip.ApplicationDrawbackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The VIP refund's error path: a refund the server refuses shows its reason and leaves the user VIP, on the form. */
@RunWith(RobolectricTestRunner.class)
public class RefundRefusedTest {

    @Rule
    public Backend backend = new Backend("vip/refused", "vip");

    @Test
    public void aRefusedRefundKeepsTheVipMembership() {
        ApplicationDrawbackActivity form = RefundTest.refundForm();
        form.findViewById(R.id.submit).performClick();
        assertTrue(AppDriver.runUntil(3000, () -> "已过退款期限".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Mine.user().is_vip());
        assertFalse(form.isFinishing());
        // No screen, such as the success page, may start within 300 ms.
        assertNull(AppDriver.nextStarted(300));
        // Exactly one refund request is sent; the refusal is not retried.
        assertEquals(1, backend.server.requests("/mobile/pay/refund/").size());
    }
}
