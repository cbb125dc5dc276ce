/*
 * Input view for the chat dialog, used for plain messages or for questions depending on
 * SayDialog's type field. Type 0 means speaking; any other value gives the question texts.
 * initWidget sets the hint and button label for that mode, focuses the edit box and opens the
 * keyboard. Submit trims the text and either shows a toast for empty input or calls sendTextMsg
 * with a flag that is true only when type is 1. The remaining-question count appears only after
 * setAskQuota is called with paid set to true.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AskQuota;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.SayDialog;

import java.util.Locale;

public class SayDelegate extends NoTitleBarDelegate{


    @BindView(R.id.d_say_edit)
    public EditText sayEdit;
    @BindView(R.id.d_say_times)
    TextView timesText;
    @BindView(R.id.d_say_submit)
    TextView submitText;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_say;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        int type = ((SayDialog) getFragment()).type;
        if(type == 0) {
            // In speaking mode the quota line is hidden. In question mode this method leaves it as
            // the layout sets it, until setAskQuota reveals it.
            timesText.setVisibility(View.GONE);
            sayEdit.setHint("说点什么吧...");
            submitText.setText("我要发言");
        }else {
            sayEdit.setHint("想问点什么呢？");
            submitText.setText("我要提问");
        }
        sayEdit.setFocusable(true);
        sayEdit.setFocusableInTouchMode(true);
        sayEdit.requestFocus();
        KeyboardUtils.showSoftInput(sayEdit);

        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.d_say_submit:
                    String say = sayEdit.getText().toString().trim();
                    // Whitespace-only input counts as empty because of the trim above.
                    if(TextUtils.isEmpty(say)) {
                        ToastUtils.showShort((type == 0 ? "发言":"提问") + "内容不能为空");
                    }else {
                        ((SayDialog)getFragment()).sendTextMsg(type == 1,say);
                    }
                    break;
                case R.id.close_iv:
                    // The keyboard is hidden before dismissing, because initWidget opened it
                    // explicitly.
                    KeyboardUtils.hideSoftInput(sayEdit);
                    ((SayDialog)getFragment()).dismiss();
                    break;
            }
        }, R.id.close_iv, R.id.d_say_submit);
    }

    public void setAskQuota(AskQuota askQuota,boolean paid) {
       // When paid is false nothing changes, so the quota line keeps its current visibility and
       // text.
       if(paid) {
           timesText.setText(String.format(Locale.CHINA,"（提问机会：%d）",askQuota.remainingNum));
           timesText.setVisibility(View.VISIBLE);
       }
    }

}
