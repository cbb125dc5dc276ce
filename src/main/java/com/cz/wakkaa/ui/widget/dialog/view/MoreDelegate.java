/*
 * Fills the "more" panel of a MoreDialog: two labels get their text and an icon above it, and one
 * click handler serves four buttons. Close dismisses the dialog, the rank button calls the
 * dialog's listener and then dismisses, and the home and favorite buttons only show a toast.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.MoreDialog;

public class MoreDelegate extends NoTitleBarDelegate {

    @BindView(R.id.more_rank)
    TextView rankText;
    @BindView(R.id.more_favorite)
    TextView favoriteText;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_more;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        rankText.setText("邀请排行榜");
        Drawable rank = getResources().getDrawable(R.mipmap.icon_rank);
        // Null left, right and bottom drawables leave only the top icon, drawn at its own size.
        rankText.setCompoundDrawablesWithIntrinsicBounds(null, rank, null, null);
        favoriteText.setText("关注公众号");
        Drawable wx = getResources().getDrawable(R.mipmap.icon_wx_public);
        favoriteText.setCompoundDrawablesWithIntrinsicBounds(null, wx, null, null);


        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.more_close:
                    ((BaseDialog) getFragment()).dismiss();
                    break;
                case R.id.more_home:
                    ToastUtils.showShort("首页");
                    break;
                case R.id.more_rank:
                    MoreDialog.OnMoreListener moreListener = ((MoreDialog) getFragment()).getMoreListener();
                    // Without a listener the tap is ignored and the dialog stays open.
                    if (moreListener != null) {
                        moreListener.onMoreCallback();
                        ((MoreDialog) getFragment()).dismiss();
                    }

                    break;
                case R.id.more_favorite:
                    ToastUtils.showShort("关注公众号");
                    break;
                default:
                    break;
            }
        }, R.id.more_close, R.id.more_home, R.id.more_rank, R.id.more_favorite);
    }

}
