/*
 * Stand-in for the Lollypop thermometer SDK (cn.lollypop.*). Accounts are kept in memory
 * (signIn answers 404 "用户不存在" for an unknown account or a wrong password, createUser 409
 * "用户已经存在" for a known one); connect() plays a BT-A41 thermometer on the main thread when
 * signed in and the Bluetooth adapter is on: it connects and then reports a reading (36.52 ℃ unless
 * reading() sets another).
 */
package cn.lollypop.android.thermometer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import cn.lollypop.android.thermometer.ble.model.Temperature;
import cn.lollypop.android.thermometer.network.basic.Response;
import cn.lollypop.be.exception.LollypopException;

public class LollypopSDK {

    public interface LollypopCallback {
        void createUser(Response response);

        void login(Response response);

        void connect();

        void disconnect();

        void receiveTemperature(Temperature temperature);
    }

    private static LollypopSDK instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** account -> password */
    private final Map<Long, String> accounts = new HashMap<Long, String>();
    private LollypopCallback callback;
    private Long signedIn;
    private String body = "36.52";

    public static synchronized LollypopSDK getInstance() {
        if (instance == null) {
            instance = new LollypopSDK();
        }
        return instance;
    }

    /**
     * The body temperature (℃, to hundredths) the thermometer reads from now on.
     */
    public LollypopSDK reading(String body) {
        this.body = body;
        return this;
    }

    public void registerCallback(LollypopCallback callback) {
        this.callback = callback;
    }

    public void enableDebug() {
    }

    public boolean isLogin(Context context) {
        return signedIn != null;
    }

    public void signIn(Context context, String appKey, final long account, String password) {
        final boolean ok = password.equals(accounts.get(account));
        if (ok) {
            signedIn = account;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.login(ok ? new Response(200, "成功") : new Response(404, "用户不存在"));
            }
        });
    }

    public void createUser(Context context, String appKey, long account, String password) {
        final boolean exists = accounts.containsKey(account);
        if (!exists) {
            accounts.put(account, password);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.createUser(exists ? new Response(409, "用户已经存在") : new Response(200, "成功"));
            }
        });
    }

    public void connect() throws LollypopException {
        if (signedIn == null) {
            throw new LollypopException("未登录");
        }
        final LollypopCallback target = callback;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    target.disconnect();
                    return;
                }
                target.connect();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        target.receiveTemperature(new Temperature(Math.round(Float.parseFloat(body) * 100)));
                    }
                }, 2000);
            }
        }, 500);
    }

    public void signOut(Context context) {
        signedIn = null;
    }
}
