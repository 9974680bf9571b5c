/*
 * Builds the JSON requests for the health-monitoring endpoints and turns their responses into
 * beans. Each public method assembles a JSONObject of parameters, resolves a path under the host
 * API base and attaches the two open-credential headers. It hands these to the inherited post
 * together with a Parser, whose return value goes to the listener given at construction under its
 * requestId. The two list queries share one parameter builder and one list Parser, while the
 * upload and delete calls pass the response body back unchanged. Nothing is kept between calls
 * beyond what the base client holds, so each call is independent.
 */
package com.selverio.healthy.net;

import android.content.Context;

import com.bs.cloud.Constants;
import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.healthy.bean.Devices;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.Items;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.RecentItemBean;
import com.selverio.healthy.bean.UpdateBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 健康监测数据接口：地址为宿主应用接口地址下的 jkjc/*，请求头带 jkjc_open_id / jkjc_open_key
 */
public class IndexHttpClient extends ALDBaseHttpClient {

    public IndexHttpClient(Context context, int requestId, OnHttpResult listener) {
        super(context, requestId, listener);
    }

    /**
     * 宿主应用的接口地址（Constants.HttpApiUrl，由 api_base_url 得来）下的 jkjc/path
     */
    private String url(String path) {
        // The base URL is concatenated as is, so it must end with a slash for jkjc/ to form its
        // own path segment.
        return Constants.HttpApiUrl + "jkjc/" + path;
    }

    /**
     * Builds a new map on every call, with values read from the string resources jkjc_open_id and
     * jkjc_open_key through the context held by the base client.
     */
    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Open-Id", context.getString(R.string.jkjc_open_id));
        headers.put("X-Open-Key", context.getString(R.string.jkjc_open_key));
        return headers;
    }

    /**
     * 监测项目类型，结果为 ArrayList&lt;ItemTypeBean&gt;
     */
    public void getItemType() {
        // Sends an empty JSON object as the body. The Parser expects a JSONArray and copies the
        // converted list into an ArrayList, so a body of any other type makes the cast throw
        // inside parse.
        post(url("itemTypes"), headers(), new JSONObject(), new Parser() {
            @Override
            public Object parse(Object body) throws Exception {
                return new ArrayList<ItemTypeBean>(JSONOpUtils.jsonToList((JSONArray) body, ItemTypeBean.class));
            }
        });
    }

    /**
     * 某分类的测量记录（新的在前），日期为 "yyyy-MM-dd HH:mm:ss"，空串不限；结果为 List&lt;ListItemBean&gt;，
     * dataMap 的值为 {title, value, lower, upper} 的 JSON
     */
    public void getDate(String classifySn, String cardNo, String cardType, String beginDate, String endDate,
                        int pageNo, int pageSize, String dataId, String service) {
        JSONObject params = query(classifySn, cardNo, cardType, beginDate, endDate, pageNo, pageSize, dataId);
        // Only the record query adds service, on the same new object that query returned.
        JSONOpUtils.addObjToJSONObject(params, "service", service);
        post(url("records"), headers(), params, LIST_PARSER);
    }

    /**
     * 某分类每天一条的数据（当天各项目最新的值），日期为 "yyyy-MM-dd"；结果为 List&lt;ListItemBean&gt;，
     * dataMap 为 项目编号 -> 值
     */
    public void getDailyDate(String classifySn, String cardNo, String cardType, String beginDate, String endDate,
                             int pageNo, int pageSize, String dataId) {
        // Takes the same parameters as getDate without service and sends them to another path;
        // both results are parsed by LIST_PARSER.
        post(url("dailyRecords"), headers(),
                query(classifySn, cardNo, cardType, beginDate, endDate, pageNo, pageSize, dataId), LIST_PARSER);
    }

    /**
     * 上传测量结果（bean 中的设备和项目）
     */
    public void updateData(UpdateBean bean) {
        JSONObject params = new JSONObject();
        JSONOpUtils.addObjToJSONObject(params, "dataId", bean.dataId);
        JSONOpUtils.addObjToJSONObject(params, "mobile", bean.mobile);
        JSONOpUtils.addObjToJSONObject(params, "cardNo", bean.cardNo);
        JSONOpUtils.addObjToJSONObject(params, "cardType", bean.cardType);
        JSONOpUtils.addObjToJSONObject(params, "inputer", bean.inputer);
        JSONArray devices = new JSONArray();
        // bean.devices and each device's items must be non-null, because the enhanced for loops
        // throw on null. An empty list becomes an empty JSON array.
        for (Devices device : bean.devices) {
            JSONObject d = new JSONObject();
            JSONOpUtils.addObjToJSONObject(d, "deviceSn", device.deviceSn);
            JSONOpUtils.addObjToJSONObject(d, "deviceTitle", device.deviceTitle);
            JSONOpUtils.addObjToJSONObject(d, "deviceModel", device.deviceModel);
            JSONOpUtils.addObjToJSONObject(d, "inputer", device.inputer);
            JSONOpUtils.addObjToJSONObject(d, "measureDate", device.measureDate);
            JSONArray items = new JSONArray();
            for (Items item : device.items) {
                JSONObject i = new JSONObject();
                JSONOpUtils.addObjToJSONObject(i, "itemSn", item.itemSn);
                JSONOpUtils.addObjToJSONObject(i, "itemTitle", item.itemTitle);
                JSONOpUtils.addObjToJSONObject(i, "measureValue", item.measureValue);
                JSONOpUtils.addObjToJSONObject(i, "measureTip", item.measureTip);
                JSONOpUtils.addObjToJSONObject(i, "measureUnits", item.measureUnits);
                // upper and lower are widened from float to double before they are added.
                JSONOpUtils.addObjToJSONObject(i, "upper", (double) item.upper);
                JSONOpUtils.addObjToJSONObject(i, "lower", (double) item.lower);
                items.put(i);
            }
            JSONOpUtils.addObjToJSONObject(d, "items", items);
            devices.put(d);
        }
        JSONOpUtils.addObjToJSONObject(params, "devices", devices);
        // BODY_PARSER hands the response body back untouched.
        post(url("save"), headers(), params, BODY_PARSER);
    }

    /**
     * 某天（"yyyy-MM-dd"）的全部测量，按种类分组；结果为 RecentItemBean
     */
    public void HttpGetRecentMeasureData(String cardNo, String cardType, String dataId, String day) {
        JSONObject params = new JSONObject();
        JSONOpUtils.addObjToJSONObject(params, "cardNo", cardNo);
        JSONOpUtils.addObjToJSONObject(params, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(params, "dataId", dataId);
        JSONOpUtils.addObjToJSONObject(params, "day", day);
        // The Parser expects a JSONObject body and copies six arrays into the bean. optJSONArray
        // yields null for a missing or non-array key, so an absent group reaches the bean as null.
        post(url("recent"), headers(), params, new Parser() {
            @Override
            public Object parse(Object body) {
                JSONObject json = (JSONObject) body;
                RecentItemBean bean = new RecentItemBean();
                bean.setXyList(json.optJSONArray("xyList"));
                bean.setXtList(json.optJSONArray("xtList"));
                bean.setTzList(json.optJSONArray("tzList"));
                bean.setXyangList(json.optJSONArray("xyangList"));
                bean.setTwList(json.optJSONArray("twList"));
                bean.setJbList(json.optJSONArray("jbList"));
                return bean;
            }
        });
    }

    /**
     * 删除一条测量记录（记录的 device_id）
     */
    public void deleteData(String id) {
        JSONObject params = new JSONObject();
        // The record id is sent under the key id.
        JSONOpUtils.addObjToJSONObject(params, "id", id);
        post(url("delete"), headers(), params, BODY_PARSER);
    }

    /**
     * Returns a new object on each call, so getDate can add service without affecting
     * getDailyDate.
     */
    private static JSONObject query(String classifySn, String cardNo, String cardType, String beginDate, String endDate,
                                    int pageNo, int pageSize, String dataId) {
        JSONObject params = new JSONObject();
        JSONOpUtils.addObjToJSONObject(params, "classifySn", classifySn);
        JSONOpUtils.addObjToJSONObject(params, "cardNo", cardNo);
        JSONOpUtils.addObjToJSONObject(params, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(params, "beginDate", beginDate);
        JSONOpUtils.addObjToJSONObject(params, "endDate", endDate);
        JSONOpUtils.addObjToJSONObject(params, "pageNo", pageNo);
        JSONOpUtils.addObjToJSONObject(params, "pageSize", pageSize);
        JSONOpUtils.addObjToJSONObject(params, "dataId", dataId);
        return params;
    }

    /**
     * 回调信封里的 body 本身
     */
    private static final Parser BODY_PARSER = new Parser() {
        @Override
        public Object parse(Object body) {
            return body;
        }
    };

    /**
     * 记录数组转 List&lt;ListItemBean&gt;，item_data 对象放进 dataMap
     */
    private static final Parser LIST_PARSER = new Parser() {
        @Override
        public Object parse(Object body) throws Exception {
            // Entry i of the converted list is paired with element i of the array, so the
            // conversion must keep both order and length. getJSONObject throws if the array has
            // fewer elements than the list.
            JSONArray array = (JSONArray) body;
            List<ListItemBean> list = JSONOpUtils.jsonToList(array, ListItemBean.class);
            for (int i = 0; i < list.size(); i++) {
                // A record without an item_data object gets an empty map rather than null, because
                // toMap accepts null.
                list.get(i).setDataMap(toMap(array.getJSONObject(i).optJSONObject("item_data")));
            }
            return list;
        }
    };

    /**
     * Copies each key with getString, which turns numbers into text and nested objects into their
     * JSON text. A null json gives an empty map that can still be modified.
     */
    private static Map<String, String> toMap(JSONObject json) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
        }
        return map;
    }
}
