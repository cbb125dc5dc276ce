/*
 * Drives the message screen of a live room: a paged history list of messages with pull-to-refresh
 * for older pages, a live feed of new IM messages, and, for type 0 only, a small barrage list of
 * recent chat lines. The owning LiveTeacherFragment supplies the room data at init, loads pages
 * and pushes IM events into the public set/update methods, and receives deletes and refresh
 * requests back. Two static flags in Constants let the type 0 and type 1 instances decide which
 * tab to show when one of them has no messages. Mute flags and the admin flag shared across
 * methods decide the say button text and whether asking is allowed.
 */
package com.cz.wakkaa.ui.live.view;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.AskQuota;
import com.cz.wakkaa.api.live.bean.ListResp;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.PageInfo;
import com.cz.wakkaa.api.live.bean.PayLoad;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.live.HLiveActivity;
import com.cz.wakkaa.ui.live.ImageViewerActivity;
import com.cz.wakkaa.ui.live.adapter.TeacherMsgAdapter;
import com.cz.wakkaa.ui.live.fragment.LiveTeacherFragment;
import com.cz.wakkaa.ui.widget.dialog.IOSDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveRewardDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveUserDialog;
import com.cz.wakkaa.ui.widget.dialog.ManageDialog;
import com.cz.wakkaa.ui.widget.dialog.MaterialsDialog;
import com.cz.wakkaa.ui.widget.dialog.MuteDialog;
import com.cz.wakkaa.ui.widget.dialog.QuestionDialog;
import com.cz.wakkaa.ui.widget.dialog.SayDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.FixSizeLinkedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import library.common.framework.image.ImageLoaderFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Binds the room layout, fills it from the fragment in initWidget and must have
 * LiveTeacherFragment as its fragment and HLiveActivity as its activity, since both are cast
 * without checks.
 */
public class LiveTeacherDelegate extends NoTitleBarDelegate implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.f_live_say)
    public TextView sayText;
    @BindView(R.id.f_live_more)
    ImageView moreImage;
    @BindView(R.id.f_live_rv)
    RecyclerView tRecyclerView;
    /**
     * Used only by the root click, which plays a hide animation on it while it is visible.
     */
    @BindView(R.id.f_live_more_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.f_live_srl)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.f_live_new_msg)
    TextView newMsgText;
    @BindView(R.id.f_live_reward)
    TextView rewardText;
    @BindView(R.id.f_live_barrage_rv)
    RecyclerView barrageRv;
    @BindView(R.id.f_live_barrage_switch)
    ImageView switchImage;

    private LiveDetail live;
    private LiveTeacherFragment.LiveImListener liveImListener;
    private TeacherMsgAdapter tAdapter;
    private BaseQuickAdapter<VLiveMsg, BaseViewHolder> barrageAdapter;

    private boolean isAdmin;
    /**
     * muteAll comes from live.mute == 1 at init and from setMuteAll later; mute comes only from
     * setMute, and both block the ask button.
     */
    private boolean muteAll = false, mute = false;
    /**
     * Grows only in setTeacherMsg and gives the first page its scroll target.
     */
    private List<VLiveMsg> tList;

    private String liveId;
    /**
     * Copied from the fragment: 0 loads through findTeacherMsg and has the barrage, 1 loads
     * through findAllMsg; other values do neither.
     */
    private int type;
    /**
     * Count of messages that arrived while the list was not at its bottom; reset by reaching the
     * bottom while idle or by tapping the badge.
     */
    private int newMsgSize = 0;

    /**
     * Paging cursor sent with the next older-page request; cleared to empty once a response
     * reports no more pages.
     */
    public String marker = "";
    public int limit = 20;
    private int barSize = 0;
    /**
     * Counts non-empty pages received, so isFirstPage decides between replacing the list and
     * prepending to it.
     */
    private PageInfo page = new PageInfo();

    /**
     * Backing list for the barrage adapter, created with size 30 in initBarrageRV.
     */
    private FixSizeLinkedList<VLiveMsg> msgList;

    /**
     * True while the barrage is shown; flipped by the barrage switch.
     */
    private boolean isOpen = true;

    @Override
    protected int getContentLayoutId() {
        return R.layout.f_live_teacher;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
        onClickEvent();
    }

    /**
     * Reads the fragment's liveResp, which must be set with a non-null live, so this must run
     * after the fragment has loaded the room.
     */
    private void initView() {
        LiveVisitResp liveResp = ((LiveTeacherFragment) getFragment()).liveResp;
        live = liveResp.live;
        liveId = String.valueOf(live.id);
        type = ((LiveTeacherFragment) getFragment()).type;
        liveImListener = ((LiveTeacherFragment) getFragment()).liveListener;

        // isAdmin is copied from the fragment before setMuteAll, so an admin keeps the say button
        // in a room that is muted for all.
        isAdmin = ((LiveTeacherFragment) getFragment()).isAdmin;
        muteAll = live.mute == 1;
        setMuteAll(muteAll);

        initTeacherRV();
        initBarrageRV(type);

    }

    private void initTeacherRV() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        refreshLayout.setOnRefreshListener(this);

        isAdmin = ((LiveTeacherFragment) getFragment()).isAdmin;
        tList = new ArrayList<>();

        tRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // tList and the adapter's data are separate lists; a revoke looks the row up in the
        // adapter's data.
        tAdapter = new TeacherMsgAdapter(tList, 1, isAdmin);
        // Asking is enabled for non-admins only, and only when the room's ask settings are
        // enabled.
        tAdapter.setLiveAskEnable(!isAdmin && live.askSettings.enabled);
        tRecyclerView.setAdapter(tAdapter);

        // Only these child ids reach the listener below; taps elsewhere on a row are ignored.
        tAdapter.addChildClickViewIds(R.id.answer_avatar
                , R.id.answer_content_img, R.id.answer_content_view, R.id.answer_ask_iv, R.id.answer_revoke);
        tAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            // The row is looked up in the adapter's own data, so the position matches the row even
            // after live inserts and removals.
            VLiveMsg liveMsg = (VLiveMsg) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.answer_avatar:
                    UserInfo userInfo = new UserInfo();
                    userInfo.id = String.valueOf(liveMsg.sender.uid);
                    userInfo.nick = liveMsg.sender.nick;
                    userInfo.avatar = liveMsg.sender.avatar;
                    userInfo.role = liveMsg.sender.role;

                    if (!TextUtils.isEmpty(userInfo.id))
                        showUserDialog(0, 0, userInfo, null);
                    break;
                case R.id.answer_content_view:
                    if (liveImListener != null) {
                        PayLoad payLoad = liveMsg.payload;
                        if (liveMsg.type.equals("video"))
                            liveImListener.onPlayVideo(payLoad.url, false);
                    }
                    break;
                case R.id.answer_content_img:
                    if (liveImListener != null) {
                        PayLoad payLoad = liveMsg.payload;
                        if (liveMsg.type.equals("img"))
                            ImageViewerActivity.start(getActivity(), view.findViewById(R.id.answer_content_img), payLoad.url);
                    }
                    break;
                case R.id.answer_ask_iv:
                    // Checked in this order, so a room-wide mute shows its message even when the
                    // user is also muted; admins get no action here.
                    if (muteAll) {
                        ToastUtils.showShort("全体禁言中");
                    } else if (mute) {
                        ToastUtils.showShort("您已被管理员禁言");
                    } else if (!isAdmin) {
                        if (liveImListener != null) {
                            liveImListener.onAsk();
                        }
                    }
                    break;
                case R.id.answer_revoke:
                    // For role 1 a revoke is offered only when the sender role is trainer or user;
                    // role 2 rows can always be deleted, and other roles get nothing.
                    int role = liveMsg.role;
                    String senderRole = liveMsg.sender.role;
                    if (role == 1) {//答疑
                        if (senderRole.equals("trainer") || senderRole.equals("user"))
                            showDeleteMsgDialog("撤回发言", "撤回", liveMsg.id, position);
                    } else if (role == 2) {//讨论
                        showDeleteMsgDialog("删除发言", "删除", liveMsg.id, position);
                    }
                    break;
                default:
                    break;
            }
        });

        // Hides the new-message badge once the user has scrolled to the last row and the list has
        // settled.
        tRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                boolean atBottom = isScrollBottom(recyclerView);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && atBottom) {
                    newMsgSize = 0;
                    newMsgText.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Only type 0 builds the barrage adapter; for other types barrageAdapter stays null and
     * updateMsgView returns early.
     */
    private void initBarrageRV(int type) {
        msgList = new FixSizeLinkedList<>(30);

        if (type == 0) {
            barrageRv.setVisibility(View.VISIBLE);
            switchImage.setVisibility(View.VISIBLE);

            // The signed-in user's id must be numeric, or parseInt throws and the barrage is never
            // set up.
            int userId = Integer.parseInt(AccountManager.getInstance().getUser().id);

            barrageRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            barrageAdapter = new BaseQuickAdapter<VLiveMsg, BaseViewHolder>(R.layout.item_barrage, msgList) {
                @Override
                protected void convert(@NotNull BaseViewHolder helper, VLiveMsg item) {

                    // Messages without text show a fixed placeholder label instead of an empty
                    // line.
                    helper.setText(R.id.barrage_msg, TextUtils.isEmpty(item.payload.text) ? "这是一条打赏信息" : item.payload.text);

                    ImageLoaderFactory.createDefault().displayCircle(getActivity(), helper.getView(R.id.barrage_avatar), item.sender.avatar
                            , R.drawable.avatar_default, R.drawable.avatar_default);
                    // The question mark shows only on the current user's own messages whose ask
                    // field is non-zero.
                    helper.setGone(R.id.barrage_question, item.sender.uid != userId || item.ask == 0);
                }
            };

            barrageRv.setAdapter(barrageAdapter);

            barrageAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (liveImListener != null) {
                    liveImListener.onClickBarrage();
                }
            });
        }
    }

    /**
     * Switches the UI to admin mode only; passing false updates the flag but leaves the views as
     * they are.
     */
    public void setAdminUi(boolean isAdmin) {
        this.isAdmin = isAdmin;
        if (this.isAdmin) {
            sayText.setText("我想说...");
            rewardText.setVisibility(View.GONE);
            moreImage.setVisibility(View.VISIBLE);
        }
    }

    private void onClickEvent() {

        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.f_live_say:
                    showSayDialog(0);
                    break;
                case R.id.f_live_reward:
                    showRewardDialog();
                    break;
                case R.id.f_live_new_msg:
                    newMsgSize = 0;
                    newMsgText.setVisibility(View.GONE);
                    // Jumps to the last row of the adapter's data, which includes live messages
                    // added since the history load.
                    tRecyclerView.smoothScrollToPosition(tAdapter.getData().size() - 1);
                    break;
                case R.id.f_live_more:
                    showManageDialog();
                    break;
                case R.id.f_live_barrage_switch:
                    // isOpen still holds the state before this tap here, so an open barrage gets
                    // the off icon and the hide animation; the flag is flipped at the end.
                    switchImage.setImageResource(isOpen ? R.mipmap.icon_barrage_off : R.mipmap.icon_barrage_on);
                    barrageRv.startAnimation(isOpen ? CommonUtil.hideAnimation(barrageRv) : CommonUtil.showAnimation());
                    if (!isOpen)
                        barrageRv.setVisibility(View.VISIBLE);
                    isOpen = !isOpen;
                    break;
                // Falls through to an empty default, so a root tap only hides the more list when
                // it is visible.
                case R.id.f_live_root:
                    if (mRecyclerView.getVisibility() == View.VISIBLE) {
                        mRecyclerView.startAnimation(CommonUtil.hideDownAnimation(mRecyclerView));
                    }
                default:
            }
        }, R.id.f_live_barrage_switch, R.id.f_live_say, R.id.f_live_reward, R.id.f_live_new_msg, R.id.f_live_more, R.id.f_live_root);

    }

    /**
     * Pull-down asks the fragment for the page before marker; the result comes back through
     * setTeacherMsg.
     */
    @Override
    public void onRefresh() {
        if (type == 0) {
            ((LiveTeacherFragment) getFragment()).findTeacherMsg(true, marker, limit, true);
        } else if (type == 1) {
            ((LiveTeacherFragment) getFragment()).findAllMsg(true, marker, limit, true);
        }
    }

    /**
     * Posted to sayText so the text and enabled state change on its UI thread; admins keep their
     * own say button.
     */
    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
        if (!isAdmin) {
            sayText.post(() -> {
                sayText.setText(muteAll ? "全体禁言中" : "说点什么吧~");
                sayText.setEnabled(!muteAll);
            });
        }
    }

    /**
     * Unlike setMuteAll this also changes the button for admins, and a later unmute restores the
     * normal prompt whatever muteAll is.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
        sayText.post(() -> {
            sayText.setText(mute ? "您已被管理员禁言" : "说点什么吧~");
            sayText.setEnabled(!mute);
        });
    }


    /**
     * Stops the refresh spinner first, so the spinner also ends on an empty response.
     */
    public void setTeacherMsg(ListResp<VLiveMsg> resp, boolean isMoreReq) {
        stopRefreshing();
        List<VLiveMsg> list = resp.list;

        // An empty response disables pull-down; on the first page it marks this tab empty and
        // moves to the other tab only if the other one has messages.
        if (list == null || list.isEmpty()) {
            refreshLayout.setEnabled(false);
            if (page.isFirstPage()) {
                if (type == 0) {
                    Constants.isNullTeacher = true;
                    if (!Constants.isNullDiscuss && liveImListener != null) {
                        liveImListener.onSwitchTab(1);
                    }

                } else if (type == 1) {
                    Constants.isNullDiscuss = true;
                    if (!Constants.isNullTeacher && liveImListener != null) {
                        liveImListener.onSwitchTab(0);
                    }
                }
            }

            return;
        }

        // The batch is reversed in place before use: the first page scrolls to its last element
        // and older pages are inserted at index 0, so the reversed order is the order shown on
        // screen.
        Collections.reverse(list);
        if (page.isFirstPage()) {
            // Type 0 with data always selects tab 0, while type 1 selects tab 1 only when the type
            // 0 list was found empty.
            if (type == 0) {
                Constants.isNullTeacher = false;
                if (liveImListener != null) {
                    liveImListener.onSwitchTab(0);
                }
            } else if (type == 1) {
                Constants.isNullDiscuss = false;
                if (Constants.isNullTeacher && liveImListener != null) {
                    liveImListener.onSwitchTab(1);
                }
            }
            tAdapter.setNewData(list);
            tList.addAll(list);

            tRecyclerView.scrollToPosition(tList.size() - 1);
        } else {
            // Older pages go above the current rows; scrolling to list.size() - 1 lands on the
            // last inserted row, e.g. 20 inserted rows give position 19, just above what was the
            // top.
            tAdapter.addData(0, list);
            tList.addAll(list);
            tRecyclerView.smoothScrollToPosition(list.size() - 1);
        }

        // With hasMore false the marker is cleared and pull-down is disabled, and a user-started
        // refresh gets a no-more-content toast.
        marker = resp.hasMore ? resp.marker : "";
        refreshLayout.setEnabled(resp.hasMore);
        if (!resp.hasMore && isMoreReq)
            ToastUtils.showShort("没有更多内容了");

        // Advanced only after a non-empty batch, so an empty first response leaves the next
        // response treated as the first page.
        page.nextPage();
    }

    public void upDateItem(int position) {

    }

    public void updateItemMute(int position, boolean mute) {

    }

    /**
     * 设置im聊天消息
     */
    public void setChatMsgs(ListResp<VLiveMsg> resp) {

        // resp.list is reversed and filtered in place, so the caller's list changes too.
        List<VLiveMsg> list = resp.list;
        Collections.reverse(list);

        // Removal goes through the iterator so the list can shrink while it is walked; reward, img
        // and video messages are dropped and the rest are kept.
        for (Iterator<VLiveMsg> msgItr = list.iterator(); msgItr.hasNext(); ) {
            String type = msgItr.next().type;
            if (type.equals("reward") || type.equals("img") || type.equals("video"))
                msgItr.remove();
        }
        msgList.addAll(list);
        // barSize is the size last shown; the barrage scrolls to its last row.
        barSize = msgList.size();

        // isFirst is true, so the adapter gets msgList and the barrage jumps to its last row at
        // once.
        updateMsgView(true, null);
    }


    /**
     * 更新答疑讨论frg消息
     */
    public void updateTeacherMsg(VLiveMsg liveMsg) {
        // Role 2 messages are ignored here; updateDiscussMsg takes messages of every role.
        if (liveMsg.role != 2) {
            // A revoke names its target by payload.id, matched against the text form of each row
            // id; only the first match is removed, and the removal is posted so it runs after
            // pending list updates.
            if (liveMsg.type.equals("revoke")) {
                for (int i = 0; i < tAdapter.getData().size(); i++) {
                    VLiveMsg msg = tAdapter.getData().get(i);
                    if (String.valueOf(msg.id).equals(liveMsg.payload.id)) {
                        int finalI = i;

                        tRecyclerView.post(() -> {
                            tAdapter.getData().remove(finalI);
                            tAdapter.notifyItemRemoved(finalI);
                        });
                        break;
                    }
                }

            } else {
                // Posted so isScrollBottom reads the current layout: at the bottom the list
                // follows the new message, otherwise the badge counts it and is shown when the
                // count reaches 1.
                tRecyclerView.post(() -> {
                    if (isScrollBottom(tRecyclerView)) {
                        tAdapter.addData(liveMsg);
                        tRecyclerView.smoothScrollToPosition(tAdapter.getData().size() - 1);

                    } else {
                        tAdapter.addData(liveMsg);
                        newMsgSize++;
                        newMsgText.setText(String.format(Locale.CHINA, "%d条新消息", newMsgSize));
                        if (newMsgSize == 1)
                            newMsgText.setVisibility(View.VISIBLE);

                    }

                    // Runs after either branch, rebinding every row after each added message.
                    tAdapter.notifyDataSetChanged();
                });
            }
        }
    }

    /**
     * 更新讨论frg消息
     */
    public void updateDiscussMsg(VLiveMsg liveMsg) {

        // Same handling as updateTeacherMsg but without the role filter, so every message and
        // revoke reaches the list.
        if (liveMsg.type.equals("revoke")) {
            for (int i = 0; i < tAdapter.getData().size(); i++) {
                VLiveMsg msg = tAdapter.getData().get(i);
                if (String.valueOf(msg.id).equals(liveMsg.payload.id)) {
                    int finalI = i;
                    tRecyclerView.post(() -> {
                        tAdapter.getData().remove(finalI);
                        tAdapter.notifyItemRemoved(finalI);
                    });
                    break;
                }
            }

        } else {
            tRecyclerView.post(() -> {
                if (isScrollBottom(tRecyclerView)) {
                    tAdapter.addData(liveMsg);
                    tRecyclerView.smoothScrollToPosition(tAdapter.getData().size() - 1);

                } else {
                    tAdapter.addData(liveMsg);
                    newMsgSize++;
                    newMsgText.setText(String.format(Locale.CHINA, "%d条新消息", newMsgSize));
                    if (newMsgSize == 1)
                        newMsgText.setVisibility(View.VISIBLE);

                }

                tAdapter.notifyDataSetChanged();
            });
        }
    }


    /**
     * The first load hands msgList to the adapter and scrolls at once; later updates wait 100 ms
     * on mHandler, then refresh, record the size in barSize and scroll to the last row.
     */
    private void updateMsgView(boolean isFirst, VLiveMsg liveMsg) {
        if (barrageRv == null || barrageAdapter == null)
            return;

        if (isFirst) {
            if (msgList != null && !msgList.isEmpty()) {
                barrageAdapter.setNewData(msgList);
            }
            // With an empty barrage barSize is 0, so the scroll target is -1.
            barrageRv.scrollToPosition(barSize - 1);

        } else {
            mHandler.postDelayed(() -> {
                barrageAdapter.notifyDataSetChanged();
                barSize = barrageAdapter.getData().size();
                barrageRv.scrollToPosition(barSize - 1);

            }, 100);
        }
    }

    /**
     * Only text messages and revokes change the barrage; any other type is ignored.
     */
    public void upDateBarrageMsg(VLiveMsg liveMsg) {
        String type = liveMsg.type;
        if (type.equals("text")) {
            // Appended, so messages keep their order even while a delayed update is pending.
            msgList.add(liveMsg);
            updateMsgView(false, liveMsg);

        } else if (type.equals("revoke")) {
            // A revoke removes the first message whose id text equals payload.id; the adapter is
            // told of the removal on a later frame.
            for (int i = 0; i < msgList.size(); i++) {
                VLiveMsg msg = msgList.get(i);
                if (String.valueOf(msg.id).equals(liveMsg.payload.id)) {
                    msgList.remove(i);
                    int finalI = i;
                    barrageRv.post(() -> barrageAdapter.notifyItemRemoved(finalI));
                    barSize = barrageAdapter.getData().size();
                    break;
                }
            }
        }

    }

    /**
     * Guards against a refreshLayout that is not bound and against turning off a spinner that is
     * not running.
     */
    public void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * True only when rows are laid out, the last row is visible and the list is idle; e.g. 25
     * items with row 24 visible while idle gives true, and the same while flinging gives false.
     */
    private boolean isScrollBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        int state = recyclerView.getScrollState();
        return visibleItemCount > 0 && lastVisibleItem == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Type 0 opens a plain say dialog; type 1 is used by setAskQuota once a question is still
     * allowed.
     */
    private void showSayDialog(int type) {
        SayDialog sayDialog = SayDialog.create(type, liveId, true);
        sayDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "SayDialog");
    }

    /**
     * With remaining quota the ask opens the say dialog; at zero the question dialog opens
     * instead.
     */
    public void setAskQuota(AskQuota askQuota) {

        if (askQuota.remainingNum > 0) {
            showSayDialog(1);
        } else {
            showQDialog(askQuota);
        }
    }


    /**
     * A successful payment calls onAsk on the listener again, so the ask flow starts over.
     */
    private void showQDialog(AskQuota askQuota) {
        QuestionDialog qDialog = QuestionDialog.create(liveId, askQuota, live.askSettings);
        qDialog.setOnQuestionListener(new QuestionDialog.OnQuestionListener() {
            @Override public void onPaySuccess() { liveImListener.onAsk(); }
            @Override public void onQSuccess() { }
        });
        qDialog.show(getFragment().getChildFragmentManager(), "QuestionDialog");
    }

    /**
     * Does nothing until the room and its trainer are known.
     */
    private void showRewardDialog() {

        if (live == null || live.trainer == null)
            return;

        String trainerId = String.valueOf(live.trainer.id);

        LiveRewardDialog rewardDialog = LiveRewardDialog.create(liveId, ((HLiveActivity) getActivity()).bundleId, trainerId);
        rewardDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "LiveRewardDialog");
    }

    /**
     * Menu choices 0 to 2 open the materials dialog with that type, 3 the mute dialog with the
     * current muteAll, 4 rewards and 5 a plain say dialog; other values do nothing.
     */
    private void showManageDialog() {
        ManageDialog manageDialog = ManageDialog.create(type -> {
            if (type == 0 || type == 1 || type == 2) {
                showMaterialsDialog(liveId, type);
            } else if (type == 3) {
                showMuteDialog(liveId, muteAll);
            } else if (type == 4) {
                showRewardDialog();
            } else if (type == 5) {
                showSayDialog(0);
            }
        });
        manageDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "ManageDialog");
    }

    private void showMaterialsDialog(String liveId, int type) {
        MaterialsDialog materialsDialog = MaterialsDialog.newInstance(liveId, type);
        materialsDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "MaterialsDialog");
    }

    private void showMuteDialog(String liveId, boolean muteAll) {
        MuteDialog muteDialog = MuteDialog.newInstance(liveId, muteAll);
        muteDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "MuteDialog");
    }

    /**
     * The avatar click passes zero amounts and no trainer, and admin state is read from the
     * activity, not from this delegate's isAdmin.
     */
    private void showUserDialog(double rewardAmount, int buyNum, UserInfo userInfo, Trainer trainer) {
        LiveUserDialog liveUserDialog = LiveUserDialog.create(liveId
                , ((HLiveActivity) getActivity()).isAdmin, rewardAmount, buyNum, userInfo, trainer);
        liveUserDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "LiveUserDialog");
    }

    /**
     * Only confirming sends the delete, with the id as text and the row position, to the fragment;
     * the dialog is dismissed only on confirm.
     */
    private void showDeleteMsgDialog(String title, String btnString, int id, int position) {
        new IOSDialog(getActivity(), R.style.dialog, title, (dialog, confirm) -> {
            if (confirm) {
                ((LiveTeacherFragment) getFragment()).deleteMsg(String.valueOf(id), false, position);
                dialog.dismiss();
            }
        })
                .setTitle("确认")
                .setPositiveButton(btnString)
                .show();
    }

    /**
     * Drops any pending barrage refresh, so no delayed update runs against the views after
     * destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Bound to the looper of the thread that builds the delegate, which is where the delayed
     * barrage updates run.
     */
    private Handler mHandler = new Handler();
}
