/*
 * Shows a recorded live session built from a LiveVisitResp passed in the launch intent, not
 * fetched by this screen. onCreate reads that response and the bundleId, derives liveId from it
 * and fills the trainer info. It then asks LiveLogic for the reward ranking and the admin status.
 * Share results are turned into a ShareInfo and handed to the delegate. Failures of the three
 * request types this screen uses hide the progress and show the error.
 */
package com.cz.wakkaa.ui.live;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.PlayBackDelegate;

public class PlayBackActivity extends BaseActivity<PlayBackDelegate> {
    private LiveLogic liveLogic;
    public String liveId, bundleId;
    public LiveVisitResp liveResp;

    /**
     * Returns the intent instead of starting it. The response is stored under the simple class
     * name of LiveVisitResp, the same key onCreate reads back.
     */
    public static Intent getLaunchIntent(Context context, LiveVisitResp liveResp, String bundleId) {
        Intent intent = new Intent(context, PlayBackActivity.class);
        intent.putExtra(LiveVisitResp.class.getSimpleName(), liveResp);
        intent.putExtra("bundleId", bundleId);
        return intent;
    }

    @Override
    protected Class<PlayBackDelegate> getDelegateClass() {
        return PlayBackDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The extra is required, because without it liveResp is null and the liveId line throws.
        liveResp = (LiveVisitResp) getIntent().getSerializableExtra(LiveVisitResp.class.getSimpleName());
        bundleId = getIntent().getStringExtra("bundleId");
        // The numeric session id becomes the string used in every request, so id 42 becomes "42".
        liveId = String.valueOf(liveResp.live.id);
        viewDelegate.setTrainerInfo(liveResp);
        // liveLogic must exist before the two requests below are sent.
        liveLogic = findLogic(new LiveLogic(this));
        liveVLiveMutable();
        liveLogic.liveIsAdmin(liveId, bundleId);
    }


    public void liveVLiveMutable() {
        liveLogic.liveVLiveMutable(liveId, bundleId);
    }

    public void liveShare() {
        liveLogic.liveShare(liveId);
    }


    @Override
    protected void onSuccess(int requestId, Object result, String tip) {
        super.onSuccess(requestId, result, tip);
        switch (requestId) {
            case R.id.live_is_admin:
                String isCoach = (String) result;
                // Only "1" marks an admin, and result must be a non-null String.
                viewDelegate.isAdmin(isCoach.equals("1"));
                break;
            case R.id.live_share:
                LiveShareInfo liveShareInfo = (LiveShareInfo) result;
                // A null share result leaves onSuccess early, and nothing is handed to the
                // delegate.
                if (liveShareInfo == null) return;
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = liveShareInfo.title;
                shareInfo.desc = liveShareInfo.intro;
                shareInfo.imgUrl = liveShareInfo.img;
                shareInfo.shareLink = liveShareInfo.url;
                shareInfo.contentId = liveId;
                shareInfo.contentType = "vlive";
                viewDelegate.setShareInfo(shareInfo);
                break;
            case R.id.live_vlive_mutable:
                RewardRankResp rewardRankResp = (RewardRankResp) result;
                viewDelegate.setRewardRank(rewardRankResp);
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object result, String tip, String errMsg) {
        super.onFailure(requestId, result, tip, errMsg);
        // These are the three request ids this screen sends. Any other id gets only the base
        // handling.
        if (requestId == R.id.live_is_admin || requestId == R.id.live_share || requestId == R.id.live_vlive_mutable) {
            viewDelegate.hideProgress();
            viewDelegate.showToast(errMsg);
        }
    }
}
