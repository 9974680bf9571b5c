// Stand-in for the LSea health SDK's LseaOftenData: the shared holder the app fills before
// opening LSeaHealthActivity.
package com.lifesea.excalibur;

import com.lifesea.excalibur.model.LSeaSdkVo;

public class LseaOftenData {
    private static LseaOftenData instance;
    private LSeaSdkVo lSeaSdkVo;

    public static synchronized LseaOftenData getInstance() {
        if (instance == null) {
            instance = new LseaOftenData();
        }
        return instance;
    }

    public void setlSeaSdkVo(LSeaSdkVo lSeaSdkVo) {
        this.lSeaSdkVo = lSeaSdkVo;
    }

    public LSeaSdkVo getlSeaSdkVo() {
        return lSeaSdkVo;
    }
}
