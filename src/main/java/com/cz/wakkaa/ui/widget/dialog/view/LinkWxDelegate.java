/*
 * Drives a title-less dialog layout whose close icon ends the dialog. The hosting fragment must be
 * a LinkWxDialog, since the click handler casts it both to that type and to BaseDialog.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.LinkWxDialog;

public class LinkWxDelegate extends NoTitleBarDelegate {
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.link_rl)
    RelativeLayout linkRl;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_wx_link;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
        // cancel runs before dismiss, so LinkWxDialog handles the cancel while the dialog is still
        // shown.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinkWxDialog) getFragment()).cancel();
                ((BaseDialog) getFragment()).dismiss();
            }
        });
    }

}
