/*
 * Prompts the user to bind a WeChat account. Tapping the bind button closes the dialog, sets the
 * shared flow state to type 1 and starts WeChat authorization through WxHelper. cancel() only
 * forwards to the optional listener and does not itself close the dialog.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.flow.FlowMachinStatus;
import com.cz.wakkaa.ui.widget.dialog.view.LinkWxDelegate;
import com.cz.wakkaa.utils.WxHelper;

//绑定微信
public class LinkWxDialog extends BaseDialog<LinkWxDelegate> {


    private OnClickListener mListener;

    public static LinkWxDialog create() {
        // An empty arguments Bundle is attached so getArguments is non-null for this fragment.
        LinkWxDialog dialog = new LinkWxDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected Class<LinkWxDelegate> getDelegateClass() {
        return LinkWxDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onCreate() {
        initDialog();

        viewDelegate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.blind_wx_btn) {
                            // Dismissed first, so the dialog is already closing when authorization
                            // is launched.
                            dismiss();
                            //绑定微信流程
                            FlowMachinStatus.getInstance().setFlowType(1);
                            // The flow type is stored on the shared singleton before wxAuth
                            // starts, so code that reads it later sees 1.
                            WxHelper.getInstance(getActivity()).wxAuth();
                        }

                    }
                }, R.id.blind_wx_btn);
    }

    public void cancel() {
        // Only notifies the listener, if one is set; nothing in this class calls cancel itself.
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches close this dialog, unlike the phone-binding dialog.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // Enter and exit animations come from the BottomDialogAnimation style.
        lp.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public interface OnClickListener {
        public void onCancel();
    }

    public void setIOnClick(OnClickListener listener) {
        mListener = listener;
    }
}
