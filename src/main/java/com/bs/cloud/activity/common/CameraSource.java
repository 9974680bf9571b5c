/*
 * Lets the scanner receive preview frames as luminance bytes, through a callback, between open and
 * close.
 */
package com.bs.cloud.activity.common;

/**
 * 扫码用的相机：打开后把预览帧（亮度数据）交给回调
 */
public interface CameraSource {

    interface FrameCallback {
        /**
         * @param luminance 每个像素一个字节的亮度，按行排列
         */
        void onFrame(byte[] luminance, int width, int height);
    }

    void open(FrameCallback callback);

    void close();
}
