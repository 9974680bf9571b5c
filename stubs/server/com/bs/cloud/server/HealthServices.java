/*
 * Stand-in of the family-doctor platform's backend: the health-monitoring data that the health
 * screens (com.selverio.healthy, IndexHttpClient) read and write. They are plain paths under
 * jkjc/ (POST, JSON body), signed with the headers X-Open-Id / X-Open-Key of the seeded "jkjcApp".
 *
 * Store: "jkjcItemTypes" [{sn, title, classifySn, unit}] and "jkjcRecords", one record per measured
 * device: {id, dataId, card_no, card_type, mobile, classify_sn, device_sn ("00" manual),
 * device_title, device_model, inputer, measure_date "yyyy-MM-dd HH:mm:ss",
 * items [{itemSn, itemTitle, measureValue, measureTip, measureUnits, upper, lower}]}.
 */
package com.bs.cloud.server;

import static com.bs.cloud.server.Services.each;
import static com.bs.cloud.server.Services.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HealthServices {

    /** Path prefix of the health endpoints, relative to the context path. */
    static final String PREFIX = "jkjc/";

    /**
     * One health request: path after "jkjc/", the app's open id and key, the JSON body.
     */
    static Object route(String path, String openId, String openKey, JSONObject req, Store store) {
        JSONObject app = store.object("jkjcApp");
        if (app == null || !app.getString("openId").equals(openId) || !app.getString("openKey").equals(openKey)) {
            throw new Server.Fail(401, "应用未授权");
        }
        switch (path) {
            case "itemTypes":
                return itemTypes(store);
            case "records":
                return records(store, req);
            case "dailyRecords":
                return dailyRecords(store, req);
            case "save":
                return save(store, req);
            case "recent":
                return recent(store, req);
            case "delete":
                return delete(store, req);
            default:
                throw new Server.Fail(404, "接口不存在: " + PREFIX + path);
        }
    }

    // {} -> [{sn, title}]
    private static Object itemTypes(Store store) {
        JSONArray list = new JSONArray();
        for (JSONObject type : each(store.list("jkjcItemTypes"))) {
            JSONObject out = new JSONObject();
            out.put("sn", type.getString("sn"));
            out.put("title", type.getString("title"));
            list.add(out);
        }
        return list;
    }

    // {classifySn, dataId, beginDate, endDate ("yyyy-MM-dd HH:mm:ss" or ""), pageNo, pageSize}
    // -> the resident's records of the classify, newest first, one page:
    // [{id, measure_sn, measure_date, classify_sn, card_no, card_type, mobile, device_id, device_sn,
    //   device_title, device_model, inputer, title, item_data {itemSn: "{title,value,lower,upper}"}}]
    private static Object records(Store store, JSONObject req) {
        List<JSONObject> found = find(store, req.getString("dataId"), req.getString("classifySn"),
                req.getString("beginDate"), req.getString("endDate"));
        found.sort(byDate().reversed());
        JSONArray list = new JSONArray();
        for (JSONObject record : page(found, req.getIntValue("pageNo"), req.getIntValue("pageSize"))) {
            JSONObject out = head(record);
            JSONObject data = new JSONObject(new LinkedHashMap<>());
            for (JSONObject item : each(record.getJSONArray("items"))) {
                JSONObject value = new JSONObject(new LinkedHashMap<>());
                value.put("title", item.getString("itemTitle"));
                value.put("value", item.getString("measureValue"));
                value.put("lower", number(item.get("lower")));
                value.put("upper", number(item.get("upper")));
                data.put(item.getString("itemSn"), value.toJSONString());
            }
            out.put("item_data", data);
            list.add(out);
        }
        return list;
    }

    // {classifySn, dataId, beginDate, endDate ("yyyy-MM-dd"), pageNo, pageSize}
    // -> one entry a day, oldest first: the day's latest value of each item
    // [{id, measure_date (the day's latest measurement), classify_sn, ..., item_data {itemSn: value}}]
    private static Object dailyRecords(Store store, JSONObject req) {
        String begin = req.getString("beginDate");
        String end = req.getString("endDate");
        List<JSONObject> found = find(store, req.getString("dataId"), req.getString("classifySn"),
                empty(begin) ? "" : begin + " 00:00:00", empty(end) ? "" : end + " 23:59:59");
        found.sort(byDate());
        Map<String, JSONObject> days = new LinkedHashMap<>();
        for (JSONObject record : found) {
            String day = record.getString("measure_date").substring(0, 10);
            JSONObject out = days.get(day);
            JSONObject data = out == null ? new JSONObject(new LinkedHashMap<>()) : out.getJSONObject("item_data");
            out = head(record);
            for (JSONObject item : each(record.getJSONArray("items"))) {
                data.put(item.getString("itemSn"), item.getString("measureValue"));
            }
            out.put("item_data", data);
            days.put(day, out);
        }
        return new JSONArray(new ArrayList<Object>(page(new ArrayList<>(days.values()), req.getIntValue("pageNo"), req.getIntValue("pageSize"))));
    }

    // UpdateBean {dataId, mobile, cardNo, cardType, inputer, devices [{deviceSn, deviceTitle,
    // deviceModel, inputer, measureDate, items [...]}]} -> null; one record per device
    private static Object save(Store store, JSONObject req) {
        if (empty(req.getString("dataId"))) {
            throw new Server.Fail(500, "缺少居民标识");
        }
        JSONArray devices = req.getJSONArray("devices");
        if (devices == null || devices.isEmpty()) {
            throw new Server.Fail(500, "没有测量数据");
        }
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject device : each(devices)) {
            JSONArray items = device.getJSONArray("items");
            if (items == null || items.isEmpty()) {
                throw new Server.Fail(500, "没有测量项目");
            }
            String classify = null;
            for (JSONObject item : each(items)) {
                JSONObject type = store.find("jkjcItemTypes", "sn", item.getString("itemSn"));
                if (type == null) {
                    throw new Server.Fail(500, "未知的测量项目: " + item.getString("itemSn"));
                }
                classify = type.getString("classifySn");
            }
            JSONObject record = new JSONObject(new LinkedHashMap<>());
            record.put("id", String.valueOf(store.nextId()));
            record.put("dataId", req.getString("dataId"));
            record.put("card_no", req.getString("cardNo"));
            record.put("card_type", req.getString("cardType"));
            record.put("mobile", req.getString("mobile"));
            record.put("classify_sn", classify);
            record.put("device_sn", device.getString("deviceSn"));
            record.put("device_title", device.getString("deviceTitle"));
            record.put("device_model", device.getString("deviceModel"));
            record.put("inputer", empty(device.getString("inputer")) ? req.getString("inputer") : device.getString("inputer"));
            record.put("measure_date", empty(device.getString("measureDate"))
                    ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : device.getString("measureDate"));
            record.put("items", items);
            records.add(record);
        }
        store.list("jkjcRecords").addAll(records);
        return null;
    }

    // {dataId, day "yyyy-MM-dd"} -> the day's records by kind, newest first:
    // {xyList, xtList, tzList, xyangList, twList, jbList} (RecentItemDataBean fields)
    private static Object recent(Store store, JSONObject req) {
        String day = req.getString("day");
        List<JSONObject> found = find(store, req.getString("dataId"), null, day + " 00:00:00", day + " 23:59:59");
        found.sort(byDate().reversed());
        JSONArray xy = new JSONArray();
        JSONArray xt = new JSONArray();
        JSONArray tz = new JSONArray();
        JSONArray xyang = new JSONArray();
        JSONArray tw = new JSONArray();
        JSONArray jb = new JSONArray();
        for (JSONObject record : found) {
            Map<String, JSONObject> items = new LinkedHashMap<>();
            for (JSONObject item : each(record.getJSONArray("items"))) {
                items.put(item.getString("itemTitle"), item);
            }
            switch (record.getString("classify_sn")) {
                case "01": {
                    JSONObject row = row(record);
                    row.put("resultSsy", value(items.get("收缩压")));
                    row.put("resultSzy", value(items.get("舒张压")));
                    row.put("resultMbs", value(items.get("脉率")));
                    String ssy = tip(items.get("收缩压"));
                    String szy = tip(items.get("舒张压"));
                    // 低于正常优先，其次偏高
                    row.put("resultTip", "low".equals(ssy) || "low".equals(szy) ? "low"
                            : "high".equals(ssy) || "high".equals(szy) ? "high" : "normal");
                    xy.add(row);
                    break;
                }
                case "06":
                    for (JSONObject item : items.values()) {
                        JSONObject row = row(record);
                        row.put("measure_value", value(item));
                        row.put("measure_tip", tip(item));
                        row.put("item_title", item.getString("itemTitle"));
                        row.put("resultTip", tip(item));
                        xt.add(row);
                    }
                    break;
                case "05":
                    tz.add(single(record, items.get("体重")));
                    break;
                case "02":
                    xyang.add(single(record, items.get("血氧饱和度")));
                    break;
                case "03":
                    tw.add(single(record, items.get("体温")));
                    break;
                case "07": {
                    JSONObject row = row(record);
                    row.put("resultBs", value(items.get("步数")));
                    row.put("resultTip", "normal");
                    jb.add(row);
                    break;
                }
                default:
                    break;
            }
        }
        JSONObject body = new JSONObject(new LinkedHashMap<>());
        body.put("xyList", xy);
        body.put("xtList", xt);
        body.put("tzList", tz);
        body.put("xyangList", xyang);
        body.put("twList", tw);
        body.put("jbList", jb);
        return body;
    }

    // {id} -> null; removes the record
    private static Object delete(Store store, JSONObject req) {
        JSONObject record = store.find("jkjcRecords", "id", req.getString("id"));
        if (record == null) {
            throw new Server.Fail(500, "记录不存在");
        }
        store.list("jkjcRecords").remove(record);
        return null;
    }

    /** Records of the resident (and classify, when given) with begin <= measure_date <= end (blank = open). */
    private static List<JSONObject> find(Store store, String dataId, String classify, String begin, String end) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : each(store.list("jkjcRecords"))) {
            String date = record.getString("measure_date");
            if (record.getString("dataId").equals(dataId)
                    && (empty(classify) || classify.equals(record.getString("classify_sn")))
                    && (empty(begin) || date.compareTo(begin) >= 0)
                    && (empty(end) || date.compareTo(end) <= 0)) {
                found.add(record);
            }
        }
        return found;
    }

    private static JSONObject head(JSONObject record) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("id", record.getString("id"));
        out.put("measure_sn", record.getString("id"));
        out.put("measure_date", record.getString("measure_date"));
        out.put("classify_sn", record.getString("classify_sn"));
        out.put("card_no", record.getString("card_no"));
        out.put("card_type", record.getString("card_type"));
        out.put("mobile", record.getString("mobile"));
        out.put("device_id", record.getString("id"));
        out.put("device_sn", record.getString("device_sn"));
        out.put("device_title", record.getString("device_title"));
        out.put("device_model", record.getString("device_model"));
        out.put("inputer", record.getString("inputer"));
        out.put("title", record.getString("device_title"));
        return out;
    }

    private static JSONObject row(JSONObject record) {
        JSONObject row = new JSONObject(new LinkedHashMap<>());
        row.put("device_sn", record.getString("device_sn"));
        row.put("measure_date", record.getString("measure_date"));
        return row;
    }

    private static JSONObject single(JSONObject record, JSONObject item) {
        JSONObject row = row(record);
        row.put("result", value(item));
        row.put("resultTip", tip(item));
        return row;
    }

    private static String value(JSONObject item) {
        return item == null ? "" : item.getString("measureValue");
    }

    private static String tip(JSONObject item) {
        return item == null || empty(item.getString("measureTip")) ? "normal" : item.getString("measureTip");
    }

    /** A bound as the client sends it (float); 0 stays "0" so that convert reads it as no bound. */
    private static String number(Object value) {
        if (value == null) {
            return "0";
        }
        float f = Float.parseFloat(String.valueOf(value));
        return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
    }

    private static Comparator<JSONObject> byDate() {
        return Comparator.comparing(r -> r.getString("measure_date"));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
