/*
 * Holds one measurement record whose dataMap stores one JSON string per measured item, and convert
 * turns those strings into a MonitorDataBean for one category. Each map value is parsed for its
 * title, value and bounds, and the title chooses which target fields receive them. The record's
 * own device, date and inputer fields fill the fields that all categories share.
 */
package com.selverio.healthy.bean;

import com.selverio.healthy.utils.StandardValueUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListItemBean implements Serializable{

    public String id;                   //id
    public String measure_sn;           //测量编号
    public String measure_date;         //测量日期
    public String item_id;              //项目ID
    public String value;                //值
    public String inputer;              //录入人
    public String classify_sn;          //分类编号
    public String oo_value;             //扩展值
    public String name;                 //姓名
    public String card_type;            //证件类型
    public String card_no;              //证件号码
    public String mobile;               //手机号
    public String merchant_id;          //商户id
    public String device_sn;            //设备编号
    public String device_model;         //设备类型
    public String device_id;            //设备id
    public String device_title;         //设备标题
    public String title;                //标题

    /**
     * Each value is a JSON object string with title, value, lower and upper keys, as convert reads
     * them.
     */
    public Map<String, String> dataMap = new HashMap<String, String>();

    /**
     * Stores the given map itself rather than a copy, so later changes to that map show up in
     * convert.
     */
    public void setDataMap(Map<String, String> item_data) {
        dataMap = item_data;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    /**
     * <pre>
     *     Desc: 0代表血压 1代表血氧饱和度 2代表体温 4代表体重 5代表血糖
     * </pre>
     * @param type
     * @return
     */
    public MonitorDataBean convert(int type) {
        MonitorDataBean bean = new MonitorDataBean();
        // Entries come in HashMap order, and the shared fields below are overwritten for each kept
        // entry, so bean.title ends up as the title of the last non-zero entry visited.
        for (String key : dataMap.keySet()) {
            String data = dataMap.get(key);
            JSONObject json;
            String title = "";
            String value = "0";
            String lower = "0";
            String upper = "0";
            // A parse failure or a missing key stops reading at that key and leaves the later
            // variables at their defaults. A missing title or value therefore leaves value at "0"
            // and the entry is skipped. A missing lower or upper keeps the entry with "0" bounds.
            try {
                json = new JSONObject(data);
                title = json.getString("title");
                value = json.getString("value");
                lower = json.getString("lower");
                upper = json.getString("upper");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 值为0的默认为无数据
            if ("0".equals(value)) {
                continue;
            }

            // Example for type 0: {"title":"收缩压","value":"120","lower":"90","upper":"140"} sets
            // systolic to 120, lower to 90 and upper to 140. The diastolic entry writes to lower2
            // and upper2 instead, so both pairs of bounds are kept.
            if (type == 0) {
                if ("收缩压".equals(title)) {
                    bean.systolic = value;
                    bean.lower = lower;
                    bean.upper = upper;
                } else if ("舒张压".equals(title)) {
                    bean.diastolic = value;
                    bean.lower2 = lower;
                    bean.upper2 = upper;
                }

            } else if (type == 1) {
                // For this type only the lower bound is copied, and upper stays as it was on the
                // bean.
                if ("血氧饱和度".equals(title)) {
                    bean.value = value;
                    bean.lower = lower;
                }

            } else if (type == 2) {
                if ("体温".equals(title)) {
                    bean.value = value;
                    bean.lower = lower;
                    bean.upper = upper;
                }

            } else if (type == 4) {
                if ("体重".equals(title)) {
                    bean.value = value;
                    bean.lower = lower;
                    bean.upper = upper;
                }

            } else if (type == 5) {
                // A null result from isBeforeEat goes to the postprandial branch, just as false
                // does.
                Boolean isBeforeEat = StandardValueUtils.isBeforeEat(title);
                if (isBeforeEat != null && isBeforeEat) { // 餐前
                    bean.fastingXT = value;
                    bean.lower = lower;
                    bean.upper = upper;
                } else {
                    bean.postprandialXT = value;
                    bean.lower2 = lower;
                    bean.upper2 = upper;
                }
            }

            // A device serial of exactly "00" sets source to 1, and any other value, including
            // null, sets source to 2.
            if ("00".equals(device_sn)) {
                bean.source = 1;
            } else {
                bean.source = 2;
            }

            // bean中一些共有的参数
            bean.title = title;
            bean.id = device_id;
            bean.date = measure_date;
            bean.operator = inputer;
        }

        return bean;
    }


}
