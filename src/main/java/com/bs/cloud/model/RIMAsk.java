/*
 * Plain holder of four string fields: imId, recordId, addTime and status.
 */
package com.bs.cloud.model;

public class RIMAsk extends BaseVo {

    public String imId;
    public String recordId;
    public String addTime;
    public String status;

}
