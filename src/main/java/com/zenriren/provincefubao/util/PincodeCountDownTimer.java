package com.zenriren.provincefubao.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the send-code button: it is disabled and shows the seconds left, then it is
 * enabled again with its own text.
 */
public class PincodeCountDownTimer extends CountDownTimer {

    private final TextView view;

    private final CharSequence text;

    public PincodeCountDownTimer(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.text = view.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        view.setText((millisUntilFinished / 1000) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        view.setText(text);
        view.setEnabled(true);
    }
}
