package com.zenriren.provincefubao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.zenriren.provincefubao.photopicker.PhotoPickerActivity;
import com.zenriren.provincefubao.util.ToastUtil;
import com.yanzhenjie.nohttp.Logger;

public class ScanImageActivity extends Activity implements QRCodeView.Delegate {

    private ZXingView scanView;
    // 图片最大选中数
    private int maxPickNum = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_scan);

        findViewById(R.id.caputer_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanImageActivity.this.finish();
            }
        });
        findViewById(R.id.tv_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanImageActivity.this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", true);
                intent.putExtra("select_mode", 0);
                intent.putExtra("max_num", maxPickNum);
                startActivityForResult(intent, 1);
            }
        });

        scanView = (ZXingView) findViewById(R.id.zxingview);
        scanView.setDelegate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || data == null)
            return;
        String path = data.getStringArrayListExtra("picker_result").get(0);
        if (!TextUtils.isEmpty(path)) {
            Logger.e(path);
            scanView.decodeQRCode(path);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        scanView.startCamera();
        scanView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        scanView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        scanView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        handleScanResult(result);
        scanView.startSpot();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    /**
     * 处理扫描结果
     *
     * @param result 扫描结果
     */
    private void handleScanResult(String result) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        if (!TextUtils.isEmpty(result)) {
            Intent intent = new Intent();
            intent.putExtra("Code", result);
            setResult(3, intent);
            finish();
        } else {
            ToastUtil.showShortToast(this, "抱歉，解析失败，换个图片试试");
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }
}
