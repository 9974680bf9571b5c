package com.selverio.healthy.view.index.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.server.Server;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.ralvomex.jkjc.R;
import com.selverio.bluetoothpic.equipment.BluetoothLeService;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.bluetoothpic.standin.BluetoothDeviceStandIn;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.UpdateBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import cn.lollypop.android.thermometer.sdk.LollypopSDK;

/**
 * A reading from a device is measured on the health page's device button, shown and saved: glucose
 * from the BLE meter, blood pressure from the iKnet monitor, temperature from the Lollypop
 * thermometer.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectingActivityTest {
    private BluetoothDeviceStandIn meter;

    @After
    public void tearDown() {
        if (meter != null) {
            meter.stop();
        }
    }

    @Test
    public void glucoseReadingFromMeterIsSaved() throws Exception {
        Server server = AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // Binding to the BluetoothLeService component gets the binder of a service Robolectric has
        // created, so the detecting screen's bind has a service to reach.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.buildService(BluetoothLeService.class).create().get().onBind(new Intent()));
        BloodPressureActivity page = openDevice(5);
        // For type 5 the device button first shows a list of measuring times, and picking item 0
        // starts the detecting screen with that title.
        AlertDialog times = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(times).clickOnItem(0);   // 空腹血糖
        Intent detectIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(DetectingActivity.class.getName(), detectIntent.getComponent().getClassName());

        meter = new BluetoothDeviceStandIn(app, "Vivachek VGS01", "00:11:22:33:44:21", 2, true).reading("6.8").start();
        DetectingActivity detecting = Robolectric.buildActivity(DetectingActivity.class, detectIntent).setup().get();
        // The save button becomes enabled once a reading has been shown, so the wait ends there.
        AppTestSupport.idleUntil(() -> detecting.findViewById(R.id.detect_save).isEnabled());
        assertEquals("6.8", ((TextView) detecting.findViewById(R.id.detect_value_result)).getText().toString());

        // The saved record carries the resident's dataId, the picked title, the value 6.8 with a
        // high tip, and a device title naming the glucose meter.
        JSONObject saved = save(server, detecting);
        JSONObject item = ((JSONArray) saved.get("items")).getJSONObject(0);
        assertEquals("mpi0000000001", saved.getString("dataId"));
        assertEquals("空腹血糖", item.getString("itemTitle"));
        assertEquals("6.8", item.getString("measureValue"));
        assertEquals("high", item.getString("measureTip"));
        assertTrue(saved.getString("device_title").contains("血糖仪"));
    }

    @Test
    public void highBloodPressureFromMonitorIsSaved() throws Exception {
        Server server = AppTestSupport.server();
        BloodPressureActivity page = openDevice(0);
        // The monitor singleton is given 152, 96 and 88 before the detecting screen exists, so the
        // values are ready when measure builds and idles it.
        BluetoothManager.getInstance(page).reading("152", "96", "88");
        DetectingActivity detecting = measure(page);
        // This screen shows the systolic value in its own view, not in the single result view used
        // for glucose and temperature.
        assertEquals("152", ((TextView) detecting.findViewById(R.id.detect_systolic)).getText().toString());

        JSONObject item = ((JSONArray) save(server, detecting).get("items")).getJSONObject(0);
        assertEquals("收缩压", item.getString("itemTitle"));
        assertEquals("152", item.getString("measureValue"));
        // Systolic 152 is stored under its own item title with a high tip.
        assertEquals("high", item.getString("measureTip"));
    }

    /** Without the resident's cached update data the reading still shows; only saving is refused. */
    @Test
    public void readingShowsWithoutCachedResident() throws Exception {
        AppTestSupport.server();
        BloodPressureActivity page = openDevice(0);
        // The cached update bean is cleared after the page has loaded but before the detecting
        // screen is built.
        CacheManager.getInstance().setUpdateBean(null);
        BluetoothManager.getInstance(page).reading("152", "96", "88");
        DetectingActivity detecting = measure(page);
        assertEquals("152", ((TextView) detecting.findViewById(R.id.detect_systolic)).getText().toString());
    }

    @Test
    public void feverFromThermometerIsSaved() throws Exception {
        Server server = AppTestSupport.server();
        BloodPressureActivity page = openDevice(2);
        // The thermometer singleton is set to report 38.25, which is shown with both decimals and
        // saved as high.
        LollypopSDK.getInstance().reading("38.25");
        DetectingActivity detecting = measure(page);
        assertEquals("38.25", ((TextView) detecting.findViewById(R.id.detect_value_result)).getText().toString());

        JSONObject item = ((JSONArray) save(server, detecting).get("items")).getJSONObject(0);
        assertEquals("体温", item.getString("itemTitle"));
        assertEquals("38.25", item.getString("measureValue"));
        assertEquals("high", item.getString("measureTip"));
    }

    /** Opens a resident's health page of the type with Bluetooth on and presses its device button. */
    private static BloodPressureActivity openDevice(int type) throws Exception {
        BluetoothAdapter.getDefaultAdapter().enable();
        // Coarse location is granted on the shadow application before the page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        UpdateBean resident = new UpdateBean();
        resident.dataId = "mpi0000000001";
        resident.mobile = "13910000001";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The entry API only starts the page, which is then built from the intent the host
        // started.
        AijkApi2.openGasstationIndex(host, resident, type, null);
        Intent pageIntent = shadowOf(host).getNextStartedActivity();
        BloodPressureActivity page = Robolectric.buildActivity(BloodPressureActivity.class, pageIntent).setup().get();
        // The wait for the page's item types comes before the device button is pressed.
        AppTestSupport.idleUntil(() -> page.isAlreadyGetItemType);
        page.findViewById(R.id.chart_device).performClick();
        return page;
    }

    /** Opens the detecting screen the device button started and lets the SDK's device measure. */
    private static DetectingActivity measure(BloodPressureActivity page) {
        Intent detectIntent = shadowOf(page).getNextStartedActivity();
        DetectingActivity detecting = Robolectric.buildActivity(DetectingActivity.class, detectIntent).setup().get();
        // Five seconds of fake time run first so that work posted with delays can fire, and idling
        // then goes on until save is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppTestSupport.idleUntil(() -> detecting.findViewById(R.id.detect_save).isEnabled());
        return detecting;
    }

    /** Presses save and returns the record the backend stored. */
    private static JSONObject save(Server server, DetectingActivity detecting) {
        detecting.findViewById(R.id.detect_save).performClick();
        AppTestSupport.idleUntil(detecting::isFinishing);
        // The newest stored record is the last entry of jkjcRecords, read by listing the store
        // once for the element and once for its size.
        return (JSONObject) server.store().list("jkjcRecords").get(server.store().list("jkjcRecords").size() - 1);
    }
}
