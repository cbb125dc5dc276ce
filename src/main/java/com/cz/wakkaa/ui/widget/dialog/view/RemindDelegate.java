/*
 * Content of the reminder dialog. The close button dismisses the hosting dialog, and the invite
 * button calls liveShare on the activity, so the host activity has to be a LiveActivity or the
 * cast fails.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.LiveActivity;

public class RemindDelegate extends NoTitleBarDelegate{

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_remind;
    }

    @Override
    public void initWidget() {
        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.remind_close:
                    ((BaseDialog)getFragment()).dismiss();
                    break;
                case R.id.remind_invite:
                    ((LiveActivity)getActivity()).liveShare();
                    break;
            }
        }, R.id.remind_close, R.id.remind_invite);
    }
}
