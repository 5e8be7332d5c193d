/*
 * Measures all children with the parent's spec, then greedily packs the visible ones into rows no
 * wider than the inner width, with mSpace between them. onMeasure sizes the view from those rows,
 * and onLayout builds them again from the final width before placing each row by mGrivate.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.vsmart.R;

import java.util.ArrayList;
import java.util.List;

/** Lays its children out in rows that wrap at its width, aligned by setGrivate. */
public class WarpLinearLayout extends ViewGroup {
    public static final int GRAVITY_RIGHT = 0;
    public static final int GRAVITY_LEFT = 1;
    public static final int GRAVITY_CENTER = 2;

    private int mGrivate = GRAVITY_LEFT;
    /** Space between children in a row and between rows. */
    private final int mSpace;

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = getResources().getDimensionPixelSize(R.dimen.interest_text_magin);
    }

    /** GRAVITY_RIGHT (0), GRAVITY_LEFT (1) or GRAVITY_CENTER (2). */
    public void setGrivate(int grivate) {
        mGrivate = grivate;
        // requestLayout makes onLayout run again with the new alignment.
        requestLayout();
    }

    /** The visible children in rows that fit in width, each at least one child. */
    private List<List<View>> rows(int width) {
        List<List<View>> rows = new ArrayList<>();
        List<View> row = null;
        int rowWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            // A new row starts when the child plus a gap would overflow: width 300, gap 10 and
            // three children 100 wide give rows [100, 100] (210) and [100]. A child wider than the
            // width still gets a row of its own.
            if (row == null || rowWidth + mSpace + w > width) {
                row = new ArrayList<>();
                rows.add(row);
                rowWidth = w;
            } else {
                rowWidth += mSpace + w;
            }
            row.add(child);
        }
        return rows;
    }

    private int rowWidth(List<View> row) {
        // Starting at -mSpace leaves n-1 gaps for n children, e.g. two children 100 wide give 210.
        int width = -mSpace;
        for (View child : row) {
            width += mSpace + child.getMeasuredWidth();
        }
        return width;
    }

    private int rowHeight(List<View> row) {
        int height = 0;
        for (View child : row) {
            height = Math.max(height, child.getMeasuredHeight());
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // With no width limit every child fits in one row.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        List<List<View>> rows = rows(width - getPaddingLeft() - getPaddingRight());
        int height = getPaddingTop() + getPaddingBottom();
        int maxRow = 0;
        for (int r = 0; r < rows.size(); r++) {
            height += rowHeight(rows.get(r)) + (r > 0 ? mSpace : 0);
            maxRow = Math.max(maxRow, rowWidth(rows.get(r)));
        }
        // resolveSize caps the content size at an AT_MOST limit and takes an EXACTLY size as
        // given.
        setMeasuredDimension(resolveSize(maxRow + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        for (List<View> row : rows(width)) {
            int rowWidth = rowWidth(row);
            int left = getPaddingLeft();
            if (mGrivate == GRAVITY_RIGHT) {
                // Right alignment shifts the row by the spare width and centering by half of it,
                // e.g. a 210 row in 300 starts 45 in.
                left += width - rowWidth;
            } else if (mGrivate == GRAVITY_CENTER) {
                left += (width - rowWidth) / 2;
            }
            for (View child : row) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + mSpace;
            }
            // The gap after every row matches the one onMeasure adds between rows.
            top += rowHeight(row) + mSpace;
        }
    }
}
