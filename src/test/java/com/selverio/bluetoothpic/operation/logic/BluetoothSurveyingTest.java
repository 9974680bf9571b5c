package com.selverio.bluetoothpic.operation.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.bs.cloud.AppTestSupport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.bluetoothpic.model.BP;
import com.selverio.bluetoothpic.model.BluetoothData;
import com.selverio.bluetoothpic.preference.Preference;
import com.selverio.bluetoothpic.standin.BluetoothDeviceStandIn;
import com.selverio.bluetoothpic.utils.NamingRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** DetectingActivity's path for the types it has no BLE handler for: BluetoothSurveying drives the processor. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSurveyingTest {
    private static final String ADDRESS = "00:11:22:33:44:01";
    private final List<String> replies = new ArrayList<>();
    /**
     * Callback shared by both tests, which appends every outcome to replies in arrival order.
     */
    private final BluetoothSurveying.OnBluetoothSurveyingBack screen = new BluetoothSurveying.OnBluetoothSurveyingBack() {
        @Override
        public void onBluetoothSurveyingDataBack(String json) {
            replies.add(json);
        }

        @Override
        public void onBluetoothSurveyingFailed(int status, String message) {
            // Failures are kept as plain text with their status, in the same list as the data
            // replies.
            replies.add("failed " + status);
        }
    };
    private Activity activity;
    private BluetoothDeviceStandIn meter;

    @Before
    public void setUp() {
        BluetoothAdapter.getDefaultAdapter().enable();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test starts with one bound device, BP-01 of type 1 at ADDRESS.
        new Preference(activity).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
                "[{\"btcode\":\"BP-01\",\"deviceaddress\":\"" + ADDRESS + "\",\"bind\":\"1\",\"dvtype\":\"1\",\"type\":\"1\"}]");
    }

    @After
    public void tearDown() {
        meter.stop();
    }

    @Test
    public void bloodPressureReadingComesBackAsCodeZero() {
        meter = new BluetoothDeviceStandIn(activity, "BP-01", ADDRESS, 1, false).reading("128", "82", "71").start();
        BluetoothSurveying surveying = new BluetoothSurveying(activity, true);

        // onCreate takes the callback and device type 1 and starts the work that the waits below
        // observe.
        surveying.onCreate(screen, 1);
        // lastCode gives 1 while the list is empty, so the wait cannot end before a reply; it ends
        // at the first reply whose code is 0.
        AppTestSupport.idleUntil(() -> lastCode() == 0);

        BluetoothData<BP> reading = new Gson().fromJson(replies.get(replies.size() - 1), new TypeToken<BluetoothData<BP>>() {
        }.getType());
        assertEquals("128", reading.getData().getSbp());
        assertEquals("82", reading.getData().getDbp());
        assertEquals("71", reading.getData().getPulse());
        // onDestroy releases the surveying once the reading has been checked.
        surveying.onDestroy();
    }

    @Test
    public void deviceThatNeverAnswersEndsNotFound() {
        meter = new BluetoothDeviceStandIn(activity, "BP-01", ADDRESS, 1, false).silent().start();
        BluetoothSurveying surveying = new BluetoothSurveying(activity, true);

        surveying.onCreate(screen, 1);
        // Code -1 must come first, after which the main looper is advanced 20 seconds of fake time
        // so that the search can run out.
        AppTestSupport.idleUntil(() -> lastCode() == -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        // After that run of time the newest reply carries -9 and the message that no blood
        // pressure meter was found nearby.
        assertEquals(-9, lastCode());
        assertEquals("未搜索到附近的血压计设备", new Gson().fromJson(replies.get(replies.size() - 1), BluetoothData.class).getMessage());
    }

    /**
     * Parses only the newest reply, so earlier codes do not count.
     */
    private int lastCode() {
        return replies.isEmpty() ? 1 : new Gson().fromJson(replies.get(replies.size() - 1), BluetoothData.class).getCode();
    }
}
