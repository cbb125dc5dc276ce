/*
 * Wraps the Lelink SDK singleton: the constructor binds it and registers three listeners, then the
 * public calls go straight to the SDK. Each SDK callback is reposted to the main looper, whatever
 * thread it comes on, and within this class only those main-thread runnables change infos,
 * connectedInfo, isPlaying and isPause, in callback order. Results leave two ways: update() goes
 * to the one registered IUIUpdateListener, and post() goes to EventBus when a cast starts or
 * stops.
 */
package com.cz.wakkaa.utils.lePlay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cz.wakkaa.R;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one casting (Lelink) session: finds devices, connects, and casts a stream or the
 * screen to the connected device. The SDK's answers are handed to the main thread; the cast
 * screen hears of them through its IUIUpdateListener, and every screen hears through EventBus
 * when casting starts (Message what=R.id.event_screen_start, obj=device name) and stops
 * (what=R.id.event_screen_stop). isPlaying is true while a cast runs, isPause while it is paused.
 * AppDroid holds the one instance.
 */
public class LelinkHelper {

    /**
     * Set true only by the SDK's start callback and cleared only through castStopped; pause and
     * stopPlay check it.
     */
    public boolean isPlaying;
    /**
     * Set by the SDK's pause callback and cleared whenever a cast starts or stops.
     */
    public boolean isPause;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced as a whole on each successful browse result, never appended to.
     */
    private final List<LelinkServiceInfo> infos = new ArrayList<>();
    /**
     * Only one listener; a new one replaces the old, and null silences update().
     */
    private IUIUpdateListener uiUpdateListener;
    /**
     * The device from the last onConnect, and the name source for event_screen_start; cleared on a
     * real disconnect but not on a failed connect.
     */
    private LelinkServiceInfo connectedInfo;

    public LelinkHelper(Context context) {
        LelinkSourceSDK sdk = LelinkSourceSDK.getInstance();
        sdk.bindSdk(context.getApplicationContext());
        // The three listener fields are declared below but, as field initializers, they are set
        // before this constructor body runs, so none of them is null here.
        sdk.setBrowseResultListener(browseListener);
        sdk.setConnectListener(connectListener);
        sdk.setPlayListener(playerListener);
    }

    public void setUIUpdateListener(IUIUpdateListener listener) {
        this.uiUpdateListener = listener;
    }

    /**
     * The devices found so far, as a new list.
     */
    public List<LelinkServiceInfo> getInfos() {
        // A copy, so a caller's list neither changes the field nor changes when a later browse
        // result arrives.
        return new ArrayList<>(infos);
    }

    public void browse() {
        LelinkSourceSDK.getInstance().startBrowse();
    }

    public void stopBrowse() {
        LelinkSourceSDK.getInstance().stopBrowse();
    }

    public void connect(LelinkServiceInfo info) {
        LelinkSourceSDK.getInstance().connect(info);
    }

    public void disConnect(LelinkServiceInfo info) {
        LelinkSourceSDK.getInstance().disConnect(info);
    }

    public List<LelinkServiceInfo> getConnectInfos() {
        return LelinkSourceSDK.getInstance().getConnectInfos();
    }

    /**
     * Casts a network stream to the connected device; mediaType is the SDK's media type (102
     * video).
     */
    public void playNetMedia(String url, int mediaType) {
        LelinkSourceSDK.getInstance().startPlayMedia(url, mediaType, false);
    }

    /**
     * Mirrors the phone's screen to the first connected device.
     */
    public void startMirror() {
        List<LelinkServiceInfo> connected = getConnectInfos();
        // With no connected device nothing is mirrored and no update is sent.
        if (connected == null || connected.isEmpty()) {
            return;
        }
        LelinkSourceSDK.getInstance().startMirror(connected.get(0));
    }

    public void pause() {
        // Until the start callback has run on the main thread, isPlaying is false, so a pause or
        // stop sent right after playNetMedia is ignored.
        if (isPlaying) {
            LelinkSourceSDK.getInstance().pause();
        }
    }

    public void stopPlay() {
        if (isPlaying) {
            LelinkSourceSDK.getInstance().stopPlay();
        }
    }

    private final IBrowseListener browseListener = (resultCode, list) -> mainHandler.post(() -> {
        if (resultCode == IBrowseListener.BROWSE_SUCCESS) {
            infos.clear();
            // A success with a null list still clears the devices and reports STATE_SEARCH_SUCCESS
            // with an empty list.
            if (list != null) {
                infos.addAll(list);
            }
            update(IUIUpdateListener.STATE_SEARCH_SUCCESS, null);
        } else if (resultCode == IBrowseListener.BROWSE_STOP) {
            update(IUIUpdateListener.STATE_SEARCH_STOP, null);
        } else {
            update(IUIUpdateListener.STATE_SEARCH_ERROR, "search error " + resultCode);
        }
    });

    private final IConnectListener connectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo info, int extra) {
            mainHandler.post(() -> {
                connectedInfo = info;
                update(IUIUpdateListener.STATE_CONNECT_SUCCESS, info.getName());
            });
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
            mainHandler.post(() -> {
                String name = info == null ? null : info.getName();
                // A failed connect only reports; connectedInfo and the play state stay as they
                // were.
                if (what == IConnectListener.WHAT_CONNECT_FAILED) {
                    update(IUIUpdateListener.STATE_CONNECT_FAILURE, name);
                    return;
                }
                connectedInfo = null;
                // A disconnect during a cast sends event_screen_stop first, then STATE_DISCONNECT.
                if (isPlaying) {
                    castStopped();
                }
                update(IUIUpdateListener.STATE_DISCONNECT, name);
            });
        }
    };

    private final ILelinkPlayerListener playerListener = new ILelinkPlayerListener() {
        @Override
        public void onStart() {
            mainHandler.post(() -> {
                isPlaying = true;
                isPause = false;
                // Sends "" as the name if the start callback comes before any onConnect has stored
                // a device.
                post(R.id.event_screen_start, connectedInfo == null ? "" : connectedInfo.getName());
            });
        }

        @Override
        public void onPause() {
            mainHandler.post(() -> isPause = true);
        }

        @Override
        public void onStop() {
            mainHandler.post(() -> {
                // The guard sends event_screen_stop only once when a stop follows an error or
                // disconnect that already ended the cast.
                if (isPlaying) {
                    castStopped();
                }
            });
        }

        @Override
        public void onError(int what, int extra) {
            mainHandler.post(() -> {
                if (isPlaying) {
                    castStopped();
                }
                // Reported even when no cast was running; for example what 1 and extra 2 give
                // "play error 1/2".
                update(IUIUpdateListener.STATE_PLAY_ERROR, "play error " + what + "/" + extra);
            });
        }
    };

    private void castStopped() {
        isPlaying = false;
        isPause = false;
        post(R.id.event_screen_stop, null);
    }

    private void update(int type, String text) {
        if (uiUpdateListener != null) {
            // A fresh MessageDetail per call; its text is null for search success and stop.
            uiUpdateListener.onUpdate(type, new IUIUpdateListener.MessageDetail(text));
        }
    }

    private static void post(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        // Subscribers tell these apart from other EventBus Messages by what.
        EventBus.getDefault().post(msg);
    }
}
