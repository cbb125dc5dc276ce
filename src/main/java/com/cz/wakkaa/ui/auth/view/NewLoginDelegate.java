/*
 * Builds the phone-number login screen with a dialing-code label, an agreement checkbox and, when
 * WeChat is installed, a WeChat login area. initWidget wires the account watcher, then installs a
 * checkbox listener that puts checking behind a consent dialog. judgeStatus enables the login
 * button from the account text and areaCode alone. setCountryInfo and setWxToken are called from
 * outside: the first changes the area code, the second switches the screen between plain login and
 * linking a phone number to a WeChat token. The keyboard is raised on the account field shortly
 * after setup.
 */
package com.cz.wakkaa.ui.auth.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.AppDroid;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.ui.widget.dialog.AgreeDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.WxHelper;
import com.google.android.flexbox.FlexboxLayout;

public class NewLoginDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.choose_area_tv)
    public TextView chooseAreaTv;

    @BindView(R.id.choose_area_ll)
    LinearLayout chooseAreaLl;

    @BindView(R.id.account_et)
    public EditText accountEt;

    @BindView(R.id.remove_account_iv)
    ImageView removeAccountIv;

    @BindView(R.id.account_login_btn)
    TextView accountLoginBtn;

    @BindView(R.id.iv_weixin)
    ImageView wxIv;

    @BindView(R.id.login_ll)
    LinearLayout loginLl;

    @BindView(R.id.user_protocol)
    TextView userProtocol;
    @BindView(R.id.agree_cb)
    public CheckBox agreeCb;

    @BindView(R.id.wx_login_fl)
    FlexboxLayout wxLoginFl; //微信登录
    @BindView(R.id.title_name_tv)
    TextView titleNameTv;

    public String areaCode;
    private String wxToken; //微信token

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_new_login;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initEvent();
        if (WxHelper.getInstance(getActivity()).isHasWx()) {
            wxLoginFl.setVisibility(View.VISIBLE);
        } else {
            wxLoginFl.setVisibility(View.GONE);
        }
        // The label shows the dialing code from the same array entry that areaCode is derived
        // from, so "+44" is shown while "44" is stored.
        chooseAreaTv.setText(getResources().getStringArray(R.array.country_num)[0]);
        areaCode = getResources().getStringArray(R.array.country_num)[0].replace("+", "");
        //必须选择
        agreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking is reverted at once and the consent dialog is shown. Only a confirm
                // sets isAgree and re-checks the box. That re-check re-enters this listener with
                // isAgree already true, so the dialog does not open again; for that reason isAgree
                // must be set before setChecked(true).
                if (isChecked){
                    if (!isAgree){
                        // This setChecked(false) re-enters the listener through the else branch,
                        // which only resets isAgree.
                        agreeCb.setChecked(false);
                        new AgreeDialog(getActivity(),R.style.dialog,"", (dialog, confirm) -> {
                            if (confirm){
                                isAgree = true;
                                agreeCb.setChecked(true);
                                // The stored flag makes consent last across launches, so the push
                                // SDK is started only on the first confirmation ever, not on each
                                // one.
                                if (!CommonUtil.getSysBoolMap(Constants.SHARED_AGREED,false)){
                                    CommonUtil.addSysBoolMap(Constants.SHARED_AGREED,true);
                                    AppDroid.getContext().initPushSDK();
                                }
                            }
                            // The dialog is dismissed on both answers; declining leaves the box
                            // unchecked.
                            dialog.dismiss();
                        }).setNegativeButton("拒绝").setPositiveButton("同意").show();
                    }
                }else {
                    // Unchecking withdraws agreement for this screen, so checking again shows the
                    // dialog again.
                    isAgree = false;
                }
            }
        });
    }
    /**
     * Consent for this delegate instance only. It starts false for each new delegate even when the
     * stored flag is already set.
     */
    boolean isAgree = false;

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
                judgeStatus(account, areaCode);
            }
        });
        agreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                judgeStatus(accountEt.getText().toString(), areaCode);
            }
        });
        showSoft();
    }

    private void showSoft() {
        // The Handler is bound to the calling thread's looper, so the focus and keyboard request
        // run on that thread about 50 ms after setup returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                accountEt.requestFocus();
                // SHOW_IMPLICIT marks the request as implicit rather than user-initiated.
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(accountEt, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 50);
    }

    /**
     * The button is enabled and selected only when the account and area code are both non-empty;
     * there is no password to check on this screen. Selected is set alongside enabled so
     * state-based drawables can show the active look.
     */
    private void judgeStatus(String account, String areaCode) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(areaCode)) {
            accountLoginBtn.setEnabled(false);
            accountLoginBtn.setSelected(false);
        } else {
            accountLoginBtn.setEnabled(true);
            accountLoginBtn.setSelected(true);
        }
    }

    public void setCountryInfo(CountryInfo countryInfo) {
        // The code is stored without "+" and the label is rebuilt by adding one back, so both
        // "+44" and "44" show as "+44".
        areaCode = countryInfo.value.replace("+", "");//手机号码区号
        chooseAreaTv.setText("+" + areaCode);
    }

    /**
     * A non-empty token hides WeChat login and retitles the screen to link a phone number. A null
     * or empty token restores the plain phone-login view (WeChat login only where WeChat is installed).
     */
    public void setWxToken(String token) {
        wxToken = token;
        wxLoginFl.setVisibility(TextUtils.isEmpty(token) && WxHelper.getInstance(getActivity()).isHasWx() ? View.VISIBLE : View.GONE);
        titleNameTv.setText(getString(TextUtils.isEmpty(token) ? R.string.phone_login : R.string.link_phone_num));
    }


}
