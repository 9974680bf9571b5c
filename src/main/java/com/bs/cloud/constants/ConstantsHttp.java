/*
 * Holds the string constants shared by the HTTP layer: a content-type pair, custom header names, a
 * request pattern, dotted service identifiers and banner codes. In the code shown, only Head_Token
 * is used, as the header key under which SettingPwdActivity sends the access token. Service
 * identifiers carry a "cas.", "coms.", "base.", "ckb." or "hcn." prefix before the service name,
 * and some names differ only in that prefix. Several constants hold identical values, so comparing
 * strings cannot tell those names apart.
 */
package com.bs.cloud.constants;

public class ConstantsHttp {
    /**
     * Content_Type and Application_Json form a header name and value pair for JSON bodies.
     */
    public static final String Application_Json = "application/json";
    public static final String Content_Type = "Content-Type";

    /**
     * SettingPwdActivity puts application.getAccessToken() under this key, so renaming the value
     * changes the header that every such request sends.
     */
    public static final String Head_Token = "X-Access-Token";
    /**
     * Head_Id and Head_Method are custom header names in the same X- family as Head_Token.
     */
    public static final String Head_Id = "X-Service-Id";
    public static final String Head_Method = "X-Service-Method";

    public static final String Json_Request = "*.jsonRequest";

    public static final String Appoint_Service = "cas.registrationService";
    public static final String Sms_Service = "cas.smsService";
    public static final String Cas_DrugRemindService_Service = "cas.drugRemindService";
    public static final String Pay_Service = "coms.payTrade";
    public static final String DOCTDYNAMIC_NEWS_SERVICE = "cas.doctDynamicNewsService";
    public static final String Consult_Phone_Service = "coms.phoneConsultService";

    public static final String RESIDENT_SINGED_PROTOCOL_SERVICE = "cas.signedProtocolService";  //签约协议
    public static final String RESIDENT_SINGED_PARAM_SERVICE = "cas.signParamService";     //签约参数
    public static final String RESIDENT_NOTICE_SERVICE = "cas.residentNoticeService";//公告通告
    public static final String CAS_APP_CONSULT_SERVICE = "cas.appConsultService";
    /**
     * Holds the same value as FAMILY_DOCTOR_SERVICE below, so the two names are interchangeable
     * wherever only the string matters.
     */
    public static final String CAS_SIGN_ORDER_SERVICE = "cas.signOrderService";
    public static final String CAS_SERVICE_PLAN_SERVICE = "cas.serviceExecPlanService";  //家庭医生服务计划
    public static final String CAS_SPPAKC_SERVICE = "cas.spPakcService";    //签约套餐
    /**
     * EVALUATE_HISTORY_LIST_SETVICE and CAS_EVALUATION_SERVICE hold the same string, so changing
     * one without the other makes them diverge.
     */
    public static final String EVALUATE_HISTORY_LIST_SETVICE = "cas.evaluationService";
    public static final String CAS_EVALUATION_SERVICE = "cas.evaluationService";    //评估
    public static final String CAS_SERVICE_EXEC_SERVICE = "cas.serviceExecService";
    public static final String CAS_ORG_SERVICE = "cas.orgService";
    public static final String CAS_BASE_SERVICE_SERVICE = "cas.baseServiceService";
    public static final String CAS_DOCTOR_TEAM_SERVICE = "cas.doctorTeamService";
    /**
     * CAS_SINGED_PACK_SERVICE and CAS_SIGNED_PACK_SERVICE hold the same string; either name yields
     * an identical value.
     */
    public static final String CAS_SINGED_PACK_SERVICE = "cas.signedPackService";
    public static final String CAS_SIGNED_PACK_SERVICE = "cas.signedPackService";
    public static final String CAS_TERMINATE_SIGN_SERVICE = "cas.terminateSignService";
    public static final String CAS_REMIND_SERVICE = "cas.remindService";
    public static final String CAS_RESIDENT_SERVICE = "cas.residentService";
    /**
     * Holds the same value as Sign_Doctor_Base_Service in the MsgPage group.
     */
    public static final String CAS_SDIN_BASIC_DATA_SERVICE = "cas.sginBasicDataService";
    public static final String CAS_SERVICE_SERVICE = "cas.serviceService";
    public static final String CAS_TEAM_SERVICE = "cas.teamService";

    public static final String EasyDoctor_Service = "cas.seekService";
    public static final String CONSULT_SERVICE = "cas.consultService";

    /****************基础数据********************/
    public static final String Open_Service = "coms.serviceOpen";     //机构开放数据
    /**
     * Uses the "base." prefix and is a different string from RESIDENT_NOTICE_SERVICE, although
     * both are commented as notices.
     */
    public static final String Notice_Service = "base.noticeinfoService";  //公告通告
    public static final String Organization_Service = "coms.organization";     //机构
    public static final String Department_Service = "coms.department";  //科室
    public static final String Dept_Service = "cas.deptService";  //科室cas
    /**
     * Preference_Service ("base.") and User_Preference_Service ("cas.") end in the same service
     * name but are different strings.
     */
    public static final String Preference_Service = "base.userPreferenceService";  //用户偏好
    /**
     * Differs from Cas_DrugRemindService_Service only in its "base." prefix, so the two are not
     * interchangeable.
     */
    public static final String Medical_Remind_Service = "base.drugRemindService";  //用药提醒
    public static final String User_Preference_Service = "cas.userPreferenceService";
    public static final String Version_Service = "cas.versionService";  //检查更新
    /**
     * Easy_Doctor_Service and EasyDoctor_Service have near-identical names but unrelated values
     * ("coms.easyDoctor" and "cas.seekService").
     */
    public static final String Easy_Doctor_Service = "coms.easyDoctor";  //易达医生
    public static final String Card_Service = "cas.cardService";  //就诊卡
    public static final String Person_Service = "cas.personService";  //就诊人
    /****************基础数据（结束）********************/
    /**********HomePage****************/
    public static final String Registration_Service = "coms.registration";   //挂号代理
    /**
     * A separate identifier from CAS_SIGN_ORDER_SERVICE, although both relate to signing.
     */
    public static final String Sign_Doctor_Service = "cas.signService";   //签约
    public static final String TakeTicket_Service = "coms.takeTicket";
    public static final String Ckb_medicationRpcServer_Service = "ckb.medicationRpcServer";   //用药指导
    public static final String ReportLab_Service = "coms.labReport";   //检验报告
    public static final String ReportExam_Service = "coms.examReport";   //检查报告
    public static final String ReportGudie_Service = "coms.reportGuideService";
    public static final String Health_Monitor_Service = "coms.selftestindexdefService";   //便民检测
    /**********HomePage****************/
    /***************Service****************/
    public static final String Register_Service ="cas.registerService";   //挂号
    public static final String Service_Record_Service ="coms.serviceRecordsService";  //当前订单查询
    public static final String Service_Service = "coms.serverService";
    public static final String Queue_Service = "cas.queueService";
    public static final String Clinic_pay_Service = "cas.diagnosisPayTrade";
    /***************Service****************/

    /**********DeptPage****************/
    public static final String Search_Service ="cas.searchService";  //医院搜索
    public static final String App_Service = "cas.appService";
    /**********DeptPage****************/

    /**********MsgPage****************/
    public static final String Msg_Service = "cas.messageService";
    public static final String Report_Service ="cas.reportService";  //报告
    /**********MsgPage****************/

    /**********MsgPage****************/
    public static final String Sign_Doctor_Base_Service ="cas.sginBasicDataService";  //医生基本信息
    public static final String Doctor_Service = "cas.doctorService";
    public static final String Doctor_Auth_Service = "cas.doctorCerfService";
    public static final String Health_Record_Service ="cas.healthRecordsService";
    public static final String Collect_Service ="cas.collectioninfoService";  //收藏服务
    public static final String Doc_Msg_Service = "cas.doctorMessageService";  //医生基本信息
    public static final String Product_Service = "cas.productService";  //服务产品
    public static final String Tenant_Product_Service = "cas.tenantProductsService";
    public static final String BedService_Service ="hcn.bedService";  //床位
    public static final String Family_Service ="cas.familyService";  //家庭成员
    //HospitalResourceManager
    public static final String Evaluation_Service ="hcn.evaluation";
    /**
     * Health_monitor_Service and Health_Monitor_Service differ only in the case of one letter but
     * hold different values, so a wrong-case reference still compiles and selects the other
     * service.
     */
    public static final String Health_monitor_Service="cas.healthMonitorService";
    public static final String HospitalResourceManager_Service="coms.hospitalResourceManager";
    public static final String Feedback_Service="cas.feedbackService";
    public static final String Device_Service="cas.deviceService";//设备管理
    /**********MsgPage****************/
    /**********中医****************/
    public static final String China_Medic_Service="cas.chineseMedicineService";

    /**********中医****************/

    //安管代理
    public static final String Product_Related_Service ="cas.productRelatedService";//安管代理-相关服务


    public static final String Service_Pay_Service =" coms.servicePayTrade";//安管代理-服务产品支付
    public static final String App_Index_Service = "coms.appIndexService";  //APP数据
    public static final String Vip_Service = "coms.vipPayTrade";


     //签约数据
    public static final String FAMILY_DOCTOR_SERVICE ="cas.signOrderService";   //家庭医生签约


    //轮播图
    public static final String  BANNER_LOAD = "0101";
    /**
     * The banner codes are numeric-looking strings, so compare them with equals and keep them as
     * text; parsed as int, "0102" would become 102 and lose its leading zero.
     */
    public static final String  BANNER_HOME = "0102";
    public static final String  BANNER_HEALTH = "0103";


}
