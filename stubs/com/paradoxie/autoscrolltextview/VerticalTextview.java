/*
 * Stand-in for VerticalTextview (com.paradoxie.autoscrolltextview): a TextSwitcher whose two
 * TextViews take the size, padding and colour given; while auto-scrolling it moves on to the next
 * view every still time, sliding it in from below over the animation time.
 * Left out: the text list and its item click listener (the app sets neither), XML attributes.
 */
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private long textStillTime = 3000;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, textStillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView view = new TextView(getContext());
        view.setMaxLines(1);
        return view;
    }

    public void setText(float textSize, int padding, int textColor) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setTextSize(textSize);
            view.setPadding(padding, padding, padding, padding);
            view.setTextColor(textColor);
        }
    }

    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    public void setAnimTime(long animDuration) {
        setInAnimation(slide(animDuration, 1f, 0f));
        setOutAnimation(slide(animDuration, 0f, -1f));
    }

    public void startAutoScroll() {
        stopAutoScroll();
        postDelayed(scrollTask, textStillTime);
    }

    public void stopAutoScroll() {
        removeCallbacks(scrollTask);
    }

    private static Animation slide(long duration, float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }
}
