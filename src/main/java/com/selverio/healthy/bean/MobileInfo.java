/*
 * Reports phone, SIM, network, app and build details for the device. The constructor gets
 * TelephonyManager from the given context, and most getters pass straight through to it. print
 * gathers these values into one text report, one Key=value entry per line separated by CRLF. The
 * resolution getter needs the context to be an Activity.
 */
package com.selverio.healthy.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class MobileInfo{
	
	protected Context context;
	/**
	 * Fetched once in the constructor, and every telephony getter reads through it.
	 */
	private TelephonyManager teleManager;
	
	@SuppressWarnings("static-access")
	public MobileInfo(Context ct){
		context = ct;
		// TELEPHONY_SERVICE is a static Context constant reached here through the instance, which
		// is why the static-access warning is suppressed.
		teleManager = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
	}
	
	//数据连接状态  
	public int getDataState() {
		return teleManager.getDataState();
	}
	
	//得到数据活动状态   
	public int getDataActivity() {
		return teleManager.getDataActivity();  
	}
	
	//获得网络类型
	public int getNetworkType() {
		return teleManager.getNetworkType();
	}
	
	//获得手机类型【GSM】    
	public String getPhoneType() {
		// Maps the platform's phone type codes to display labels: NONE gives the unknown text, and
		// any code not listed gives the other text.
		int type= teleManager.getPhoneType();
		switch(type){
			case TelephonyManager.PHONE_TYPE_NONE:
				return "未知";
			case TelephonyManager.PHONE_TYPE_GSM:
				return "GSM";
			case TelephonyManager.PHONE_TYPE_CDMA:
				return "CDMA";
			case TelephonyManager.PHONE_TYPE_SIP:
				return "SIP";
			default:
				return "其他";
		}
	}
	
	//SIM卡状态   
	public int getSimState() {
		return teleManager.getSimState();
	}

	/*获得ISO标准的国家码，可用在默认情况下*/
	public String getSimCountryIso() {
		return teleManager.getSimCountryIso();	
	}
	
	/*当前使用网络所在国家代码*/
	public String getNetworkCountryIso() {
		// This is the only telephony call here wrapped in a try, and on any exception it prints
		// the trace and returns an empty string.
		try{
			return teleManager.getNetworkCountryIso();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return "";
	}
	
	/*获取SIM卡提供的移动国家码和移动网络码.5或6位的十进制数字(mcc+mnc).
	SIM卡的状态必须是SIM_STATE_READY(使用{@link #getSimState()}判断).
	在中国,国际移动用户识别码(IMSI)共15位, 其结构如下:
	移动国家码(MCC）+移动网络号码(MNC)+移网络识别码(NMSN）+用户识别码(MSIN )*/
	public String getSimOperator() {
		return teleManager.getSimOperator();
	}
	
	/*当前注册的网络运营商的代号/ID,5位或6位. 仅当用户已在网络注册时有效,
	(在CDMA网络中结果也许不可靠).
	//GSM中,中国移动00,中国联通01*/
	public String getNetworkOperator() {	
		return teleManager.getNetworkOperator();
	}
	
    /**SIM卡提供商的名字.*/
	public String getSimOperatorName() {
		return teleManager.getSimOperatorName();
	}
	/**当前使用网络的运营商名字.在CDMA网络中结果也许不可靠.*/
	public String getNetworkOperatorName() {	
		return teleManager.getNetworkOperatorName();
	}
	
	/**返回当前手机使用的用户唯一标识，
	 * 如GSM手机的 IMSI.*/
	public String getSubscriberId() {
		// This getter, along with getDeviceId, getSimSerialNumber and getLine1Number, is subject
		// to the platform's phone-state permission checks. A SecurityException from those checks
		// is not caught here and would also escape print.
		return teleManager.getSubscriberId();
	}
	
	/**唯一的设备ID：
	 * GSM手机的 IMEI 和 CDMA手机的 MEID. Return null if device 
	 * ID is not available.获取手机IMEI码*/
	public String getDeviceId() {
		return teleManager.getDeviceId();
	}
	/**SIM卡序列号，
	 * 不可用时返回null.
	 * */
	public String getSimSerialNumber() {
		return teleManager.getSimSerialNumber();
	}

	/** 手机号码，
	  对于 GSM 手机号码存储在SIM卡中. 对于 CDMA 手机号码存在手机中. 
	  所以电信手机用这个返回不了号码*/
	public String getLine1Number() {
		return teleManager.getLine1Number();  
	}
	
	//当前是否漫游
	public boolean isNetworkRoaming() {
		return teleManager.isNetworkRoaming();
	}
	
	/***
	 * 应用程序版本名称
	 * @return
	 */
	public String getVersionName(){
		// If the package lookup throws, the method returns "1.0", and getVersionCode likewise
		// falls back to 1.
		try{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}catch(Exception e){
			return "1.0";
		}
	}
	
	/***
	 * 应用程序版本号
	 * @return
	 */
	public int getVersionCode(){
		try{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}catch(Exception e){
			return 1;
		}
	}
	
	public String getMobileResolution(){
		// The cast to Activity throws ClassCastException if the context is an application or
		// service context. The result is width then height, so a display 1080 wide and 1920 high
		// gives "1080*1920".
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int h = dm.heightPixels;
		int w = dm.widthPixels;
		return w+"*"+h;
	}
	
	public String getPackageName(){
		try{
			// The package name comes from PackageInfo, and if the lookup throws, the context's own
			// package name is returned.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		}catch(Exception e){
			return context.getPackageName();
		}
	}
	
	public String getMobileBrand(){
		return Build.BRAND;
	}
	
	/**
	 * Static counterpart of getMobileModel; both return Build.MODEL, but this one can be called
	 * without an instance.
	 */
	public static String getDeviceName() {
		return Build.MODEL;
	}

	public String getMobileModel(){
		return Build.MODEL;
	}
	
	public String getAndroidVersion(){
		return Build.VERSION.RELEASE;
	}
	
	public String print(){
        // The report runs in this order: data activity, data state, network type, phone type, SIM
        // state, country codes, operators, identifiers and roaming.
        StringBuilder mInfo = new StringBuilder();

		// The local named DataState holds getDataActivity() and is printed under the DataState
		// label. DataActivity further down holds getDataState().
		int DataState = getDataActivity();
		switch(DataState){
		case TelephonyManager.DATA_ACTIVITY_IN:
			mInfo.append("DataState=数据连接状态：活动，正在接受数据");
			break;	
		case TelephonyManager.DATA_ACTIVITY_OUT:
			mInfo.append("DataState=数据连接状态：活动，正在发送数据");
			break;	
		case TelephonyManager.DATA_ACTIVITY_INOUT:
               mInfo.append("DataState=数据连接状态：活动，正在接受和发送数据"); 
			break;	
		case TelephonyManager.DATA_ACTIVITY_NONE:
               mInfo.append("DataState=数据连接状态：活动，但无数据发送和接受");        	            	
			break;
		default:                   
               mInfo.append("DataState=数据连接状态：未知");
			break;
		}
		int DataActivity = getDataState();
		switch (DataActivity){
		case TelephonyManager.DATA_DISCONNECTED:			
               mInfo.append("\r\nDataActivity=数据连接状态：断开"); 
			break;		
		case TelephonyManager.DATA_CONNECTING:           
               mInfo.append("\r\nDataActivity=数据连接状态：正在连接");          
			break;		
		case TelephonyManager.DATA_SUSPENDED:         
               mInfo.append("\r\nDataActivity=数据连接状态：暂停"); 
			break;
		default:
               mInfo.append("\r\nDataActivity=数据连接状态：未知"); 
			break;
		}	
		int NetworkType = getNetworkType();
		// Only the nine network types listed get their own label, and any other code, LTE for
		// example, prints the unknown text.
		switch (NetworkType){
		case TelephonyManager.NETWORK_TYPE_CDMA:		
               mInfo.append("\r\nNetworkType=网络类型为CDMA");    
			break;		
		case TelephonyManager.NETWORK_TYPE_GPRS:		
               mInfo.append("\r\nNetworkType=网络类型为GPRS");     
			break;		
		case TelephonyManager.NETWORK_TYPE_UMTS:		
               mInfo.append("\r\nNetworkType=网络类型为UMTS");               
			break;		
		case TelephonyManager.NETWORK_TYPE_EDGE:		
               mInfo.append("\r\nNetworkType=网络类型为EDGE");
			break;		
		case TelephonyManager.NETWORK_TYPE_EVDO_0:	
               mInfo.append("\r\nNetworkType=网络类型为EVDO0");	             
			break;		
		case TelephonyManager.NETWORK_TYPE_EVDO_A:	
               mInfo.append("\r\nNetworkType=网络类型为EVDOA");
			break;		
		case TelephonyManager.NETWORK_TYPE_HSDPA:	
               mInfo.append("\r\nNetworkType=网络类型为HSDPA");
			break;		
		case TelephonyManager.NETWORK_TYPE_HSPA:		
               mInfo.append("\r\nNetworkType=网络类型为HSPA");	
			break;	
		case TelephonyManager.NETWORK_TYPE_HSUPA:	
               mInfo.append("\r\nNetworkType=网络类型为HSUPA");
			break;
		default:  
               mInfo.append("\r\nNetworkType=未知");
			break;		
		}
	                      //手机类型
               mInfo.append("\r\nPhoneType=" + getPhoneType());
	
	//SIM卡状态
		int SimState = getSimState();
		// SIM_STATE_UNKNOWN and codes that are not listed print different texts, so the report
		// tells a reported unknown state apart from an unmapped one.
		switch (SimState){
		case TelephonyManager.SIM_STATE_ABSENT:  		
               mInfo.append("\r\nSimState=SIM卡未找到"); 
			break;		
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED: 
               mInfo.append("\r\nSimState=SIM卡网络被锁定，需要Network PIN解锁");
			break;		
		case TelephonyManager.SIM_STATE_PIN_REQUIRED: 	
               mInfo.append("\r\nSimState=SIM卡PIN被锁定，需要User PIN解锁");  
			break;	
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
               mInfo.append("\r\nSimState=SIM卡PUK被锁定，需要User PUK解锁");				
			break;		
		case TelephonyManager.SIM_STATE_READY:			
               mInfo.append("\r\nSimState=SIM卡可用");
			break;		
		case TelephonyManager.SIM_STATE_UNKNOWN://SIM卡未知，无法确定状态		
               mInfo.append("\r\nSimState=SIM卡未知");
			break;
		default:
               mInfo.append("\r\nSimState=SIM卡状态未知");
			break;		
		}
        
               // Values are joined into the text as they are, so a null from the platform prints
               // as "null".
               mInfo.append("\r\nSimCountryIso=" + getSimCountryIso());
               mInfo.append("\r\nNetworkCountryIso=" + getNetworkCountryIso());

               mInfo.append("\r\nSimOperator=" + getSimOperator() + ",SimOperatorName=" + getSimOperatorName()); 
               mInfo.append("\r\nNetworkOperator=" + getNetworkOperator() + ",NetworkOperatorName=" + getNetworkOperatorName());	 
               mInfo.append("\r\nSubscriberId="+getSubscriberId());
               mInfo.append("\r\nDeviceId=" + getDeviceId());//手机IMEI码
               mInfo.append("\r\nSimSerialNumber=" + getSimSerialNumber());
               mInfo.append("\r\nLine1Number=" + getLine1Number());	 //手机号码
               mInfo.append("\r\nIsNetworkRoaming=" + (isNetworkRoaming()?"true":"false"));	
		 
         return mInfo.toString();
	}

}
