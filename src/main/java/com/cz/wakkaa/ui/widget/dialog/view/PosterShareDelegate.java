/*
 * Content of the poster share dialog. Tapping save or share calls the matching callback on the
 * hosting PosterShareDialog's onShareClickListener, if one is set, and the dialog is then
 * dismissed in either case.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.PosterShareDialog;

public class PosterShareDelegate extends NoTitleBarDelegate {


    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_save)
    TextView tvSave;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_poster_share;
    }

    @Override
    public void initWidget() {
        super.initWidget();

    }

    @OnClick({R.id.tv_save, R.id.tv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // A null listener is allowed; the tap then only closes the dialog.
                if (((PosterShareDialog) getFragment()).onShareClickListener != null) {
                    ((PosterShareDialog) getFragment()).onShareClickListener.onSave();
                }
                break;
            case R.id.tv_share:
                if (((PosterShareDialog) getFragment()).onShareClickListener != null) {
                    ((PosterShareDialog) getFragment()).onShareClickListener.onShare();
                }
                break;
        }
        ((PosterShareDialog) getFragment()).dismiss();
    }
}
