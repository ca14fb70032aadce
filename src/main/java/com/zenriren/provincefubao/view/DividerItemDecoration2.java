/*
 * Reserves a gap below each RecyclerView item and paints a divider into it, using the theme's list
 * divider drawable and, when built with a size and color, also a filled paint rectangle.
 * getItemOffsets leaves dividerSize pixels of bottom space per item, or none for the last item of
 * a LinearLayoutManager when skipLast is set. onDraw paints a full-width strip of that height
 * under every visible child. Both constructors check the orientation and then read the theme
 * drawable, so the drawable is loaded whichever constructor is used, provided the theme defines
 * one.
 */
package com.zenriren.provincefubao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute array; index 0 of the TypedArray obtained from it in the constructor
     * is the theme's list divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * 使用系统主题中的里列表的分隔线
     */
    private Drawable divider;
    /**
     * 分隔线类型
     */
    private int orientation;
    /**
     * 分隔线大小
     */
    private int dividerSize = 2;
    /**
     * 绘制分隔线所用的画笔，内部自己初始化
     */
    private Paint dividerPaint;
    /**
     * 明确是否跳过尾部，这一个选项是为了显示ListView样式，即最后一个Item后不绘制
     */
    private boolean skipLast;

    /**
     * 设置左右分隔线是否有边距
     */
    private boolean paddingEnabled;

    /**
     * 带参构造器
     *
     * @param context     上下文环境
     * @param orientation 列表指示标识
     */
    public DividerItemDecoration2(Context context, int orientation, boolean paddingEnabled, boolean skipLast) {
        // Only LinearLayoutManager.VERTICAL or HORIZONTAL is accepted; any other int throws before
        // any field is set.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.skipLast = skipLast;
        this.paddingEnabled = paddingEnabled;
        this.orientation = orientation;
        // The TypedArray must be recycled after reading, and the drawable fetched before recycling
        // stays usable; getDrawable returns null when the theme has no list divider, and then only
        // the paint, if any, is drawn.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * 自定义分隔线的带参构造器
     *
     * @param context     上下文环境
     * @param orientation 列表指示标识
     * @param dividerSize 分隔线大小
     * @param color       分隔线颜色
     */
    public DividerItemDecoration2(Context context, int orientation, int dividerSize, int color, boolean paddingEnabled, boolean skipLast) {
        // Chaining runs the orientation check and the theme lookup first; this constructor then
        // overrides the default size of 2 and creates the paint, so the paint is non-null only for
        // objects built here.
        this(context, orientation, paddingEnabled, skipLast);
        this.paddingEnabled = paddingEnabled;
        this.dividerSize = dividerSize;
        // Anti-aliased solid fill in the given color int.
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Uses the position-based overload, and outRect only ever gets a bottom inset. Example with
     * skipLast and 5 items in a LinearLayoutManager: positions 0 to 3 get dividerSize at the
     * bottom and position 4 gets 0.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        final int itemCount = parent.getAdapter().getItemCount();
        if (skipLast) {
            if (isLastItem(parent, itemPosition, itemCount)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Every orientation puts a dividerSize-tall strip below each child, matching the bottom
        // offset.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制水平列表的分隔线
     *
     * @param c      画布
     * @param parent 持有画布的父容器
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Horizontal extent of every strip: inside the parent's padding, or inset by twice each
        // padding when paddingEnabled. Example: width 1080 with padding 16 on each side gives
        // 16..1064, or 32..1048 with paddingEnabled.
        int left;
        int right;
        if (paddingEnabled) {
            left = parent.getPaddingLeft() * 2;
            right = parent.getMeasuredWidth() - parent.getPaddingRight() * 2;
        } else {
            left = parent.getPaddingLeft();
            right = parent.getMeasuredWidth() - parent.getPaddingRight();
        }

        // Only attached children are iterated, so the work follows what is on screen, not the
        // adapter size.
        final int smallItemIndex = parent.getChildCount();
        for (int i = 0; i < smallItemIndex; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's bottom margin, in the space getItemOffsets
            // reserved; a child ending at y=200 with no margin and size 2 gets 200..202.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            // The theme drawable and the paint are each drawn if present, both into the same
            // rectangle.
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null)
                c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    /**
     * 绘制垂直列表的分隔线
     *
     * @param c      画布
     * @param parent 持有画布的父容器
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null)
                c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }


    /**
     * 判断当前位置是否为尾部（最后一个）
     *
     * @param parent       父容器，判断LayoutManager
     * @param itemPosition 当前位置
     * @param itemCount    Item数量
     * @return 布尔，是否为尾部
     */
    private boolean isLastItem(RecyclerView parent, int itemPosition, int itemCount) {
        // Only a LinearLayoutManager, including subclasses such as GridLayoutManager, can mark a
        // last item; any other manager reports false, so every item keeps its gap. The >= also
        // counts positions past the end as last.
        final RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return itemPosition >= itemCount - 1;
        }
        return false;
    }
}
