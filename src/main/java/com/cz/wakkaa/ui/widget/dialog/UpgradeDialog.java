/*
 * Shows an app update prompt that cannot be dismissed with back or an outside touch, then
 * downloads and installs the new package. The version info goes through the arguments to the view
 * delegate. downloadApp stores the target path in filePath and runs a DownloadTask whose progress
 * is posted through the handler to the delegate. The success reply installs the file from that
 * same path.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.DownloadTask;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.widget.dialog.view.UpgradeDelegate;
import com.cz.wakkaa.utils.AppUtil;
import com.cz.wakkaa.utils.CommonUtil;

import library.common.framework.logic.net.IProgress;
import library.common.framework.task.TaskExecutor;
import library.common.util.LogUtils;

public class UpgradeDialog extends BaseDialog<UpgradeDelegate> {

    MyLogic myLogic;
    /**
     * Created with the dialog, so it posts to the looper of the thread that constructed it.
     */
    Handler handler = new Handler();

    String filePath;

    public static UpgradeDialog create(VersionInfo versionInfo) {
        UpgradeDialog dialog = new UpgradeDialog();
        Bundle args = new Bundle();
        args.putSerializable("versionInfo", versionInfo);
        dialog.setArguments(args);
        return dialog;

    }

    @Override
    protected Class<UpgradeDelegate> getDelegateClass() {
        return UpgradeDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        myLogic = findLogic(new MyLogic(this));
        Bundle bundle = getArguments();
        VersionInfo versionInfo = (VersionInfo) bundle.getSerializable("versionInfo");
        viewDelegate.setData(versionInfo);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            // Sets the width to three quarters of the screen; a screen 1080 px wide gives 810 px.
            getDialog().getWindow().setLayout((int) (width * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void downloadApp(String url) {

        // Hashing the url keeps the file name stable, so the same url always maps to the same
        // path.
        String fileName = AppUtil.md5(url) + ".apk";
        //下载保存路径
        filePath = CommonUtil.getAppCacheHttpDataDirPath() + fileName;

        LogUtils.d("kiran filePath = " + filePath);

        TaskExecutor.getInstance().execute(
                findTask(new DownloadTask(R.id.app_download, this, url, filePath, new IProgress() {
                    @Override
                    public void onProgress(long current, long total) {
                        LogUtils.d("kiran current = " + current + "total = " + total);
                        // Percent of bytes received; 512 of 2048 gives 25.
                        int currentProgress = (int) (current * 100.0f / total);

                        // Progress arrives from the download task. Posting moves the update onto
                        // the handler's thread, and the null check skips it when the delegate is
                        // null.
                        handler.post(() -> {
                            if (viewDelegate != null) {
                                viewDelegate.setProgress(currentProgress);
                            }
                        });
                    }
                }))
        );


    }

    @Override
    protected void onSuccess(int id, Object result, String extra) {
        super.onSuccess(id, result, extra);
        switch (id) {

            case R.id.app_download:
                dismiss();
                viewDelegate.dismissProgress();
                // Installs from filePath, so downloadApp must have run before this reply arrives.
                AppUtil.installApp(getActivity(), filePath);
                break;
        }
    }

    @Override
    protected void onFailure(int id, Object result, String extra, String message) {
        super.onFailure(id, result, extra, message);
        switch (id) {
            case R.id.app_download:
                // Only the progress is hidden; the dialog stays open.
                viewDelegate.dismissProgress();
                break;
        }
    }

}
