/*
 * Gets share info for a live stream and shows it in a share dialog, and passes reward-rank data it
 * is given on to its view delegate. The LiveDetail comes in through the arguments and is read in
 * onAttach. LiveLogic is set up in onCreate, so liveShare works only after both steps. liveShare
 * sends the stream id to LiveLogic. The reply comes back by request id: onSuccess builds a
 * ShareInfo and opens the dialog, and onFailure hides progress and shows the error.
 */
package com.cz.wakkaa.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.RewardRank;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.HLiveRankDelegate;
import com.cz.wakkaa.ui.widget.dialog.ShareDialog;

public class HLiveRankFragment extends BaseFragment<HLiveRankDelegate> {
  /**
   * Stays null when the fragment has no arguments, but liveShare and the share reply both read
   * live.id.
   */
  public LiveDetail live;
  private LiveLogic liveLogic;

  public static HLiveRankFragment create(LiveDetail live) {
    HLiveRankFragment fragment = new HLiveRankFragment();
    Bundle bundle = new Bundle();
    // This key has to match the one onAttach reads back.
    bundle.putSerializable("LiveDetail", live);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override protected Class<HLiveRankDelegate> getDelegateClass() {
    return HLiveRankDelegate.class;
  }

  @Override public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // Read in onAttach, so it is already set before onCreate and before any share request.
      live = (LiveDetail) bundle.getSerializable("LiveDetail");
    }
  }

  @Override protected void onCreate() {
    super.onCreate();
    // liveLogic is null until this runs, so liveShare must not be called before onCreate.
    liveLogic = findLogic(new LiveLogic(this));
  }

  public void liveShare() {
    // The reply is matched in onSuccess and onFailure by R.id.live_share.
    liveLogic.liveShare(String.valueOf(live.id));
  }

  @Override protected void onSuccess(int requestId, Object response, String responseCode) {
    super.onSuccess(requestId, response, responseCode);
    if (requestId == R.id.live_share) {
      LiveShareInfo liveShareInfo = (LiveShareInfo) response;
      // A null reply is ignored, with no dialog and no error message.
      if (liveShareInfo != null) {
        // The response fields are mapped by hand: intro becomes desc, img becomes imgUrl and url
        // becomes shareLink.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = liveShareInfo.title;
        shareInfo.desc = liveShareInfo.intro;
        shareInfo.imgUrl = liveShareInfo.img;
        shareInfo.shareLink = liveShareInfo.url;
        // The content id comes from the fragment's own LiveDetail, not from the response.
        shareInfo.contentId = String.valueOf(live.id);
        // 内容类型：vlive 直播
        shareInfo.contentType = "vlive";
        showShare(shareInfo);
      }
    }
  }

  @Override protected void onFailure(int requestId, Object response, String responseCode, String errmsg) {
    super.onFailure(requestId, response, responseCode, errmsg);
    if (requestId == R.id.live_share) {
      // Only share failures are handled here; failures for any other request id go only to the
      // base class.
      viewDelegate.hideProgress();
      viewDelegate.showToast(errmsg);
    }
  }

  private void showShare(ShareInfo shareInfo) {
    ShareDialog shareDialog = ShareDialog.create(shareInfo);
    // The child fragment manager ties the dialog to this fragment rather than to the activity.
    shareDialog.show(getChildFragmentManager(), "ShareDialog");
  }

  public void setRewardRank(RewardRank rank) {
    viewDelegate.setRewardData(rank);
  }
}
