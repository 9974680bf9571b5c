/*
 * Caches per-user resident data in memory and writes it through to TPreferences as JSON, under
 * keys made of a fixed prefix plus the user key. init swaps in a fresh instance for another user,
 * which drops all caches. getInstance falls back to an empty user key when init was never called.
 * Getters load lazily on first use, and setters update the cache and storage together.
 */
package com.bs.cloud.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.model.team.TeamVo;
import com.bsoft.baselib.base.TPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 按用户保存的本地数据（签约居民缓存、居民所属团队、最后同步时间），以 JSON 存在 TPreferences 中
 */
public class LocalDataUtil {
    /**
     * With user key "42" the keys become "local_resident_42" and so on; an empty user key leaves
     * the bare prefix.
     */
    private static final String KEY_RESIDENT = "local_resident_";
    private static final String KEY_RESIDENT_TEAM = "local_resident_team_";
    private static final String KEY_RESIDENT_TIME = "local_resident_time_";

    private static LocalDataUtil instance;
    private final String userKey;
    private ArrayList<ResidentRecordVo> resident;
    private List<TeamVo> residentTeam;
    private Long residentTime;

    private LocalDataUtil(String userKey) {
        // A null key is treated as empty, so it shares storage with the default instance.
        this.userKey = userKey == null ? "" : userKey;
    }

    /**
     * 切换到某用户的数据
     */
    public static synchronized void init(String userKey) {
        // Replaces the instance rather than updating it, so the previous user's cached lists are
        // never reused.
        instance = new LocalDataUtil(userKey);
    }

    public static synchronized LocalDataUtil getInstance() {
        if (instance == null) {
            instance = new LocalDataUtil("");
        }
        return instance;
    }

    public synchronized ArrayList<ResidentRecordVo> getResident() {
        // When nothing is stored the cache stays null, so each later call reads storage again
        // until something is set.
        if (resident == null) {
            String json = TPreferences.getInstance().getStringData(KEY_RESIDENT + userKey);
            if (!TextUtils.isEmpty(json)) {
                resident = new ArrayList<>(JSON.parseArray(json, ResidentRecordVo.class));
            }
        }
        return resident;
    }

    public synchronized void setResident(ArrayList<ResidentRecordVo> resident) {
        this.resident = resident;
        // Passing null clears both the cache and the stored value.
        TPreferences.getInstance().setStringData(KEY_RESIDENT + userKey,
                resident == null ? null : JSON.toJSONString(resident));
    }

    public synchronized List<TeamVo> getResidentTeam() {
        if (residentTeam == null) {
            String json = TPreferences.getInstance().getStringData(KEY_RESIDENT_TEAM + userKey);
            if (!TextUtils.isEmpty(json)) {
                residentTeam = new ArrayList<>(JSON.parseArray(json, TeamVo.class));
            }
        }
        return residentTeam;
    }

    public synchronized void setResidentTeam(List<TeamVo> residentTeam) {
        this.residentTeam = residentTeam;
        TPreferences.getInstance().setStringData(KEY_RESIDENT_TEAM + userKey,
                residentTeam == null ? null : JSON.toJSONString(residentTeam));
    }

    /**
     * 最后一次同步到的操作时间，没有时为 0
     */
    public synchronized Long getResidentTime() {
        if (residentTime == null) {
            String time = TPreferences.getInstance().getStringData(KEY_RESIDENT_TIME + userKey);
            // Missing or empty storage reads as 0, and that 0 is cached; a stored value that isn't
            // a number throws NumberFormatException.
            residentTime = TextUtils.isEmpty(time) ? 0L : Long.valueOf(time);
        }
        return residentTime;
    }

    public synchronized void setResidentTime(long residentTime) {
        this.residentTime = residentTime;
        TPreferences.getInstance().setStringData(KEY_RESIDENT_TIME + userKey, String.valueOf(residentTime));
    }
}
