/*
 * A bottom sheet that shows share targets for a ShareInfo. create stores the ShareInfo in the
 * arguments, onAttach reads it back and onCreate passes it to the view. The public methods forward
 * share-token requests and share reports to MyLogic.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.widget.dialog.view.ShareDelegate;

/**
 * 分享弹窗
 */
public class ShareDialog extends BaseDialog<ShareDelegate> {

    /**
     * Restored in onAttach from the "shareInfo" key that create writes.
     */
    private ShareInfo shareInfo;
    private MyLogic myLogic;

    /**
     * 创建弹窗
     */
    public static ShareDialog create(ShareInfo shareInfo) {
        ShareDialog shareDialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareInfo", shareInfo);
        shareDialog.setArguments(bundle);
        return shareDialog;
    }

    @Override
    protected Class<ShareDelegate> getDelegateClass() {
        return ShareDelegate.class;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareInfo = (ShareInfo) bundle.getSerializable("shareInfo");
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The view gets the share data before the window is set up and before the logic is bound.
        viewDelegate.setShareInfo(shareInfo);
        initDialog();
        // Bound last in onCreate, so feedShareToken and bigdataShare must only be called after
        // onCreate.
        myLogic = findLogic(new MyLogic(this));
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 请求分享token
     */
    public void feedShareToken(String contentType, String contentId, String channel) {
        // Takes a content type and id, such as the "vlive" type and live id that QuestionDialog
        // puts in ShareInfo, plus the channel.
        myLogic.feedShareToken(contentType, contentId, channel);
    }


    /**
     * 上报大数据分享
     */
    public void bigdataShare(String url, String title, String channel) {
        // Forwards the shared link, title and channel to MyLogic.bigdataShare.
        myLogic.bigdataShare(url, title, channel);
    }
}
