/*
 * Pairs a user id and role list with the doctor registration and forwards the auth status checks
 * to it.
 */
package com.bs.cloud.model.user;

import com.bs.cloud.model.BaseVo;

import java.util.ArrayList;

public class AuthLoginRoleVo extends BaseVo {
    public String userId;
    public AuthInfoVo doctor;
    public ArrayList<UserRole> roles;

    /**
     * With no doctor, all three checks return false, so none of the states is reported.
     */
    public boolean isAuthing(){
        if (doctor==null){
            return false;
        }
        return doctor.isAuthing();
    }

    public boolean isAuthFail(){
        if (doctor==null){
            return false;
        }
        return doctor.isAuthFail();
    }

    public boolean isAuthSuccess(){
        if (doctor==null){
            return false;
        }
        return doctor.isAuthSuccess();
    }
}
