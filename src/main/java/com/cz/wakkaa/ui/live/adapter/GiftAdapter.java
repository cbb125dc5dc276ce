/*
 * Shows gift and purchase notices from live chat messages as animated rows, at most three of them.
 * Each row gets the sender's avatar and name, and reward and shopping items each get their own
 * text, colour, icon and background. A row replays its animation each time it is attached to the
 * window.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveChatMsg;

import java.text.DecimalFormat;

import library.common.framework.image.ImageLoaderFactory;

public class GiftAdapter extends BaseQuickAdapter<LiveChatMsg, BaseViewHolder> {
    private DecimalFormat df = new DecimalFormat("#,###.##");
    private int height = ConvertUtils.dp2px(150);

    public GiftAdapter(RecyclerView recyclerView) {
        super(R.layout.gift_item_layout);
    }

    @Override
    public int getItemCount() {
        // Caps the visible rows at three even when the data list is longer.
        return Math.min(super.getItemCount(), 3);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveChatMsg item) {
        ImageLoaderFactory.createDefault().displayCircle(getContext(),
                helper.getView(R.id.iv_avatar),
                item.avatar, R.drawable.avatar_default, R.drawable.avatar_default);

        helper.setText(R.id.tv_name, item.name);
        if (item.type.equals("reward")) {
            // The amount is divided by 100 before formatting, so 123456 shows as "1,234.56" inside
            // the reward_flower_unit string.
            helper.setText(R.id.tv_gift, String.format(getContext().getString(R.string.reward_flower_unit), df.format(item.amount / 100.0)));
            helper.setTextColor(R.id.tv_gift, Color.parseColor("#F15000"));
            helper.setImageResource(R.id.user_send_gift_iv, R.mipmap.icon_gift);
            helper.setBackgroundResource(R.id.gift_rl, R.drawable.shape_gift_orange_bg);
        } else if (item.type.equals("shopping")) {
            // Product titles longer than five characters are cut, so "ABCDEFG" becomes "ABCDE..."
            // inside the brackets.
            if (item.message.length() > 5) {
                helper.setText(R.id.tv_gift, "购买了《" + item.message.substring(0, 5) + "...》");
            } else {
                helper.setText(R.id.tv_gift, "购买了《" + item.message + "》");
            }
            helper.setTextColor(R.id.tv_gift, Color.parseColor("#FFC25E"));
            helper.setImageResource(R.id.user_send_gift_iv, R.mipmap.icon_product);
            helper.setBackgroundResource(R.id.gift_rl, R.drawable.shape_gift_product_bg);
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        View itemView = holder.itemView;
        // The four values are spread evenly over 3000 ms: in the first second the row rises from
        // 150 dp below into place, through the second it stays at about 0, and in the third it
        // leaves upward by 150 dp.
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationY", height, 1f, 0, -height);
        animator.setDuration(3000).start();
    }

}
