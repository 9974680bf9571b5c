/*
 * Holds a doctor's appointment page data and lays regPlans out as a seven-day grid. initWeekPlan
 * must run before the list getters are read; it refills dateList and the three period lists so
 * that index i in each describes the same day, using an empty RegplansVo instead of null wherever
 * no plan matches.
 */
package com.bs.cloud.model.appoint;

import android.text.TextUtils;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.model.RegDeptBaseVo;
import com.bs.cloud.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class AppointDocMainVo extends BaseVo {

    public AppointDocDetailVo doctorModel;
    public RegDeptBaseVo mainOrgRegDoc;
    public ArrayList<RegDeptBaseVo> orgRegDocs;
    public ArrayList<RegplansVo> regPlans;
    public int collectionId;

    ArrayList<String> dateList = new ArrayList<>();
    ArrayList<RegplansVo> amPlans = new ArrayList<>();
    ArrayList<RegplansVo> pmPlans= new ArrayList<>();
    ArrayList<RegplansVo> ntPlans= new ArrayList<>();

    public ArrayList<String> getDateList() {
        return dateList;
    }

    public ArrayList<RegplansVo> getAmPlans() {
        return amPlans;
    }

    public ArrayList<RegplansVo> getPmPlans() {
        return pmPlans;
    }

    public ArrayList<RegplansVo> getNtPlans() {
        return ntPlans;
    }

    public boolean hasAm(){
        return hasPlanTime(RegplansVo.PLAN_TIME_AM);
    }

    public boolean hasPm(){
        return hasPlanTime(RegplansVo.PLAN_TIME_PM);
    }

    public boolean hasNt(){
        return hasPlanTime(RegplansVo.PLAN_TIME_NT);
    }

    /**
     * False when regPlans is null or empty; otherwise true as soon as any plan's planTime equals
     * the given code, whatever its date.
     */
    private boolean hasPlanTime(String planTime) {
        if(hasPlan()){
            for (RegplansVo plansVo: regPlans){
                if (TextUtils.equals(planTime, plansVo.planTime))return true;
            }
        }
        return false;
    }

    public void initWeekPlan(long planStartDate) {
        dateList.clear();
        amPlans.clear();
        pmPlans.clear();
        ntPlans.clear();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(planStartDate);

        for (int i=0;i<7;i++){
            // The first pass keeps the start day and each later pass moves one day on, so a Monday
            // start yields Monday through Sunday.
            calendar.add(Calendar.DATE, i == 0 ? 0 : 1);
            String week = DateUtil.getWeek(calendar.getTimeInMillis());
            String date = DateUtil.getDateTime("MM.dd", calendar.getTimeInMillis());
            // Each column label is the weekday text, a line break, then the date as MM.dd.
            dateList.add(week+"\n"+date);
            amPlans.add(getPlan(RegplansVo.PLAN_TIME_AM, regPlans, calendar.getTimeInMillis()));
            pmPlans.add(getPlan(RegplansVo.PLAN_TIME_PM, regPlans, calendar.getTimeInMillis()));
            ntPlans.add(getPlan(RegplansVo.PLAN_TIME_NT, regPlans, calendar.getTimeInMillis()));
        }
    }

    /**
     * Returns the first plan whose workDate falls on the same day as calendarTime and whose
     * planTime matches, skipping plans with a null workDate; no match gives a new RegplansVo with
     * zero counts.
     */
    private RegplansVo getPlan(String planTime, ArrayList<RegplansVo> planList, long calendarTime) {
        if (planList == null){
            return new RegplansVo();
        } else if (planList.isEmpty()) {
            return new RegplansVo();
        } else {
            for(RegplansVo plansVo: planList){
                if(plansVo.workDate != null){
                    if(DateUtil.isSameDay(calendarTime, plansVo.workDate)){
                        if(TextUtils.equals(planTime, plansVo.planTime)){
                            return plansVo;
                        }
                    }

                }
            }
            return new RegplansVo();
        }
    }

    public boolean hasPlan(){
        return regPlans != null && !regPlans.isEmpty();
    }

    /**
     * Now plus 86,400,000 ms, which is the same clock time tomorrow, so a grid built from it
     * starts the next day.
     */
    public long getPlanStartDate() {
        return System.currentTimeMillis() + 24 * 60 * 60 * 1000;
    }

    public boolean isCollect() {
        return collectionId > 0;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }
}
