/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the my screens call
 * (constitution results, family members, team information, dynamics, appointments, resident
 * consults, messages).
 */
package com.bs.cloud.server;

import static com.bs.cloud.server.Services.each;
import static com.bs.cloud.server.Services.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class MyServices {

    static void register(Server server) {
        // args [recordId]: the constitution types of one test record
        server.register("cas.chineseMedicineService", "getPhysiqueHistoryResult", call -> {
            JSONObject record = call.store.find("physiqueRecords", "recordId", call.str(0));
            if (record == null) {
                throw new Server.Fail(500, "辨识记录不存在");
            }
            return record.getJSONArray("results");
        });

        // args [includeSelf]: the family members of the signed-in account, the account holder
        // first when includeSelf is true
        server.register("cas.familyService", "getFamilyMemberList", call -> {
            boolean includeSelf = Boolean.TRUE.equals(call.args.getBoolean(0));
            JSONArray list = new JSONArray();
            for (JSONObject member : each(call.store.list("familyMembers"))) {
                if (!call.account.getString("userId").equals(member.getString("userId"))) {
                    continue;
                }
                if (member.getBooleanValue("self")) {
                    if (includeSelf) {
                        list.add(0, member);
                    }
                } else {
                    list.add(member);
                }
            }
            return list;
        });

        // args [teamId]: the team's sign counts and its doctors, the captain first
        server.register("cas.teamService", "getTeamInfomation", call -> {
            JSONObject team = call.store.find("teams", "teamId", call.arg(0));
            if (team == null) {
                throw new Server.Fail(500, "团队不存在");
            }
            Calendar month = Calendar.getInstance();
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.set(Calendar.HOUR_OF_DAY, 0);
            month.set(Calendar.MINUTE, 0);
            month.set(Calendar.SECOND, 0);
            month.set(Calendar.MILLISECOND, 0);
            int signCount = 0;
            int monthNewSignCount = 0;
            for (JSONObject resident : each(call.store.list("residents"))) {
                if (team.getIntValue("teamId") == resident.getIntValue("teamId") && "13".equals(resident.getString("signState"))) {
                    signCount++;
                    if (resident.getLongValue("beginDate") >= month.getTimeInMillis()) {
                        monthNewSignCount++;
                    }
                }
            }
            List<JSONObject> members = each(team.getJSONArray("members"));
            members.sort(Comparator.comparingInt(m -> m.getIntValue("memberRole")));
            JSONArray teamDocts = new JSONArray();
            for (JSONObject member : members) {
                JSONObject doctor = call.store.find("doctors", "doctorId", member.getString("doctorId"));
                JSONObject doct = new JSONObject(true);
                doct.put("memberRole", member.getIntValue("memberRole"));
                doct.put("memberRoleText", member.getIntValue("memberRole") == 0 ? "队长" : "成员");
                doct.put("memberObjId", doctor.getString("doctorId"));
                doct.put("memberName", doctor.getString("doctorName"));
                doct.put("memberType", doctor.getString("memberType"));
                doct.put("memberTypeText", doctor.getString("memberTypeText"));
                doct.put("avatarFileId", doctor.getString("avatarFileId"));
                doct.put("orgId", doctor.getString("orgId"));
                doct.put("orgFullName", doctor.getString("orgName"));
                doct.put("teamId", team.getIntValue("teamId"));
                doct.put("teamName", team.getString("teamName"));
                teamDocts.add(doct);
            }
            JSONObject body = new JSONObject(true);
            body.put("signCount", signCount);
            body.put("monthNewSignCount", monthNewSignCount);
            body.put("teamDocts", teamDocts);
            return body;
        });

        // args [doctorId, pageNo, pageSize]: one page of the doctor's dynamics, newest first
        server.register("cas.doctDynamicNewsService", "cyGetDoctNewsListByPage", call -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject news : each(call.store.list("dynamics"))) {
                if (call.str(0) != null && call.str(0).equals(news.getString("doctorId"))) {
                    list.add(news);
                }
            }
            list.sort(Comparator.comparing((JSONObject n) -> n.getString("createDt")).reversed());
            return page(list, call.args.getIntValue(1), call.args.getIntValue(2));
        });

        // args [{doctorId, content}]: a new dynamic visible to everyone
        server.register("cas.doctDynamicNewsService", "addDoctNews", call -> {
            addNews(call, call.obj(0), 0, null);
            return null;
        });

        // args [{doctorId, content, permission}, teamIds]: a new dynamic with its visibility
        server.register("cas.doctDynamicNewsService", "cyAddDoctNews", call -> {
            addNews(call, call.obj(0), call.obj(0).getIntValue("permission"), call.str(1));
            return null;
        });

        // args [{newsId, content, permission, createDt, ...}, teamIds]: rewrites one of the
        // doctor's own dynamics
        server.register("cas.doctDynamicNewsService", "cyUpdateDoctNews", call -> {
            JSONObject req = call.obj(0);
            JSONObject news = ownNews(call, req.getString("newsId"));
            news.put("content", req.getString("content"));
            news.put("permission", req.getIntValue("permission"));
            news.put("createDt", req.getString("createDt"));
            news.put("teamId", call.str(1));
            return null;
        });

        // args [newsId]: removes one of the doctor's own dynamics
        server.register("cas.doctDynamicNewsService", "deleteDoctNews", call -> {
            call.store.list("dynamics").remove(ownNews(call, call.str(0)));
            return null;
        });

        // args [apptId]: one resident appointment
        server.register("cas.signOrderService", "queryApptDetail", call -> appointment(call, call.str(0)));

        // args [apptId, reason, doctorName]: the doctor turns down an appointment that is waiting
        // or confirmed; "1" when done, "0" when the appointment is past that
        server.register("cas.signOrderService", "docCancelService", call -> {
            JSONObject appt = appointment(call, call.str(0));
            String status = appt.getString("apptStatus");
            if (!"01".equals(status) && !"03".equals(status)) {
                return "0";
            }
            appt.put("apptStatus", "04");
            appt.put("cancelInfo", call.str(1));
            appt.put("cancelUserName", call.str(2));
            appt.put("cancelDt", System.currentTimeMillis());
            return "1";
        });

        // args []: the consults residents sent the signed-in doctor, newest first
        server.register("cas.appConsultService", "queryConsultRecordList", call -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject consult : each(call.store.list("consults"))) {
                if (call.doctor().getString("doctorId").equals(consult.getString("doctorId"))) {
                    list.add(consult);
                }
            }
            list.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("startTime")).reversed());
            return list;
        });

        // args [consultServiceRecordId]: one consult
        server.register("cas.appConsultService", "getConsultRecord", call -> {
            JSONObject consult = call.store.find("consults", "consultServiceRecordId", call.str(0));
            if (consult == null) {
                throw new Server.Fail(500, "咨询记录不存在");
            }
            return consult;
        });

        // args []: the signed-in doctor's messages, newest first
        server.register("cas.messageService", "getMsgList", call -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject msg : each(call.store.list("messages"))) {
                if (call.doctor().getString("doctorId").equals(msg.getString("doctorId"))) {
                    list.add(msg);
                }
            }
            list.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("dateTime")).reversed());
            return list;
        });
    }

    private static void addNews(Server.Call call, JSONObject req, int permission, String teamIds) {
        JSONObject doctor = call.doctor();
        JSONObject news = new JSONObject(true);
        news.put("newsId", String.valueOf(call.store.nextId()));
        news.put("doctorId", doctor.getString("doctorId"));
        news.put("createUser", doctor.getString("doctorName"));
        news.put("createDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        news.put("permission", permission);
        news.put("teamId", teamIds);
        news.put("content", req.getString("content"));
        call.store.list("dynamics").add(news);
    }

    private static JSONObject ownNews(Server.Call call, String newsId) {
        JSONObject news = call.store.find("dynamics", "newsId", newsId);
        if (news == null || !call.doctor().getString("doctorId").equals(news.getString("doctorId"))) {
            throw new Server.Fail(500, "动态不存在");
        }
        return news;
    }

    private static JSONObject appointment(Server.Call call, String apptId) {
        JSONObject appt = call.store.find("appointments", "apptId", apptId);
        if (appt == null) {
            throw new Server.Fail(500, "预约不存在");
        }
        return appt;
    }
}
