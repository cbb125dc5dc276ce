/*
 * Builds the quick-login screen. It shows the WeChat entry only when WeChat is installed and puts
 * the agreement checkbox behind a consent dialog. Checking the box first reverts it and opens the
 * dialog; only a confirmation marks consent for this screen and re-checks the box. The first
 * confirmation ever also saves a shared flag and starts the push SDK.
 */
package com.cz.wakkaa.ui.auth.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.AppDroid;
import com.cz.wakkaa.R;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.AgreeDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.WxHelper;

public class QuickLoginDelegate extends NoTitleBarDelegate {
    @BindView(R.id.ll_wx)
    LinearLayout wxLl;

    @BindView(R.id.user_protocol)
    TextView userProtocolTv;

    @BindView(R.id.agree_cb)
    public CheckBox agreeCb;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_quick_login;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        wxLl.setVisibility(WxHelper.getInstance(getActivity()).isHasWx() ? View.VISIBLE : View.GONE);
        //必须选择
        agreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same consent flow as on the phone-login screen: isAgree is set before the
                // re-check so that the re-entered listener skips the dialog.
                if (isChecked){
                    if (!isAgree){
                        agreeCb.setChecked(false);
                        new AgreeDialog(getActivity(),R.style.dialog,"", (dialog, confirm) -> {
                            if (confirm){
                                isAgree = true;
                                agreeCb.setChecked(true);
                                // The saved flag limits push SDK start-up to the first
                                // confirmation across launches.
                                if (!CommonUtil.getSysBoolMap(Constants.SHARED_AGREED,false)){
                                    CommonUtil.addSysBoolMap(Constants.SHARED_AGREED,true);
                                    AppDroid.getContext().initPushSDK();
                                }
                            }
                            dialog.dismiss();
                        }).setNegativeButton("拒绝").setPositiveButton("同意").show();
                    }
                }else {
                    isAgree = false;
                }
            }
        });
    }
    /**
     * Reset to false when the box is unchecked, so the next check asks again.
     */
    boolean isAgree = false;
}
