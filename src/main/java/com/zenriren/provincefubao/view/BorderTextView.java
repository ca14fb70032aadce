/*
 * Draws a one-pixel black rectangle around a TextView before the text itself is drawn.
 */
package com.zenriren.provincefubao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BorderTextView extends AppCompatTextView {
    /**
     * Pulls the right and bottom lines one pixel inside the view, so at width 100 the right edge
     * is drawn at x = 99, the last visible column.
     */
    private int borderWidth = 1;

    public BorderTextView(Context context) {
        super(context);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        //上边线
        canvas.drawLine(0, 0, getWidth() - borderWidth, 0, paint);
        //左边线
        canvas.drawLine(0, 0, 0, getHeight() - borderWidth, paint);
        //右边线
        canvas.drawLine(getWidth() - borderWidth, 0, getWidth() - borderWidth, getHeight() - borderWidth, paint);
        //底边线
        canvas.drawLine(0, getHeight() - borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, paint);
        // Drawing the lines first lets the text paint over them.
        super.onDraw(canvas);
    }

}
