/*
 * Encodes a doctor verification payload as Base64 JSON and parses it back from a string that
 * carries it after a data= marker. getInstance reverses toBase64 and accepts the result only when
 * docId is present.
 */
package com.bs.cloud.model.barcode;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.bs.cloud.model.BaseVo;

public class DocVerVo extends BaseVo {
    /**
     * Type code written into the JSON; parsing keeps this default unless the payload supplies
     * another value.
     */
    public String type = "3";
    public String uid;
    public String docId;
    public String pCode = "hcn.chaoyang.expert";

    public DocVerVo() {
    }

    public DocVerVo(String uid) {
        this.uid = uid;
    }

    public DocVerVo(String uid, String docId) {
        this.uid = uid;
        this.docId = docId;
    }

    public static DocVerVo getInstance(String content) {
        if (content != null && content.contains("data=")) {
            // Takes everything after the first data= marker, since 5 is the marker's length; for
            // x?data=XYZ the payload is XYZ.
            String preInfo = content.substring(content.indexOf("data=") + 5, content.length());
            if (TextUtils.isEmpty(preInfo)) return null;

            String text = null;
            try {
                text = new String(Base64.decode(preInfo.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
            } catch (Exception e) {
            }
            // A decode error is swallowed and leaves text null, so bad Base64 also ends here with
            // null.
            if (TextUtils.isEmpty(text)) return null;

            DocVerVo vo = JSON.parseObject(text, DocVerVo.class);
            if (vo != null && !TextUtils.isEmpty(vo.docId))
                return vo;
        }
        return null;
    }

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
