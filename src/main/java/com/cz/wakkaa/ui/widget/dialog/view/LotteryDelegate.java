package com.cz.wakkaa.ui.widget.dialog.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.PayLoad;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.api.live.bean.Winners;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LotteryAdapter;
import com.cz.wakkaa.ui.widget.AutoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lottery pop-up of one round: a short countdown while the joystick shakes, then the winners of
 * the round, scrolling by themselves when they do not fit.
 * <p>
 * Fields are bound by LotteryDelegate_ViewBinding.
 */
public class LotteryDelegate extends NoTitleBarDelegate {

    /**
     * Seconds counted down before the result is shown.
     */
    private static final int COUNT_DOWN_SECONDS = 3;
    /**
     * LotteryAdapter shows at most three winners per row, so winners are grouped by three.
     */
    private static final int USERS_PER_ROW = 3;
    /**
     * Rows that fit in the list box; longer lists scroll by themselves.
     */
    private static final int VISIBLE_ROWS = 2;

    TextView titleText;
    TextView textView;
    ImageView countDownImage;
    ImageView lotteryGif;
    RelativeLayout rvLayout;
    AutoScrollRecyclerView recyclerView;
    RelativeLayout gitLayout;
    ImageView joystickGif;
    LottieAnimationView lottieView;
    ImageView closeImage;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LotteryAdapter adapter;
    private ObjectAnimator joystickAnimator;
    private int countDown;
    private final List<Winners> rows = new ArrayList<>();
    private int winnerNum;
    private int loserNum;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_lottery;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LotteryAdapter();
        recyclerView.setAdapter(adapter);
        // The binding has no click wiring, so close is wired here.
        closeImage.setOnClickListener(v -> ((BaseDialog) getFragment()).dismiss());
    }

    /**
     * Starts the round: msg.payload carries the round number, the winners (users) and the
     * participants who did not win (losers). Either list may be missing.
     */
    public void setData(VLiveMsg msg) {
        PayLoad payload = msg == null ? null : msg.payload;
        int round = payload == null ? 0 : payload.round;
        List<Winners.Users> users = payload == null || payload.users == null ? new ArrayList<>() : payload.users;
        winnerNum = users.size();
        loserNum = payload == null || payload.losers == null ? 0 : payload.losers.size();

        rows.clear();
        for (int i = 0; i < users.size(); i += USERS_PER_ROW) {
            Winners row = new Winners();
            row.round = round;
            row.users = new ArrayList<>(users.subList(i, Math.min(i + USERS_PER_ROW, users.size())));
            rows.add(row);
        }

        titleText.setText("第" + round + "轮抽奖");
        startCountDown();
    }

    private void startCountDown() {
        gitLayout.setVisibility(View.VISIBLE);
        countDownImage.setVisibility(View.VISIBLE);
        lotteryGif.setVisibility(View.GONE);
        rvLayout.setVisibility(View.GONE);
        lottieView.setVisibility(View.GONE);

        joystickAnimator = ObjectAnimator.ofFloat(joystickGif, "rotation", -20f, 20f);
        joystickAnimator.setDuration(250);
        joystickAnimator.setRepeatCount(ValueAnimator.INFINITE);
        joystickAnimator.setRepeatMode(ValueAnimator.REVERSE);
        joystickAnimator.start();

        countDown = COUNT_DOWN_SECONDS;
        handler.removeCallbacks(countDownTask);
        handler.post(countDownTask);
    }

    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (textView == null) {
                return;
            }
            if (countDown > 0) {
                textView.setText("开奖倒计时 " + countDown + " 秒");
                // One pulse of the countdown image per second.
                countDownImage.setScaleX(1.3f);
                countDownImage.setScaleY(1.3f);
                countDownImage.animate().scaleX(1f).scaleY(1f).setDuration(600).start();
                countDown--;
                handler.postDelayed(this, 1000);
            } else {
                showResult();
            }
        }
    };

    private void showResult() {
        if (joystickAnimator != null) {
            joystickAnimator.cancel();
            joystickAnimator = null;
        }
        gitLayout.setVisibility(View.GONE);
        countDownImage.setVisibility(View.GONE);
        lotteryGif.setVisibility(View.VISIBLE);

        if (winnerNum == 0) {
            textView.setText("本轮无人中奖");
            rvLayout.setVisibility(View.GONE);
            return;
        }
        String text = "本轮共" + winnerNum + "人中奖";
        if (loserNum > 0) {
            text += "，" + loserNum + "人未中奖";
        }
        textView.setText(text);
        rvLayout.setVisibility(View.VISIBLE);
        adapter.setNewData(new ArrayList<>(rows));
        if (rows.size() > VISIBLE_ROWS) {
            // 1 s before the first step, then one step every 100 ms.
            recyclerView.setInitData(1000, 100);
            recyclerView.startScroll();
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super, which clears the bound views.
        handler.removeCallbacks(countDownTask);
        if (joystickAnimator != null) {
            joystickAnimator.cancel();
            joystickAnimator = null;
        }
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        super.onDestroy();
    }
}
