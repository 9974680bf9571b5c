/*
 * Performs the same Base64 JSON round trip for a resident. getInstance reads the text after data=,
 * decodes and parses it, and keeps the result only when mpiId is set; toBase64 produces that
 * payload.
 */
package com.bs.cloud.model.barcode;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.bs.cloud.model.BaseVo;

public class ResidentVerVo extends BaseVo {
    public String type = "2";
    public String uid;
    public String mpiId;
    public String pCode = "hcn.chaoyang.expert";

    public static ResidentVerVo getInstance(String content) {
        if (content != null && content.contains("data=")) {
            String preInfo = content.substring(content.indexOf("data=") + 5, content.length());
            if (TextUtils.isEmpty(preInfo)) return null;

            String text = null;
            try {
                text = new String(Base64.decode(preInfo.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(text)) return null;

            ResidentVerVo vo = JSON.parseObject(text, ResidentVerVo.class);
            // A payload without mpiId yields null, even when it parses to an object with other
            // fields set.
            if (vo != null) {
                if (!TextUtils.isEmpty(vo.mpiId))
                    return vo;
            }
        }
        return null;
    }

    /**
     * Serializes every public field, including type and the default code, and returns null if
     * encoding throws.
     */
    public String toBase64() {
        String text = JSON.toJSONString(this);
        String result = null;
        try {
            byte[] encodeBytes = Base64.encode(text.getBytes("UTF-8"), Base64.NO_WRAP);
            result = new String(encodeBytes, "UTF-8");
        } catch (Exception e) {
        }
        return result;
    }
}
