/*
 * Stand-in for the Lelink casting SDK (com.hpplay.sdk.source.api.LelinkSourceSDK): finds receivers
 * on the network, connects to them and casts a stream or the screen. The stand-in's network holds
 * the receivers the system property "wakkaa.lelink.devices" names (comma-separated names; unset
 * or empty: none). A search reports them (BROWSE_SUCCESS, when there are any) and ends
 * (BROWSE_STOP). Only a named receiver can be connected; casting needs a connected one. Every
 * answer reaches the app's listeners posted on the main looper.
 */
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LelinkSourceSDK {

    public static final String DEVICES_PROPERTY = "wakkaa.lelink.devices";

    /** Casting asked for with no connected receiver. */
    private static final int ERROR_NOT_CONNECTED = -1;

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Every receiver seen, by name, so one name is always the same entry. */
    private final Map<String, LelinkServiceInfo> mKnown = new LinkedHashMap<>();
    private final List<LelinkServiceInfo> mConnected = new ArrayList<>();
    private Context mContext;
    private IBrowseListener mBrowseListener;
    private IConnectListener mConnectListener;
    private ILelinkPlayerListener mPlayListener;
    private boolean mBrowsing;
    private boolean mPlaying;
    private boolean mPaused;
    private String mMediaUrl;
    private int mMediaType;
    private LelinkServiceInfo mMirrorTarget;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context) {
        mContext = context;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        mBrowseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        mConnectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        mPlayListener = listener;
    }

    public void startBrowse() {
        mBrowsing = true;
        final List<LelinkServiceInfo> found = present();
        mHandler.post(() -> {
            if (mBrowseListener != null && !found.isEmpty()) {
                mBrowseListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, found);
            }
        });
        stopBrowse();
    }

    public void stopBrowse() {
        if (!mBrowsing) {
            return;
        }
        mBrowsing = false;
        mHandler.post(() -> {
            if (mBrowseListener != null) {
                mBrowseListener.onBrowse(IBrowseListener.BROWSE_STOP, null);
            }
        });
    }

    public void connect(final LelinkServiceInfo info) {
        final boolean reachable = info != null && present().contains(info);
        if (reachable && !mConnected.contains(info)) {
            mConnected.add(info);
        }
        mHandler.post(() -> {
            if (mConnectListener == null) {
                return;
            }
            if (reachable) {
                mConnectListener.onConnect(info, 0);
            } else {
                mConnectListener.onDisconnect(info, IConnectListener.WHAT_CONNECT_FAILED, 0);
            }
        });
    }

    public void disConnect(final LelinkServiceInfo info) {
        if (!mConnected.remove(info)) {
            return;
        }
        if (mConnected.isEmpty()) {
            mPlaying = false;
            mPaused = false;
        }
        mHandler.post(() -> {
            if (mConnectListener != null) {
                mConnectListener.onDisconnect(info, IConnectListener.WHAT_DISCONNECT, 0);
            }
        });
    }

    public List<LelinkServiceInfo> getConnectInfos() {
        return new ArrayList<>(mConnected);
    }

    /** Casts a stream (mediaType: the app's media kind, e.g. 102 video) to the connected receiver. */
    public void startPlayMedia(String url, int mediaType, boolean isLocalFile) {
        if (mConnected.isEmpty() || TextUtils.isEmpty(url)) {
            postError();
            return;
        }
        mMediaUrl = url;
        mMediaType = mediaType;
        mMirrorTarget = null;
        started();
    }

    /** Casts the phone's screen to the given connected receiver. */
    public void startMirror(LelinkServiceInfo info) {
        if (!mConnected.contains(info)) {
            postError();
            return;
        }
        mMirrorTarget = info;
        mMediaUrl = null;
        started();
    }

    public void pause() {
        if (mPlaying && !mPaused) {
            mPaused = true;
            mHandler.post(() -> {
                if (mPlayListener != null) {
                    mPlayListener.onPause();
                }
            });
        }
    }

    public void stopPlay() {
        if (mPlaying) {
            mPlaying = false;
            mPaused = false;
            mHandler.post(() -> {
                if (mPlayListener != null) {
                    mPlayListener.onStop();
                }
            });
        }
    }

    private void started() {
        mPlaying = true;
        mPaused = false;
        mHandler.post(() -> {
            if (mPlayListener != null) {
                mPlayListener.onStart();
            }
        });
    }

    private void postError() {
        mHandler.post(() -> {
            if (mPlayListener != null) {
                mPlayListener.onError(ERROR_NOT_CONNECTED, 0);
            }
        });
    }

    /** The receivers the setting names now. */
    private List<LelinkServiceInfo> present() {
        List<LelinkServiceInfo> list = new ArrayList<>();
        String names = System.getProperty(DEVICES_PROPERTY, "");
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            LelinkServiceInfo info = mKnown.get(name);
            if (info == null) {
                info = new LelinkServiceInfo(name);
                mKnown.put(name, info);
            }
            if (!list.contains(info)) {
                list.add(info);
            }
        }
        return list;
    }
}
