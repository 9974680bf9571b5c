/*
 * A lazily created singleton holding one ToneGenerator on the notification stream at volume 80.
 * play() sounds the acknowledgement tone for 2 and the beep for any other value, each for 200 ms.
 */
package com.selverio.bluetoothpic.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 测量提示音：1 连接上设备，2 收到测量结果。
 */
public class MusicPlayer {
    private static MusicPlayer instance;
    private final ToneGenerator toneGenerator;

    private MusicPlayer() {
        toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MusicPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public void play(int sound) {
        toneGenerator.startTone(sound == 2 ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_BEEP, 200);
    }
}
