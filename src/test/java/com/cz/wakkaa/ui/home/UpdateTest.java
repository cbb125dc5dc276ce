/*
 * Tests the update check from Settings and from the home page against a stub server whose media
 * part publishes a version, its notes, an int and an apk body. Each test clears the FileProvider
 * cache, signs in, and withdraws the publication afterwards. In Settings a test waits for the
 * version row to show an end drawable, clicks the row and reads the dialog of the "upgradeDialog"
 * fragment. On the home page the check starts from an event_check_update Message, and the main
 * looper clock is moved ahead. The download test grants media permissions, taps update, and checks
 * the installer Intent, the cached apk's bytes and the progress dialog.
 */
package com.cz.wakkaa.ui.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.utils.AppUtil;
import com.cz.wakkaa.utils.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Random;

import stubserver.StubServer;

import static com.cz.wakkaa.ui.home.HomeWebTest.nextStarted;
import static com.cz.wakkaa.ui.home.HomeWebTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J29 update check from the home page and from Settings: the offer, the download with progress, the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        UploadBridgeTest.freshFileProvider();
        server = AppHarness.server();
        AppHarness.signIn("86-13800000001");
    }

    @After
    public void tearDown() {
        // Withdrawing stops the next test's check from seeing this version, and idling runs the
        // posts that are still queued.
        server.media.withdraw();
        ShadowLooper.idleMainLooper();
    }

    private static byte[] apk() {
        // 100,000 bytes from the fixed seed 7, so every call gives the same content and the
        // downloaded file can be compared byte for byte with what was published.
        byte[] apk = new byte[100_000];
        new Random(7).nextBytes(apk);
        return apk;
    }

    private static SettingActivity settings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs the posts queued during setup so that the update check is under way before the test
        // looks at the screen.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** Whether Settings has the server's answer to its update check. */
    private static boolean answered(SettingActivity settings) {
        try {
            // Reads the private viewDelegate of the presenter and then that delegate's
            // versionInfo; a non-null value means the server's answer has arrived.
            java.lang.reflect.Field delegate = library.common.framework.ui.activity.presenter.ActivityPresenter.class.getDeclaredField("viewDelegate");
            java.lang.reflect.Field info = com.cz.wakkaa.ui.home.view.SettingDelegate.class.getDeclaredField("versionInfo");
            delegate.setAccessible(true);
            info.setAccessible(true);
            return info.get(delegate.get(settings)) != null;
        } catch (ReflectiveOperationException e) {
            // A missing field becomes an exception, so the test fails at once and does not poll
            // forever inside idleUntil.
            throw new IllegalStateException(e);
        }
    }

    /** Opens the update offer from the version row, once Settings knows of a newer version. */
    private static Dialog offerIn(SettingActivity settings) {
        TextView version = settings.findViewById(R.id.tv_version);
        // Index 2 of the relative compound drawables is the end drawable, which the row shows once
        // a newer version is known.
        AppHarness.idleUntil(() -> version.getCompoundDrawablesRelative()[2] != null);
        settings.findViewById(R.id.ll_version).performClick();
        return UploadBridgeTest.dialog(settings, "upgradeDialog");
    }

    @Test
    public void settingsOffersTheNewVersionDownloadsItWithProgressAndOpensTheInstaller() throws Exception {
        byte[] apk = apk();
        String url = server.media.publish("9.9.9", "修复问题", 0, apk);
        SettingActivity settings = settings();
        Dialog offer = offerIn(settings);
        assertTrue(texts(offer.getWindow().getDecorView()).contains("发现新版本：9.9.9"));
        assertTrue(texts(offer.getWindow().getDecorView()).contains("修复问题"));

        // Permissions are granted before the tap, because the tap is where the download starts.
        UploadBridgeTest.grant(settings);
        offer.findViewById(R.id.tv_update).performClick();
        // The one-element array lets the polling lambda keep the Intent it took, since nextStarted
        // hands each started Intent out only once.
        Intent[] install = new Intent[1];
        AppHarness.idleUntil(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.cz.wakkaa.android7.fileprovider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The apk is saved in the HTTP cache directory under the md5 of its URL plus ".apk", and
        // its bytes must equal the published body.
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(CommonUtil.getAppCacheHttpDataDirPath() + AppUtil.md5(url) + ".apk")));
        // The latest dialog is the download's progress dialog: it has reached 100 and has already
        // been dismissed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void homeChecksASecondAfterTheSplashCloses() {
        server.media.publish("9.9.9", "修复问题", 1, apk());
        FragmentActivity home = HomeWebTest.openHome(server).get();
        Message closed = new Message();
        closed.what = R.id.event_check_update;
        EventBus.getDefault().post(closed);
        ShadowLooper.idleMainLooper();
        // Just after the event no offer exists yet, which shows that the check is delayed.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("upgradeDialog"));
        // Moving the fake clock on by one second releases the delayed check, and the offer then
        // appears.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog offer = UploadBridgeTest.dialog(home, "upgradeDialog");
        assertTrue(texts(offer.getWindow().getDecorView()).contains("发现新版本：9.9.9"));
        // With this publication the offer has no close button.
        assertEquals(View.GONE, offer.findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void onlyANewerVersionIsOfferedAndAClosedOneNotAgainAtHome() {
        server.media.publish("1.0.0", "旧版本", 0, apk());
        SettingActivity current = settings();
        // The installed version is shown as v1.1.2, so 1.0.0 is older and must not be offered.
        assertEquals("v1.1.2", ((TextView) current.findViewById(R.id.tv_version)).getText().toString());
        // Waiting for the answer first means a missing dialog after the click shows a refusal and
        // not a check that has not finished.
        AppHarness.idleUntil(() -> answered(current));
        current.findViewById(R.id.ll_version).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(current.getSupportFragmentManager().findFragmentByTag("upgradeDialog"));

        server.media.publish("2.0.1", "修复问题", 0, apk());
        Dialog offer = offerIn(settings());
        // Closing the 2.0.1 offer in Settings is what must keep the home page from offering it
        // again.
        offer.findViewById(R.id.iv_close).performClick();
        assertFalse(offer.isShowing());
        FragmentActivity home = HomeWebTest.openHome(server).get();
        Message closed = new Message();
        closed.what = R.id.event_check_update;
        EventBus.getDefault().post(closed);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The log entry under that tag that contains 2.0.1 shows the home check has received the
        // answer, so the missing dialog after it is a real skip.
        AppHarness.idleUntil(() -> ShadowLog.getLogsForTag("levin versionInfo = ").stream()
                .filter(l -> l.msg.contains("2.0.1")).count() == 1);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("upgradeDialog"));
    }
}
