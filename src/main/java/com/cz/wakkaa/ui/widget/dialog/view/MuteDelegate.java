/*
 * Shows a confirm panel for muting or unmuting everyone, chosen by the MuteDialog's muteAll flag.
 * The icon, prompt and button label all follow that flag, and the confirm button calls the
 * opposite action on the dialog.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.MuteDialog;

public class MuteDelegate extends NoTitleBarDelegate {

    @BindView(R.id.mute_muted)
    TextView muteText;
    @BindView(R.id.mute_desc)
    TextView descText;
    @BindView(R.id.mute_icon)
    ImageView muteImage;


    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_mute;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // Read once here and captured by the click handler, so a later change to the dialog's flag
        // updates neither the labels nor the action until initWidget runs again.
        boolean muteAll = ((MuteDialog) getFragment()).muteAll;

        muteImage.setImageResource(muteAll ? R.mipmap.ic_unmute : R.mipmap.ic_mute);
        descText.setText(muteAll ? "确定要解除全体禁言吗？" : "确定要全体禁言吗？");
        muteText.setText(muteAll ? "解除禁言" : "全体禁言");

        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.mute_close:
                case R.id.mute_cancel:
                    ((MuteDialog) getFragment()).dismiss();
                    break;
                case R.id.mute_muted:
                    // Confirming does not dismiss here; close and cancel are the only exits this
                    // handler takes.
                    if (muteAll) {
                        ((MuteDialog) getFragment()).unMuteAll();
                    } else {
                        ((MuteDialog) getFragment()).muteAll();
                    }
                    break;
            }
        }, R.id.mute_close, R.id.mute_cancel, R.id.mute_muted);
    }
}
