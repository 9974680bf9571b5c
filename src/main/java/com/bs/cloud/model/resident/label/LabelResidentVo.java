/*
 * Holds one resident label group as received, and isDefault tells default groups (type "1",
 * residents in groupInfoBean) from custom ones (type "2", resident ids in mpiIds).
 */
package com.bs.cloud.model.resident.label;

import android.text.TextUtils;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bsoft.baselib.util.StringUtil;

import java.util.List;

/**
 * 居民标签信息
 */
public class LabelResidentVo extends BaseVo {
    public static final String TYPE_DEFAULT = "1";
    public static final String TYPE_CUSTOM = "2";
    public String groupId;     //标签id
    public String groupName;   //标签名
    public String groupCode;
    public String groupSignId;  //分组id
    public String type; //标签类型 "1"：默认 "2"：自定义
    public List<String> mpiIds; //（自定义）居民集合
    public List<ResidentRecordVo> groupInfoBean; //（默认）居民

    /**
     * Only the exact text "1" counts as default; null, empty, "2" or any other value gives false.
     */
    public boolean isDefault() {
        if (StringUtil.isEmpty(type)) {
            return false;
        } else if (TextUtils.equals(type, TYPE_DEFAULT)) {
            return true;
        }
        return false;
    }
}
