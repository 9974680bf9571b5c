/*
 * Holds two lists of DocAndGroupVo, one under consultGroups and one under doctBeans, exposed
 * through getters and setters that store and return the same list references as given.
 */
package com.bs.cloud.model.contacts;

import com.bs.cloud.model.BaseVo;

import java.util.List;

public class DoctorsVo extends BaseVo {

    private List<DocAndGroupVo> consultGroups;

    private List<DocAndGroupVo> doctBeans;

    public List<DocAndGroupVo> getConsultGroups() {
        return consultGroups;
    }

    public void setConsultGroups(List<DocAndGroupVo> consultGroups) {
        this.consultGroups = consultGroups;
    }

    public List<DocAndGroupVo> getDoctBeans() {
        return doctBeans;
    }

    public void setDoctBeans(List<DocAndGroupVo> doctBeans) {
        this.doctBeans = doctBeans;
    }
}
