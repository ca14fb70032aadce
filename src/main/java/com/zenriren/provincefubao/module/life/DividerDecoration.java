/*
 * Draws the theme's list divider between RecyclerView items and reserves room for it: a horizontal
 * strip below each item when the list is vertical, a vertical strip to the right of each item
 * otherwise. The drawable is read once in the constructor, and onDraw and getItemOffsets each ask
 * getOrientation, which demands a LinearLayoutManager, to pick the axis.
 */
package com.zenriren.provincefubao.module.life;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Single-attribute array, so index 0 of the TypedArray read in the constructor is listDivider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;


    public DividerDecoration(Context context) {
        // Resolved against the context's theme; the drawable is kept after the TypedArray is
        // recycled, so the divider follows whatever listDivider that theme defines.
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        this.divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    private int getOrientation(RecyclerView parent) {
        // A layout manager that is not a LinearLayoutManager fails the cast, and the
        // ClassCastException is rethrown as an IllegalStateException, so both drawing and offset
        // queries fail fast.
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } catch (ClassCastException e) {
            throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // The strip spans the padded width and is clamped to the padded height.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        // Only attached children are visited, and the last one gets a divider too.
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Strip starts just below the child's bottom margin and is one intrinsic height thick,
            // clipped to the padding; e.g. child bottom 200, margin 4, height 2 in an unpadded
            // 1000px parent gives top 204, bottom 206.
            final int top2 = Math.max(top, child.getBottom() + layoutParams.bottomMargin);
            final int bottom2 = Math.min(bottom, top2 + divider.getIntrinsicHeight());
            divider.setBounds(left, top2, right, bottom2);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Strip starts right of the child's right margin; its thickness is the drawable's
            // intrinsic height, clipped to the padded right edge.
            final int left2 = Math.max(left, child.getRight() + layoutParams.rightMargin);
            final int right2 = Math.min(right, left2 + divider.getIntrinsicHeight());
            divider.setBounds(left2, top, right2, bottom);
            divider.draw(c);
        }

    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Reserves the strip's thickness below each item in a vertical list or to its right
            // otherwise, which is the gap onDraw paints into.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
