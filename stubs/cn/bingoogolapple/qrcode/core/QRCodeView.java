/*
 * Plain stand-in for BGA QRCode's QRCodeView (cn.bingoogolapple.qrcode.core); the real one is a
 * camera preview. While the "camera" is started and spotting, it decodes the image file named by
 * the System property qr.image on a worker thread and, when that holds a code, hands its text to
 * the delegate on the main thread once (spotting then stops until startSpot is called again).
 * decodeQRCode(path) decodes a picture file the same way and always answers, with null when the
 * file holds no code. The decoding itself is the subclass's.
 * Left out: the preview, the scan box, flashlight, brightness reports and camera errors.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraStarted;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
        spotting = false;
    }

    public void startSpot() {
        spotting = true;
        final String path = System.getProperty("qr.image");
        if (!cameraStarted || path == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = processPicture(path);
                if (result != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraStarted && spotting && delegate != null) {
                                spotting = false;
                                delegate.onScanQRCodeSuccess(result);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public void decodeQRCode(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = processPicture(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onScanQRCodeSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    /** The text of the code in the picture file at path, or null. */
    protected abstract String processPicture(String path);

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
