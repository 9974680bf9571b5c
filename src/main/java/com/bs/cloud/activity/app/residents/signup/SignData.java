/*
 * Holds the state of one signing session in static fields that every screen in the process shares:
 * the sign mode, the list of people to sign and a map of service packages. clear resets all three
 * to their empty state. addUser keeps one entry per equal person and, in family mode, moves the
 * self person to the front. The has and get queries look at isSelf and isSpouse on each entry.
 */
package com.bs.cloud.activity.app.residents.signup;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.bs.cloud.model.confirmsign.SignPersonVo;
import com.bs.cloud.model.servicepackage.ServicePackageVo;

import java.util.ArrayList;

/**
 * 签约数据
 */

public class SignData {

    private static ArrayList<SignPersonVo> userList = new ArrayList<>();
    private static final int MODE_SINGLE = 1;
    private static final int MODE_FAMILY = 2;
    /**
     * Zero means no mode is chosen; clear sets it back to 0, and hasSignMode treats any positive
     * value as set.
     */
    private static int signMode;

    public static void clear() {
        signMode = 0;
        userList.clear();
        packageMap = null;
    }

    /**
     * Null until setPackageMap is called and again after clear, so callers of getPackageMap must
     * handle null.
     */
    private static ArrayMap<String, ArrayList<ServicePackageVo>> packageMap;

    public static ArrayMap<String, ArrayList<ServicePackageVo>> getPackageMap() {
        return packageMap;
    }

    public static void setPackageMap(ArrayMap<String, ArrayList<ServicePackageVo>> packageMap) {
        SignData.packageMap = packageMap;
    }

    public static void setSignMode(int mode) {
        signMode = mode;
    }

    public static int getSignMode() {
        return signMode;
    }

    public static boolean hasSignMode() {
        return signMode > 0;
    }

    public static boolean isFamilyMode() {
        return signMode == MODE_FAMILY;
    }

    /**
     * Duplicates are found by equals: an equal entry is replaced in place and keeps its position,
     * otherwise the person is appended. In family mode a self person is then moved to index 0, so
     * [A, B] plus self C becomes [C, A, B].
     */
    public static void addUser(SignPersonVo userInfoVo) {
        if (userList.contains(userInfoVo)) {
            int i = userList.indexOf(userInfoVo);
            userList.remove(i);
            userList.add(i, userInfoVo);
        } else
            userList.add(userInfoVo);

        if (isFamilyMode() && userInfoVo.isSelf()) {
            int i = userList.indexOf(userInfoVo);
            if (i != 0) {
                userList.remove(i);
                userList.add(0, userInfoVo);
            }

        }

    }

    public static void delUser(SignPersonVo userInfoVo) {
        userList.remove(userInfoVo);
    }

    public static ArrayList<SignPersonVo> getUserList() {
        return userList;
    }

    public static boolean contains(SignPersonVo userInfoVo) {
        return userList.contains(userInfoVo);
    }

    public static boolean hasSelf() {
        for (SignPersonVo userInfoVo : userList) {
            if (userInfoVo.isSelf()) {
                return true;
            }
        }
        return false;
    }


    public static boolean hasSpouse() {
        for (SignPersonVo userInfoVo : userList) {
            if (userInfoVo.isSpouse()) {
                return true;
            }
        }
        return false;
    }

    /**
     * If the person is already in the list, they count toward the total, so another self exists
     * only when at least two entries are self. For a person not in the list, any self entry
     * counts.
     */
    public static boolean hasSelf(SignPersonVo userInfoVo) {
        if (!userList.contains(userInfoVo)) {
            return hasSelf();
        }
        int i = 0;
        for (SignPersonVo user : userList) {
            if (user.isSelf()) {
                i++;
            }
        }
        return i >= 2;
    }


    public static boolean hasSpouse(SignPersonVo userInfoVo) {
        if (!userList.contains(userInfoVo)) {
            return hasSpouse();
        }
        int i = 0;
        for (SignPersonVo user : userList) {
            if (user.isSpouse()) {
                i++;
            }
        }
        return i >= 2;
    }

    /**
     * In family mode the first self entry is returned. In any other mode, or when no entry is
     * self, the first entry is returned instead, and an empty list gives null.
     */
    public static SignPersonVo getSelf() {
        if (isFamilyMode()) {
            for (SignPersonVo userInfoVo : userList) {
                if (userInfoVo.isSelf()) {
                    return userInfoVo;
                }
            }
        }
        return userList.isEmpty() ? null : userList.get(0);
    }

    /**
     * Outside family mode this returns null even when some entry is a spouse.
     */
    public static SignPersonVo getSpouse() {
        if (isFamilyMode()) {
            for (SignPersonVo userInfoVo : userList) {
                if (userInfoVo.isSpouse()) {
                    return userInfoVo;
                }
            }
        }
        return null;
    }

    /**
     * An empty list returns true, since no entry lacks a relation.
     */
    public static boolean hasAllRelation() {
        for (SignPersonVo userInfoVo : userList) {
            if (TextUtils.isEmpty(userInfoVo.relation))
                return false;
        }
        return true;
    }


}
