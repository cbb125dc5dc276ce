/*
 * Runs the cast-device picker: it searches for receivers, lists them and casts to the chosen one.
 * initWidget sets up the list and spinner, then takes the application-wide LelinkHelper, registers
 * this screen's listener and starts browsing. Search results and search stop arrive in the
 * listener and pass through UIHandler to refresh the list or hide the spinner. A row click
 * connects, and a successful connect calls play. play casts the host's URL, or mirrors the screen
 * when there is none. onDestroy detaches the listener and stops the search.
 */
package com.cz.wakkaa.ui.home.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cz.wakkaa.AppDroid;
import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.ui.home.ScreeningActivity;
import com.cz.wakkaa.ui.home.adapter.BrowseAdapter;
import com.cz.wakkaa.utils.lePlay.IUIUpdateListener;
import com.cz.wakkaa.utils.lePlay.LelinkHelper;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.widget.ToastHelper;
import library.common.util.LogUtils;

public class ScreeningDelegate extends CommonTitleBarDelegate {

    @BindView(R.id.device_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading_iv)
    ImageView loadingImage;
    @BindView(R.id.v_loading)
    LinearLayout vLoading;
    private BrowseAdapter mAdapter;
    private LelinkHelper mLelinkHelper;
    /**
     * Holds whatever list the helper last returned; row clicks index into it, so it must match the
     * list the adapter shows.
     */
    private List<LelinkServiceInfo> mList;
    private UIHandler mDelayHandler;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("选择投屏设备");
        backImage.setImageResource(R.drawable.close_black);
        // The spinner keeps turning until a search-stop event hides vLoading.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.load_progress_animation);
        loadingImage.startAnimation(animation);
        mAdapter = new BrowseAdapter();
        mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            showProgress("连接中...", true);
            // Connection is asynchronous; the progress stays up until the listener reports success
            // or failure.
            connect(mList.get(position));
        });
        // Called after the adapter is attached because it fills the adapter immediately.
        initLelinkHelper();
    }

    private void initLelinkHelper() {
        mDelayHandler = new UIHandler(this);
        // The helper is shared through the application object, and setting the listener replaces
        // any earlier one, so only the latest screen gets callbacks.
        mLelinkHelper = AppDroid.getContext().getLelinkHelper();
        mLelinkHelper.setUIUpdateListener(mUIUpdateListener);
        // Shows devices the helper already knows before the new search reports any.
        mList = mLelinkHelper.getInfos();
        mAdapter.setNewData(mList);
        browse();
    }

    private void browse() {
        if (mLelinkHelper != null)
            mLelinkHelper.browse();
        else ToastHelper.showToast(getActivity(), "权限不够");
    }

    private void stopBrowse() {
        if (mLelinkHelper != null) mLelinkHelper.stopBrowse();
        else ToastHelper.showToast(getActivity(), "未初始化");
    }

    private void connect(LelinkServiceInfo info) {
        if (mLelinkHelper != null) mLelinkHelper.connect(info);
    }

    private void disConnect(LelinkServiceInfo info) {
        if (mLelinkHelper != null) mLelinkHelper.disConnect(info);
    }

    /**
     * Needs a connected device, and the host activity must be a ScreeningActivity for the cast
     * below. A non-empty URL is cast as network media with code 102; an empty one starts screen
     * mirroring instead.
     */
    private void play() {
        if (mLelinkHelper == null) {
            showToast("未初始化或未选择设备");
            return;
        }
        List<LelinkServiceInfo> infos = mLelinkHelper.getConnectInfos();
        if (infos == null || infos.isEmpty()) {
            showToast("请先连接设备");
            return;
        }
        String url = ((ScreeningActivity) getActivity()).getUrl();
        if (!TextUtils.isEmpty(url)) {
            mLelinkHelper.playNetMedia(url, 102);
        } else {
            mLelinkHelper.startMirror();
        }
        showProgress("正在投屏中...", true);
    }

    /**
     * Run on UIHandler message 1; it swaps in the helper's current list instead of appending to
     * it.
     */
    private void updateBrowseAdapter() {
        if (mLelinkHelper != null) {
            mList = mLelinkHelper.getInfos();
            mAdapter.setNewData(mList);
        }
    }

    private void stopBrowseView() {
        vLoading.setVisibility(View.GONE);
    }

    /**
     * Search events are posted to mDelayHandler, so list and spinner changes run on the handler's
     * looper; connect events act directly in the callback.
     */
    private IUIUpdateListener mUIUpdateListener = (type, detail) -> {
        switch (type) {
            case IUIUpdateListener.STATE_SEARCH_SUCCESS:
                if (mDelayHandler != null) {
                    mDelayHandler.sendEmptyMessage(1);
                }
                break;
            case IUIUpdateListener.STATE_SEARCH_STOP:
                mDelayHandler.sendEmptyMessage(4);
                break;
            case IUIUpdateListener.STATE_SEARCH_ERROR:
            // Search errors and type 3 are ignored.
            case 3:
                break;
            default:
                // Every type not matched by an outer case ends up here; only connect failure and
                // success have an effect.
                switch (type) {
                    case IUIUpdateListener.STATE_CONNECT_FAILURE:
                        Log.e("wu", "【IUIUpdateListener】" + "【STATE_CONNECT_FAILURE】");
                        hideProgress();
                        showToast("连接失败");
                        break;
                    case IUIUpdateListener.STATE_CONNECT_SUCCESS: //已连接
                        hideProgress();
                        play();
                        break;
                    case IUIUpdateListener.STATE_DISCONNECT:
                        break;
                }
                break;
            //错误
            case IUIUpdateListener.STATE_PLAY_ERROR:
                LogUtils.d("levin callback error:" + detail.text);
                break;
        }
    };

    /**
     * Discovery is stopped, and the helper's answers no longer reach this screen, once it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLelinkHelper.setUIUpdateListener(null);
        stopBrowse();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_screening;
    }

    /**
     * Holds the delegate through a WeakReference, so queued messages do not keep a destroyed
     * screen alive. It is bound to the looper of the thread that created it. What 1 refreshes the
     * list, what 4 hides the spinner, and other codes do nothing.
     */
    private static class UIHandler extends Handler {
        private WeakReference<ScreeningDelegate> mReference;

        UIHandler(ScreeningDelegate delegate) {
            mReference = new WeakReference<ScreeningDelegate>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            ScreeningDelegate delegate = mReference.get();
            if (delegate == null) {
                // The delegate has been collected, so the message is dropped.
                return;
            }
            if (msg.what == 1) {
                delegate.updateBrowseAdapter();
            } else if (msg.what == 4) {
                delegate.stopBrowseView();
            }
            super.handleMessage(msg);
        }

    }
}
