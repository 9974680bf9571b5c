/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the old home tab
 * (HomeFragment3) calls besides doctIndex and getDoctServiceMsgCount.
 *
 * Store collections used here:
 *   menus             {productCode, name}: the product's home modules, in order
 *   remindCards       {cardId, teamId, title, content, dateTime, bussniessType (SIGN/ORDER/PLAN/CONSULT),
 *                      bussniessObjId}: reminders of a team's pending work
 *   ignoreRemindCards {cardType (101-104), ignoreTime ("yyyy-MM-dd HH:mm:ss"), userType, userId}: cards a
 *                      user ignored; a card is hidden from that user while an entry has its type and date-time
 */
package com.bs.cloud.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HomeServices {

    static void register(Server server) {
        // args []: the device submitted (submitDevice) with this token, or null
        server.register("cas.deviceService", "getAppInfoByDevice", call -> call.store.devices().get(call.token));

        // args [productCode]: the product's modules (ModuleVo: name)
        server.register("cas.productService", "menuList", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            JSONArray menus = call.store.list("menus");
            for (int i = 0; i < menus.size(); i++) {
                JSONObject menu = menus.getJSONObject(i);
                if (menu.getString("productCode").equals(call.str(0))) {
                    Map<String, Object> vo = new LinkedHashMap<>();
                    vo.put("name", menu.getString("name"));
                    list.add(vo);
                }
            }
            return list;
        });

        // args [doctorId, teamIds]: the reminder cards (HomeCardVo) of the teams, newest first, without
        // those the doctor ignored
        server.register("cas.remindService", "remindIgnoreRemindCard", call -> {
            String doctorId = call.str(0);
            JSONArray teamIds = call.args.getJSONArray(1);
            List<JSONObject> list = new ArrayList<>();
            JSONArray cards = call.store.list("remindCards");
            for (int i = 0; i < cards.size(); i++) {
                JSONObject card = cards.getJSONObject(i);
                if (teamIds.contains(card.getInteger("teamId")) && !ignored(call.store, card, doctorId)) {
                    list.add(card);
                }
            }
            list.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("dateTime")).reversed());
            return list;
        });

        // args [{cardType, ignoreTime, userType, userId}]: the user ignores the card of that type and date-time
        server.register("cas.remindService", "addIgnoreRemindCard", call -> {
            JSONObject req = call.obj(0);
            JSONObject entry = new JSONObject(true);
            entry.put("cardType", req.getString("cardType"));
            entry.put("ignoreTime", req.getString("ignoreTime"));
            entry.put("userType", req.getString("userType"));
            entry.put("userId", req.getString("userId"));
            call.store.list("ignoreRemindCards").add(entry);
            return null;
        });
    }

    private static boolean ignored(Store store, JSONObject card, String doctorId) {
        String cardType = cardType(card.getString("bussniessType"));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(card.getLongValue("dateTime")));
        JSONArray entries = store.list("ignoreRemindCards");
        for (int i = 0; i < entries.size(); i++) {
            JSONObject e = entries.getJSONObject(i);
            if ("031".equals(e.getString("userType")) && doctorId.equals(e.getString("userId"))
                    && cardType.equals(e.getString("cardType")) && time.equals(e.getString("ignoreTime"))) {
                return true;
            }
        }
        return false;
    }

    /** The card type code of a business type: SIGN 101, ORDER 102, PLAN 103, CONSULT 104. */
    private static String cardType(String bussniessType) {
        switch (bussniessType) {
            case "SIGN":
                return "101";
            case "ORDER":
                return "102";
            case "PLAN":
                return "103";
            default:
                return "104";
        }
    }
}
