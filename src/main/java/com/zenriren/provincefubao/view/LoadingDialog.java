/*
 * Shows a non-cancelable progress dialog whose content is built in code: an animated spinner, an
 * optional white message line and an optional translucent rounded background, inside a box sized
 * from the screen width. The layout is built once in onCreate, so setMessage and setShowBackground
 * must be called before the dialog is first shown for that layout to pick them up.
 */
package com.zenriren.provincefubao.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenriren.provincefubao.R;

public class LoadingDialog extends ProgressDialog {

    private String message;
    private boolean showBackground = false;

    public LoadingDialog(Context context) {
        // Applies the app's WaitDialog style.
        super(context, R.style.WaitDialog);
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
        // Keeps a String copy because initLayout reads this field rather than the framework's
        // message; null clears it, and the text view is then left out.
        this.message = message == null ? null : message.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    private void initLayout() {
        // Back presses and outside taps are ignored, so the dialog closes only through dismiss or
        // cancel called from code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 进度条背景图
        GradientDrawable bgGradientDrawable = new GradientDrawable();
        // Alpha 120 of 255 gives a semi-transparent black.
        bgGradientDrawable.setColor(Color.argb(120, 0, 0, 0)); // 填充的颜色
        bgGradientDrawable.setCornerRadius(15f);// 四个角弧度

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        // 主布局容器,宽高按屏幕宽度的比例计算
        LayoutParams params = new LayoutParams((int) (getScreenWidth() / 2.5),
                (int) (getScreenWidth() / 3.5));
        // Example for a 1080-pixel-wide screen: 1080 / 2.5 = 432 wide and 1080 / 3.5 = 308.57,
        // truncated to 308 high.
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER);
        if (showBackground) {
            layout.setBackground(bgGradientDrawable);
        }

        ProgressBar progressBar = new ProgressBar(getContext());
        LayoutParams progressBarParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarParams);
        // Replaces the default spinner with the app's animation drawable.
        progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(
                R.drawable.animstion_push_6));
        layout.addView(progressBar);

        // TextUtils.isEmpty treats both null and an empty string as no message.
        if (!TextUtils.isEmpty(message)) {
            TextView textview = new TextView(getContext());
            textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textview.setTextColor(Color.rgb(255, 255, 255));
            textview.setGravity(Gravity.CENTER);
            textview.setText(message);
            layout.addView(textview);
        }
        // Passing the container's params gives the dialog content the computed box size.
        setContentView(layout, params);
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Point point = new Point();
        // Size of the default display in pixels, of which only the width is used.
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }
}
