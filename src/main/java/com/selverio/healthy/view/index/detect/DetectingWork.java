/*
 * Manages which paired Bluetooth device is bound to each measurement type, keeping the bindings as
 * a JSON array string in Preference. Binding lists the phone's bonded devices in a dialog,
 * replaces any entry for the given type with the chosen device, and asks DetectingActivity to
 * reconnect when that is the host. Unbinding rewrites the list without that type, then calls back
 * with TASK_UNBIND. withoutType and save form a read, filter and write cycle on the stored string.
 */
package com.selverio.healthy.view.index.detect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selverio.android.common.widget.Dialog;
import com.selverio.bluetoothpic.preference.Preference;
import com.selverio.bluetoothpic.utils.NamingRule;
import com.selverio.bluetoothpic.utils.Utils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量设备的绑定，保存在 Preference 的 NamingRule.BLUETOOTHDEVICE 列表中（每种设备类型一台）。
 * 任务 1001 绑定（参数：设备类型）：从手机已配对的蓝牙设备中选一台，绑定后重新连接；
 * 任务 1000 解绑（参数：设备类型），完成后回调。
 */
public class DetectingWork extends IWork {
    public static final int TASK_UNBIND = 1000;
    public static final int TASK_BIND = 1001;

    public DetectingWork(BaseActivity activity) {
        super(activity);
    }

    @Override
    public <T> T Execute(int taskId, IWorkResult workResult, Object... params) {
        // Both tasks read the measurement type from the first parameter, before any task-specific
        // work.
        int measureType = (Integer) params[0];
        if (taskId == TASK_BIND) {
            bind(measureType);
        } else if (taskId == TASK_UNBIND) {
            save(withoutType(measureType));
            if (workResult != null) {
                workResult.OnPostResult(TASK_UNBIND);
            }
        }
        return null;
    }

    private void bind(final int measureType) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
        // When Bluetooth is absent or turned off, the list stays empty and the pairing toast is
        // shown.
        if (adapter != null && adapter.isEnabled()) {
            devices.addAll(adapter.getBondedDevices());
        }
        if (devices.isEmpty()) {
            getActivity().showToast("请先在系统蓝牙设置中配对测量设备");
            return;
        }
        final String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            String name = devices.get(i).getName();
            // Each label joins the name and the address, so two devices with the same name still
            // get distinct labels. A null name becomes an empty string.
            names[i] = (name == null ? "" : name) + " " + devices.get(i).getAddress();
        }
        Dialog.showListDialog(mContext, "选择要绑定的设备", names, 0, new Dialog.DialogItemClickListener() {
            @Override
            public void confirm(String text) {
                // The chosen text is matched back to its device by label. A text that matches no
                // label binds nothing.
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(text)) {
                        bindDevice(devices.get(i), measureType);
                        return;
                    }
                }
            }
        });
    }

    private void bindDevice(BluetoothDevice device, int measureType) {
        // 低功耗蓝牙为 "0"，经典蓝牙为 "1"
        String mode = Utils.checkBleDevice(device) ? "0" : "1";
        // bind and type both carry the same mode. dvtype holds the measurement type as a string,
        // which withoutType compares against.
        JsonObject bound = new JsonObject();
        bound.addProperty("btcode", device.getName());
        bound.addProperty("deviceaddress", device.getAddress());
        bound.addProperty("bind", mode);
        bound.addProperty("dvtype", String.valueOf(measureType));
        bound.addProperty("type", mode);
        // Removing the old entry for this type first means the new device replaces it rather than
        // sitting beside it.
        JsonArray list = withoutType(measureType);
        list.add(bound);
        save(list);
        getActivity().showToast("绑定成功");
        if (getActivity() instanceof DetectingActivity) {
            ((DetectingActivity) getActivity()).linkRestart();
        }
    }

    /**
     * 已绑定的设备中去掉该类型的
     */
    private JsonArray withoutType(int measureType) {
        String json = new Preference(mContext).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        JsonArray kept = new JsonArray();
        // A null or empty stored string starts from an empty array.
        JsonArray stored = json == null || json.length() == 0 ? new JsonArray() : new Gson().fromJson(json, JsonArray.class);
        for (JsonElement element : stored) {
            JsonElement dvtype = element.getAsJsonObject().get("dvtype");
            // Entries without dvtype are always kept, as are entries for other types.
            if (dvtype == null || !String.valueOf(measureType).equals(dvtype.getAsString())) {
                kept.add(element);
            }
        }
        return kept;
    }

    private void save(JsonArray list) {
        new Preference(mContext).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, list.toString());
    }
}
