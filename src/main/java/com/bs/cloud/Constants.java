/*
 * Central registry of fixed codes and names shared across the app, plus a few runtime-assigned
 * fields. Broadcast action names are derived from BuildConfig.APPLICATION_ID, and role and product
 * identifiers are mirrored from BuildConfig, so they follow the active flavor. The remaining
 * constants are short coded strings grouped by domain: collections, link types, occupation,
 * marriage, blood type, shifts, message types, services, habits, scans, evaluations, feedback and
 * trades. Senders and receivers must use the same constant, since matching is by exact string
 * equality.
 */
package com.bs.cloud;

public class Constants {
    /**
     * Not final, so it starts as the build's flag (false in this flavor) but can be reassigned at
     * run time, and every reader sees the change.
     */
    public static boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Flavor-specific actions are APPLICATION_ID plus a suffix; here that gives
     * "com.bs.cloud.expert.chaoyang.close.action", so two flavors installed side by side do not
     * receive each other's broadcasts.
     */
    public static final String CLOSE_ACTION = BuildConfig.APPLICATION_ID + ".close.action";
    public static final String Logout_ACTION = BuildConfig.APPLICATION_ID + ".logout.action";
    public static final String Name_ACTION = BuildConfig.APPLICATION_ID + ".my.name";
    public static final String Name_Family_ACTION = BuildConfig.APPLICATION_ID + ".my.name.family";
    public static final String MyAddress_ACTION = BuildConfig.APPLICATION_ID + ".my.address";
    public static final String MyInfo_ACTION = BuildConfig.APPLICATION_ID + ".my.info";
    public static final String MyInfo_Auth_ACTION = BuildConfig.APPLICATION_ID + ".my.auth";
    public static final String MyInfo_settingACTION = BuildConfig.APPLICATION_ID + ".info.setting.action";
    public static final String Header_ACTION = BuildConfig.APPLICATION_ID + ".action.header";
    public static final String Http_Header_ACTION = BuildConfig.APPLICATION_ID + ".http.header.action";
    public static final String MessageCount_ACTION = BuildConfig.APPLICATION_ID + ".message.count";
    public static final String MessageCountClear_ACTION = BuildConfig.APPLICATION_ID + ".message.count.clear";
    public static final String MessageHome_ACTION = BuildConfig.APPLICATION_ID + ".message.home";
    public static final String HomeMessageCount_ACTION = BuildConfig.APPLICATION_ID + ".message.homecount";
    public static final String PushHome_ACTION = BuildConfig.APPLICATION_ID + ".push.home";
    public static final String PushMessage_ACTION = BuildConfig.APPLICATION_ID + ".push.message";
    /**
     * These report actions and the two at 86 and 87 are literal strings without the application
     * id, so they keep the same value in every flavor.
     */
    public static final String ReportType_ACTION = "com.bsoft.mhealthp.app.report.type";
    public static final String ReportBarcode_ACTION = "com.bsoft.mhealthp.app.report.barcode";
    public static final String ReportAddHos_ACTION1 = "com.bsoft.mhealthp.app.report.hos1";
    public static final String ReportAddHos_ACTION2 = "com.bsoft.mhealthp.app.report.hos2";
    public static final String HomeUpdate_ACTION = BuildConfig.APPLICATION_ID + ".home.updateCancelAppoint";
    public static final String HomeMyInfo_ACTION = BuildConfig.APPLICATION_ID + ".home.myinfo";;
    public static final String HOME_LATESTREGINFO_SUCCESS = "com.bsoft.hcn.pub.fragment.gettodayappointtask.success";
    public static final String HOME_LATESTREGINFO_CANCEL = "com.bsoft.hcn.pub.fragment.gettodayappointtask.cancel";

    /**
     * Plain keys with no flavor prefix; several values differ from their names (Banner_List is
     * "bannerList"), so code must reference the constant rather than retyping the name.
     */
    public static final String Setting_Info = "Setting_Info";    //设置
    public static final String Banner_List = "bannerList";
    public static final String DocMsg_List = "docMsgList";
    public static final String Module_List = "moduleList";
    public static final String New_Version = "newVersionInfo";
    public static final String User_Info = "userInfo";    //用户信息
    public static final String HEALTH_INFO = "health_info";
    public static final String Device_Info = "deviceInfo"; //设备信息
    public static final String User_Phone = "user_phone";    //电话号
    public static final String Login_User = "loginUser";    //用户
    public static final String Login_State = "loginState";    //登陆状态
    public static final String AccessToken = "accessToken";
    public static final String Index_Info = "indexInfo";


    /**
     * These address fields have no initializer, so they are null until something assigns them;
     * concatenating one before that yields text starting with "null".
     */
    public static String HttpApiUrl;
    public static String HttpDownloadUrl;
    public static String HttpImgUrl;
    public static String HttpLifeSeaUrl;
    public static String HttpThirdPart;
    public static String HttpWebUrl;

    /**
     * Each initializer is a BuildConfig compile-time constant, so these are constants too and are
     * inlined into using classes; Role_Id, for example, is "expert".
     */
    public static final String APPLICATION_ID = BuildConfig.APPLICATION_ID;
    public static final String App_Id = BuildConfig.AppId;
    public static final String Product_Name = BuildConfig.ProductName;
    public static final String Role_Id = BuildConfig.RoleId;
    /**
     * 关注类型：021 机构；022 机构科室；023 标准科室；031 医生；051 疾病
     */
    public static final String COLLECT_ORG = "021";
    /**
     * Codes follow the mapping in the comment above: 02x for organization-level targets, 031 for
     * doctors, 051 for diseases.
     */
    public static final String COLLECT_ORG_DEPT = "022";
    public static final String COLLECT_STANDARD_DEPT = "023";
    public static final String COLLECT_DOCTOR = "031";
    public static final String COLLECT_DISEASE = "051";
    /**
     * The collection refresh actions are not prefixed with the application id, unlike the actions
     * at the top.
     */
    public static final String ACTION_COLLECT_REFRESH = "action_collec_refresh";
    public static final String ACTION_COLLECT_HOSPITAL_REFRESH = "action_collec_hospital_refresh";
    public static final String ACTION_COLLECT_DOCTOR_REFRESH = "action_collec_doc_refresh";
    public static final String ACTION_COLLECT_DISEASE_REFRESH = "action_collec_disease_refresh";

    public static final String HEALTHY_ARCHIVE_APPKEY = "YOUR_APP_KEY";
    public static final String HEALTHY_ARCHIVE_SECRET = "YOUR_APP_SECRET";


/*********************************  Home Link Url ****************************/
    public static final String LINK_APPOINT = "regPrepare";
    /**
     * Module link names are for the inner-module link type declared below, where
     * LINK_TYPE_INNER_MODULE is "02".
     */
    public static final String LINK_QUEUE = "queueCall";
    public static final String LINK_REPORT = "reportQuery";
    public static final String LINK_FIND_DOCTOR = "doctorFindEasy";


    /**
     * Link types are two-digit strings from "01" to "04", compared as text rather than parsed.
     */
    public static final String LINK_TYPE_HTML = "01";
    public static final String LINK_TYPE_INNER_MODULE = "02";          //应用内
    public static final String LINK_TYPE_TEXT = "03";
    public static final String LINK_TYPE_HTML_REDIRECT = "04";


    /**
     * 微信开放平台 appid
     */
    public static String Wechat_APP_ID;
    /* *
     * 岗位相关
     */
    public static final String WORK_PUBLIC_SERVANT = "11";      //国家公务员
    /**
     * Occupation codes are not declared in numeric order (WORK_SOLDIER "37" precedes WORK_STUDENT
     * "31"); they are exact-match strings with no ordering meaning.
     */
    public static final String WORK_PROFESSION = "13";    //专业技术人员
    public static final String WORK_COMMEN = "17";    //职员
    public static final String WORK_MANAGE = "21";      //企业管理人员
    public static final String WORK_POWER = "24";    //工人
    public static final String WORK_FARMER = "27";    //农(渔)民
    public static final String WORK_SOLDIER = "37";    //现役军人
    public static final String WORK_STUDENT = "31";    //学生
    public static final String WORK_FREE_JOB = "51";    //自由职业者
    public static final String WORK_INDIVIDUAL = "54";    //个体经营
    public static final String WORK_NO_JOB = "70";    //无业
    public static final String WORK_RETIRE = "80";    //退（离）休
    public static final String WORK_OTHER = "90";    //其他

    /**
     * 婚姻状况
     */
    public static final String MARRIAGE_UNMARRIED = "10";
    /**
     * Codes 21 to 23 are subtypes within the 20 range; MARRIAGE_DIE_ONE "30" is declared after
     * "40", so declaration order does not follow code order.
     */
    public static final String MARRIAGE_MARRIED = "20";
    public static final String MARRIAGE_FIRST_MARRIED = "21";
    public static final String MARRIAGE_SECOND_MARRIED = "22";
    public static final String MARRIAGE_REMARRIED = "23";
    public static final String MARRIAGE_DIVORCE = "40";
    public static final String MARRIAGE_DIE_ONE = "30";
    public static final String MARRIAGE_DONOTKNOW = "90";

    /**
     * 血型总表
     * BLOODTYPE_A	A型
     * BLOODTYPE_B	B型
     * BLOODTYPE_O	O型
     * BLOODTYPE_AB	AB型
     * BLOODTYPE_DONOTKNOW	不详
     */
    public static final String BLOODTYPE_A = "1";
    /**
     * Single-digit strings from "1" to "5", matching the table in the Javadoc above.
     */
    public static final String BLOODTYPE_B = "2";
    public static final String BLOODTYPE_O = "3";
    public static final String BLOODTYPE_AB = "4";
    public static final String BLOODTYPE_DONOTKNOW = "5";

    /**
     * 班次：上午、下午、晚上
     */
    public static final String SCHEDULE_AM = "1";
    /**
     * Shift codes run from "1" to "3" in the order am, pm, night; SCHEDULE_AM reuses the value "1"
     * seen in the blood type codes, so context decides which set applies.
     */
    public static final String SCHEDULE_PM = "2";
    public static final String SCHEDULE_NIGHT = "3";

    /**
     * 消息类型
     */
    public static final String MSG_kHCMsgTypeAppeal = "017";        //申诉
    /**
     * Message types are three-character strings; MSG_kHCMsgTypeOffline is "00a", so parsing these
     * as integers would throw NumberFormatException, and they must be compared as text.
     */
    public static final String MSG_kHCMsgTypeCharge = "015";        //交费
    public static final String MSG_kHCMsgTypeChildCare = "010";     //儿童护理
    public static final String MSG_kHCMsgTypeDoctorReply = "011";   //医生回复
    public static final String MSG_kHCMsgTypeDrugUse = "012";       //医嘱用药
    public static final String MSG_kHCMsgTypeFAMILYDOCTOR = "088";     //家庭医生
    public static final String MSG_kHCMsgTypeFamily = "002";           //家庭档案
    public static final String MSG_kHCMsgTypeFeedBack = "016";         //反馈
    public static final String MSG_kHCMsgTypeInHospital = "013";       //住院信息
    public static final String MSG_kHCMsgTypeMedicalHistory = "005";   //病史
    public static final String MSG_kHCMsgTypeOffline = "00a";          //线下消息
    public static final String MSG_kHCMsgTypePregnancy = "008";        //孕产妇
    public static final String MSG_kHCMsgTypeProfile = "001";          //个人
    public static final String MSG_kHCMsgTypeQueue = "004";            //排队
    public static final String MSG_kHCMsgTypeReferral = "006";         //转诊
    public static final String MSG_kHCMsgTypeRegistered = "003";       //预约挂号
    public static final String MSG_kHCMsgTypeReport = "007";           //报告
    public static final String MSG_kHCMsgTypeReportHistory = "014";    //历史报告
    public static final String MSG_kHCMsgTypeVaccination = "009";      //预防接种
    /**
     * The 5xx and 6xx codes sit apart from the 0xx series above.
     */
    public static final String MSG_kHCMsgTypeJKHD = "612";      //互动交流
    public static final String MSG_kHCMsgTypeJKJC = "611";
    public static final String MSG_kHCMsgTypeZXHD = "520";      //咨询互动
    public static final String MSG_kHCMsgTypeFWJL = "613";      //服务记录

    /**
     * 服务及子服务编码
     **/
    public static final String SIGN_APPOINT_RULE = "010101";
    /**
     * Sub-service codes extend a service code with two more digits: SIGN_APPOINT_RULE "010101"
     * begins with SERVICE_ORDER_SIGN "0101", and SIGN_PAY "010701" begins with SERVICE_SIGN_TAKE
     * "0107".
     */
    public static final String SIGN_APPOINT_TELE = "010102";
    public static final String SIGN_PAY = "010701";
    public static final String SIGN_DISTANCE = "010702";
    public static final String SIGN_SCENE = "010703";
    public static final String SERVICE_ORDER_SIGN = "0101";
    public static final String SERVICE_QUEUE_CALL = "0102";
    public static final String SERVICE_CHARGE_PAY = "0103";
    public static final String SERVICE_REPORT_QUERY = "0104";
    public static final String SERVICE_SATISFY_APPRAISE = "0105";
    public static final String SERVICE_HEALTH_TEST = "0106";
    public static final String SERVICE_SIGN_TAKE = "0107";
    public static final String SERVICE_PAYMENT = "0108";
    public static final String SERVICE_HEALTH_CARD = "0109";
    public static final String SERVICE_BED = "0110";


    /**
     * 生活习惯：吸烟、饮酒、饮食、运动
     */
    public static final String HABIT_SMOKE_EVERYDAY = "01";
    /**
     * Each habit category restarts at "01", so the same value means different things per category
     * (HABIT_SMOKE_EVERYDAY and HABIT_DIET_BALANCED are both "01"); a comparison must stay within
     * one category.
     */
    public static final String HABIT_SMOKE_SOMETIME = "02";
    public static final String HABIT_SMOKE_NEVER = "03";
    public static final String HABIT_DRINK_EVERYDAY = "01";
    public static final String HABIT_DRINK_SOMETIME = "02";
    public static final String HABIT_DRINK_NEVER = "03";
    public static final String HABIT_DIET_BALANCED = "01";
    public static final String HABIT_DIET_MEAT = "02";
    public static final String HABIT_DIET_GREENS = "03";
    public static final String HABIT_DIET_SALTY = "04";
    public static final String HABIT_DIET_OIL = "05";
    public static final String HABIT_DIET_SWEET = "06";
    public static final String HABIT_MOTION_EVERYDAY = "01";
    public static final String HABIT_MOTION_ONEMORE = "02";
    public static final String HABIT_MOTION_SOMETIME = "03";
    /**
     * Motion has four levels while smoking and drinking have three, so "04" is valid only for
     * motion among those three-level categories.
     */
    public static final String HABIT_MOTION_NEVER = "04";


    //    **************************  扫码专用    ****************************
    public static final String SCAN_DRUG = "01";
    /**
     * Scan purposes are two-digit strings from "01" to "05".
     */
    public static final String SCAN_REPORT = "02";
    public static final String SCAN_SIGN = "03";
    public static final String SCAN_FAMILY_ADD = "04";
    public static final String SCAN_HEALTH_LOGIN = "05";

    /**
     * 页面路径
     */
    public static final String Hpk_Join_Service = "module/hpkseragreement.html?id=";  //签约服务协议
    /**
     * Page paths are relative and end in "?id=", so the caller appends the id: Notice_Detail +
     * "42" gives "module/notedetail.html?id=42".
     */
    public static final String Hpk_Join_Notice = "module/hpknotice.html?id=";    //社区注意事项
    public static final String Notice_Detail = "module/notedetail.html?id=";     //公告详情
    public static final String Manager_Case = "module/mangerplan.html?id=";    //慢病管理计划

    /**
     * Follows the sub-service pattern: "010401" begins with SERVICE_REPORT_QUERY "0104".
     */
    public static final String REPORT_QUERY_ORIENT = "010401";
    /***********************************用药*******************************************/
    public static final String Medicine_Check = "http://203.0.113.10:14188/ckbserver/view/medication";

    /*************************评价类型*********************************/
    public static final String EVALUATE_APPOINT = "001";                          //预约挂号
    /**
     * Evaluation types are three-digit strings distinct in width from the two-digit feedback codes
     * below.
     */
    public static final String EVALUATE_CONSULT = "002";                          //问诊
    public static final String EVLUATE_HOSPITAL = "003";                         //出院

    /*********************************意见反馈*************************************/
    //1、意见建议
    //2、问题反馈
    //3、其他
    public static final String FD_SUGGEST = "01";
    /**
     * The three categories listed above map to "01" to "03"; FD_ALL "00" lies outside them.
     */
    public static final String FD_PROBLEM = "02";
    public static final String FD_OTHER = "03";
    public static final String FD_ALL = "00";
    /**
     * 交易类型
     */
    public static final String TRADE_TYPE_HOSPITAL = "01";
    /**
     * Trade types are two-digit strings from "01" to "03".
     */
    public static final String TRADE_TYPE_DIAGNOSIS = "02";
    public static final String TRADE_TYPE_APPOINT = "03";
}
