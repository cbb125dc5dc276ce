/*
 * Shows one paged rank list for a live stream. A type of 1 asks LiveLogic for the reward rank and
 * any other type asks for the share rank, 20 entries at a time from the delegate's current marker.
 * On success the fragment passes the response, together with its type, to the delegate. On failure
 * it shows an error view whose click sends the same request again.
 */
package com.cz.wakkaa.ui.live.fragment;

import android.os.Bundle;
import android.view.View;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRewardRankResp;
import com.cz.wakkaa.api.live.bean.LiveShareRankResp;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LiveRankDelegate;

public class LiveRankFragment extends BaseFragment<LiveRankDelegate> {
  String liveId;
  int type;
  LiveLogic             liveLogic;

  public static LiveRankFragment newInstance(String liveId,int type) {
    LiveRankFragment fragment = new LiveRankFragment();
    Bundle bundle = new Bundle();
    bundle.putString("liveId", liveId);
    bundle.putInt("type", type);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override protected Class<LiveRankDelegate> getDelegateClass() {
    return LiveRankDelegate.class;
  }
  @Override protected void onCreate() {
    super.onCreate();
    // Arguments are read in onCreate and are assumed to be present, as newInstance always sets
    // them; a missing type falls back to 1, the reward rank.
    type=getArguments().getInt("type",1);
    liveId=getArguments().getString("liveId");
    liveLogic = findLogic(new LiveLogic(this));
    // Must run after liveLogic is found, because requestData uses it.
    requestData();
  }

  /**
   * The marker is read from the delegate on each call, so the delegate's paging state decides
   * which page is fetched; the page size is sent as the string "20".
   */
  public void requestData(){
    if (type==1){
      liveLogic.liveRewardRank(liveId, viewDelegate.marker, "20");
    }else {
      liveLogic.liveShareRank(liveId, viewDelegate.marker, "20");
    }
  }
  @Override protected void onSuccess(int requestId, Object response, String responseCode) {
    super.onSuccess(requestId, response, responseCode);
    switch (requestId) {
      case R.id.live_reward_rank:
        LiveRewardRankResp liveRewardRankResp = (LiveRewardRankResp) response;
        viewDelegate.setLiveRewardRank(type,liveRewardRankResp);
        break;
      case R.id.live_share_rank:
        // Only the share-rank success hides the load view here; the reward-rank branch leaves that
        // to the delegate.
        viewDelegate.hideLoadView();
        LiveShareRankResp liveShareRankResp = (LiveShareRankResp) response;
        viewDelegate.setLiveShareRank(type,liveShareRankResp);
        break;
    }
  }

  @Override protected void onFailure(int requestId, Object response, String responseCode, String errmsg) {
    super.onFailure(requestId, response, responseCode, errmsg);
    switch (requestId) {
      case R.id.live_reward_rank:
      case R.id.live_share_rank:
        viewDelegate.hideProgress();
        viewDelegate.showToast(errmsg);
        // Both failure ids share one retry, because requestData picks the endpoint again from
        // type.
        viewDelegate.showLoadError(new View.OnClickListener() {
          @Override public void onClick(View view) {
            requestData();
          }
        });
        break;
    }
  }

}
