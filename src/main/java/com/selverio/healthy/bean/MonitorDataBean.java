/*
 * Serializable measurement record with fields for several vital signs, their bounds and their
 * timestamps. toJSON writes only ecn, category and, when it is positive, bg_type. compareTo orders
 * records by dataTime from oldest to newest.
 */
package com.selverio.healthy.bean;

import com.selverio.android.common.utils.JSONOpUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MonitorDataBean implements Serializable, Comparable<MonitorDataBean> {

	private static final long serialVersionUID = 1046867980469709701L;

	public String id;
	public int meter_type;
	public long ecn ;
	public int category;
	public String bg; // 血糖
	public int bg_type; // 血糖类型
	public String tiwen; // 体温
	public String date;
	public String modified; // 修改时间
	public int source; // 数据来源
	public String value; // 数值
	public String title; // 标题
	public String desc; // 描述
	public String diastolic;// 舒张压
	public String systolic;// 收缩压
	public String fastingXT;// 空腹血糖
	public String postprandialXT;// 餐后血糖
	public String tizhong; // 体重
	public String xueyang;// 血氧
	public String pulse; // 脉率
	public String avgheartrate; // 平均心率
	public String fat; // 脂肪比
	
	/**
	 * lower and upper bound the main value, while lower2 and upper2 bound the second one, such as
	 * diastolic pressure or postprandial sugar as ListItemBean.convert fills them.
	 */
	public String lower;
	public String upper;
	public String lower2;
	public String upper2;

	public String creater; // 创建者
	public String created; // 创建时间
	public String modifier; // 修改者
	public long dataTime;
	
	public String operator;// 操作者
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	
	public int status;

	public JSONObject toJSON(){
		JSONObject json = new JSONObject();
		JSONOpUtils.addObjToJSONObject(json, "ecn", ecn);
		JSONOpUtils.addObjToJSONObject(json, "category", category);
		// A bg_type of 0 or less is left out of the JSON.
		if(bg_type > 0){
			JSONOpUtils.addObjToJSONObject(json, "bg_type", bg_type);
		}
		return json;
	}
	
	@Override
	public int compareTo(MonitorDataBean another) {
		// Comparing explicitly instead of subtracting avoids the overflow and int truncation that
		// a long difference would cause. For example, 1000 against 2000 gives -1, and equal times
		// give 0 whatever the other fields hold.
		if(this.dataTime > another.dataTime){ 
			return 1;
		}else if(this.dataTime < another.dataTime){ 
			return -1;
		}else{
			return 0;
		}
	}
}
