/*
 * Checks the agreement gate on the quick-login screen. Tapping WeChat before agreeing only shows a
 * toast. Agreeing through the dialog ticks the box, starts push registration (seen in the "push"
 * log) and saves the agreed flag. Cancelling the dialog leaves all three off.
 */
package com.cz.wakkaa.ui.auth;

import android.widget.CheckBox;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J02: the agreement on the quick-login screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {
    private QuickLoginActivity quick;

    @Before
    public void setUp() {
        AppHarness.server();
        // Saving null clears any login an earlier test left, so the screen opens signed out.
        AccountManager.getInstance().saveLoginResp(null);
        quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
    }

    private boolean pushStarted() {
        // The only sign of push starting that this test reads is a log line under tag "push"
        // beginning "register success".
        return ShadowLog.getLogsForTag("push").stream().anyMatch(l -> l.msg.startsWith("register success"));
    }

    @Test
    public void firstAgreementChecksTheBoxAndStartsPush() {
        CheckBox box = quick.findViewById(R.id.agree_cb);
        quick.findViewById(R.id.ll_wx).performClick();
        assertEquals("请先同意相应协议", ShadowToast.getTextOfLatestToast());
        AuthSteps.agree(quick);
        assertTrue(box.isChecked());
        AppHarness.idleUntil(this::pushStarted);
        assertTrue(CommonUtil.getSysBoolMap(Constants.SHARED_AGREED, false));
    }

    @Test
    public void refusedAgreementLeavesTheBoxUncheckedAndPushOff() {
        CheckBox box = quick.findViewById(R.id.agree_cb);
        // A click does not tick the box by itself; it opens the agreement dialog, hence the false
        // check right after.
        box.performClick();
        assertFalse(box.isChecked());
        AuthSteps.latestDialog().findViewById(R.id.cancel).performClick();
        // A condition that is already true still runs the loop once, letting work queued by the
        // cancel finish before the checks.
        AppHarness.idleUntil(() -> true);
        assertFalse(box.isChecked());
        assertFalse(pushStarted());
        assertFalse(CommonUtil.getSysBoolMap(Constants.SHARED_AGREED, false));
    }
}
