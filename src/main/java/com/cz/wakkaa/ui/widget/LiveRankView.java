/*
 * A compound view for one top-three rank entry: a background image, a round avatar, a name and a
 * value. The constructors chain into init, which reads the styleable attributes, inflates the rank
 * layout into this view and sizes the background and avatar from those attributes. setRanking
 * later replaces the avatar, name and value with live data.
 */
package com.cz.wakkaa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cz.wakkaa.R;
import com.cz.wakkaa.utils.DisplayUtils;

import library.common.framework.image.ImageLoaderFactory;

public class LiveRankView extends LinearLayout {
    private ImageView avatarImage;
    private TextView nameText, valueText;
    /**
     * Kept for the image loader in setRanking.
     */
    private Context mContext ;
    public LiveRankView(Context context) {
        this(context, null);
    }

    public LiveRankView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context ;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Each fallback applies when that attribute is absent from the XML.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LiveRankView);
        int bgRes = ta.getResourceId(R.styleable.LiveRankView_bg, R.mipmap.ic_rank_1);
        // Fallback sizes are converted from dp. For example, 54 dp is 54 px at density 1 and 108
        // px at density 2.
        int bgWidth = ta.getDimensionPixelSize(R.styleable.LiveRankView_bgWidth, DisplayUtils.dp2px(54));
        int avatarRes = ta.getResourceId(R.styleable.LiveRankView_avatar, R.drawable.avatar_default);
        // avatarWidth sets both the width and the height below, so the avatar is always square.
        int avatarWidth = ta.getDimensionPixelOffset(R.styleable.LiveRankView_avatarWidth, DisplayUtils.dp2px(50));
        int avatarMarginBottom = ta.getDimensionPixelOffset(R.styleable.LiveRankView_avatarMarginBottom, DisplayUtils.dp2px(2));
        // getString returns null when name or value is absent, which leaves that text view empty.
        String nameString = ta.getString(R.styleable.LiveRankView_name);
        String valueString = ta.getString(R.styleable.LiveRankView_value);
        // The TypedArray is recycled once all values are read and must not be used after this.
        ta.recycle();
        // Passing this as root attaches the inflated layout to this view, so findViewById on the
        // returned view finds its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rank_top_3, this);
        ImageView bgImage = view.findViewById(R.id.rank_bg);
        avatarImage = view.findViewById(R.id.rank_avatar);
        this.nameText = view.findViewById(R.id.rank_name);
        this.valueText = view.findViewById(R.id.rank_value);

        // The cast requires the background and avatar to sit directly inside a RelativeLayout in
        // the inflated layout; any other parent type throws ClassCastException.
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
        bgParams.width = bgWidth;
        bgImage.setLayoutParams(bgParams);
        bgImage.setImageResource(bgRes);

        RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
        avatarParams.width = avatarWidth;
        avatarParams.height = avatarWidth;
        avatarParams.bottomMargin = avatarMarginBottom;
        avatarImage.setLayoutParams(avatarParams);
        avatarImage.setImageResource(avatarRes);
        this.nameText.setText(nameString);
        this.valueText.setText(valueString);
    }

    public void setRanking(String avatar, String name, String value) {
        // Loads the avatar URL as a circle and shows the default avatar as both placeholder and
        // error image.
        ImageLoaderFactory.createDefault().displayCircle(mContext,avatarImage,avatar,R.drawable.avatar_default,R.drawable.avatar_default);
        nameText.setText(name);
        valueText.setText(value);
    }
}
