/*
 * A full-screen video picker for an upload task. The options string is JSON that Gson turns into a
 * PostVideoBean, which supplies the task id and an optional maximum duration for the view. A
 * selection or a cancel is passed to IOnVideoCallBack together with that task id.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.video.bean.PostVideoBean;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.SelectVideoDelegate;
import com.cz.wakkaa.utils.VedioUtil.bean.VideoItemBean;
import com.google.gson.Gson;

public class SelectVideoDialog extends BaseDialog<SelectVideoDelegate> {

    /**
     * Null-checked on each call, so without it selections and cancels are dropped.
     */
    private IOnVideoCallBack mListener;

    /**
     * 任务id
     */
    private Long taskId;

    public static SelectVideoDialog create(String options) {

        SelectVideoDialog selectVideoDialog = new SelectVideoDialog();
        Bundle bundle = new Bundle();
        // Stored with putSerializable but read with getString, which still returns it because the
        // value is a String.
        bundle.putSerializable("options", options);
        selectVideoDialog.setArguments(bundle);
        return selectVideoDialog;
    }

    @Override
    protected Class<SelectVideoDelegate> getDelegateClass() {
        return SelectVideoDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // getArguments is non-null because create always sets a bundle.
        String options = getArguments().getString("options");
        initDialog();
        // With null or empty options, taskId stays null and no duration limit is set.
        if (!TextUtils.isEmpty(options)) {
            Gson gson = new Gson();
            PostVideoBean bean = gson.fromJson(options, PostVideoBean.class);
            this.taskId = bean.taskId;
            // A duration of 0 leaves the view's default maximum in place.
            if(bean.duration!=0){
                viewDelegate.setMaxDuration(bean.duration);
            }
        }
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is MATCH_PARENT, which together with TOP gravity fills the whole screen.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        lp.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public void onCancelSelect() {
        if (mListener != null) {
            // taskId may be null here when no options were given.
            mListener.onCancel(taskId);
        }
    }

    public void onSelectVideo(VideoItemBean selectItem) {
        if (mListener != null) {
            mListener.onSelectVideo(selectItem, taskId);
        }
    }

    public void setIOnClickListener(IOnVideoCallBack listener) {
        mListener = listener;
    }

    public interface IOnVideoCallBack {
        void onSelectVideo(VideoItemBean item, Long taskId);

        void onCancel(Long taskId);
    }

}
