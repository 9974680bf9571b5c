/*
 * Runs one classic Bluetooth measurement. open() creates a Session thread and arms a timeout on
 * the main looper. The thread connects an RFCOMM socket, sends the start-measure frame and reads
 * replies, and each verified frame is posted to the main thread, where onFrame turns it into a
 * code and passes the JSON to deliver(). The session field is the shared state: open() sets it and
 * close() clears it, and every post from a reader thread is dropped unless session still points to
 * that Session. A closed or replaced connection therefore never reaches the subclass.
 */
package com.selverio.bluetoothpic.equipment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.selverio.bluetoothpic.model.BluetoothData;
import com.selverio.bluetoothpic.utils.DataUtil;
import com.selverio.bluetoothpic.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 经典蓝牙(SPP)测量设备的连接：连接、请求测量、读设备送来的帧，结果在主线程交给子类。
 * <p>
 * 帧格式(本应用与设备约定，stubs 中的设备替身按同样格式应答)：
 * AA | 设备类型 | 命令 | 长度高 长度低 | 数据 | 校验(设备类型到数据各字节之和的低8位)。
 * 命令 01 开始测量(手机发出，无数据)；02 状态(设备发出，1 字节：00 测量中，01 测量失败)；
 * 03 结果(设备发出，数据见各设备类)。
 * <p>
 * 设备须在 ANSWER_TIMEOUT 内应答开始测量的命令，否则按未搜索到设备(-9)结束。
 */
abstract class SppDevice {
    /**
     * The standard Serial Port Profile service UUID, used to open the RFCOMM socket.
     */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Milliseconds, so 20 s from open() until the first valid frame.
     */
    static final int ANSWER_TIMEOUT = 20000;
    static final int MEASURE = 1;
    static final int STATE = 2;
    static final int RESULT = 3;

    private final String name;
    private final String address;
    private final int deviceType;
    /**
     * Bound to the main looper; the timeout, every posted frame and every back() made from a post
     * run here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null when idle; non-null from open() until close().
     */
    private Session session;

    SppDevice(String name, String address, int deviceType) {
        this.name = name;
        this.address = address;
        this.deviceType = deviceType;
    }

    /**
     * 结果帧的数据转成结果对象；数据不对时返回 null。
     */
    abstract Object result(byte[] data);

    /**
     * 把 BluetoothData 的 JSON 交给回调。
     */
    abstract void deliver(String json);

    /**
     * 连接设备并请求测量；正在连接或已连接时不再重复。
     */
    void open() {
        if (session != null) {
            return;
        }
        session = new Session();
        back(-2, "尝试与" + name + "连接", null);
        // Armed before the thread starts; a valid frame or close() removes it.
        handler.postDelayed(session.timeout, ANSWER_TIMEOUT);
        session.start();
    }

    void close() {
        if (session == null) {
            return;
        }
        // Removing the timeout first stops a pending -9 from firing after this close.
        handler.removeCallbacks(session.timeout);
        session.shut();
        // Clearing the field makes post() discard anything the old thread still sends.
        session = null;
    }

    private void back(int code, String message, Object data) {
        BluetoothData<Object> bluetoothData = new BluetoothData<>();
        bluetoothData.setCode(code);
        bluetoothData.setMessage(message);
        bluetoothData.setData(data);
        deliver(new Gson().toJson(bluetoothData));
    }

    /**
     * 状态帧 00 为测量中(-4)，其他为测量失败(-8)；结果帧为测量结果(0)。
     */
    private void onFrame(int command, byte[] data) {
        if (command == STATE) {
            // An empty state payload counts as a failure, not as measuring.
            if (data.length > 0 && data[0] == 0) {
                back(-4, name + "正在测量", null);
            } else {
                back(-8, "测量失败,请重新测量", null);
            }
        } else if (command == RESULT) {
            Object result = result(data);
            if (result == null) {
                back(-8, "数据错误", null);
            } else {
                back(0, "success", result);
            }
        }
    }

    /**
     * Example: type 1, MEASURE, no data gives AA 01 01 00 00 02, where the last byte is 1+1+0+0 =
     * 2.
     */
    static byte[] frame(int type, int command, byte[] data) {
        byte[] frame = new byte[data.length + 6];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) type;
        frame[2] = (byte) command;
        frame[3] = (byte) (data.length >> 8);
        frame[4] = (byte) data.length;
        System.arraycopy(data, 0, frame, 5, data.length);
        // The checksum covers the bytes from the type up to the last data byte, leaving out the AA
        // header and the checksum slot.
        frame[frame.length - 1] = (byte) checksum(frame, 1, frame.length - 1);
        return frame;
    }

    /**
     * Sums the unsigned bytes in [from, to) modulo 256; for example, 0xFF + 0x02 = 257 gives 1.
     */
    static int checksum(byte[] bytes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += bytes[i] & 0xFF;
        }
        return sum & 0xFF;
    }

    private class Session extends Thread {
        private BluetoothSocket socket;
        private boolean closed;
        boolean answered;
        /**
         * Acts only while this Session is still current and no valid frame has arrived; it closes
         * and then reports -9.
         */
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (session == Session.this && !answered) {
                    close();
                    back(-9, "未搜索到附近的" + Utils.getBluetoothName(deviceType) + "设备", null);
                }
            }
        };

        @Override
        public void run() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                fail(-5, "蓝牙不可用");
                return;
            }
            boolean connected = false;
            try {
                BluetoothSocket bluetoothSocket = createSocket(adapter);
                // Discovery is cancelled before connect(), since a running scan slows an RFCOMM
                // connection.
                adapter.cancelDiscovery();
                bluetoothSocket.connect();
                connected = true;
                // Posted through post(), so the -1 is dropped if close() ran meanwhile.
                post(new Runnable() {
                    @Override
                    public void run() {
                        back(-1, "成功连接到" + name, null);
                    }
                });
                bluetoothSocket.getOutputStream().write(frame(deviceType, MEASURE, new byte[0]));
                DataInputStream in = new DataInputStream(bluetoothSocket.getInputStream());
                while (!isInterrupted()) {
                    // Bytes before an AA header are skipped, which lets the reader resynchronise
                    // after noise.
                    if (in.readUnsignedByte() != 0xAA) {
                        continue;
                    }
                    byte[] head = new byte[4];
                    in.readFully(head);
                    // The length is read high byte first from head[2..3]; for example, 00 01 reads
                    // one data byte.
                    final byte[] data = new byte[DataUtil.word(head, 2)];
                    in.readFully(data);
                    int sum = in.readUnsignedByte();
                    final int command = head[1];
                    // Checksumming the head and the data separately and then masking gives the
                    // same value frame() computes over type..data. A foreign type or a mismatch
                    // reports -8, and reading goes on.
                    if ((head[0] & 0xFF) != deviceType || sum != ((checksum(head, 0, 4) + checksum(data, 0, data.length)) & 0xFF)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                back(-8, "数据错误", null);
                            }
                        });
                        continue;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a verified frame marks the session answered and cancels the
                            // timeout.
                            answered = true;
                            handler.removeCallbacks(timeout);
                            onFrame(command, data);
                        }
                    });
                }
            } catch (IOException e) {
                // Separates a drop after connecting (-6) from a failed connect (-7).
                if (connected) {
                    fail(-6, "与" + name + "断开连接");
                } else {
                    fail(-7, "连接" + name + "失败");
                }
            }
        }

        /**
         * Synchronized with shut(): either the socket exists before shut() and gets closed by it,
         * or the closed flag makes this throw instead of creating one.
         */
        private synchronized BluetoothSocket createSocket(BluetoothAdapter adapter) throws IOException {
            if (closed) {
                throw new IOException("连接已关闭");
            }
            socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
            return socket;
        }

        /**
         * 关闭连接，读线程随之结束。
         */
        synchronized void shut() {
            closed = true;
            // The interrupt only stops the loop between frames; closing the socket is what
            // unblocks a pending read.
            interrupt();
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * close() runs before back(), so the session is gone before the caller hears the error.
         */
        private void fail(final int code, final String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    close();
                    back(code, message, null);
                }
            });
        }

        /**
         * 在主线程执行；连接已关闭或已换成新的连接时丢弃。
         */
        private void post(final Runnable runnable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The check runs on the main thread, in the same place where open() and
                    // close() swap the field.
                    if (session == Session.this) {
                        runnable.run();
                    }
                }
            });
        }
    }
}
