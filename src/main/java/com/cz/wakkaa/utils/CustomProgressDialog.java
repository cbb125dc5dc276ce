/*
 * Builds a non-cancelable loading dialog from an inflated layout that holds an animated image and
 * a message line, and lets callers show, dismiss, relabel or change how it may be cancelled.
 * createLoadingDialog must run first because it fills both fields that every other method checks;
 * before it runs, those calls do nothing.
 */
package com.cz.wakkaa.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cz.wakkaa.R;

public class CustomProgressDialog {
    private Dialog mDialog;
    private TextView tvMsg;

    /**
     * 得到自定义的progressDialog
     */
    public void createLoadingDialog(Context context, String msg) {

        View v = LayoutInflater.from(context).inflate(R.layout.layout_loading_progress, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.layout_progress);// 加载布局
        // 加载中的ImageView
        ImageView progressImage = v.findViewById(R.id.progress_img);
        // Kept in a field so setMsg can change the text after the dialog is built.
        tvMsg = v.findViewById(R.id.msg_tv);
        setMsg(msg);
        // 加载动画
        Animation progressAnimation = AnimationUtils.loadAnimation(
                context, R.anim.load_progress_animation);
        // The animation starts here, before show is called, so it is already running when the
        // dialog appears.
        progressImage.startAnimation(progressAnimation);
        mDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        mDialog.setCancelable(false);// 不可以用“返回键”取消
        mDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
    }

    public void setCancelable(boolean cancelable) {
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void setMsg(String msg) {
        if (tvMsg == null) {
            return;
        }
        // Only GONE is undone; a text view set to INVISIBLE stays hidden while its text still
        // changes.
        if (tvMsg.getVisibility() == View.GONE) {
            tvMsg.setVisibility(View.VISIBLE);
        }
        tvMsg.setText(msg);
    }
}
