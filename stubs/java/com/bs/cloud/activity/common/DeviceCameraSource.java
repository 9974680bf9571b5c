/*
 * Stand-in for the device camera behind CameraSource: there is no camera here, so it hands the
 * scanner the frame it holds (the picture the camera "sees"), set by a test or at start through
 * showCode. Holding no frame, it delivers nothing, like a camera pointed at no code.
 */
package com.bs.cloud.activity.common;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class DeviceCameraSource implements CameraSource {
    private static final int SIZE = 240;
    private static byte[] frame;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameCallback callback;

    /**
     * The camera now sees a QR code holding contents (null: sees no code).
     */
    public static synchronized void showCode(String contents) {
        if (contents == null) {
            frame = null;
            return;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, SIZE, SIZE);
            byte[] luminance = new byte[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    luminance[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
                }
            }
            frame = luminance;
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static synchronized byte[] frame() {
        return frame;
    }

    @Override
    public void open(FrameCallback callback) {
        this.callback = callback;
        handler.post(deliver);
    }

    @Override
    public void close() {
        callback = null;
        handler.removeCallbacks(deliver);
    }

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            byte[] luminance = frame();
            if (callback != null && luminance != null) {
                callback.onFrame(luminance, SIZE, SIZE);
            }
            if (callback != null) {
                handler.postDelayed(this, 300);
            }
        }
    };
}
