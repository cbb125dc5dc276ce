/*
 * Drives the settings screen: version label and upgrade prompt, cache size and clearing, links to
 * the about, privacy and user-protocol pages, and logout. initWidget fills the labels and routes
 * clicks on six views through one listener. setVersionInfo supplies the server version, which
 * later decides whether the version row shows a red dot and whether clicking it offers an upgrade.
 */
package com.cz.wakkaa.ui.home.view;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.QuickLoginActivity;
import com.cz.wakkaa.ui.home.SettingActivity;
import com.cz.wakkaa.ui.home.WebViewActivity;
import com.cz.wakkaa.ui.widget.dialog.CommonDialog;
import com.cz.wakkaa.ui.widget.dialog.UpgradeDialog;
import com.cz.wakkaa.utils.CacheUtil;

import library.common.App;
import library.common.util.APKUtils;

public class SettingDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.ll_version)
    LinearLayout llVersion;
    /**
     * Stays null until setVersionInfo is called; until then clicking the version row does nothing.
     */
    VersionInfo versionInfo;
    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.ll_clear)
    LinearLayout llClear;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    /**
     * Rebuilt from Constants.PROTOCOL on every link click, so no value carries over between
     * clicks.
     */
    String url;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.setting);
        // The installed version name is shown with a "v" prefix.
        tvVersion.setText("v" + APKUtils.getVerName(getActivity()));
        tvCache.setText(CacheUtil.getInstance().getAppCacheSize(getActivity()));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_about: //关于我们
                        url = Constants.PROTOCOL;
                        if ("release".equals("debug")) {
                            url = Constants.DEBUG_PROTOCOL;
                        }

                        // The "MEDIA_ID" placeholder becomes "100505" and "3" is appended. The
                        // two-argument start leaves type unset, so WebViewActivity loads this URL
                        // directly.
                        url = url.replace("MEDIA_ID", "100505") + "3";
                        WebViewActivity.start(getActivity(), url);
                        break;
                    case R.id.ll_clear: //清空缓存
                        CacheUtil.getInstance().clearImageDiskCache(getActivity());
                        showToast(getActivity().getString(R.string.clear_cache_success));
                        // The label is set to "0.0B" instead of being measured again.
                        tvCache.setText("0.0B");
                        break;
                    case R.id.ll_privacy_policy: //隐私政策
                        url = Constants.PROTOCOL;
                        if ("release".equals("debug")) {
                            url = Constants.DEBUG_PROTOCOL;
                        }
                        url = url.replace("MEDIA_ID", "100505") + "2";
                        WebViewActivity.start(getActivity(), url);
                        break;
                    case R.id.ll_user_protocol: //用户协议
                        url = Constants.PROTOCOL;
                        if ("release".equals("debug")) {
                            url = Constants.DEBUG_PROTOCOL;
                        }
                        url = url.replace("MEDIA_ID", "100505") + "1";
                        WebViewActivity.start(getActivity(), url);
                        break;
                    case R.id.ll_version:
                        if (versionInfo != null) {
                            // The test is plain string inequality, so any difference from the
                            // installed name offers the upgrade, including an older server
                            // version.
                            if (!TextUtils.isEmpty(versionInfo.version) && !APKUtils.getVerName(getActivity()).equals(versionInfo.version))
                                showUpgradeDialog(versionInfo);

                        }
                        break;
                    case R.id.tv_logout:
                        CommonDialog.showDialog(getActivity(), "", getString(R.string.logout_alert), (dialog, which) -> {
                            // Logout clears the web cache, then the saved login, opens login with
                            // clear-top, and finishes this screen and the bottom activity.
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                CacheUtil.getInstance().clearWebViewCache(getActivity());
                                AccountManager.getInstance().saveLoginResp(null);
                                QuickLoginActivity.startClearTop(getActivity());
                                getActivity().finish();
                                App.getInstance().getUiStateHelper().getBottomActivity().finish();
                            }
                        });
                        break;
                }
            }
        }, R.id.ll_about, R.id.ll_privacy_policy, R.id.ll_user_protocol, R.id.ll_clear, R.id.ll_version, R.id.tv_logout);
    }


    /**
     * versionInfo must be non-null here. The red dot is only ever added by this method, never
     * removed.
     */
    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
        if (!TextUtils.isEmpty(versionInfo.version) && !APKUtils.getVerName(getActivity()).equals(versionInfo.version))
            tvVersion.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.shape_red_point, 0);
    }

    public void showUpgradeDialog(VersionInfo versionInfo) {
        UpgradeDialog dialog = UpgradeDialog.create(versionInfo);
        // The host activity must be a SettingActivity, since its fragment manager is needed to
        // show the dialog.
        dialog.show(((SettingActivity) getActivity()).getSupportFragmentManager(), "upgradeDialog");
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting;
    }
}
