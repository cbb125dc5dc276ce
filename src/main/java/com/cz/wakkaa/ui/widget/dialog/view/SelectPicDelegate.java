/*
 * Content of the picture-source picker. Choosing the gallery or the camera calls the matching
 * method on SelectPicDialog's onSelectClickListener when one is set. The dialog is then marked
 * with clickFlag and dismissed.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;

import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.SelectPicDialog;

public class SelectPicDelegate extends NoTitleBarDelegate {


    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_select_pic;
    }

    @Override
    public void initWidget() {
        super.initWidget();

    }

    @OnClick({R.id.tv_photo, R.id.tv_camera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_photo:
                // Without a listener the choice is dropped, but clickFlag is still set and the
                // dialog still closes below.
                if (((SelectPicDialog) getFragment()).onSelectClickListener != null) {
                    ((SelectPicDialog) getFragment()).onSelectClickListener.onPhoto();
                }
                break;
            case R.id.tv_camera:
                if (((SelectPicDialog) getFragment()).onSelectClickListener != null) {
                    ((SelectPicDialog) getFragment()).onSelectClickListener.onCamera();
                }
                break;
        }

        ((SelectPicDialog) getFragment()).clickFlag = true;
        ((SelectPicDialog) getFragment()).dismiss();
    }
}
