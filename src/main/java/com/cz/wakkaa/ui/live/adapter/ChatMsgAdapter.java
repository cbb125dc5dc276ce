/*
 * Turns each live chat message into one styled line of text. A message with no name is shown plain
 * in the c_ffa200 colour. A named message goes into a SpannableStringBuilder: one span colours the
 * name and a second colours the rest, and the message type chooses the wording.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveChatMsg;
import com.cz.wakkaa.utils.CommonUtil;

import org.jetbrains.annotations.NotNull;

public class ChatMsgAdapter extends BaseQuickAdapter<LiveChatMsg, BaseViewHolder> {

    public ChatMsgAdapter() {
        super(R.layout.item_live_chat_msg);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, LiveChatMsg item) {
        // A null or empty name marks a message without a sender, so the bare message text is
        // shown.
        if (TextUtils.isEmpty(item.name)) {
            helper.setText(R.id.tv_message, item.message);
            helper.setTextColor(R.id.tv_message, CommonUtil.getColor(R.color.c_ffa200));
        } else {
            String type = item.type;
            String message = item.message;
            String text = item.name + ": " + message;
            // With name "Ann" and message "Book", shopping gives "Ann  购买了《Book》"; reward joins
            // name and message with two spaces; any other type uses "name: message".
            if (type.equals("shopping")) {
                text = item.name + "  购买了《" + message + "》";
            } else if (type.equals("reward")) {
                text = item.name + "  " + message;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(text);

            ForegroundColorSpan nameSpan = new ForegroundColorSpan(CommonUtil.getColor(R.color.c_ffe88e));
            ForegroundColorSpan messageSpan;
            // Plain chat gets c_ffffff only when contentColor is 0; any non-zero contentColor, and
            // every shopping or reward line, gets c_ff5768 rather than the contentColor value
            // itself.
            if (!type.equals("reward") && !type.equals("shopping") && item.contentColor == 0) {
                messageSpan = new ForegroundColorSpan(CommonUtil.getColor(R.color.c_ffffff));
            } else {
                messageSpan = new ForegroundColorSpan(CommonUtil.getColor(R.color.c_ff5768));
            }
            if (item.name != null) {
                // The first span covers the name plus one character, which is the colon or the
                // first space. For name "Tom", indices 0..4 colour "Tom:" and the rest gets
                // messageSpan.
                builder.setSpan(nameSpan, 0, item.name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(messageSpan, item.name.length() + 1, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            }
            helper.setText(R.id.tv_message, builder);
        }
    }
}
