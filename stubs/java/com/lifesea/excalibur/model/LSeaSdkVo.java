// Stand-in for the LSea health SDK's LSeaSdkVo: the app key, doctor and resident data handed to
// the SDK before its health screen opens.
package com.lifesea.excalibur.model;

public class LSeaSdkVo {
    public String appKey;
    public String secret;
    // 医生
    public String dPhone;
    public String dCardId;
    public String dName;
    public String idOrg;
    public String nmOrg;
    // 居民
    public String userid;
    public String idType;
    public String idnum;
    public String un;
    public String gen;
    public String phone;
    public String birth;
}
