/*
 * Confirm/cancel dialog whose title, content, button labels and content gravity are collected by
 * chainable setters and applied only when initView runs in onCreate. Setters must therefore be
 * called before the dialog is first shown. The OnCloseListener can only be passed through the
 * four-argument constructor. It receives true on submit, and false on cancel and on every
 * dismissal.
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

public class IOSDialog extends Dialog implements View.OnClickListener {

    private String title;
    private String content;
    private String negativeName;
    private String positiveName;
    /**
     * -1 keeps the layout's own gravity; any other value is applied to the content text.
     */
    private int gravity = -1;
    private TextView titleTxt;
    private TextView contentTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private Context mContext;
    private IOSDialog.OnCloseListener listener;

    public IOSDialog(Context context, String content) {
        // Uses the app's dialog style rather than the platform default theme.
        super(context, R.style.dialog);
        mContext = context;
        this.content = content;
    }


    public IOSDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
    }

    public IOSDialog(Context context, int theme, String content, OnCloseListener listener) {
        super(context, theme);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    protected IOSDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public IOSDialog(Context context) {
        super(context);

        mContext = context;
    }

    public IOSDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public IOSDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public IOSDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public IOSDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ios);
        // Outside touches don't close it, but back still does, since cancelable keeps its default.
        setCanceledOnTouchOutside(false);
        initView();

        // Every dismissal reports confirm=false. A cancel click therefore reaches the listener
        // twice: once from onClick and once from here after dismiss.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClick(IOSDialog.this, false);
                }
            }
        });
    }

    private void initView() {
        contentTxt = findViewById(R.id.content);
        titleTxt = findViewById(R.id.title);

        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);

        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        // Content is always set, even when null; the other texts replace the layout defaults only
        // when non-empty.
        contentTxt.setText(content);
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }

        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }

        // An empty or unset title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }

        if (gravity != -1) {
            contentTxt.setGravity(gravity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false);
                }
                dismiss();
                break;
            case R.id.submit:
                // Submit does not dismiss; the listener decides what happens to the dialog it
                // receives.
                if (listener != null) {
                    listener.onClick(this, true);
                }

                break;
            default:
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
