/*
 * A bottom sheet for choosing between camera and photo album, with slide animation, full width and
 * no padding. The callback is reported through OnSelectClickListener. onDismiss reports onCancel
 * unless clickFlag has been set first.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.SelectPicDelegate;

public class SelectPicDialog extends BaseDialog<SelectPicDelegate> {

    /**
     * Must be set to true before dismiss when a choice was made; otherwise onCancel also fires.
     */
    public boolean clickFlag = false;
    public OnSelectClickListener onSelectClickListener;

    public static SelectPicDialog create() {

        SelectPicDialog selectPicDialog = new SelectPicDialog();
        Bundle bundle = new Bundle();
        // The arguments are empty; nothing is read back from them.
        selectPicDialog.setArguments(bundle);
        return selectPicDialog;
    }

    @Override
    protected Class<SelectPicDelegate> getDelegateClass() {
        return SelectPicDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initDialog();
    }

    private void initDialog() {
        // requestWindowFeature only takes effect if it is called before the dialog's content is
        // set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        // Zero decor padding lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.BottomDialogAnimation;

        getDialog().getWindow().setAttributes(lp);
        // A ColorDrawable with no color is transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());

    }


    @Override
    public void onDismiss(DialogInterface dialog) {

        // Every dismissal, whether by outside touch, back key or code, counts as a cancel unless
        // clickFlag is true.
        if (!clickFlag) {
            if (onSelectClickListener != null){
                onSelectClickListener.onCancel();
            }
        }
        super.onDismiss(dialog);
    }


    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    public interface OnSelectClickListener {
        void onCamera();

        void onPhoto();

        void onCancel();
    }
}
