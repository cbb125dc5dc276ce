/*
 * Shows an available app version with its notes and lets the user close the dialog or start an
 * update. setData fills the texts and hides the close icon for forced updates. Update asks at
 * runtime for camera and storage permissions through AndPermission. Once they are granted, the
 * host UpgradeDialog downloads from the chosen URL and a horizontal progress dialog appears, which
 * the host moves with setProgress and ends with dismissProgress. Closing saves the shown version
 * under Constants.SHARED_IGNORE_VERSION before dismissing.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.UpgradeDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class UpgradeDelegate extends NoTitleBarDelegate {
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * Set by setData. The close branch checks it for null, but the grant callback reads it
     * directly, so setData must run before update is tapped.
     */
    VersionInfo versionInfo;
    /**
     * A new dialog is created on each permission grant. It is null before that, and setProgress
     * and dismissProgress both allow for that.
     */
    ProgressDialog progressDialog;

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @OnClick({R.id.iv_close, R.id.tv_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                if (versionInfo != null) {
                    CommonUtil.addSysMap(Constants.SHARED_IGNORE_VERSION, versionInfo.version);
                }
                ((UpgradeDialog) getFragment()).dismiss();
                break;
            case R.id.tv_update:

                AndPermission.with(getActivity())
                        .runtime()
                        .permission(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                //有权限
                                String url;
                                // The file URL is used when the file object exists and its url is
                                // non-empty. Otherwise versionInfo.url is used, so a file with an
                                // empty url falls back to it.
                                if (versionInfo.file != null && !TextUtils.isEmpty(versionInfo.file.url)) {
                                    url = versionInfo.file.url;
                                } else {
                                    url = versionInfo.url;
                                }
                                ((UpgradeDialog) getFragment()).downloadApp(url);
                                showProgressDialog();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                //没有权限
                                showToast(getString(R.string.please_granted_permission));
                            }
                        })
                        .start();
                break;
        }
    }

    public void setData(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
        tvVersion.setText(String.format(getString(R.string.discover_new_versions), versionInfo.version));
        tvContent.setText(versionInfo.notes);

        // Only force == 1 hides the close icon; any other value, such as 0 or 2, keeps it visible.
        if (versionInfo.force == 1) {
            //force升级，不能取消
            ivClose.setVisibility(View.GONE);
        } else {
            //其他升级，可以点击右上角取消升级
            ivClose.setVisibility(View.VISIBLE);
        }
    }

    public void showProgressDialog() {
        // The user cannot cancel it with back or an outside touch, so it stays until
        // dismissProgress. With max 100, setProgress takes values from 0 to 100.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    public void setProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_upgrade_view;
    }
}
