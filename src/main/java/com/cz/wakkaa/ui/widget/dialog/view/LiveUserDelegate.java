/*
 * Fills a user-card dialog body for either an ordinary user or a trainer in a live session, and
 * offers the owner a mute or unmute button. setData picks labels, name and avatar by which of user
 * or trainer is non-null, checking user first, and always hides the button. setAudienceInfo then
 * overwrites the reward and share counts and decides whether the button shows. The click handler
 * reads the user from setData and the audienceInfo from setAudienceInfo, so both calls must have
 * run before the button is used. Close and button clicks dismiss the host, which the code casts to
 * LiveUserDialog.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.widget.dialog.LiveUserDialog;
import com.cz.wakkaa.utils.StringUtil;

import java.text.DecimalFormat;

import library.common.framework.image.ImageLoaderFactory;

public class LiveUserDelegate extends NoTitleBarDelegate {
    @BindView(R.id.tv_reward_num)
    TextView tvRewardNum;
    @BindView(R.id.tv_reward)
    TextView tvReward;
    @BindView(R.id.tv_people_num)
    TextView tvPeopleNum;
    @BindView(R.id.tv_people)
    TextView tvPeople;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    private Trainer trainer;
    private UserInfo user;
    private AudienceInfo audienceInfo;
    private DecimalFormat df = new DecimalFormat("#,###.##");

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_live_user;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {

    }

    @OnClick({R.id.close_iv, R.id.tv_btn})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.close_iv) {
            ((LiveUserDialog) getFragment()).dismiss();
        } else if (id == R.id.tv_btn) {
            if (user != null) {// 普通用户
                // A mute value of 1 means the user is muted now, so the click sends the opposite
                // request for user.id.
                if (audienceInfo.mute == 1) {//禁言中
                    ((LiveUserDialog) getFragment()).liveUnMute(user.id);
                } else {//未禁言
                    ((LiveUserDialog) getFragment()).liveMute(user.id);
                }
            } else if (trainer != null) {//教练

            }
            ((LiveUserDialog) getFragment()).dismiss();
        }

    }

    public void setData(double rewardAmount, int shareClickNum, UserInfo user, Trainer trainer) {
        this.user = user;
        this.trainer = trainer;
        // These two counts are provisional; setAudienceInfo replaces them with the audience data.
        tvRewardNum.setText(StringUtil.formatAmount(rewardAmount));
        tvPeopleNum.setText(String.valueOf(shareClickNum));
        if (user != null) {// 普通用户
            tvReward.setText(getString(R.string.send_money));
            tvPeople.setText(getString(R.string.current_term_invite));
            tvName.setText(user.nick);
            ImageLoaderFactory.createDefault()
                    .displayCircle(getActivity(), ivAvatar, user.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
            // The button is hidden for both kinds of card here; only setAudienceInfo can make it
            // visible.
            tvBtn.setVisibility(View.GONE);
        } else if (trainer != null) {//教练
            tvReward.setText(getString(R.string.receive_money));
            tvPeople.setText(getString(R.string.looked_person_num));
            tvBtn.setText(getString(R.string.askTA));
            tvBtn.setVisibility(View.GONE);
            tvName.setText(trainer.name);
            ImageLoaderFactory.createDefault()
                    .displayCircle(getActivity(), ivAvatar, trainer.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
        }

    }

    public void setAudienceInfo(boolean isOwner, AudienceInfo audienceInfo) {
        this.audienceInfo = audienceInfo;
        // Formatted with at most two decimals and thousands grouping, e.g. 1234.5 shows "1,234.5".
        tvRewardNum.setText(df.format(audienceInfo.rewardAmount));
        tvPeopleNum.setText(String.valueOf(audienceInfo.shareClickNum));
        //如果查看自己的则不显示按钮
        if (isOwner) {
            String id = AccountManager.getInstance().getUser().id;
            // Requires a non-null user from setData, since its id and role are read; the button
            // stays hidden on one's own card or for a trainer role.
            if (user.id.equals(id) || "trainer".equals(user.role)) {
                tvBtn.setVisibility(View.GONE);
            } else {
                //是否禁言
                tvBtn.setVisibility(View.VISIBLE);
                // The label names the action a click will take: unmute when muted, mute otherwise.
                if (audienceInfo.mute == 1) {
                    tvBtn.setText(getString(R.string.unmute));
                } else {
                    tvBtn.setText(getString(R.string.mute));

                }
            }
        } else {
            tvBtn.setVisibility(View.GONE);
        }

    }
}
