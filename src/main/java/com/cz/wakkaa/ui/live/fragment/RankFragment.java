/*
 * Reads type, stream id and display count in onAttach. onCreate then creates LiveLogic and sends
 * the first request. For the share rank it also schedules a task that resets the delegate's
 * paging, fetches the rank again from an empty marker and schedules itself again. onDestroy clears
 * that handler. Reward rank entries can also be pushed in through setRewardRank.
 */
package com.cz.wakkaa.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRewardRankResp;
import com.cz.wakkaa.api.live.bean.LiveShareRankResp;
import com.cz.wakkaa.api.live.bean.RewardRank;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.RankDelegate;

/**
 * Type 0 shows the reward rank and any other type shows the share rank. The share rank is fetched
 * again every 30 seconds.
 */
public class RankFragment extends BaseFragment<RankDelegate> {
  public int type;
  private  String liveId;
  /**
   * Kept as a string because it is passed straight to LiveLogic as the limit; for example a
   * displayNum of 10 becomes "10".
   */
  private  String displayNum;
  private LiveLogic liveLogic;

  /**
   * A Handler built with no Looper uses the Looper of the thread that creates the fragment, so
   * shareTask runs on that thread.
   */
  private Handler mHandler = new Handler();
  public static RankFragment create(int type,String liveId,int displayNum){
    RankFragment fragment = new RankFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    bundle.putString("liveId", liveId);
    bundle.putInt("displayNum", displayNum);
    fragment.setArguments(bundle);
    return fragment;
  }

  private Runnable shareTask = new Runnable() {

    @Override
    public void run() {
      // 每30秒重新拉取分享榜
      viewDelegate.page.reset();
      liveLogic.liveShareRank(liveId, "", displayNum);
      // The task is posted again as soon as the request is sent, not when the reply arrives, so
      // refreshes keep running after failures.
      mHandler.postDelayed(this, 30000);
    }
  };

  @Override protected Class<RankDelegate> getDelegateClass() {
    return RankDelegate.class;
  }

  @Override public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    Bundle bundle=getArguments();
    if (bundle!=null){
      type = bundle.getInt("type", 0);
      liveId = bundle.getString("liveId","");
      // A missing displayNum defaults to 10.
      displayNum = String.valueOf(bundle.getInt("displayNum",10));
    }
  }

  @Override protected void onCreate() {
    super.onCreate();
    liveLogic =  findLogic(new LiveLogic(this));
    requestData();
    // The invite rank's first refresh runs 30 seconds after the initial request. It is not sent
    // together with it.
    if (type != 0) mHandler.postDelayed(shareTask, 30000);
  }

  public void requestData(){
    if (type==0){
      // The reward rank always asks for 30 entries, whatever displayNum is.
      liveLogic.liveRewardRank(liveId, viewDelegate.marker, "30");
    }else {
      liveLogic.liveShareRank(liveId, viewDelegate.marker, displayNum);
    }
  }
  @Override protected void onSuccess(int requestId, Object response, String responseCode) {
    super.onSuccess(requestId, response, responseCode);
    switch (requestId){
      case R.id.live_reward_rank:
        LiveRewardRankResp rewardRankResp = (LiveRewardRankResp) response;
        viewDelegate.setLiveRewardRank(rewardRankResp);
        break;
      case R.id.live_share_rank:
        LiveShareRankResp shareRankResp = (LiveShareRankResp) response;
        viewDelegate.setLiveShareRank(shareRankResp);
        break;
    }
  }

  @Override protected void onFailure(int requestId, Object response, String responseCode, String errmsg) {
    super.onFailure(requestId, response, responseCode, errmsg);
    switch (requestId){
      case R.id.live_reward_rank:
      case R.id.live_share_rank:
        // Failures only show a toast; the refresh loop keeps running.
        ToastUtils.showShort(errmsg);
        break;
    }
  }

  public void setRewardRank(RewardRank rank) {
    viewDelegate.updateRewardRank(rank);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Removing every pending callback stops shareTask from posting itself again and from touching
    // viewDelegate after the fragment is destroyed.
    mHandler.removeCallbacksAndMessages(null);
  }
}
