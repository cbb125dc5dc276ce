/*
 * A modal agreement dialog with confirm and cancel buttons, plus two links that open the user
 * protocol and the privacy policy in WebViewActivity. Title and button texts come from chained
 * setters that must run before the dialog is shown, because initView reads them only once in
 * onCreate. Choices reach the OnCloseListener as a boolean: true for submit, and false for cancel
 * and for any dismissal.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.home.WebViewActivity;
import com.cz.wakkaa.utils.CommonUtil;

public class AgreeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private OnCloseListener listener;
    private String title , positiveName,negativeName;
    private TextView submitTxt, cancelTxt,titleTxt;

    /**
     * -1 until setGravity is called.
     */
    private int gravity = -1;
    private String content;

    public AgreeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public AgreeDialog(Context context, int themeResId,String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content ;

    }

    public AgreeDialog(Context context, int themeResId,String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content ;
        this.listener = listener;

    }

    protected AgreeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;

    }

    /**
     * Like the other setters, this returns the dialog for chaining and only takes effect if called
     * before onCreate.
     */
    public AgreeDialog setTitle(String title) {
        this.title = title;
        return this;
    }
    public AgreeDialog setGravity(int gravity) {
        this.gravity = gravity ;
        return this;
    }

    public AgreeDialog setPositiveButton(String positiveName) {
        this.positiveName = positiveName;
        return this;
    }

    public AgreeDialog setNegativeButton(String negativeName) {
        this.negativeName = negativeName;
        return this;
    }

    /**
     * Uses the dialog style, unlike the single-argument constructor, which keeps the default
     * theme.
     */
    public AgreeDialog(Context context, String content) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.content = content ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agree);
        // Touching outside does not close the dialog.
        setCanceledOnTouchOutside(false);
        initView();
        // Every dismissal, including back press and a dismiss call after cancel, reports
        // confirm=false to the listener.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (listener != null)
                    listener.onClick(AgreeDialog.this,false);
            }
        });
    }

    private void initView(){
        titleTxt = findViewById(R.id.title);
        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        findViewById(R.id.user_protocol).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        // An empty or null text keeps whatever the layout declares.
        if(!TextUtils.isEmpty(positiveName)){
            submitTxt.setText(positiveName);
        }
        if(!TextUtils.isEmpty(negativeName)){
            cancelTxt.setText(negativeName);
        }
       if(!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel path calls the listener with false and then calls dismiss, which calls
            // the listener with false again through the dismiss listener.
            case R.id.cancel:
                if (listener != null)
                    listener.onClick(this,false);
                dismiss();
                break;
            case R.id.privacy_policy:
               // The policy links leave the dialog open, so the user comes back to it after
               // reading.
               WebViewActivity.start(mContext, CommonUtil.getString(R.string.privacy_policy) , WebViewActivity.TYPE_PRIVACY_POLICY);
                break;
            case R.id.user_protocol:
                WebViewActivity.start(mContext, CommonUtil.getString(R.string.user_protocol) , WebViewActivity.TYPE_USER_PROTOCOL);
                break;
            // Submit does not dismiss. The listener must close the dialog itself, and that later
            // dismiss also reports false.
            case R.id.submit:
                if (listener != null)
                    listener.onClick(this,true);
                break;
        }
    }

    /**
     * confirm is true only when the submit button was pressed.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
