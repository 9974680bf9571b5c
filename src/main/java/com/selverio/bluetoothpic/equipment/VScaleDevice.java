/*
 * Turns GattDevice reads into a single weight result. onReady starts a self-repeating read loop on
 * the inherited handler. onData ignores readings that decode to "0.0", and on the first other
 * reading it stops the loop and reports code 0. close() also stops the loop before the parent
 * closes.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

import com.selverio.bluetoothpic.model.MeiLenWeight;
import com.selverio.bluetoothpic.utils.DataUtil;

/**
 * 美伦体重秤 VScale(BLE)，同 DeviceHandleForBle：连上后每 1.5 秒读一次体重特征，读到稳定的体重(不是
 * "0.0")即为结果。连不上时以 -7 结束。
 */
abstract class VScaleDevice extends GattDevice {
    static final int READ_DELAY = 2000;
    static final int READ_INTERVAL = 1500;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            read();
            // Reschedules itself, so only removeCallbacks(poll) ends the loop.
            handler.postDelayed(this, READ_INTERVAL);
        }
    };

    VScaleDevice(Context context, String name, String address) {
        super(context, name, address, 4, "f433bd80-75b8-11e2-97d9-0002a5d5c51b",
                "1a2ea400-75b9-11e2-be05-0002a5d5c51b", null, -7);
    }

    @Override
    void onReady() {
        handler.postDelayed(poll, READ_DELAY);
    }

    @Override
    void onData(byte[] value) {
        String weight = DataUtil.getResults("VScale", value, value.length);
        // DataUtil returns "0.0" for short, unrecognised or unstable readings, so all of these
        // just wait for the next poll.
        if ("0.0".equals(weight)) {
            return;
        }
        handler.removeCallbacks(poll);
        MeiLenWeight meiLenWeight = new MeiLenWeight();
        meiLenWeight.setWeight(weight);
        back(0, "success", meiLenWeight);
    }

    @Override
    void close() {
        // The loop is removed before super.close(), so no read is queued after closing.
        handler.removeCallbacks(poll);
        super.close();
    }
}
