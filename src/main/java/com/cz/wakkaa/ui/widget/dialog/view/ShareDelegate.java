/*
 * Content of the share dialog. Once setShareInfo has supplied a ShareInfo, the buttons share it
 * through WxHelper to a chat or to the timeline, copy its link, or show a not-yet-available toast,
 * and the dialog then closes. Until a ShareInfo is set, every click returns early and the dialog
 * stays open.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.ShareDialog;
import com.cz.wakkaa.utils.WxHelper;

public class ShareDelegate extends NoTitleBarDelegate {


    private ShareInfo shareInfo;

    @Override
    public void initWidget() {
        super.initWidget();

    }

    @OnClick({R.id.tv_wx, R.id.tv_wx_friend, R.id.tv_invite, R.id.tv_copy})
    public void onViewClicked(View view) {
        // This early return also skips the dismiss at the end, so the dialog stays open.
        if (shareInfo == null) return;
        switch (view.getId()) {
            case R.id.tv_wx:
                // The second argument picks the target: 0 here and 1 for the timeline button
                // below. Each share is then reported to the dialog's feedShareToken with a
                // matching channel tag.
                WxHelper.getInstance(getActivity()).shareToWX(shareInfo, 0);
                ((ShareDialog) getFragment()).feedShareToken(shareInfo.contentType, shareInfo.contentId, "wxmsg");
                break;
            case R.id.tv_wx_friend:
                WxHelper.getInstance(getActivity()).shareToWX(shareInfo, 1);
                ((ShareDialog) getFragment()).feedShareToken(shareInfo.contentType, shareInfo.contentId, "wxtl");
                break;
            case R.id.tv_invite:
                ToastUtils.showShort("敬请期待");
                break;
            case R.id.tv_copy:
                // Puts the share link on the system clipboard and confirms with a toast before the
                // dialog closes.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareInfo.shareLink);
                showToast(getString(R.string.copy_success));
                break;
        }
        ((ShareDialog) getFragment()).dismiss();
    }

    /**
     * Must be called before the buttons do anything, since every click checks this field first.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_share;
    }
}
