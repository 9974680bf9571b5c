package com.selverio.bluetoothpic.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.bs.cloud.AppTestSupport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.bluetoothpic.model.AnimalHeat;
import com.selverio.bluetoothpic.model.BluetoothData;
import com.selverio.bluetoothpic.model.BluetoothInformationHttp;
import com.selverio.bluetoothpic.standin.BluetoothDeviceStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectDialogTest {
    private BluetoothDeviceStandIn thermometer;

    @After
    public void tearDown() {
        thermometer.stop();
    }

    @Test
    public void closesOnTheFirstReading() {
        BluetoothAdapter.getDefaultAdapter().enable();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's package manager reports BLE support only once this feature flag is set.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        thermometer = new BluetoothDeviceStandIn(activity, "MEDXING-IRT", "00:11:22:33:44:10", 10, true)
                .reading("36.6", "25.0").start();
        BluetoothInformationHttp bound = new Gson().fromJson(
                "{\"btcode\":\"MEDXING-IRT\",\"deviceaddress\":\"00:11:22:33:44:10\",\"bind\":\"1\",\"dvtype\":\"10\"}",
                BluetoothInformationHttp.class);
        final List<String> replies = new ArrayList<>();

        final BluetoothConnectDialog dialog = new BluetoothConnectDialog(activity, replies::add, 10, bound);
        dialog.show();
        assertTrue(dialog.isShowing());
        // The dialog dismisses itself once it is done, so its closing is the signal to stop
        // idling.
        AppTestSupport.idleUntil(() -> !dialog.isShowing());

        // The last reply must be the reading itself: code 0 with the thermometer value 36.6.
        BluetoothData<AnimalHeat> reading = new Gson().fromJson(replies.get(replies.size() - 1),
                new TypeToken<BluetoothData<AnimalHeat>>() {
                }.getType());
        assertEquals(0, reading.getCode());
        assertEquals("36.6", reading.getData().getThermometer());
    }
}
