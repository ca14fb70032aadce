package com.zenriren.provincefubao.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-cell pay password box. Digits come only from the bound MagicKeyBoard, and each entered
 * digit shows as a dot. The listener hears every change, and at the sixth digit the password.
 */
public class PasswordInputBox extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;
    private final StringBuilder password = new StringBuilder();
    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private MagicKeyBoard keyBoard;
    private OnPwdInputListener pwdInputListener;

    public PasswordInputBox(Context context) {
        this(context, null);
    }

    public PasswordInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(1, Color.parseColor("#CCCCCC"));
            TextView cell = new TextView(context);
            cell.setBackgroundDrawable(border);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(20);
            cell.setTextColor(Color.BLACK);
            cells[i] = cell;
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void bindKeyBoard(MagicKeyBoard keyBoard) {
        this.keyBoard = keyBoard;
        keyBoard.setOnKeyClickListener(new MagicKeyBoard.OnKeyClickListener() {
            @Override
            public void onDigit(String digit) {
                // Digits beyond the sixth are ignored.
                if (password.length() < PASSWORD_LENGTH) {
                    password.append(digit);
                    onPasswordChanged(PasswordInputType.INPUT);
                }
            }

            @Override
            public void onDelete() {
                if (password.length() > 0) {
                    password.deleteCharAt(password.length() - 1);
                    onPasswordChanged(PasswordInputType.DELETE);
                }
            }
        });
    }

    public void setOnPwdInputListener(OnPwdInputListener listener) {
        this.pwdInputListener = listener;
    }

    /**
     * Empties the box without telling the listener.
     */
    public void clear() {
        password.setLength(0);
        showDots();
    }

    /**
     * Unhooks the keyboard and the listener, so a popup closed later reaches no screen.
     */
    public void release() {
        if (keyBoard != null) {
            keyBoard.setOnKeyClickListener(null);
            keyBoard = null;
        }
        pwdInputListener = null;
    }

    private void onPasswordChanged(PasswordInputType type) {
        showDots();
        if (pwdInputListener != null) {
            pwdInputListener.onInputChanged(password.toString(), type);
            if (password.length() == PASSWORD_LENGTH) {
                pwdInputListener.onInputComplete(password.toString());
            }
        }
    }

    private void showDots() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            cells[i].setText(i < password.length() ? "●" : "");
        }
    }

    /**
     * 密码输入监听
     */
    public interface OnPwdInputListener {
        void onInputChanged(String password, PasswordInputType type);

        void onInputComplete(String password);
    }

    /**
     * What changed the password: a digit added or one deleted.
     */
    public enum PasswordInputType {
        INPUT, DELETE
    }
}
