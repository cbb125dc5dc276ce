/*
 * Shows a playback price taken from the PlayBackPayDialog and offers close or pay; pay calls the
 * dialog's buyPlayBack and does not dismiss it here.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.PlayBackPayDialog;

public class PalyBackPayDelegate extends NoTitleBarDelegate {

    @BindView(R.id.playback_price)
    TextView priceText;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_playback_pay;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        double price = ((PlayBackPayDialog) getFragment()).price;

        // %s prints the double as Java renders it, so 9.9 shows "¥ 9.9" and 10 shows "¥ 10.0".
        priceText.setText(String.format("¥ %s", price));

        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.playback_close:
                    ((PlayBackPayDialog) getFragment()).dismiss();
                    break;
                case R.id.playback_pay:
                    ((PlayBackPayDialog) getFragment()).buyPlayBack();
                    break;
            }
        }, R.id.playback_close, R.id.playback_pay);
    }
}
