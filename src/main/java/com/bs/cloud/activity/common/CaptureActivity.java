/*
 * Scans codes from the camera. The camera opens in onResume and closes in onPause, and each frame
 * is passed to ZXing's MultiFormatReader. The first frame that decodes ends the screen with
 * RESULT_OK.
 */
package com.bs.cloud.activity.common;

import android.content.Intent;
import android.os.Bundle;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫：从相机预览帧中识别二维码，识别到后把内容放在"result"里返回
 */
public class CaptureActivity extends BaseActivity {
    private CameraSource camera = new DeviceCameraSource();
    private MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findView();
    }

    @Override
    public void findView() {
        findActionBarWithBack("扫一扫");
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera.open(frameCallback);
    }

    @Override
    protected void onPause() {
        camera.close();
        super.onPause();
    }

    private CameraSource.FrameCallback frameCallback = new CameraSource.FrameCallback() {
        @Override
        public void onFrame(byte[] luminance, int width, int height) {
            String text = decode(luminance, width, height);
            if (text != null) {
                // The camera is closed first so that no further frames arrive after a result.
                // Frames that fail to decode are ignored and scanning continues.
                camera.close();
                Intent intent = new Intent();
                intent.putExtra("result", text);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * 识别一帧，没有识别到时返回null
     */
    private String decode(byte[] luminance, int width, int height) {
        // The whole frame is used as the crop (origin 0,0, full width and height), with no
        // horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height,
                0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // reset runs after every attempt, whether a code was found or not, so reader state
            // does not carry over to the next frame.
            reader.reset();
        }
    }
}
