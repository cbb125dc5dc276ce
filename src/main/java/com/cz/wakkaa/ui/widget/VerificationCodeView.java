/*
 * Keeps no digit state of its own: the EditText's text is the only source, and the boxes are
 * redrawn from it on every change. The constructor builds the box row first and the EditText
 * second. Because FrameLayout draws later children on top, the full-size EditText covers the boxes
 * and receives taps and keyboard input. afterTextChanged calls showCode to repaint every box and
 * then calls the listener once the text reaches CODE_LENGTH.
 */
package com.cz.wakkaa.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Code entry shown as a row of boxes, one digit per box. A single transparent EditText lies over
 * the boxes and takes the typing; each change is copied into the boxes. When every box is filled,
 * the listener gets the whole code.
 */
public class VerificationCodeView extends FrameLayout {

    /**
     * This one value sets the number of boxes, the array size and the input length filter, so
     * changing it here keeps all three in step.
     */
    private static final int CODE_LENGTH = 6;
    private static final int COLOR_BOX = Color.parseColor("#CCCCCC");
    private static final int COLOR_BOX_CURRENT = Color.parseColor("#E53935");
    private static final int COLOR_DIGIT = Color.parseColor("#333333");

    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private final EditText editText;
    private OnCodeFinishListener onCodeFinishListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int boxWidth = dp(36);
        int boxHeight = dp(44);
        // The gap is applied on both sides of each box, so neighbouring boxes are 8dp apart and
        // the row has 4dp at each end.
        int gap = dp(4);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(COLOR_DIGIT);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(boxWidth, boxHeight);
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        editText = new EditText(context);
        editText.setBackground(null);
        // The typed text is transparent, with no cursor and no long-press menu, so digits are seen
        // only through the boxes.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        // The numeric input type asks the keyboard for digits. The length filter cuts any input
        // beyond CODE_LENGTH characters, so s.length() never exceeds it.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are repainted before the listener runs, so the last digit is already
                // shown when onComplete fires.
                showCode(s.toString());
                // Reported each time the last box gets filled; deleting a digit and typing it again
                // reports the code again.
                if (s.length() == CODE_LENGTH && onCodeFinishListener != null) {
                    onCodeFinishListener.onComplete(s.toString());
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts with every box empty and the first box outlined as current.
        showCode("");
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.onCodeFinishListener = onCodeFinishListener;
    }

    /**
     * Puts one digit in each box and outlines the box the next digit goes into.
     */
    private void showCode(String code) {
        // Example with code "123": boxes 0–2 show 1, 2 and 3, box 3 gets the current stroke, and
        // the rest get the plain stroke. At full length i never equals code.length(), so no box is
        // outlined.
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            // Each box gets its own drawable because the stroke colours differ per box; one shared
            // instance would give every box the same outline.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(4));
            bg.setStroke(dp(1), i == code.length() ? COLOR_BOX_CURRENT : COLOR_BOX);
            boxes[i].setBackground(bg);
        }
    }

    /**
     * applyDimension returns a float, and the cast truncates it instead of rounding.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }
}
