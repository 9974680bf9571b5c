/*
 * Stand-in of the family-doctor platform's backend: the RPC methods (*.jsonRequest), one
 * registration each, keyed by X-Service-Id and X-Service-Method. A handler gets the positional
 * arguments (call.args), the logged-in account and the store, and returns the envelope body.
 */
package com.bs.cloud.server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Services {

    static void register(Server server) {
        TabsServices.register(server);
        ConsultServices.register(server);
        ResidentsServices.register(server);
        LabelsServices.register(server);
        SignServices.register(server);
        MyServices.register(server);
        HealthServices.register(server);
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
}
