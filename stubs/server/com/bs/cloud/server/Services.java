/*
 * Stand-in of the family-doctor platform's backend: the RPC methods (*.jsonRequest), one
 * registration each, keyed by X-Service-Id and X-Service-Method. A handler gets the positional
 * arguments (call.args), the logged-in account and the store, and returns the envelope body.
 */
package com.bs.cloud.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Services {

    static void register(Server server) {
        TabsServices.register(server);
        ConsultServices.register(server);
        ResidentsServices.register(server);
        LabelsServices.register(server);
        SignServices.register(server);
        MyServices.register(server);
        HomeServices.register(server);

        // args [deviceMap]: remembers the device per token
        server.register("cas.deviceService", "submitDevice", call -> {
            call.store.devices().put(call.token, call.obj(0));
            return null;
        });

        // args [productCode]: the latest version from the seed
        server.register("cas.appVersionService", "getLatestVersion", call -> {
            JSONObject version = call.store.object("version");
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("version", version.getString("version"));
            body.put("downloadUrl", version.getString("downloadUrl"));
            body.put("description", version.getString("description"));
            return body;
        });
    }

    /** The objects of a JSON array (none when it is null). */
    static List<JSONObject> each(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** The numbers of a list (a JSONArray, or strings such as "11,12" split), blanks skipped. */
    static List<Integer> ints(Object list) {
        List<Integer> ints = new ArrayList<>();
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                if (o != null && !String.valueOf(o).trim().isEmpty()) {
                    ints.add(Integer.valueOf(String.valueOf(o).trim()));
                }
            }
        }
        return ints;
    }

    /** Page pageNo (from 1) of pageSize rows; all rows when no page is asked for. */
    static List<JSONObject> page(List<JSONObject> rows, int pageNo, int pageSize) {
        if (pageNo <= 0 || pageSize <= 0) {
            return rows;
        }
        int from = Math.min((pageNo - 1) * pageSize, rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(from + pageSize, rows.size())));
    }

    /** Age in whole years at a birth date (ms), -1 when unknown. */
    static int age(Long dob) {
        if (dob == null) {
            return -1;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(dob);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }
}
