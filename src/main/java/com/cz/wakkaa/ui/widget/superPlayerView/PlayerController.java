/*
 * Full-screen playback control overlay built on TCVodControllerBase. It inflates its layout, wires
 * the back and play buttons, the seek bar and the gesture progress layout, and forwards user
 * actions to the mVodController held by the base class. show and hide switch the top and bottom
 * bars, and show also rebuilds the seek-bar markers from key-frame infos passed to
 * updateKeyFrameDescInfos. Seek-bar drags and progress gestures turn a progress value into a time
 * and ask mTXImageSprite for a preview thumbnail.
 */
package com.cz.wakkaa.ui.widget.superPlayerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.wakkaa.R;
import com.tencent.liteav.demo.play.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.play.view.TCPointSeekBar;
import com.tencent.rtmp.TXImageSprite;

import java.util.ArrayList;
import java.util.List;

public class PlayerController extends TCVodControllerBase implements View.OnClickListener,
        TCPointSeekBar.OnSeekBarPointClickListener {
    private static final String TAG = "PlayerController";

    private Context                       mContext;

    private TextView                      mTvBack;
    private TextView                  mTvPause;

    private LinearLayout mLayoutTop;
    private RelativeLayout mLayoutBottom;
    private TextView               mTvTitle;
    /**
     * Stays null until updateKeyFrameDescInfos is called; show and onSeekBarPointClick both check
     * for null before reading it.
     */
    private List<TCPlayKeyFrameDescInfo> mTXPlayKeyFrameDescInfos;

    /**
     * -1 means no marker has been picked; onSeekBarPointClick overwrites it with the clicked
     * position.
     */
    private int                           mSelectedPos       = -1;

    /**
     * Supplies preview thumbnails; setThumbnail skips it while null, and releaseTXImageSprite
     * frees it and sets it back to null.
     */
    private TXImageSprite mTXImageSprite;

    /**
     * Each constructor ends in initViews, so the view references are set whichever constructor the
     * inflater uses.
     */
    public PlayerController(Context context) {
        super(context);
        initViews(context);
    }

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Shows the top and bottom bars; onHide uses GONE rather than INVISIBLE, so the hidden bars
     * take no layout space.
     */
    @Override
    protected void onShow() {
        mLayoutTop.setVisibility(VISIBLE);


        mLayoutBottom.setVisibility(VISIBLE);

    }

    @Override
    protected void onHide() {

        mLayoutTop.setVisibility(GONE);
        mLayoutBottom.setVisibility(GONE);

    }

    /**
     * Fills the base-class fields mTvCurrent, mTvDuration, mSeekBarProgress and
     * mGestureVideoProgressLayout, so base logic that uses them depends on this method having run.
     */
    private void initViews(Context context) {
        mContext = context;
        mLayoutInflater.inflate(R.layout.layout_full_screen, this);

        mLayoutTop = findViewById(R.id.title_ll);

        // A click listener makes the bar clickable, so taps on it stop here (onClick ignores its
        // id) instead of reaching views beneath it.
        mLayoutTop.setOnClickListener(this);

        mLayoutBottom = findViewById(R.id.play_control_rl);

        mLayoutBottom.setOnClickListener(this);

        mTvBack = findViewById(R.id.back_tv);

        mTvTitle = findViewById(R.id.title_tv);

        mTvPause = findViewById(R.id.play_tv);

        mTvCurrent = findViewById(R.id.current_time_tv);

        mTvDuration = findViewById(R.id.total_time_tv);

        mSeekBarProgress = findViewById(R.id.seekbar_progress);
        mSeekBarProgress.setProgress(0);
        // 设置打点事件监听
        mSeekBarProgress.setOnPointClickListener(this);
        mSeekBarProgress.setOnSeekBarChangeListener(this);

        mTvBack.setOnClickListener(this);
        mTvPause.setOnClickListener(this);

        mGestureVideoProgressLayout = findViewById(R.id.video_progress_layout);
    }

    @Override
    public void onClick(View v) {
        // Only the back and play buttons act; taps on the two bars fall through both branches and
        // do nothing.
        int id = v.getId();
        if (id == R.id.back_tv) {
            mVodController.onBackPress(2);
        } else if (id == R.id.play_tv) {
            changePlayState();
        }
    }

    /**
     * 更新播放暂停状态
     *
     * @param isPlaying 是否正在播放
     */
    public void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            mTvPause.setText("暂停");
            mTvPause.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.pause),null,null);
        } else {
            mTvPause.setText("播放");
            mTvPause.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.play),null,null);
        }
    }


    @Override
    public void updateTitle(String title) {
        super.updateTitle(title);
        // Reads mTitle after the super call, so the label shows whatever value the base class
        // stored.
        mTvTitle.setText(mTitle);
    }

    /**
     * 更新视频云关键帧信息
     *
     * @param txPlayKeyFrameDescInfos {@link TCPlayKeyFrameDescInfo} 视频云关键帧信息类
     */
    public void updateKeyFrameDescInfos(List<TCPlayKeyFrameDescInfo> txPlayKeyFrameDescInfos) {
        mTXPlayKeyFrameDescInfos = txPlayKeyFrameDescInfos;
    }

    /**
     * Releases base-class resources first, then the thumbnail sprite.
     */
    @Override
    public void release() {
        super.release();
        releaseTXImageSprite();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Exceptions and errors from release are caught and dropped, so finalization does not
        // throw.
        try {
            release();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    private void releaseTXImageSprite() {
        if (mTXImageSprite != null) {
            Log.i("TCVodControllerLarge", "releaseTXImageSprite: release");
            mTXImageSprite.release();
            mTXImageSprite = null;
        }
    }

    /**
     * Thumbnails follow only user drags when the play type is 1; programmatic setProgress calls,
     * such as the one in updatePlayType, do not update them.
     */
    @Override
    public void onProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        if(fromUser){
            if(mPlayType == 1) {
                setThumbnail(progress);
            }
        }
    }

    @Override
    protected void onGestureVideoProgress(int progress) {
        super.onGestureVideoProgress(progress);
        setThumbnail(progress);
    }

    /**
     * Maps progress to a time in proportion to the seek-bar maximum. For example, progress 25 of
     * max 100 gives 0.25, and a duration of 200 gives time 50. The float cast stops integer
     * division from turning every fraction below one into 0.
     */
    private void setThumbnail(int progress) {
        float percentage = ((float) progress / mSeekBarProgress.getMax());
        float time = mVodController.getDuration() * percentage;
        if (mTXImageSprite != null) {
            Bitmap bitmap = mTXImageSprite.getThumbnail(time);
            if (bitmap != null) {
                mGestureVideoProgressLayout.setThumbnail(bitmap);
            }
        }
    }

    @Override
    public void onSeekBarPointClick(View v, final int pos) {
        if (mTXPlayKeyFrameDescInfos == null) {
            return;
        }

        mSelectedPos = pos;

        // Posting puts the work on the view's message queue, so the window position is read on the
        // UI thread after pending layout passes.
        v.post(new Runnable() {
            @Override
            public void run() {
                // 将View的坐标转换为相对于窗口左上角的坐标
                int[] location = new int[2];
                v.getLocationInWindow(location);
                int x = location[0];
                String text = mTXPlayKeyFrameDescInfos.get(pos).content;
            }
        });
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Type 1 shows the total duration. Type 2 hides it and sets the seek bar to 100. Type 3 only
     * hides it. Any other value leaves the views as they are.
     */
    @Override
    public void updatePlayType(int playType) {
        super.updatePlayType(playType);
        switch (playType) {
            case 1:
                mTvDuration.setVisibility(VISIBLE);
                break;
            case 2:
                mTvDuration.setVisibility(GONE);
                mSeekBarProgress.setProgress(100);

                break;
            case 3:
                mTvDuration.setVisibility(GONE);
                break;
        }
    }

    /**
     * Rebuilds the markers on each show: a key frame's progress is its time divided by the
     * duration, scaled to the seek-bar maximum and truncated to int. With no infos, an empty list
     * is set and any old markers are cleared.
     */
    @Override
    public void show() {
        super.show();
        List<TCPointSeekBar.PointParams> list = new ArrayList<TCPointSeekBar.PointParams>();
        if (mTXPlayKeyFrameDescInfos != null) {
            for (TCPlayKeyFrameDescInfo info : mTXPlayKeyFrameDescInfos) {
                int progress = (int) (info.time / mVodController.getDuration() * mSeekBarProgress.getMax());
                TCPointSeekBar.PointParams param = new TCPointSeekBar.PointParams(progress, -1);
                list.add(param);
            }
        }
        mSeekBarProgress.setPointList(list);
    }

    /**
     * The speed, mirror and hardware-acceleration calls pass straight through to mVodController
     * without changing local state.
     */
    public void onSpeedChange(float speed) {
        mVodController.onSpeedChange(speed);
    }

    public void onMirrorChange(boolean isMirror) {
        mVodController.onMirrorChange(isMirror);
    }

    public void onHWAcceleration(boolean isAccelerate) {
        mVodController.onHWAcceleration(isAccelerate);
    }

    @Override
    public void setWaterMarkBmp(Bitmap bitmap, float x, float y) {
        super.setWaterMarkBmp(bitmap, x, y);
    }
}
