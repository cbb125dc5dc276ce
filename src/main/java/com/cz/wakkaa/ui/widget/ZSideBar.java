/*
 * setupWithRecycler scans the adapter once and fills letters and positions side by side. onMeasure
 * asks for a size based on the fixed itemHeight. onDraw and onTouchEvent both split the real
 * height evenly through cellHeight(), so a letter is drawn exactly where a touch selects it.
 * choose is the state shared between touch and drawing. A touch sets it, which highlights and
 * bolds that letter and tints the bar, and lifting or cancelling resets it to -1.
 */
package com.cz.wakkaa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.api.auth.bean.CountryData;
import com.cz.wakkaa.ui.auth.adapter.CountryOrAreaAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Index bar beside the country list. It shows the letters of the list's title rows, top to
 * bottom, and touching or sliding over a letter scrolls the list so that letter's title row is at
 * the top.
 */
public class ZSideBar extends View {

    private static final int COLOR_TEXT = Color.parseColor("#666666");
    private static final int COLOR_CHOSEN = Color.parseColor("#E53935");
    private static final int COLOR_TOUCH_BG = Color.parseColor("#1F000000");

    /**
     * letters and positions are parallel lists: letters.get(i) is the title of adapter row
     * positions.get(i).
     */
    private final List<String> letters = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The 18dp itemHeight only sets the size the bar asks for. If the parent grants a different
     * height, drawing and touch use cellHeight() instead.
     */
    private final float itemHeight;
    private RecyclerView recyclerView;
    /**
     * Index into letters of the letter under the finger, or -1 when not touched.
     */
    private int choose = -1;

    public ZSideBar(Context context) {
        this(context, null);
    }

    public ZSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics());
    }

    /**
     * Reads the title rows of the list's CountryOrAreaAdapter, so call it after the adapter has
     * its data. Calling it again rebuilds the letters.
     */
    public void setupWithRecycler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        letters.clear();
        positions.clear();
        // The cast requires the list's adapter to be a CountryOrAreaAdapter. The recyclerView
        // stored above is what scrollToLetter later uses.
        CountryOrAreaAdapter adapter = (CountryOrAreaAdapter) recyclerView.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CountryData data = adapter.getItem(i);
            if (data.mIsTitle) {
                letters.add(data.mTitle);
                positions.add(i);
            }
        }
        // choose is cleared because an old index may not exist in the new letters. The layout is
        // requested again because the measured height depends on the letter count.
        choose = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 18dp at density 2 is 36px, so the bar asks for 54px of width, and with 26
        // letters 936px of height, each plus padding. resolveSize then fits these to the parent's
        // spec.
        int width = getPaddingLeft() + getPaddingRight() + (int) (itemHeight * 1.5f);
        int height = getPaddingTop() + getPaddingBottom() + (int) (itemHeight * letters.size());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tint is drawn before the letters, so they stay on top of it while the bar is
        // touched.
        if (choose >= 0) {
            canvas.drawColor(COLOR_TOUCH_BG);
        }
        if (letters.isEmpty()) {
            return;
        }
        float cellHeight = cellHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? COLOR_CHOSEN : COLOR_TEXT);
            paint.setFakeBoldText(i == choose);
            float centerY = getPaddingTop() + cellHeight * i + cellHeight / 2f;
            // Offsets the baseline so the glyphs' vertical middle sits on centerY. With ascent -28
            // and descent 8, the baseline goes to centerY + 10.
            canvas.drawText(letters.get(i), x, centerY - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: a 400px content height with 10 letters gives 40px cells, so y = 95 maps
                // to index 2. The clamps keep a finger sliding past either end on the first or
                // last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / cellHeight());
                if (index < 0) index = 0;
                if (index >= letters.size()) index = letters.size() - 1;
                // Scrolling happens only when the letter changes, so moving within one cell does
                // not scroll the list again.
                if (index != choose) {
                    choose = index;
                    scrollToLetter(index);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // performClick is called on lift so that click listeners and accessibility
                // services see the touch as a click.
                performClick();
                choose = -1;
                invalidate();
                return true;
            // A cancelled gesture clears the highlight without counting as a click.
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * This would divide by zero with no letters, so both onDraw and onTouchEvent return early in
     * that case before calling it.
     */
    private float cellHeight() {
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.size();
    }

    /**
     * An offset of 0 puts the chosen title row flush with the top of the list.
     */
    private void scrollToLetter(int index) {
        // The country list is laid out by a LinearLayoutManager (CountrySelectDelegate).
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(positions.get(index), 0);
    }
}
