/*
 * Confirm runs as a chain of results through onSuccess, each step keyed by its request id: the
 * upload ticket (auth_upload_token) starts the file transfer, the transfer (avatar_iv) starts the
 * profile update, and the update (auth_update_profile) saves the user and opens home. With no
 * avatar the chain starts at the profile update. cameraPath and avatarPath are the state shared by
 * the picker, the activity result and the upload, and both survive recreation through the saved
 * state. The progress shown by submit is hidden only when the chain ends, in success or in any
 * failure.
 */
package com.cz.wakkaa.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.AliResource;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.base.InfoResult;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.AuthLogic;
import com.cz.wakkaa.ui.home.HomeWebActivity;
import com.cz.wakkaa.ui.widget.dialog.SelectPicDialog;
import com.cz.wakkaa.ui.widget.dialog.view.FillAvatarNickDelegate;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.FileSizeUtil;
import com.cz.wakkaa.utils.JsonUtils;
import com.cz.wakkaa.utils.OSSClientUtil;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import library.common.framework.image.ImageLoaderFactory;
import library.common.framework.task.Task;
import library.common.framework.task.TaskExecutor;
import library.common.util.APKUtils;

/**
 * Profile step after an SMS sign-in for a user without a nickname. The user types a nickname and
 * may pick an avatar from the gallery or the camera. On confirm the avatar, if any, is uploaded
 * first (upload ticket, then the file), then the profile is updated, the updated user is saved
 * with the login, and home opens in a cleared task.
 */
public class FillAvatarNickActivity extends BaseActivity<FillAvatarNickDelegate> {

    /**
     * Request codes that let onActivityResult tell a gallery answer from a camera answer.
     */
    static final int CHOOSE_REQUEST_CODE = 0x9001;
    static final int CHOOSE_CAMERA_REQUEST_CODE = 0x9002;

    AuthLogic authLogic;
    /**
     * Camera output file, kept across recreation because the camera app may outlive this screen.
     */
    private String cameraPath;
    /**
     * Local file of the chosen avatar; empty while none is chosen.
     */
    private String avatarPath;

    @Override
    protected Class<FillAvatarNickDelegate> getDelegateClass() {
        return FillAvatarNickDelegate.class;
    }

    /**
     * Restores both paths so that a camera result delivered to a recreated screen still finds its
     * file, and redraws an avatar chosen before recreation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
            avatarPath = savedInstanceState.getString("avatarPath");
            if (!TextUtils.isEmpty(avatarPath)) {
                showAvatar();
            }
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setSwipeBackEnable(false);
        // Requests made through authLogic report back to onSuccess and onFailure with their
        // request id.
        authLogic = findLogic(new AuthLogic(this));
        viewDelegate.setOnClickListener(view -> {
            if (view.getId() == R.id.avatar_iv) {
                chooseAvatar();
            } else if (view.getId() == R.id.account_login_btn) {
                submit();
            }
        }, R.id.avatar_iv, R.id.account_login_btn);
    }

    private void chooseAvatar() {
        // The picker dialog opens only once all three permissions are granted; a denial shows a
        // toast and nothing else.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(permissions -> {
                    SelectPicDialog selectPicDialog = SelectPicDialog.create();
                    selectPicDialog.show(getSupportFragmentManager(), "selectPicDialog");
                    selectPicDialog.setOnSelectClickListener(new SelectPicDialog.OnSelectClickListener() {
                        @Override
                        public void onCamera() {
                            // The path is chosen and stored before the camera starts, because the
                            // result carries no path and onActivityResult reads it from this
                            // field. The file is named after the current time in milliseconds,
                            // inside the app's image cache directory.
                            cameraPath = CommonUtil.getAppCacheImageDirPath() + System.currentTimeMillis() + ".jpg";
                            File file = new File(cameraPath);
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // From Android N on, a file uri handed to another app is refused, so
                            // the camera gets a FileProvider content uri plus read and write
                            // grants instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(FillAvatarNickActivity.this,
                                        getPackageName() + ".android7.fileprovider", file);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, CHOOSE_CAMERA_REQUEST_CODE);
                        }

                        @Override
                        public void onPhoto() {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            // The chooser lets the user pick which app supplies the image; its
                            // title is left null.
                            startActivityForResult(Intent.createChooser(intent, null), CHOOSE_REQUEST_CODE);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                })
                .onDenied(permissions -> viewDelegate.showToast(getString(R.string.please_granted_permission)))
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot leaves the current avatar as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CHOOSE_CAMERA_REQUEST_CODE) {
            // A camera app can report success without writing anything, and length() is 0 for a
            // missing file, so only a file that really holds data becomes the avatar.
            if (!TextUtils.isEmpty(cameraPath) && new File(cameraPath).length() > 0) {
                avatarPath = cameraPath;
                showAvatar();
            }
        } else if (requestCode == CHOOSE_REQUEST_CODE && data != null && data.getData() != null) {
            // The gallery answers with a content uri; the upload needs a file, so it is copied.
            String path = CommonUtil.getAppCacheImageDirPath() + System.currentTimeMillis() + ".jpg";
            // If the copy fails, the toast is shown and the previously chosen avatar, if any, is
            // kept.
            if (copyToFile(data.getData(), path)) {
                avatarPath = path;
                showAvatar();
            } else {
                viewDelegate.showToast(getString(R.string.upload_fail));
            }
        }
    }

    private boolean copyToFile(Uri uri, String path) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            // openInputStream can return null for a provider that has no stream, and that counts
            // as a failed copy.
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showAvatar() {
        ImageLoaderFactory.createDefault().displayLocal(this, viewDelegate.avatarIv, new File(avatarPath));
    }

    private void submit() {
        // The button is enabled only while the nickname field holds text.
        APKUtils.hideSoftInputFromWindow(this);
        viewDelegate.showProgress("", false);
        // Without an avatar, the ticket and transfer steps are skipped and only the nickname is
        // sent.
        if (TextUtils.isEmpty(avatarPath)) {
            updateProfile(null);
        } else {
            // Same ticket request as the home screen's uploads: type, file name, size in bytes.
            int size = (int) FileSizeUtil.getFileOrFilesSize(avatarPath, 1);
            authLogic.uploadToken("img", new File(avatarPath).getName(), size);
        }
    }

    private void updateProfile(String avatarUrl) {
        Map<String, Object> kv = new HashMap<>();
        // The nickname is sent exactly as typed; the avatar key is added only when an upload
        // produced a url.
        kv.put("nick", viewDelegate.userNickEt.getText().toString());
        if (!TextUtils.isEmpty(avatarUrl)) {
            kv.put("avatar", avatarUrl);
        }
        // fetchUpdated 1 asks the server to answer with the updated user.
        authLogic.updateProfile(JsonUtils.mapToJsonStr(kv), 1);
    }

    /**
     * Sends the avatar file with the ticket off the main thread. The result comes back tagged with
     * the avatar view's id (no request uses it): errcode "0" when the transfer succeeded, else
     * "-1" with upload_fail. Either way it carries the ticket, whose url is the avatar's address.
     */
    private void uploadAvatar(final AliResource aliResource) {
        // The path is read before the task starts, so a new pick made during the upload does not
        // change the file being sent.
        final String path = avatarPath;
        TaskExecutor.getInstance().execute(findTask(new Task<InfoResult<AliResource>>(R.id.avatar_iv, this) {
            @Override
            public InfoResult<AliResource> doInBackground() {
                String uploaded = OSSClientUtil.postAvatar(aliResource, path, FillAvatarNickActivity.this);
                InfoResult<AliResource> result = new InfoResult<>("-1");
                result.setResult(aliResource);
                // A non-empty answer from postAvatar is counted as a successful transfer.
                if (!TextUtils.isEmpty(uploaded)) {
                    result.setErrcode("0");
                } else {
                    result.setErrmsg(getString(R.string.upload_fail));
                }
                return result;
            }
        }));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both paths are saved, so the camera file and the chosen avatar survive the screen being
        // destroyed while another app is in front.
        outState.putString("cameraPath", cameraPath);
        outState.putString("avatarPath", avatarPath);
    }

    @Override
    protected void onSuccess(int what, Object result, String errcode) {
        super.onSuccess(what, result, errcode);
        switch (what) {
            case R.id.auth_upload_token:
                // Second step: the ticket from the server drives the file transfer.
                uploadAvatar((AliResource) result);
                break;
            case R.id.avatar_iv:
                // Third step: the ticket's url becomes the avatar address sent with the nickname.
                updateProfile(((AliResource) result).getUrl());
                break;
            case R.id.auth_update_profile:
                viewDelegate.hideProgress();
                // The stored login keeps its session data; only its user is replaced by the one
                // the server returned, so later screens see the new nickname and avatar.
                LoginResp loginResp = AccountManager.getInstance().getLoginResp();
                loginResp.user = (UserInfo) result;
                AccountManager.getInstance().saveLoginResp(loginResp);
                Intent intent = new Intent(this, HomeWebActivity.class);
                intent.putExtra("isShowSplash", false);
                // Clearing the task keeps Back from returning to the sign-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onFailure(int what, Object result, String errcode, String errmsg) {
        super.onFailure(what, result, errcode, errmsg);
        // A failure at any step ends the chain with its message. Tapping confirm again starts over
        // from the ticket, because avatarPath is still set.
        switch (what) {
            case R.id.auth_upload_token:
            case R.id.avatar_iv:
            case R.id.auth_update_profile:
                viewDelegate.hideProgress();
                viewDelegate.showToast(errmsg);
                break;
        }
    }
}
