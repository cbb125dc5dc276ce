/*
 * Lets the user pick a local video from a four-column grid inside SelectVideoDialog. initWidget
 * wires pull-to-refresh, shows the spinner and starts a background thread that loads the device's
 * videos through VideoProvider. The thread posts its result to a main-looper Handler, which stops
 * the spinner and, when videos were found, installs a fresh adapter with a click listener. A tap
 * is accepted only if the duration is positive and no more than maxDuration; the video then goes
 * to onSelectVideo and the dialog closes. The back button reports onCancelSelect instead, and each
 * pull to refresh starts another loading thread.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.SelectVideoDialog;
import com.cz.wakkaa.utils.VedioUtil.adapter.VideoSelectAdapter;
import com.cz.wakkaa.utils.VedioUtil.bean.VideoItemBean;
import com.cz.wakkaa.utils.VedioUtil.inteface.AbstructProvider;
import com.cz.wakkaa.utils.VedioUtil.provider.VideoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectVideoDelegate extends NoTitleBarDelegate implements SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.actionbar)
    RelativeLayout actionbar;
    @BindView(R.id.select_video)
    TextView select_video;
    //最大时长
    private int maxDuration = 180000;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_select_video;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // initEvent runs first, so the layout manager and spinner are set up before the loader
        // thread can deliver a result.
        initEvent();
        initData();

    }

    private void initData() {

        new initVideosThread().start();
    }

    private void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.picture_color_grey,
                R.color.picture_color_grey,
                R.color.picture_color_grey,
                R.color.picture_color_grey);
        startRefreshing(swipeRefreshLayout);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

    }


    /**
     * Runs on the main thread, so results from the loader thread reach the views through here. A
     * what of 0 carries a non-empty list in obj. A what of 1 means no videos: it only stops the
     * spinner and leaves any earlier adapter in place.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopRefreshing(swipeRefreshLayout);
                    List<VideoItemBean> list = (List<VideoItemBean>) msg.obj;
                    // A new adapter is built on every load, so a refresh replaces the grid instead
                    // of adding to it.
                    VideoSelectAdapter videoSelectAdapter = new VideoSelectAdapter(R.layout.item_select_video, list);
                    mRecyclerView.setAdapter(videoSelectAdapter);

                    videoSelectAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                            VideoItemBean selectItem = (VideoItemBean) adapter.getItem(position);
                            // The checks run in order. A duration of 0 or less is rejected as
                            // broken first. With the default limit of 180000, a duration of 200000
                            // is rejected as too long, while exactly 180000 is accepted.
                            if (selectItem.getDuration() <= 0) {
                                showToast("资源损坏,请重新选择");
                            } else if (selectItem.getDuration() > maxDuration) {
                                showToast("超过最大选择视频时长，请重新选择");
                            } else {
                                ((SelectVideoDialog) getFragment()).onSelectVideo(selectItem);
                                ((BaseDialog) getFragment()).dismiss();
                            }
                        }
                    });

                    break;
                case 1:
                    stopRefreshing(swipeRefreshLayout);
                    break;
            }
        }
    };

    protected void startRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        // Both helpers post to the view's queue instead of acting at once, so they run on the main
        // thread in order after work already queued there.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
    }

    protected void stopRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.post(() -> {
            // The check makes a stop request harmless when the spinner is already off.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The limit is read only when an item is tapped, so a new value applies from the next tap
     * without reloading.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                //选择视频取消
                ((SelectVideoDialog) getFragment()).onCancelSelect();
                ((BaseDialog) getFragment()).dismiss();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Each refresh starts its own thread; if loads overlap, whichever posts last decides the
        // grid.
        new initVideosThread().start();
    }

    /**
     * Runs the provider query off the main thread and hands the outcome to mHandler as a Message.
     */
    class initVideosThread extends Thread {

        @Override
        public void run() {
            super.run();
            AbstructProvider abstructProvider = new VideoProvider(getActivity());
            List<VideoItemBean> list = (List<VideoItemBean>) abstructProvider.getList();
            List<VideoItemBean> videoList = new ArrayList<>();
            // 目录文件夹集合
            Map<String, List<VideoItemBean>> allList = new HashMap<>();
            allList.put(" 所有视频", list);
            //对数据进行分组
            for (VideoItemBean videoItemBean : list) {
                String album = videoItemBean.getAlbum();
                if (TextUtils.isEmpty(album)) {
                    album = "Camera";
                }
                if (allList.containsKey(album)) {
                    allList.get(album).add(videoItemBean);
                    continue;
                }
                List<VideoItemBean> templist = new ArrayList<>();
                templist.add(videoItemBean);
                allList.put(album, templist);
            }

            // An empty list sends what 1, so the handler only stops the spinner. Otherwise the
            // same list object goes out as obj with what 0.
            if (list.size() == 0) {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 0;
                message.obj = list;
                mHandler.sendMessage(message);

            }


        }
    }
}
