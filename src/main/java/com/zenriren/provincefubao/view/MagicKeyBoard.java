package com.zenriren.provincefubao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Digit keyboard of the pay password popups, built in code: 1-9, then an empty key, 0 and
 * 删除, in rows of three. Key presses go to the PasswordInputBox bound to it.
 */
public class MagicKeyBoard extends LinearLayout implements View.OnClickListener {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
    private static final String DELETE_KEY = "删除";
    private OnKeyClickListener keyClickListener;

    public MagicKeyBoard(Context context) {
        this(context, null);
    }

    public MagicKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The grey background shows through 1 px gaps between the white keys as dividers.
        setBackgroundColor(Color.parseColor("#DDDDDD"));
        int rowHeight = Math.round(50 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
            }
            TextView key = new TextView(context);
            key.setText(KEYS[i]);
            key.setTextSize(KEYS[i].length() > 1 ? 16 : 22);
            key.setTextColor(Color.BLACK);
            key.setGravity(Gravity.CENTER);
            key.setBackgroundColor(Color.WHITE);
            if (KEYS[i].length() > 0) {
                key.setOnClickListener(this);
            }
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(0, 1, i % 3 == 2 ? 0 : 1, 0);
            row.addView(key, params);
        }
    }

    void setOnKeyClickListener(OnKeyClickListener listener) {
        this.keyClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (keyClickListener == null) {
            return;
        }
        String key = ((TextView) v).getText().toString();
        if (DELETE_KEY.equals(key)) {
            keyClickListener.onDelete();
        } else {
            keyClickListener.onDigit(key);
        }
    }

    interface OnKeyClickListener {
        void onDigit(String digit);

        void onDelete();
    }
}
