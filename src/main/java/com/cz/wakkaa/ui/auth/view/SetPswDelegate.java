/*
 * Drives the set-new-password screen: it sets the title and keeps the finish button enabled only
 * while the new-password field has text. The field is public so other code can read the entered
 * password.
 */
package com.cz.wakkaa.ui.auth.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate;

public class SetPswDelegate extends CommonTitleBarDelegate {

    @BindView(R.id.new_psw_et)
    public EditText newPswEt;
    @BindView(R.id.finish)
    TextView finish;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_set_psw;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.save_new_psw);
        initEvent();
    }

    public void initEvent() {
        newPswEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                judgeStatus(s.toString());
            }
        });
    }

    /**
     * Only emptiness is checked, so even a single space " " enables finish, while clearing the
     * field grays it out and disables it.
     */
    private void judgeStatus(String psw) {
        if (!TextUtils.isEmpty(psw)) {
            finish.setBackgroundResource(R.drawable.selector_next_step_red);
            finish.setEnabled(true);
        } else {
            finish.setBackgroundResource(R.drawable.selector_next_gray_step);
            finish.setEnabled(false);
        }
    }
}
