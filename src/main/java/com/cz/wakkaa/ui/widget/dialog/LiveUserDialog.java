/*
 * Dialog showing a live-room user's card. The amount, people count, user and trainer passed to
 * create are rendered at once, and then the audience details for that user are fetched. liveMute
 * and liveUnMute send a mute or unmute call for a given uuid in the same live. onSuccess routes
 * each request id to the delegate or to a short toast, and onFailure clears the loading and
 * progress views and shows the error.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveUserDelegate;

public class LiveUserDialog extends BaseDialog<LiveUserDelegate> {

    private LiveLogic liveLogic;
    private boolean isAdmin;//当前用户是否是管理员

    private String liveId;

    /**
     * UserInfo and Trainer are stored as Serializable, so both types must implement it; either may
     * be null, and onCreate checks user before using it.
     */
    public static LiveUserDialog create(String liveId, boolean isAdmin, double amount, int people, UserInfo userInfo, Trainer trainer) {
        LiveUserDialog liveUserDialog = new LiveUserDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putBoolean("isAdmin", isAdmin);
        bundle.putDouble("amount", amount);
        bundle.putInt("people", people);
        bundle.putSerializable("user", userInfo);
        bundle.putSerializable("trainer", trainer);
        liveUserDialog.setArguments(bundle);
        return liveUserDialog;
    }

    @Override
    protected Class<LiveUserDelegate> getDelegateClass() {
        return LiveUserDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Taps outside do not close this dialog, unlike the reward and mute sheets in this
        // package.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        Bundle bundle = getArguments();
        liveId = bundle.getString("liveId");
        isAdmin = bundle.getBoolean("isAdmin");
        double amount = bundle.getDouble("amount");
        int people = bundle.getInt("people");
        UserInfo user = (UserInfo) bundle.getSerializable("user");
        Trainer trainer = (Trainer) bundle.getSerializable("trainer");
        liveLogic = findLogic(new LiveLogic(this));
        // The card is filled from the arguments before any network result, so it still shows when
        // the audience request fails or is skipped.
        viewDelegate.setData(amount, people, user, trainer);
        // With no user there is no id to query, so the audience request is skipped and
        // setAudienceInfo never runs.
        if (null != user) {
            liveLogic.liveAudienceInfo(liveId, user.id);
        }
    }

    /**
     * uuid names the target user; the result comes back under R.id.live_mute and only produces a
     * toast.
     */
    public void liveMute(String uuid) {
        liveLogic.liveMute(liveId, uuid);
    }

    public void liveUnMute(String uuid) {
        liveLogic.liveUnMute(liveId, uuid);
    }

    @Override
    protected void onSuccess(int requestId, Object response, String code) {
        super.onSuccess(requestId, response, code);
        switch (requestId) {
            case R.id.live_audience_info: {
                AudienceInfo audienceInfo = (AudienceInfo) response;
                // The admin flag from the arguments goes to the delegate together with the fetched
                // info.
                viewDelegate.setAudienceInfo(isAdmin, audienceInfo);
                break;
            }
            case R.id.live_mute: {
                String result = (String) response;
                // Only the exact string success counts as success. Putting the constant first
                // avoids a NullPointerException on a null response, which takes the failure toast.
                if ("success".equals(result)) {
                    ToastUtils.showShort("禁言成功");
                } else {
                    ToastUtils.showShort("禁言失败");
                }
                break;
            }
            case R.id.live_unmute: {
                String result = (String) response;
                if ("success".equals(result)) {
                    ToastUtils.showShort("解除禁言成功");
                } else {
                    ToastUtils.showShort("解除禁言失败");
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onFailure(int requestId, Object response, String code, String errmsg) {
        super.onFailure(requestId, response, code, errmsg);
        switch (requestId) {
            case R.id.live_audience_info:
            case R.id.live_mute:
            case R.id.live_unmute:
                // Any of these three requests may leave a loading or progress view showing, so
                // both are hidden before the error is shown.
                viewDelegate.hideLoadView();
                viewDelegate.hideProgress();
                viewDelegate.showToast(errmsg);
                break;
            default:
                break;
        }
    }
}
