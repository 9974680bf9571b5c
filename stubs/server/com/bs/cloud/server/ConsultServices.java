/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the consult screens call.
 *
 * Store collections used here:
 *   consultRecords        {consultRecordId, groupConsultFlag "0" (two doctors, personIds) or "1" (groupId of
 *                          consultGroups, teamId), consultState "01" open / "08" closed}
 *   consultRecordDetails  {detailId, consultRecordId, memberId, memberType, operateUserName, operateTime,
 *                          operateContent}: the messages of a consult record
 *   consultGroups         {groupId, groupName, teamId, teamName}: a team's consult group
 *   imGroups              {groupId, groupName, masterId, memberIds, avatarFileId (may be absent)}: IM group chats
 */
package com.bs.cloud.server;

import static com.bs.cloud.server.Services.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ConsultServices {

    static void register(Server server) {
        // args [{consultRecordId (may be absent), groupConsultFlag, personIdSelected | groupId, groupName,
        // pageNo, pageSize, ...}]: the consult record (by id, else the one with that doctor or group, else
        // a new one) and one page of its messages, newest first
        server.register("cas.consultService", "getConsultRecordDetail", call -> {
            JSONObject req = call.obj(0);
            String doctorId = call.doctor().getString("doctorId");
            JSONObject record = findRecord(call.store, req, doctorId);
            if (record == null) {
                record = new JSONObject();
                record.put("consultRecordId", call.store.nextId());
                record.put("groupConsultFlag", req.getString("groupConsultFlag"));
                if ("1".equals(req.getString("groupConsultFlag"))) {
                    JSONObject group = call.store.find("consultGroups", "groupId", req.getString("groupId"));
                    record.put("groupId", req.getInteger("groupId"));
                    record.put("teamId", group == null ? null : group.getString("teamId"));
                } else {
                    JSONArray personIds = new JSONArray();
                    personIds.add(doctorId);
                    personIds.add(req.getString("personIdSelected"));
                    record.put("personIds", personIds);
                }
                record.put("consultState", "01");
                call.store.list("consultRecords").add(record);
            }
            List<JSONObject> details = TabsServices.details(call.store, record);
            details.sort(Comparator.comparingLong((JSONObject d) -> d.getLongValue("operateTime")).reversed());
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("consultRecordId", record.getIntValue("consultRecordId"));
            body.put("listRecordDetail", page(details, req.getIntValue("pageNo"), req.getIntValue("pageSize")));
            return body;
        });

        // args [{consultRecordId, operateContent}]: stores a message of the signed-in doctor in the record;
        // body = the record's consultState
        server.register("cas.consultService", "saveConsultRecordDetail", call -> {
            JSONObject req = call.obj(0);
            JSONObject record = call.store.find("consultRecords", "consultRecordId", req.getString("consultRecordId"));
            if (record == null) {
                throw new Server.Fail(500, "会诊单不存在");
            }
            JSONObject doctor = call.doctor();
            JSONObject detail = new JSONObject();
            detail.put("detailId", call.store.nextId());
            detail.put("consultRecordId", record.getIntValue("consultRecordId"));
            detail.put("memberId", doctor.getString("doctorId"));
            detail.put("memberType", "01");
            detail.put("operateUserName", doctor.getString("doctorName"));
            detail.put("operateTime", System.currentTimeMillis());
            detail.put("operateContent", req.getString("operateContent"));
            call.store.list("consultRecordDetails").add(detail);
            return record.getString("consultState");
        });

        // args ["doctorId+targetId"]: "1" when the private consult of the two doctors is closed, else "0"
        server.register("cas.imService", "getStatusByRecordId", call -> {
            String[] ids = call.str(0).split("\\+");
            JSONObject record = TabsServices.privateRecord(call.store, ids[0], ids.length > 1 ? ids[1] : null);
            return record != null && "08".equals(record.getString("consultState")) ? "1" : "0";
        });

        // args [groupId]: the members of an IM group (empty when the group is gone)
        server.register("cas.imService", "getMembers", call -> {
            List<Map<String, Object>> members = new ArrayList<>();
            JSONObject group = call.store.find("imGroups", "groupId", call.str(0));
            if (group != null) {
                JSONArray memberIds = group.getJSONArray("memberIds");
                for (int i = 0; i < memberIds.size(); i++) {
                    String id = memberIds.getString(i);
                    JSONObject doctor = call.store.find("doctors", "doctorId", id);
                    Map<String, Object> member = new LinkedHashMap<>();
                    member.put("id", id);
                    member.put("nickName", doctor == null ? id : doctor.getString("doctorName"));
                    member.put("imgUrl", doctor == null ? null : doctor.getString("avatarFileId"));
                    member.put("master", id.equals(group.getString("masterId")));
                    members.add(member);
                }
            }
            return members;
        });

        // args [groupId]: the IM group's id, name and picture (RIMGroup); no body when the group is gone
        server.register("cas.imService", "getGroupInfo", call -> {
            JSONObject group = call.store.find("imGroups", "groupId", call.str(0));
            if (group == null) {
                return null;
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("groupId", group.getString("groupId"));
            body.put("groupName", group.getString("groupName"));
            body.put("avatarFileId", group.getString("avatarFileId"));
            return body;
        });

        // args [memberIds, groupName, creatorId]: a new IM group, the creator its master; body = group id
        server.register("cas.imService", "create", call -> {
            JSONArray memberIds = new JSONArray();
            addMembers(memberIds, call.args.getJSONArray(0));
            JSONObject group = new JSONObject();
            group.put("groupId", String.valueOf(call.store.nextId()));
            group.put("groupName", call.str(1));
            group.put("masterId", call.str(2));
            group.put("memberIds", memberIds);
            call.store.list("imGroups").add(group);
            return group.getString("groupId");
        });

        // args [memberIds, groupId, groupName]: adds the members not in the group yet; body = group id
        server.register("cas.imService", "invite", call -> {
            JSONObject group = group(call, call.str(1));
            addMembers(group.getJSONArray("memberIds"), call.args.getJSONArray(0));
            return group.getString("groupId");
        });

        // args [groupId, groupName]: renames the group; body = group id
        server.register("cas.imService", "update", call -> {
            JSONObject group = group(call, call.str(0));
            group.put("groupName", call.str(1));
            return group.getString("groupId");
        });

        // args [doctorId, groupId, groupName]: the doctor leaves the group
        server.register("cas.imService", "quit", call -> {
            JSONObject group = group(call, call.str(1));
            group.getJSONArray("memberIds").remove(call.str(0));
            return null;
        });

        // args [doctorId, groupId]: the master removes the group
        server.register("cas.imService", "dismiss", call -> {
            JSONObject group = group(call, call.str(1));
            if (!group.getString("masterId").equals(call.str(0))) {
                throw new Server.Fail(500, "只有群主可以解散群聊");
            }
            call.store.list("imGroups").remove(group);
            return null;
        });

        // args [doctorId]: a doctor's page (MyTeamDoctorVo): name, avatar, type, org, introduction, latest dynamic,
        // certified flag and teams
        server.register("cas.teamService", "getDoctorInfo", call -> {
            JSONObject doctor = call.store.find("doctors", "doctorId", call.str(0));
            if (doctor == null) {
                throw new Server.Fail(500, "医生不存在");
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("memberName", doctor.getString("doctorName"));
            body.put("avatarFileId", doctor.getString("avatarFileId"));
            body.put("memberType", doctor.getString("memberType"));
            body.put("memberTypeText", doctor.getString("memberTypeText"));
            body.put("orgId", doctor.getString("orgId"));
            body.put("orgFullName", doctor.getString("orgName"));
            body.put("introduce", doctor.getString("introduce"));
            body.put("certified", doctor.getString("certified"));
            JSONObject latest = null;
            JSONArray dynamics = call.store.list("dynamics");
            for (int i = 0; i < dynamics.size(); i++) {
                JSONObject dynamic = dynamics.getJSONObject(i);
                if (doctor.getString("doctorId").equals(dynamic.getString("doctorId"))
                        && (latest == null || dynamic.getString("createDt").compareTo(latest.getString("createDt")) > 0)) {
                    latest = dynamic;
                }
            }
            body.put("dynamicContent", latest == null ? null : latest.getString("content"));
            List<Map<String, Object>> teams = new ArrayList<>();
            JSONArray teamIds = doctor.getJSONArray("teamIds");
            for (int i = 0; teamIds != null && i < teamIds.size(); i++) {
                JSONObject team = call.store.find("teams", "teamId", teamIds.get(i));
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("teamId", teamIds.getIntValue(i));
                info.put("teamName", team == null ? null : team.getString("teamName"));
                teams.add(info);
            }
            body.put("teamInformations", teams);
            return body;
        });
    }

    /**
     * The record named by consultRecordId, else the group's record ("1"), else the private record of the
     * two doctors; null when there is none.
     */
    private static JSONObject findRecord(Store store, JSONObject req, String doctorId) {
        String recordId = req.getString("consultRecordId");
        if (recordId != null && !recordId.isEmpty()) {
            return store.find("consultRecords", "consultRecordId", recordId);
        }
        if ("1".equals(req.getString("groupConsultFlag"))) {
            return TabsServices.groupRecord(store, req.getString("groupId"));
        }
        return TabsServices.privateRecord(store, doctorId, req.getString("personIdSelected"));
    }

    private static JSONObject group(Server.Call call, String groupId) {
        JSONObject group = call.store.find("imGroups", "groupId", groupId);
        if (group == null) {
            throw new Server.Fail(500, "群聊不存在");
        }
        return group;
    }

    private static void addMembers(JSONArray memberIds, JSONArray ids) {
        for (int i = 0; i < ids.size(); i++) {
            if (!memberIds.contains(ids.getString(i))) {
                memberIds.add(ids.getString(i));
            }
        }
    }
}
