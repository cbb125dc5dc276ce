/*
 * Sets up a title-bar screen for entering a nickname. The title is set and the back control is
 * hidden. A text watcher on the nick field keeps the bound button selected and enabled only while
 * the field holds text.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate;

public class FillAvatarNickDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.avatar_iv)
    public ImageView avatarIv;
    @BindView(R.id.user_nick_et)
    public EditText userNickEt;
    @BindView(R.id.account_login_btn)
    Button complicateBtn;


    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
        setTitle(R.string.edit_user_info);
        setBackVisibility(View.GONE);
        initEvent();
    }

    private void initEvent() {
        userNickEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                judgeStatus(content);
            }
        });
    }

    /**
     * TextUtils.isEmpty checks only for null or zero length, so a nick made of spaces still
     * enables the button. Until the first edit fires afterTextChanged, the button keeps the state
     * the layout gives it.
     */
    private void judgeStatus(String nick) {
        complicateBtn.setSelected(!TextUtils.isEmpty(nick));
        complicateBtn.setEnabled(!TextUtils.isEmpty(nick));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_fill_avatar_nick;
    }



}
