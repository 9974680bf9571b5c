/*
 * Stores one resident contact record as private fields reached only through getters and setters,
 * with no validation and no derived values. Each setter overwrites its field exactly as passed, so
 * null strings pass straight through.
 */
package com.bs.cloud.model.contacts;

import com.bs.cloud.model.BaseVo;

public class ResidentsVo extends BaseVo{

    /**
     * The collectionObj fields and the collectionedObj fields form two groups: the first holds an
     * id and a type, the second an id, a type, a name and extra info, all kept as strings.
     */
    private String  collectionObjId;
    private String  collectionObjType;
    private String  collectionedObjId;
    private String  collectionedObjName;
    private String  collectionedObjOtherInfo;
    private String  collectionedObjType;
    private String  tenantId;
    /**
     * address, age, teamId, teamName, userPicture and signId have the same names and types as the
     * public fields of ResidentCardVo, but this class has no method that converts between the two.
     */
    private String  address;
    /**
     * age is kept as a String, so any numeric use of it is left to the caller.
     */
    private String  age;
    /**
     * teamId and addressListId are primitive ints, so an unset value reads as 0 rather than null,
     * unlike every String field in this class.
     */
    private int  teamId;
    private String  teamName;
    private String  userPicture;
    private int addressListId;
    private String  signId;

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public int getAddressListId() {
        return addressListId;
    }

    public void setAddressListId(int addressListId) {
        this.addressListId = addressListId;
    }

    public String getCollectionObjId() {
        return collectionObjId;
    }

    public void setCollectionObjId(String collectionObjId) {
        this.collectionObjId = collectionObjId;
    }

    public String getCollectionObjType() {
        return collectionObjType;
    }

    public void setCollectionObjType(String collectionObjType) {
        this.collectionObjType = collectionObjType;
    }

    public String getCollectionedObjId() {
        return collectionedObjId;
    }

    public void setCollectionedObjId(String collectionedObjId) {
        this.collectionedObjId = collectionedObjId;
    }

    public String getCollectionedObjName() {
        return collectionedObjName;
    }

    public void setCollectionedObjName(String collectionedObjName) {
        this.collectionedObjName = collectionedObjName;
    }

    public String getCollectionedObjOtherInfo() {
        return collectionedObjOtherInfo;
    }

    public void setCollectionedObjOtherInfo(String collectionedObjOtherInfo) {
        this.collectionedObjOtherInfo = collectionedObjOtherInfo;
    }

    public String getCollectionedObjType() {
        return collectionedObjType;
    }

    public void setCollectionedObjType(String collectionedObjType) {
        this.collectionedObjType = collectionedObjType;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public void setUserPicture(String userPicture) {
        this.userPicture = userPicture;
    }
}
