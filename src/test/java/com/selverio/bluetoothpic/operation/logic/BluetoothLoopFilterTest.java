package com.selverio.bluetoothpic.operation.logic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.bs.cloud.AppTestSupport;
import com.selverio.bluetoothpic.preference.Preference;
import com.selverio.bluetoothpic.standin.BluetoothDeviceStandIn;
import com.selverio.bluetoothpic.utils.NamingRule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLoopFilterTest {
    private final List<BluetoothDeviceStandIn> devices = new ArrayList<>();

    @After
    public void tearDown() {
        for (BluetoothDeviceStandIn device : devices) {
            device.stop();
        }
    }

    @Test
    public void measuresEachRequestedTypeOnce() {
        BluetoothAdapter.getDefaultAdapter().enable();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Preference preference = new Preference(activity);
        preference.setBluetoothInformation(NamingRule.BLUETOOTHTYPE,
                "[{\"btcode\":\"BP-01\",\"dvtype\":\"1\",\"type\":\"1\"},{\"btcode\":\"TEMP-01\",\"dvtype\":\"10\",\"type\":\"1\"}]");
        preference.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
                "[{\"btcode\":\"BP-01\",\"deviceaddress\":\"00:11:22:33:44:01\",\"bind\":\"1\",\"dvtype\":\"1\",\"type\":\"1\"},"
                        + "{\"btcode\":\"TEMP-01\",\"deviceaddress\":\"00:11:22:33:44:10\",\"bind\":\"1\",\"dvtype\":\"10\",\"type\":\"1\"}]");
        devices.add(new BluetoothDeviceStandIn(activity, "BP-01", "00:11:22:33:44:01", 1, false).reading("128", "82", "71").start());
        devices.add(new BluetoothDeviceStandIn(activity, "TEMP-01", "00:11:22:33:44:10", 10, false).reading("36.6", "25.0").start());
        final List<Integer> measured = new ArrayList<>();

        // The callback ignores the JSON and keeps only the type, so the test checks which devices
        // were measured and in what order, not the values.
        final BluetoothLoopFilter filter = new BluetoothLoopFilter(activity, (json, type) -> measured.add(type),
                new String[]{"1", "10"}, 0);
        // Shortening the tick to 500 keeps the fake-time idling short, and the field is set before
        // show so the first tick already uses it.
        filter.time = 500; // the tick between devices, 5 s in the app
        filter.show();
        AppTestSupport.idleUntil(() -> !filter.isShowing());

        // Equality with [1, 10] fails on a missed type, a repeated type or the wrong order.
        assertEquals(Arrays.asList(1, 10), measured);
    }
}
