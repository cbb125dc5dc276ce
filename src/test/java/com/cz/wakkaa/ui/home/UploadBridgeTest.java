package com.cz.wakkaa.ui.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J17 the page's video upload, J26 the page's file input. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadBridgeTest.PageLog.class)
public class UploadBridgeTest {
    /**
     * The camera and storage permissions that grant() gives; a test that skips grant() gets the
     * permission toast instead.
     */
    private static final String[] MEDIA = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private StubServer server;
    private HomeWebActivity home;
    private Page page;

    /** Every script the app runs in the page, so a test reads all the app's messages to it. */
    @Implements(android.webkit.WebView.class)
    public static class PageLog extends ShadowWebView {
        /**
         * Static because tests cannot reach the shadow instance, and copy-on-write so that
         * iterating it in to() never throws while another script is added; setUp clears it because
         * it outlives each test.
         */
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded before the real call, so the list keeps the order in which the app sent
            // scripts.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }

        /** The messages the app sent to a page handler, in order. */
        static List<JSONObject> to(String handler) {
            List<JSONObject> out = new ArrayList<>();
            for (String js : scripts) {
                // Only calls into the bridge's native-message entry are messages; every other
                // script is skipped.
                if (!js.startsWith("WebViewJavascriptBridge._handleMessageFromNative(")) continue;
                try {
                    // Takes the text between the first '(' and the last ')', e.g. the object
                    // literal inside _handleMessageFromNative({...}); a script that does not parse
                    // fails the test with the script attached.
                    JSONObject m = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
                    // optString gives an empty string when handlerName is absent, so replies to
                    // the page's own calls never match a handler.
                    if (handler.equals(m.optString("handlerName"))) out.add(m);
                } catch (org.json.JSONException e) {
                    throw new AssertionError(js, e);
                }
            }
            return out;
        }

        /** The page answers a message the app sent it. */
        static void answer(Page page, JSONObject message, String data) throws Exception {
            // The reply queue is a one-element array whose responseId is the callbackId the app
            // gave the message, which is how the app pairs the reply with its call.
            JSONArray queue = new JSONArray().put(new JSONObject()
                    .put("responseId", message.getString("callbackId")).put("responseData", data));
            // The first URL reports that a message is queued; the second carries the URL-encoded
            // queue itself.
            page.view.getWebViewClient().shouldOverrideUrlLoading(page.view, "yy://__QUEUE_MESSAGE__/");
            page.view.getWebViewClient().shouldOverrideUrlLoading(page.view,
                    "yy://return/_fetchQueue/" + URLEncoder.encode(queue.toString(), "UTF-8"));
        }
    }

    /** The device's media store: the videos it lists, and the pictures saved into it. */
    static class MediaStoreFake extends ContentProvider {
        /**
         * Columns are path, duration in milliseconds and album; query returns this same cursor for
         * every video URI.
         */
        final MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.ALBUM});
        /**
         * One stream per insert, in insert order.
         */
        final List<ByteArrayOutputStream> pictures = new ArrayList<>();

        static MediaStoreFake install() {
            MediaStoreFake store = new MediaStoreFake();
            // Registered under the MediaStore authority, so the app's resolver calls reach this
            // fake for the rest of the test.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
            return store;
        }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only URIs under the external video URI get rows; any other query gets null.
            return uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) ? videos : null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            pictures.add(picture);
            // The nth insert gets the given URI with n appended, e.g. the second insert ends in
            // "/2".
            Uri saved = Uri.withAppendedPath(uri, String.valueOf(pictures.size()));
            // Registering the stream makes anything written to the returned Uri land in that
            // picture's buffer.
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(saved, picture);
            return saved;
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // The log is static, so scripts from the previous test have to be dropped first.
        PageLog.scripts.clear();
        server = AppHarness.server();
        AppHarness.signIn("86-13800000001");
        home = HomeWebTest.openHome(server).get();
        page = new Page(home);
    }

    /** Runs what clicks left on the main looper: ButterKnife takes no click until its re-enabling post has run. */
    @After
    public void tearDown() { ShadowLooper.idleMainLooper(); }

    /** FileProvider keeps the folders it found at first use; each test has its own folders. */
    static void freshFileProvider() throws Exception {
        // Reads FileProvider's private static sCache map and empties it, so the next use works out
        // its folders again for this test.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Granted on the application, so the permissions hold for any activity in the test.
     */
    static void grant(Activity a) { Shadows.shadowOf(a.getApplication()).grantPermissions(MEDIA); }

    static Dialog dialog(FragmentActivity a, String tag) {
        // Polls until the fragment is added, then returns its Dialog.
        AppHarness.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** A video on the device whose first frame can be read (or not). */
    private File video(MediaStoreFake store, String name, byte[] content, boolean frame, long ms) throws Exception {
        // The file is written to the cache directory, and the media row points at its path.
        File file = new File(home.getCacheDir(), name);
        Files.write(file.toPath(), content);
        // Only when frame is set does the metadata retriever get a 4×4 bitmap at time 1 for this
        // path; otherwise no frame can be read.
        if (frame) ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // ms goes into the duration column, which the picker compares with the limit the page
        // sent.
        store.videos.addRow(new Object[]{file.getPath(), ms, "Camera"});
        return file;
    }

    private Dialog pickVideo(long taskId) throws Exception {
        // The page asks for an upload with a 60000 ms limit, and the taskId comes back in every
        // videoPoster message.
        page.call("uploadVideo", new JSONObject().put("taskId", taskId).put("duration", 60000));
        return dialog(home, "selectVideoDialog");
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pickedVideoGoesUpWithItsPosterAndThePageHearsEachStep() throws Exception {
        grant(home);
        byte[] content = "a short lesson".getBytes();
        // One 5000 ms video with a readable frame, so the whole path through to the upload can
        // run.
        video(MediaStoreFake.install(), "lesson.mp4", content, true, 5000);
        Dialog picker = pickVideo(7);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        AppHarness.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Three messages are expected: chosen, poster uploaded, and video uploaded.
        AppHarness.idleUntil(() -> PageLog.to("videoPoster").size() == 3);

        List<JSONObject> steps = PageLog.to("videoPoster");
        // Each message's data is itself a JSON string, so it is parsed a second time.
        JSONObject chosen = new JSONObject(steps.get(0).getString("data"));
        assertEquals(7, chosen.getLong("taskId"));
        assertEquals(0, chosen.getInt("status"));
        // The row's 5000 ms is reported in seconds, 5000 / 1000 = 5.
        assertEquals(5, chosen.getInt("duration"));
        JSONObject poster = new JSONObject(steps.get(1).getString("data"));
        assertEquals(0, poster.getInt("status"));
        // Fetching the poster URL proves the frame was uploaded to the stub server.
        assertTrue(get(poster.getString("imageUrl")).length > 0);
        JSONObject done = new JSONObject(steps.get(2).getString("data"));
        assertEquals(2, done.getInt("status"));
        assertEquals(7, done.getLong("taskId"));
        // The uploaded video must match the file's bytes exactly.
        assertArrayEquals(content, get(done.getString("url")));
    }

    @Test
    public void tooLongVideoRefusedUnreadableOneFailsItsTokenCancelEndsTheTaskDeniedAsksForPermission() throws Exception {
        // No permission has been granted yet, so the call ends with the permission toast.
        page.call("uploadVideo", new JSONObject().put("taskId", 1).put("duration", 60000));
        assertEquals(home.getString(R.string.please_granted_permission), ShadowToast.getTextOfLatestToast());

        grant(home);
        MediaStoreFake store = MediaStoreFake.install();
        // broken.mp4 is empty with no frame; long.mp4 is 60001 ms, one millisecond over the limit.
        video(store, "broken.mp4", new byte[0], false, 5000);
        video(store, "long.mp4", new byte[1], true, 60001);
        RecyclerView list = pickVideo(8).findViewById(R.id.recyclerView);
        AppHarness.idleUntil(() -> list.getChildCount() == 2);
        // Rows follow the cursor order, so index 1 is long.mp4, which is refused with a toast
        // before any message is sent.
        list.getChildAt(1).performClick();
        assertEquals("超过最大选择视频时长，请重新选择", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performClick();
        // The empty file yields a chosen message and then one with status 3, together with the
        // empty-file toast.
        AppHarness.idleUntil(() -> PageLog.to("videoPoster").size() == 2);
        assertEquals(3, new JSONObject(PageLog.to("videoPoster").get(1).getString("data")).getInt("status"));
        assertEquals("文件为空", ShadowToast.getTextOfLatestToast());

        // Backing out of the picker for task 9 sends a third message, status 1 with that taskId.
        pickVideo(9).findViewById(R.id.ll_back).performClick();
        JSONObject cancelled = new JSONObject(PageLog.to("videoPoster").get(2).getString("data"));
        assertEquals(1, cancelled.getInt("status"));
        assertEquals(9, cancelled.getLong("taskId"));
    }

    private Uri[][] chooseFile() {
        // Pre-filled with Uri.EMPTY so that a null answer can be told apart from no answer yet;
        // the callback replaces got[0].
        Uri[][] got = {{Uri.EMPTY}};
        page.view.getWebChromeClient().onShowFileChooser(page.view, uris -> got[0] = uris, null);
        return got;
    }

    @Test
    public void fileInputTakesACameraPictureThroughTheFileProvider() throws Exception {
        // The provider's folders must be those of this test, so its cache is cleared first.
        freshFileProvider();
        grant(home);
        Uri[][] got = chooseFile();
        dialog(home, "selectPicDialog").findViewById(R.id.tv_camera).performClick();
        // The camera is started for a result, with an output Uri from the app's FileProvider
        // authority.
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.cz.wakkaa.android7.fileprovider", output.getAuthority());
        // A RESULT_OK with no data is enough: the app hands the page a file: Uri with the same
        // last segment as the FileProvider Uri.
        Shadows.shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("file", got[0][0].getScheme());
        assertEquals(output.getLastPathSegment(), got[0][0].getLastPathSegment());
    }

    @Test
    public void fileInputFromTheGalleryOrCancelledOrWithoutPermission() {
        // Without permission the chooser shows only the permission toast.
        Uri[][] got = chooseFile();
        assertEquals(home.getString(R.string.please_granted_permission), ShadowToast.getTextOfLatestToast());

        grant(home);
        got = chooseFile();
        dialog(home, "selectPicDialog").findViewById(R.id.tv_photo).performClick();
        Intent chooser = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picture = Uri.parse("content://media/external/images/media/3");
        // The Uri returned by the gallery reaches the page unchanged.
        Shadows.shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, got[0][0]);

        Uri[][] cancelled = chooseFile();
        Dialog sheet = dialog(home, "selectPicDialog");
        // Cancelling the sheet must answer the callback with null, so the page's input is not left
        // waiting.
        sheet.cancel();
        AppHarness.idleUntil(() -> cancelled[0] == null);
        assertNull(cancelled[0]);
    }
}
