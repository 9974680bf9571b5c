/*
 * Holds product, role and tenant codes that are set through setters only; the values are read back
 * through toString in debug logs and through Gson, which serializes these fields by reflection
 * when RecorderInit sends an event.
 */
package com.bsoft.userActionRecorder.init;

/**
 * 产品信息: which product, role and tenant the recorded actions belong to.
 */
public class RecordProductVo {
    private String productCode;
    private String roleId;
    private String roleType;
    private String tenementId;

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setTenementId(String tenementId) {
        this.tenementId = tenementId;
    }

    @Override
    public String toString() {
        return "productCode=" + productCode + ", roleId=" + roleId + ", roleType=" + roleType + ", tenementId=" + tenementId;
    }
}
