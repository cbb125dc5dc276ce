/*
 * Supplies the error dialog layout and exposes its message TextView as a public field so outside
 * code can set the text; initWidget adds nothing beyond the base setup.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;

public class ShowErrorDelegate extends NoTitleBarDelegate {



    @BindView(R.id.toast_txt) public TextView toastText;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_show_error;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
    }

}
