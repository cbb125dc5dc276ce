/*
 * Loads and moderates the messages of a live stream. With type 0 it asks LiveLogic for the teacher
 * messages, using the delegate's paging, and for the first 20 of all messages for the chat area.
 * With type 1 it loads all messages into the teacher list. Delete, mute and unmute store the list
 * position of the message in a single field, which the reply handler then updates. The host can
 * push new messages and mute states through the public setters, and the nested LiveImListener is
 * the callback type a host registers.
 */
package com.cz.wakkaa.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AskQuota;
import com.cz.wakkaa.api.live.bean.ListResp;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LiveTeacherDelegate;

public class LiveTeacherFragment extends BaseFragment<LiveTeacherDelegate> {
  private LiveLogic liveLogic;
  private boolean isFirst = true;
  /**
   * One flag is shared by both queries and is overwritten by each find call, so the reply uses
   * whatever the last call set.
   */
  private boolean isMoreReq = false;
  public LiveVisitResp liveResp;
  public LiveImListener liveListener;
  public String        liveId;
  public int           type;
  /**
   * Holds the position from the last moderation call only, so two calls that overlap both update
   * the later position.
   */
  private int position = -1;
  /**
   * Read only in onCreate, so isAdmin(boolean) has to be called before the fragment is created for
   * the admin UI to change.
   */
  public boolean isAdmin = false;

  public void setOnLiveImListener(LiveImListener listener) {
    liveListener = listener;
  }

  public static LiveTeacherFragment create(LiveVisitResp resp, int type) {
    LiveTeacherFragment fragment = new LiveTeacherFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("LiveVisitResp", resp);
    bundle.putInt("type", type);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override protected Class<LiveTeacherDelegate> getDelegateClass() {
    return LiveTeacherDelegate.class;
  }

  @Override public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    Bundle bundle = getArguments();
    if (bundle != null) {
      liveResp = (LiveVisitResp) bundle.getSerializable("LiveVisitResp");
      if (liveResp != null) {
        // If the arguments carry no LiveVisitResp, liveId stays null and is sent that way in every
        // request.
        liveId = String.valueOf(liveResp.live.id);
      }
      // A missing type defaults to 0, the teacher-plus-chat layout.
      type = bundle.getInt("type", 0);

    }
  }

  @Override protected void onCreate() {
    super.onCreate();
    liveLogic = findLogic(new LiveLogic(this));
    viewDelegate.setAdminUi(isAdmin);
    if (type == 0) {
      // Teacher messages use the delegate's marker and limit, while the chat area always starts
      // from an empty marker with 20 messages; a type other than 0 or 1 requests nothing.
      findTeacherMsg(true, viewDelegate.marker, viewDelegate.limit, false);
      findAllMsg(true, "", 20, false);
    } else if(type==1) {
      findAllMsg(true, viewDelegate.marker, viewDelegate.limit, false);
    }
  }

  @Override public void onResume() {
    super.onResume();
  }

  public void isAdmin(boolean admin) {
    isAdmin = admin;
  }

  public void findTeacherMsg(boolean backwards, String marker, int limit, boolean isMore) {
    // Set before the request so the reply handler knows whether this was a load-more call.
    isMoreReq = isMore;
    liveLogic.teacherMsg(liveId, backwards, marker, limit);
  }

  public void findAllMsg(boolean backwards, String marker, int limit, boolean isMore) {
    isMoreReq = isMore;
    liveLogic.findAllMsg(liveId, backwards, marker, limit);
  }

  public void getAskQuota() {
    liveLogic.getAskQuota(liveId);
  }

  public void deleteMsg(String msgId, boolean mute, int position) {
    // Saved so the delete reply can update the right row.
    this.position = position;
    // Only delete shows a blocking progress dialog; mute and unmute do not.
    viewDelegate.showProgress("删除中", false);
    liveLogic.deleteMsg(msgId, mute);
  }

  public void liveMute(String userId, int position) {
    this.position = position;
    liveLogic.liveMute(liveId, userId);
  }

  public void liveUnMute(String userId, int position) {
    this.position = position;
    liveLogic.liveUnMute(liveId, userId);
  }

  @Override protected void onSuccess(int requestId, Object response, String responseCode) {
    super.onSuccess(requestId, response, responseCode);
    switch (requestId) {
      case R.id.live_delete_msg:
        viewDelegate.hideProgress();
        String deleteResult = (String) response;
        // Only the exact string "success" counts; any other reply, null included, shows the
        // failure toast.
        if ("success".equals(deleteResult)) {
          viewDelegate.upDateItem(position);
        } else {
          ToastUtils.showShort("删除或撤回失败");
        }
        break;
      case R.id.live_mute:
        String mute = (String) response;
        if ("success".equals(mute)) {
          viewDelegate.updateItemMute(position, true);
          ToastUtils.showShort("禁言成功");
        } else {
          ToastUtils.showShort("禁言失败");
        }
        break;
      case R.id.live_unmute:
        String unMute = (String) response;
        if ("success".equals(unMute)) {
          viewDelegate.updateItemMute(position, false);
          ToastUtils.showShort("解除禁言成功");
        } else {
          ToastUtils.showShort("解除禁言失败");
        }
        break;
      case R.id.live_ask_quota:
        AskQuota askQuota = (AskQuota) response;
        viewDelegate.setAskQuota(askQuota);
        break;
      case R.id.live_teacher_msgs:
        ListResp<VLiveMsg> tResp = (ListResp<VLiveMsg>) response;
        viewDelegate.setTeacherMsg(tResp, isMoreReq);
        break;
      case R.id.live_all_msgs:
        ListResp<VLiveMsg> uResp = (ListResp<VLiveMsg>) response;
        // With type 0 the all-messages reply fills the chat area and ignores isMoreReq; with type
        // 1 it goes into the teacher list with that flag.
        if (type == 0) {
          viewDelegate.setChatMsgs(uResp);
        } else if (type == 1) {
          viewDelegate.setTeacherMsg(uResp, isMoreReq);
          viewDelegate.hideProgress();
        }
        break;
    }
  }

  @Override protected void onFailure(int requestId, Object response, String responseCode, String errmsg) {
    super.onFailure(requestId, response, responseCode, errmsg);
    switch (requestId) {
      case R.id.live_all_msgs:
      case R.id.live_delete_msg:
      case R.id.live_teacher_msgs:
      case R.id.live_ask_quota:
      case R.id.live_mute:
      case R.id.live_unmute:
        // Every failure clears both the progress dialog and the pull-to-refresh state, whichever
        // of the two was running.
        viewDelegate.hideProgress();
        viewDelegate.stopRefreshing();
        viewDelegate.showToast(errmsg);
        break;
    }
  }

  /**
   * Used by the host to push one incoming message to the delegate without a new request.
   */
  public void setTeacherMsg(VLiveMsg liveMsg) {
    viewDelegate.updateTeacherMsg(liveMsg);
  }

  public void setBarrageMsg(VLiveMsg liveMsg) {
    viewDelegate.upDateBarrageMsg(liveMsg);
  }

  public void setDiscussMsg(VLiveMsg liveMsg) {
    viewDelegate.updateDiscussMsg(liveMsg);
  }

  public void setMuteAll(boolean muteAll) {
    viewDelegate.setMuteAll(muteAll);
  }

  public void setMute(boolean mute) {
    viewDelegate.setMute(mute);
  }

  /**
   * The fragment only stores this listener.
   */
  public interface LiveImListener {
    void onLiveStatus(int status);

    void onSwitchTab(int index);

    void onAsk();

    void onClickBarrage();

    void onPlayVideo(String url,boolean show);
  }
}
