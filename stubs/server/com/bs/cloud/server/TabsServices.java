/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the tabs screens call.
 *
 * Store collections used here (besides doctors, teams, residents, consults, dynamics):
 *   consultRecords / consultRecordDetails / consultGroups  (see ConsultServices); a record may also hold
 *                   readTimes {doctorId: time the doctor last read it} and deleteTimes {doctorId: time the
 *                   doctor deleted it from the consult list}
 *   addressList     {addressListId, collectionObjType, collectionObjId, collectionedObjType "041",
 *                    collectionedObjId, collectionedObjName, collectionedObjOtherInfo}: a doctor's favourites
 *   userPreferences {userId, productCode, globalSwitch, soundSwitch}
 *   accounts        (changePhone changes loginName)
 */
package com.bs.cloud.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TabsServices {

    static void register(Server server) {
        // args []: the signed-in doctor's index (IndexVo): doctor, teamList, signResidentCount, and
        // person, the account's own record among familyMembers (self) when it has one
        server.register("cas.appService", "doctIndex", call -> {
            JSONObject doctor = call.doctor();
            JSONObject info = (JSONObject) doctor.clone();
            List<Map<String, Object>> orgs = new ArrayList<>();
            Map<String, Object> org = new LinkedHashMap<>();
            org.put("orgId", doctor.getString("orgId"));
            org.put("orgFullName", doctor.getString("orgName"));
            orgs.add(org);
            info.put("orgDoctorList", orgs);
            List<Map<String, Object>> teamList = new ArrayList<>();
            JSONArray teamIds = doctor.getJSONArray("teamIds");
            for (int i = 0; i < teamIds.size(); i++) {
                JSONObject team = call.store.find("teams", "teamId", teamIds.get(i));
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("teamId", team.getIntValue("teamId"));
                vo.put("teamName", team.getString("teamName"));
                vo.put("orgId", team.getString("orgId"));
                vo.put("orgFullName", team.getString("orgFullName"));
                vo.put("avatarFileId", team.getString("avatarFileId"));
                teamList.add(vo);
            }
            int signCount = 0;
            JSONArray residents = call.store.list("residents");
            for (int i = 0; i < residents.size(); i++) {
                JSONObject r = residents.getJSONObject(i);
                if (teamIds.contains(r.getInteger("teamId")) && "13".equals(r.getString("signState"))) {
                    signCount++;
                }
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("doctor", info);
            body.put("teamList", teamList);
            body.put("signResidentCount", signCount);
            JSONArray members = call.store.list("familyMembers");
            for (int i = 0; i < members.size(); i++) {
                JSONObject member = members.getJSONObject(i);
                if (member.getBooleanValue("self") && call.account.getString("userId").equals(member.getString("userId"))) {
                    body.put("person", member);
                }
            }
            return body;
        });

        // args [doctorId, teamIds]: unread counts (CountVo): consult messages, open resident consults,
        // sign requests waiting for review
        server.register("cas.appService", "getDoctServiceMsgCount", call -> {
            String doctorId = call.str(0);
            JSONArray teamIds = call.args.getJSONArray(1);
            int msgCount = 0;
            for (JSONObject record : records(call.store, doctorId)) {
                if (listed(call.store, record, doctorId)) {
                    msgCount += unread(call.store, record, doctorId);
                }
            }
            int consultCount = 0;
            JSONArray consults = call.store.list("consults");
            for (int i = 0; i < consults.size(); i++) {
                JSONObject c = consults.getJSONObject(i);
                if (teamIds.contains(c.getInteger("teamId")) && "01".equals(c.getString("consultState"))) {
                    consultCount++;
                }
            }
            int signCount = 0;
            JSONArray residents = call.store.list("residents");
            for (int i = 0; i < residents.size(); i++) {
                JSONObject r = residents.getJSONObject(i);
                if (teamIds.contains(r.getInteger("teamId")) && "11".equals(r.getString("signState"))) {
                    signCount++;
                }
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("msgCount", msgCount);
            body.put("consultCount", consultCount);
            body.put("signCount", signCount);
            // to-dos: the open consults and the sign requests together
            body.put("blocklogCount", consultCount + signCount);
            return body;
        });

        // args [personType, personId]: the doctor's consult records (ConsultIndexVo), newest message first;
        // a record the doctor deleted shows again only after a newer message
        server.register("cas.consultService", "findConsultList", call -> {
            String doctorId = call.str(1);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JSONObject record : records(call.store, doctorId)) {
                if (!listed(call.store, record, doctorId)) {
                    continue;
                }
                List<JSONObject> details = details(call.store, record);
                JSONObject last = details.isEmpty() ? null : details.get(details.size() - 1);
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("consultRecordId", record.getString("consultRecordId"));
                vo.put("groupConsultFlag", record.getString("groupConsultFlag"));
                if ("1".equals(record.getString("groupConsultFlag"))) {
                    JSONObject group = call.store.find("consultGroups", "groupId", record.getString("groupId"));
                    vo.put("objId", record.getString("groupId"));
                    vo.put("objName", group.getString("groupName"));
                    vo.put("groupName", group.getString("groupName"));
                    vo.put("teamId", group.getString("teamId"));
                    vo.put("teamName", group.getString("teamName"));
                } else {
                    JSONObject other = null;
                    JSONArray personIds = record.getJSONArray("personIds");
                    for (int i = 0; i < personIds.size(); i++) {
                        if (!doctorId.equals(personIds.getString(i))) {
                            other = call.store.find("doctors", "doctorId", personIds.getString(i));
                        }
                    }
                    vo.put("objId", other.getString("doctorId"));
                    vo.put("objName", other.getString("doctorName"));
                    vo.put("personHeader", other.getLongValue("avatarFileId"));
                }
                if (last != null) {
                    vo.put("memberId", last.getString("memberId"));
                    vo.put("memberType", last.getString("memberType"));
                    vo.put("operateUserName", last.getString("operateUserName"));
                    vo.put("operateContent", last.getString("operateContent"));
                    vo.put("operateTime", last.getLongValue("operateTime"));
                }
                JSONObject readTimes = record.getJSONObject("readTimes");
                vo.put("readTime", readTimes == null ? 0 : readTimes.getLongValue(doctorId));
                vo.put("unReadCount", unread(call.store, record, doctorId));
                list.add(vo);
            }
            list.sort(Comparator.comparingLong((Map<String, Object> vo) ->
                    vo.get("operateTime") == null ? 0L : (Long) vo.get("operateTime")).reversed());
            return list;
        });

        // args [flag, consultRecordId, personType, personId]: flag "0" deletes the record from the doctor's
        // consult list (up to now); any other flag shows it again. The read state is left as it is.
        server.register("cas.consultService", "saveOrUpdateConsultRecordIgnoreRead", call -> {
            JSONObject record = call.store.find("consultRecords", "consultRecordId", call.str(1));
            if (record == null) {
                throw new Server.Fail(500, "会诊单不存在");
            }
            JSONObject deleteTimes = record.getJSONObject("deleteTimes");
            if (deleteTimes == null) {
                deleteTimes = new JSONObject();
                record.put("deleteTimes", deleteTimes);
            }
            if ("0".equals(call.str(0))) {
                deleteTimes.put(call.str(3), System.currentTimeMillis());
            } else {
                deleteTimes.remove(call.str(3));
            }
            return null;
        });

        // args [doctorId, personType]: the doctors who share a team with the doctor (doctBeans) and the
        // consult groups of the doctor's teams (consultGroups), each with its consult record id if any
        server.register("cas.consultService", "queryDocAddressList", call -> {
            String doctorId = call.str(0);
            JSONArray teamIds = call.store.find("doctors", "doctorId", doctorId).getJSONArray("teamIds");
            List<Map<String, Object>> doctBeans = new ArrayList<>();
            JSONArray doctors = call.store.list("doctors");
            for (int i = 0; i < doctors.size(); i++) {
                JSONObject d = doctors.getJSONObject(i);
                JSONArray ids = d.getJSONArray("teamIds");
                for (int j = 0; j < ids.size(); j++) {
                    if (teamIds.contains(ids.get(j))) {
                        JSONObject team = call.store.find("teams", "teamId", ids.get(j));
                        JSONObject record = doctorId.equals(d.getString("doctorId")) ? null
                                : privateRecord(call.store, doctorId, d.getString("doctorId"));
                        Map<String, Object> vo = new LinkedHashMap<>();
                        vo.put("consultRecordId", record == null ? null : record.getString("consultRecordId"));
                        vo.put("memberObjId", d.getString("doctorId"));
                        vo.put("memberName", d.getString("doctorName"));
                        vo.put("memberHeader", d.getString("avatarFileId"));
                        vo.put("teamId", team.getIntValue("teamId"));
                        vo.put("teamName", team.getString("teamName"));
                        doctBeans.add(vo);
                        break;
                    }
                }
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            JSONArray consultGroups = call.store.list("consultGroups");
            for (int i = 0; i < consultGroups.size(); i++) {
                JSONObject g = consultGroups.getJSONObject(i);
                if (teamIds.contains(g.getInteger("teamId"))) {
                    JSONObject record = groupRecord(call.store, g.getString("groupId"));
                    Map<String, Object> vo = new LinkedHashMap<>();
                    vo.put("consultRecordId", record == null ? null : record.getString("consultRecordId"));
                    vo.put("groupId", g.getIntValue("groupId"));
                    vo.put("groupName", g.getString("groupName"));
                    vo.put("teamId", g.getIntValue("teamId"));
                    vo.put("teamName", g.getString("teamName"));
                    groups.add(vo);
                }
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("doctBeans", doctBeans);
            body.put("consultGroups", groups);
            return body;
        });

        // args [{personId, personType, objType ("" = any), objId (optional)}]: the doctor's favourites
        server.register("cas.consultService", "getAddressList", call -> {
            JSONObject req = call.obj(0);
            String objType = req.getString("objType");
            String objId = req.getString("objId");
            List<JSONObject> list = new ArrayList<>();
            JSONArray all = call.store.list("addressList");
            for (int i = 0; i < all.size(); i++) {
                JSONObject a = all.getJSONObject(i);
                if (req.getString("personId").equals(a.getString("collectionObjId"))
                        && req.getString("personType").equals(a.getString("collectionObjType"))
                        && (objType == null || objType.isEmpty() || objType.equals(a.getString("collectionedObjType")))
                        && (objId == null || objId.equals(a.getString("collectionedObjId")))) {
                    list.add(a);
                }
            }
            return list;
        });

        // args [doctorId]: the doctor's latest dynamic (DynamicVo), or null
        server.register("cas.doctDynamicNewsService", "getDoctNewsByDoctorId", call -> {
            JSONObject latest = null;
            JSONArray dynamics = call.store.list("dynamics");
            for (int i = 0; i < dynamics.size(); i++) {
                JSONObject d = dynamics.getJSONObject(i);
                if (d.getString("doctorId").equals(call.str(0))
                        && (latest == null || d.getString("createDt").compareTo(latest.getString("createDt")) > 0)) {
                    latest = d;
                }
            }
            return latest;
        });

        // args [productCode]: the user's message switches (SettingMsgVo); both on until saved
        server.register("cas.userPreferenceService", "getUserPreference", call -> {
            JSONObject pref = preference(call, call.str(0));
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("globalSwitch", pref == null ? "1" : pref.getString("globalSwitch"));
            body.put("soundSwitch", pref == null ? "1" : pref.getString("soundSwitch"));
            return body;
        });

        // args [{productCode, globalSwitch, soundSwitch}]: saves the user's message switches
        server.register("cas.userPreferenceService", "saveUserPreference", call -> {
            JSONObject req = call.obj(0);
            JSONObject pref = preference(call, req.getString("productCode"));
            if (pref == null) {
                pref = new JSONObject();
                pref.put("userId", call.account.getString("userId"));
                pref.put("productCode", req.getString("productCode"));
                call.store.list("userPreferences").add(pref);
            }
            pref.put("globalSwitch", req.getString("globalSwitch"));
            pref.put("soundSwitch", req.getString("soundSwitch"));
            return null;
        });

        // args [newPhone]: the signed-in user's login phone (and the doctor's phone) becomes newPhone
        server.register("cas.userService", "changePhone", call -> {
            String phone = call.str(0);
            JSONObject other = call.store.find("accounts", "loginName", phone);
            if (other != null && other != call.account) {
                throw new Server.Fail(500, "该手机号已被使用");
            }
            call.account.put("loginName", phone);
            call.doctor().put("phoneNo", phone);
            return null;
        });
    }

    /** The consult records the doctor is in: private ones with the doctor, and those of the doctor's teams' groups. */
    private static List<JSONObject> records(Store store, String doctorId) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray teamIds = store.find("doctors", "doctorId", doctorId).getJSONArray("teamIds");
        JSONArray records = store.list("consultRecords");
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            if ("1".equals(record.getString("groupConsultFlag"))) {
                JSONObject group = store.find("consultGroups", "groupId", record.getString("groupId"));
                if (group != null && teamIds.contains(group.getInteger("teamId"))) {
                    list.add(record);
                }
            } else if (record.getJSONArray("personIds") != null && record.getJSONArray("personIds").contains(doctorId)) {
                list.add(record);
            }
        }
        return list;
    }

    /** False while the doctor has deleted the record and no message came after that. */
    private static boolean listed(Store store, JSONObject record, String doctorId) {
        JSONObject deleteTimes = record.getJSONObject("deleteTimes");
        if (deleteTimes == null || !deleteTimes.containsKey(doctorId)) {
            return true;
        }
        List<JSONObject> details = details(store, record);
        return !details.isEmpty()
                && details.get(details.size() - 1).getLongValue("operateTime") > deleteTimes.getLongValue(doctorId);
    }

    /** The record's messages, oldest first. */
    static List<JSONObject> details(Store store, JSONObject record) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = store.list("consultRecordDetails");
        for (int i = 0; i < all.size(); i++) {
            JSONObject detail = all.getJSONObject(i);
            if (record.getString("consultRecordId").equals(detail.getString("consultRecordId"))) {
                list.add(detail);
            }
        }
        list.sort(Comparator.comparingLong(d -> d.getLongValue("operateTime")));
        return list;
    }

    /** Messages of others after the doctor's read time (all of them when the doctor never read it). */
    private static int unread(Store store, JSONObject record, String doctorId) {
        JSONObject readTimes = record.getJSONObject("readTimes");
        long readTime = readTimes == null ? 0 : readTimes.getLongValue(doctorId);
        int count = 0;
        for (JSONObject detail : details(store, record)) {
            if (!doctorId.equals(detail.getString("memberId")) && detail.getLongValue("operateTime") > readTime) {
                count++;
            }
        }
        return count;
    }

    static JSONObject privateRecord(Store store, String doctorId, String otherId) {
        JSONArray records = store.list("consultRecords");
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            JSONArray personIds = record.getJSONArray("personIds");
            if ("0".equals(record.getString("groupConsultFlag")) && personIds != null
                    && personIds.contains(doctorId) && personIds.contains(otherId)) {
                return record;
            }
        }
        return null;
    }

    static JSONObject groupRecord(Store store, String groupId) {
        JSONArray records = store.list("consultRecords");
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            if ("1".equals(record.getString("groupConsultFlag")) && groupId.equals(record.getString("groupId"))) {
                return record;
            }
        }
        return null;
    }

    private static JSONObject preference(Server.Call call, String productCode) {
        JSONArray all = call.store.list("userPreferences");
        for (int i = 0; i < all.size(); i++) {
            JSONObject pref = all.getJSONObject(i);
            if (call.account.getString("userId").equals(pref.getString("userId"))
                    && productCode.equals(pref.getString("productCode"))) {
                return pref;
            }
        }
        return null;
    }
}
