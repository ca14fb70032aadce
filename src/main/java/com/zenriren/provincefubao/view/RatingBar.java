package com.zenriren.provincefubao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars for a goods score. Tapping a star lights it and those before it, and reports the
 * score (1 to 5) to the listener. No star is lit at first.
 */
public class RatingBar extends LinearLayout implements View.OnClickListener {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.parseColor("#FFA800");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");
    private OnRatingChangeListener ratingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(22);
            star.setTextColor(COLOR_OFF);
            star.setOnClickListener(this);
            addView(star);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.ratingChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        int rating = indexOfChild(v) + 1;
        for (int i = 0; i < STAR_COUNT; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? COLOR_ON : COLOR_OFF);
        }
        if (ratingChangeListener != null) {
            ratingChangeListener.onRatingChange(rating);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
