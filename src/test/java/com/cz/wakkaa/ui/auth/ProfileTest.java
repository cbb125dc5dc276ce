/*
 * Drives the avatar-and-nickname screen against the stub server for an account that setUp signs in
 * with a new number. The first test picks an image through the gallery chooser and feeds its bytes
 * in through the content resolver. It then submits a nickname and checks that the stored user
 * carries that nick and that its avatar URL serves the same bytes. The second test expires the
 * session on the server before submitting, and checks that the stored login is cleared and quick
 * login opens.
 */
package com.cz.wakkaa.ui.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.home.HomeWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J08 filling avatar and nickname, and J11 an expired session sending the user back to log in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StubServer server;
    private FillAvatarNickActivity fill;

    @Before
    public void setUp() {
        server = AppHarness.server();
        // The "86-" prefix gives the area-code-and-number form that these tests use for server
        // lookups and stored mobiles; freshDigits keeps each run's account new.
        AppHarness.signIn("86-" + AuthSteps.freshDigits());
        fill = Robolectric.buildActivity(FillAvatarNickActivity.class).setup().get();
    }

    @Test
    public void pickedAvatarIsUploadedAndTheProfileUpdatedThenHome() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fill.findViewById(R.id.avatar_iv).performClick();
        AuthSteps.shownDialog(fill, "selectPicDialog").findViewById(R.id.tv_photo).performClick();
        // The for-result request is taken first because receiveResult must answer that exact
        // intent; the chooser is checked separately, on the application's started list.
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(fill).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        byte[] picture = {1, 2, 3, 4, 5};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registering these bytes under the picked URI lets the app read the image through its
        // content resolver as if it came from the media store.
        Shadows.shadowOf(fill.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
        Shadows.shadowOf(fill).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        AuthSteps.type(fill, R.id.user_nick_et, "小明");
        fill.findViewById(R.id.account_login_btn).performClick();
        assertEquals(HomeWebActivity.class, AuthSteps.awaitStarted());
        UserInfo user = AccountManager.getInstance().getUser();
        assertEquals("小明", user.nick);
        // Reading the avatar back from its URL and comparing it byte for byte with {1,2,3,4,5}
        // proves the upload carried the picked picture, not merely that some URL was saved.
        try (InputStream in = new URL(user.avatar).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) out.write(b);
            assertArrayEquals(picture, out.toByteArray());
        }
    }

    @Test
    public void expiredSessionClearsTheLoginAndOpensQuickLogin() {
        LoginResp login = AccountManager.getInstance().getLoginResp();
        // Expiring the session on the stub server makes the submit's next request fail the way a
        // timed-out login would.
        server.expire(login.session.id);
        AuthSteps.type(fill, R.id.user_nick_et, "小明");
        fill.findViewById(R.id.account_login_btn).performClick();
        assertEquals(QuickLoginActivity.class, AuthSteps.awaitStarted());
        // A null user shows the saved login itself was wiped, not only that the screen changed.
        assertNull(AccountManager.getInstance().getUser());
    }
}
