/*
 * Renders live-session messages in five layouts: text (1), image (2), video poster (3), tip or
 * purchase notice (4), and a question layout (5) whose resource depends on the screen mode.
 * convert branches on the view type, then on the mode held in type, the admin flag, the item's
 * role and the sender's role. From these it shows or hides the reply, question, status, revoke and
 * ask controls of each row. setLiveAskEnable only changes a field that is read on the next bind,
 * so rows already on screen keep their ask icon until they are rebound. userId, taken from the
 * logged-in account, decides when a reply label reads "你" instead of a nickname.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Sender;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.utils.DisplayUtils;

import java.util.List;

import library.common.framework.image.ImageLoaderFactory;

import org.jetbrains.annotations.NotNull;

/**
 * 主讲直播消息适配器
 * <p>
 * 描述：主讲直播消息适配器
 */

public class TeacherMsgAdapter extends BaseMultiItemQuickAdapter<VLiveMsg, BaseViewHolder> implements LoadMoreModule {

    /**
     * Screen mode: 0 gives type 5 the answer layout and hides the question block, 2 adds delete
     * and admin-reply controls to text rows, and any other mode uses the replyTo branch for text
     * rows.
     */
    private int type;
    /**
     * When true, ask icons are hidden and revoke or delete buttons are shown on staff and role-2
     * messages.
     */
    private boolean isAdmin;
    /**
     * Parsed from the account's id string, so the constructor needs a logged-in user whose id is
     * numeric, or parseInt throws NumberFormatException.
     */
    private int userId;
    /**
     * Controls whether non-admins see the ask icon on trainer and assistant messages. It stays off
     * until setLiveAskEnable is called.
     */
    private boolean enabled = false;

    public TeacherMsgAdapter(List<VLiveMsg> data, int type, boolean isAdmin) {
        super(data);
        this.type = type;
        this.isAdmin = isAdmin;
        addItemType(1, R.layout.item_answer_text);
        addItemType(2, R.layout.item_answer_img);
        // Types 2 and 3 share one layout, and convert tells them apart only by showing the play
        // overlay for type 3.
        addItemType(3, R.layout.item_answer_img);
        addItemType(4, R.layout.item_answer_reward);
        // Question rows reuse the answer layout in mode 0 and use the ask layout in every other
        // mode.
        addItemType(5, type == 0 ? R.layout.item_answer_text : R.layout.item_ask_text);
        userId = Integer.parseInt(AccountManager.getInstance().getUser().id);
    }

    public void setLiveAskEnable(boolean enable) {
        this.enabled = enable;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, VLiveMsg item, @NotNull List<?> payloads) {
        // This override only delegates, so payload binds behave as the base adapter's do.
        super.convert(holder, item, payloads);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, VLiveMsg item) {
        Sender sender = item.sender;
        if (helper.getItemViewType() == 4) {
            TextView answerReward = helper.getView(R.id.answer_reward);
            // item.type must be non-null because equals is called on it. Each branch sets the
            // text, background and trailing icon, so a recycled row shows nothing left over from
            // the other kind.
            if (item.type.equals("reward")) {
                // The amount is in cents: 1250 / 100.00 gives 12.5, which is formatted by
                // DisplayUtils.numberFormat before being shown after "￥".
                answerReward.setText(String.format("%s 打赏了讲师 ￥%s", sender.nick, DisplayUtils.numberFormat(item.payload.amount / 100.00)));
                answerReward.setBackgroundResource(R.drawable.shape_reward_gradient_4);
                answerReward.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.mipmap.icon_red), null);
            } else if (item.type.equals("shopping")) {
                answerReward.setText(String.format("%s 购买了 [%s]", sender.nick, item.payload.text));
                answerReward.setBackgroundResource(R.drawable.shape_shopping_gradient_4);
                answerReward.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            ImageView answerAvatar = helper.getView(R.id.answer_avatar);
            if (helper.getItemViewType() == 5) {
                // In mode 0 the ask icon stays hidden for admins and shows for other users only on
                // items with ask == 1.
                if (type == 0) {
                    if (isAdmin) {
                        helper.setGone(R.id.answer_ask_iv, true);
                    } else {
                        helper.setGone(R.id.answer_ask_iv, item.ask != 1);
                    }
                }
                VLiveMsg reply = item.reply;
                // An answered question shows the replier's avatar, name and answer on the main
                // line, with the asker's question below a dotted line. The reply label here is
                // always "回复 你".
                if (reply != null) {
                    Sender senderReply = reply.sender;
                    ImageLoaderFactory.createDefault().displayCircle(getContext(), answerAvatar, senderReply.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
                    helper.setText(R.id.answer_name, senderReply.nick);
                    helper.setText(R.id.answer_content, reply.payload.text);
                    helper.setGone(R.id.answer_reply, false);
                    helper.setText(R.id.answer_reply, "回复 你");
                    helper.setGone(R.id.answer_ask, false);
                    helper.setText(R.id.answer_ask, sender.nick + " 问：");
                    helper.setGone(R.id.answer_dotted_line, false);
                    helper.setGone(R.id.answer_ask_content, false);
                    helper.setText(R.id.answer_ask_content, item.payload.text);
                } else {
                    ImageLoaderFactory.createDefault().displayCircle(getContext(), answerAvatar, sender.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
                    helper.setText(R.id.answer_name, sender.nick);
                    helper.setText(R.id.answer_content, item.payload.text);
                    // Mode 0 hides the whole question block. Other modes instead hide ask_wen when
                    // ask == 0.
                    if (type == 0) {
                        helper.setGone(R.id.answer_reply, true);
                        helper.setGone(R.id.answer_ask, true);
                        helper.setGone(R.id.answer_ask_content, true);
                        helper.setGone(R.id.answer_dotted_line, true);
                    } else {
                        helper.setGone(R.id.ask_wen, item.ask == 0);
                    }
                }
            } else {
                ImageLoaderFactory.createDefault().displayCircle(getContext(), answerAvatar, sender.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
                helper.setText(R.id.answer_name, sender.nick);
                // sender.role must be non-null when item.role is 1 or 2, since equals is called on
                // it.
                String role = sender.role;//讲师是trainer，助教是user
                // With item.role 1, both sender roles get a badge. The ask icon is hidden for
                // admins and shown to other users only while enabled is true, and admins get a
                // "撤回" button.
                if (item.role == 1) {
                    if (role.equals("trainer")) {///讲师
                        helper.setGone(R.id.answer_role, false);
                        helper.setImageResource(R.id.answer_role, R.mipmap.icon_teacher);
                        if (isAdmin) {
                            helper.setGone(R.id.answer_ask_iv, true);
                        } else {
                            helper.setImageResource(R.id.answer_ask_iv, R.mipmap.icon_ask_);
                            helper.setGone(R.id.answer_ask_iv, !enabled);
                        }
                        helper.setGone(R.id.answer_revoke, !isAdmin);
                        helper.setText(R.id.answer_revoke, "撤回");
                    } else if (role.equals("user")) {///助教
                        helper.setGone(R.id.answer_role, false);
                        helper.setImageResource(R.id.answer_role, R.mipmap.icon_assistant);
                        if (isAdmin) {
                            helper.setGone(R.id.answer_ask_iv, true);
                        } else {
                            helper.setImageResource(R.id.answer_ask_iv, R.mipmap.icon_ask_);
                            helper.setGone(R.id.answer_ask_iv, !enabled);
                        }
                        helper.setGone(R.id.answer_revoke, !isAdmin);
                        helper.setText(R.id.answer_revoke, "撤回");
                    }
                } else if (item.role == 2) {
                    // With item.role 2 and a user sender there is no badge and no ask icon, and
                    // only admins see "删除".
                    if (role.equals("user")) {
                        helper.setGone(R.id.answer_role, true);
                        helper.setGone(R.id.answer_ask_iv, true);
                        helper.setImageResource(R.id.answer_ask_iv, R.mipmap.icon_ask_);
                        helper.setGone(R.id.answer_revoke, !isAdmin);
                        helper.setText(R.id.answer_revoke, "删除");
                    }
                }
                // Type-specific content is bound after the role controls and can override them; in
                // mode 2, text rows show delete whatever isAdmin is.
                switch (helper.getItemViewType()) {
                    case 1:
                        // Modes 0 and 2 treat a text row as a question whose answer is in
                        // item.reply. Other modes treat it as a message whose question is in
                        // item.replyTo.
                        if (this.type == 0 || this.type == 2) {
                            if (this.type == 2) {
                                helper.setGone(R.id.answer_revoke, false);
                                helper.setText(R.id.answer_revoke, "删除");
                                helper.setGone(R.id.answer_admin_reply, false);
                            }
                            VLiveMsg reply = item.reply;
                            if (reply != null) {///讲师或者助理回答了
                                Sender senderReply = reply.sender;
                                ImageLoaderFactory.createDefault().displayCircle(getContext(), answerAvatar, senderReply.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
                                helper.setText(R.id.answer_name, senderReply.nick);
                                helper.setGone(R.id.answer_role, false);
                                if (senderReply.role.equals("trainer")) {
                                    helper.setImageResource(R.id.answer_role, R.mipmap.icon_teacher);
                                } else if (senderReply.role.equals("user")) {
                                    helper.setImageResource(R.id.answer_role, R.mipmap.icon_assistant);
                                }
                                helper.setGone(R.id.answer_status, true);
                                helper.setGone(R.id.answer_reply, false);
                                // The label reads "回复 你：" when the asker's uid equals userId, and
                                // otherwise uses the asker's nickname.
                                helper.setText(R.id.answer_reply, "回复 " + (item.sender.uid == userId ? "你" : item.sender.nick) + "：");
                                helper.setGone(R.id.answer_dotted_line, false);
                                helper.setGone(R.id.answer_ask, false);
                                helper.setText(R.id.answer_ask, item.sender.nick + " 问：");
                                helper.setGone(R.id.answer_ask_content, false);
                                helper.setText(R.id.answer_ask_content, item.payload.text);
                                helper.setText(R.id.answer_content, reply.payload.text);
                                // Once a question is answered, the admin reply control is hidden,
                                // even in mode 2.
                                helper.setGone(R.id.answer_admin_reply, true);
                            } else {///讲师或者助理未回复
                                // An unanswered question hides the badge, shows the "待解答" status
                                // and uses the question text as the main content.
                                helper.setGone(R.id.answer_role, true);
                                helper.setGone(R.id.answer_status, false);
                                helper.setText(R.id.answer_status, "待解答");
                                helper.setGone(R.id.answer_reply, true);
                                helper.setGone(R.id.answer_ask, true);
                                helper.setGone(R.id.answer_ask_content, true);
                                helper.setGone(R.id.answer_dotted_line, true);
                                helper.setText(R.id.answer_content, item.payload.text);
                            }
                        } else {
                            helper.setGone(R.id.answer_admin_reply, true);
                            helper.setText(R.id.answer_content, item.payload.text);
                            VLiveMsg replyTo = item.replyTo;
                            if (replyTo != null) {
                                Sender replyToSender = replyTo.sender;
                                helper.setGone(R.id.answer_reply, false);
                                // The label names the person who asked the quoted question, or
                                // reads "你" when that asker is the logged-in user.
                                helper.setText(R.id.answer_reply, "回复 " + (replyToSender.uid == userId ? "你" : replyToSender.nick) + "：");
                                helper.setGone(R.id.answer_dotted_line, false);
                                helper.setGone(R.id.answer_ask, false);
                                helper.setText(R.id.answer_ask, replyToSender.nick + " 问：");
                                helper.setGone(R.id.answer_ask_content, false);
                                helper.setText(R.id.answer_ask_content, replyTo.payload.text);
                                helper.setGone(R.id.answer_status, true);
                            } else {
                                helper.setGone(R.id.answer_reply, true);
                                helper.setGone(R.id.answer_ask, true);
                                helper.setGone(R.id.answer_ask_content, true);
                                helper.setGone(R.id.answer_dotted_line, true);
                                // A row with ask == 1 and no quoted question is itself an open
                                // question, so it gets the "问：" label and the "待解答" status.
                                if (item.ask == 1) {
                                    helper.setText(R.id.answer_reply, "问：");
                                    helper.setGone(R.id.answer_reply, false);
                                    helper.setGone(R.id.answer_status, false);
                                    helper.setText(R.id.answer_status, "待解答");
                                } else {
                                    helper.setGone(R.id.answer_reply, true);
                                    helper.setGone(R.id.answer_status, true);
                                }
                            }
                        }
                        break;
                    case 2:
                        ImageView answerContentImg = helper.getView(R.id.answer_content_img);
                        // The corner radius is 4dp, converted to pixels for the image loader.
                        ImageLoaderFactory.createDefault().displayRoundedCorners(getContext(), answerContentImg, item.payload.url, DisplayUtils.dp2px(4), R.mipmap.default_bg, R.mipmap.default_bg);
                        // Plain image rows hide the video overlay views that type 3 rows show in
                        // the same layout.
                        helper.setGone(R.id.answer_content_view, true);
                        helper.setGone(R.id.answer_content_play, true);
                        break;
                    case 3:
                        ImageView imageView = helper.getView(R.id.answer_content_img);
                        ImageLoaderFactory.createDefault().displayRoundedCorners(getContext(), imageView, item.payload.poster, DisplayUtils.dp2px(4), R.mipmap.default_bg, R.mipmap.default_bg);
                        helper.setGone(R.id.answer_content_view, false);
                        helper.setGone(R.id.answer_content_play, false);
                        break;
                }
            }
        }
    }
}
