/*
 * Builds the account-and-password login screen. It inflates the login layout, preselects the first
 * country entry, and keeps the login button disabled until the account, password and area code are
 * all non-empty. The two text watchers and setCountryInfo each pass the current account, password
 * and area code to judgeStatus, so the button state is recomputed whenever any of the three
 * changes. Each clear icon shows only while its field has text, and tapping it empties the field,
 * which fires that field's watcher again.
 */
package com.cz.wakkaa.ui.auth.view;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.base.NoTitleBarDelegate;

public class LoginDelegate extends NoTitleBarDelegate {
    @BindView(R.id.choose_area_tv)
    public TextView chooseAreaTv;

    @BindView(R.id.choose_area_ll)
    LinearLayout chooseAreaLl;

    @BindView(R.id.account_et)
    public EditText accountEt;

    @BindView(R.id.remove_account_iv)
    ImageView removeAccountIv;

    @BindView(R.id.psw_et)
    public EditText pswEt;

    @BindView(R.id.remove_psw_iv)
    ImageView removePswIv;

    @BindView(R.id.account_login_btn)
    TextView accountLoginBtn;

    @BindView(R.id.login_ll)
    LinearLayout loginLl;

    @BindView(R.id.use_wx_ll)
    LinearLayout useWxLl;

    @BindView(R.id.user_protocol)
    TextView userProtocol;

    /**
     * Dialing code of the chosen country with every "+" removed. initWidget sets it,
     * setCountryInfo replaces it, and both watchers read it.
     */
    public String areaCode;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initEvent();
        // The label and the code come from two parallel string arrays, so index 0 of each has to
        // describe the same country.
        chooseAreaTv.setText(getResources().getStringArray(R.array.country_tab)[0]);
        // Stripping "+" turns an entry such as "+44" into "44". Every "+" in the string is
        // removed, not only a leading one.
        areaCode = getResources().getStringArray(R.array.country_num)[0].replace("+", "");
        // setFlags replaces all of the paint's flags rather than adding one, so the next line
        // turns anti-aliasing back on.
        userProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userProtocol.getPaint().setAntiAlias(true);
    }

    private void initEvent() {
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = s.toString();
                // The password is read from its field at each change rather than cached, so the
                // check always uses both fields' current text.
                judgeStatus(account, pswEt.getText().toString(), areaCode);
                removeAccountIv.setVisibility(TextUtils.isEmpty(account) ? View.GONE : View.VISIBLE);
            }
        });
        pswEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                judgeStatus(accountEt.getText().toString(), psw, areaCode);
                removePswIv.setVisibility(TextUtils.isEmpty(psw) ? View.GONE : View.VISIBLE);
            }
        });
        removeAccountIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the account watcher, which hides this icon and disables
                // the login button.
                accountEt.setText("");
            }
        });
        removePswIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pswEt.setText("");
            }
        });
    }

    /**
     * The button is enabled only when all three strings are non-empty. TextUtils.isEmpty also
     * treats null as empty, so a null area code disables it too. The background swaps between the
     * gray and red selectors so the look follows the enabled state.
     */
    private void judgeStatus(String account, String psw, String areaCode) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(psw) || TextUtils.isEmpty(areaCode)) {
            accountLoginBtn.setBackgroundResource(R.drawable.selector_next_gray_step);
            accountLoginBtn.setEnabled(false);
        } else {
            accountLoginBtn.setBackgroundResource(R.drawable.selector_next_step_red);
            accountLoginBtn.setEnabled(true);
        }
    }

    public void setCountryInfo(CountryInfo countryInfo) {
        // countryInfo and its value must be non-null, or this throws NullPointerException. The
        // button is re-evaluated here because a new area code can enable or disable it without any
        // text change.
        areaCode = countryInfo.value.replace("+", "");
        judgeStatus(accountEt.getText().toString(), pswEt.getText().toString(), areaCode);
        chooseAreaTv.setText(countryInfo.label);
    }
}
