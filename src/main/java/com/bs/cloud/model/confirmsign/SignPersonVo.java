/*
 * Represents one family member in a signing, built from a user profile and tagged with a relation
 * code and an isAdd flag. The relation helpers turn the code into a display name through
 * ModelCache. equals and hashCode identify people by certificate type plus number, so collections
 * treat two objects with the same certificate as one.
 */
package com.bs.cloud.model.confirmsign;

import android.text.TextUtils;

import com.bs.cloud.cache.ModelCache;
import com.bs.cloud.model.user.UserInfoVo;

public class SignPersonVo extends UserInfoVo {
    public String relation;//与签约人关系 0 本人 1 配偶 其他：其他成员
    public boolean isAdd;

    public SignPersonVo() {
    }

    /**
     * Copies the listed profile fields of vo one by one; relation and isAdd keep their defaults,
     * null and false.
     */
    public SignPersonVo(UserInfoVo vo) {
        this.personName = vo.personName;
        this.age = vo.age;
        this.mpiId = vo.mpiId;
        this.sex = vo.sex;
        this.sexText = vo.sexText;
        this.dob = vo.dob;
        this.phoneNo = vo.phoneNo;
        this.avatar = vo.avatar;
        this.nation = vo.nation;
        this.nationality = vo.nationality;
        this.education = vo.education;
        this.income = vo.income;
        this.bloodType = vo.bloodType;
        this.rhBloodType = vo.rhBloodType;
        this.maritalStatus = vo.maritalStatus;
        this.insuranceType = vo.insuranceType;
        this.houseHold = vo.houseHold;
        this.province = vo.province;
        this.city = vo.city;
        this.district = vo.district;
        this.street = vo.street;
        this.address = vo.address;
        this.provinceText = vo.provinceText;
        this.cityText = vo.cityText;
        this.districtText = vo.districtText;
        this.streetText = vo.streetText;
        this.weight = vo.weight;
        this.height = vo.height;
        this.profession = vo.profession;
        this.exerciseHabits = vo.exerciseHabits;
        this.drinkingHabits = vo.drinkingHabits;
        this.smokingHabits = vo.smokingHabits;
        this.dietHabits = vo.dietHabits;
        this.certificate = vo.certificate;
    }


    public boolean isSelf() {//是否本人
        return TextUtils.equals("0", relation);
    }

    public boolean isSpouse() {//是否配偶
        return TextUtils.equals("1", relation);
    }

    public String gainId() {
        // Concatenates certificate type and number, so 01 and 123 give 01123; without a
        // certificate, the current time in milliseconds is used.
        return certificate != null ? certificate.certificateType + certificate.certificateNo : String.valueOf(System.currentTimeMillis());
    }

    /**
     * Returns null for an empty relation, the family representative label for 0, and otherwise the
     * name ModelCache holds for the code.
     */
    public String gainRelationStr() {
        if (TextUtils.isEmpty(relation)) {
            return null;
        } else {
            if (isSelf()) {
                return "家庭代表";
            } else {
                return ModelCache.getInstance().getFamilyRelationName(relation);
            }
        }
    }

    /**
     * Equality depends on gainId when both have a certificate, otherwise on identity; obj must be a
     * SignPersonVo.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        SignPersonVo otherPerson = (SignPersonVo) obj;
        if (certificate == null || otherPerson.certificate == null) return this == otherPerson;
        return TextUtils.equals(gainId(), otherPerson.gainId());
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: certificate holders hash by gainId, and others hash by
        // identity.
        return certificate != null ? gainId().hashCode() : System.identityHashCode(this);
    }
}
