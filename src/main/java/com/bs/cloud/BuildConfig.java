package com.bs.cloud;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bs.cloud.expert.chaoyang";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "chaoyang";
    public static final int VERSION_CODE = 1300;
    public static final String VERSION_NAME = "1.3.0.0";
    public static final String AppId = "hcn.chaoyang";
    public static final String ProductName = "hcn.chaoyang.expert_android";
    public static final String RoleId = "expert";

    public static final String environment = "beijing";

    /**
     * 城市变量
     */
    public static final String cityId = "";
    public static final String cityName = "";

    /**
     * 机构变量
     */
    public static final String orgId = "";
    public static final String orgFullName = "";
    public static final String orgShortName = "";
    public static final String orgLevel = "";
    public static final String orgLevelText = "";


    public static final String reportRTNumName = "条码号";
    public static final String reportRTNumNameHint = "请输入或扫描条码号";

    public static final Boolean isDocMsgSort = false;
    public static final Boolean isOrgOne = false;
    public static final Boolean isOrgFilterCity = true;
    public static final Boolean isAppointOrgSort = false;
    public static final Boolean isAppointChangeCard = true;
    public static final Boolean isAppointChangePay = false;
    public static final Boolean isAppointChangePatient = true;
    public static final Boolean isSupportVisitor = true;
    public static final Boolean isChangePhone = true;
    public static final Boolean isQueueShowNotLimit = false;
    public static final Boolean isClinicPayShowReport = true;
    public static final Boolean isReportAdvanceQuery = true;
    public static final Boolean isReportRealTime = true;
    public static final Boolean isReportBatch = false;
    public static final Boolean isModifyNatCer = true;
    public static final Boolean isHealthRecordInHospitalDetail = true;
    public static final Boolean isReportRTScan = true;
    public static final Boolean isMonitorShowSport = true;
    public static final Boolean isAboutShowBar = false;
    public static final Boolean isSupportAIJKMall = false;
    public static final String regProtocol = "/protocol/hcn/chaoyang/docregprotocol.html";
    public static final String internalversion = "expert-chaoyang-v1.3.0.0-20191024.apk";
}
