/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the labels screens call.
 *
 * Resident groups ("groups" in the store): {groupId, groupCode, groupName, type, teamId, mpiIds}.
 * type "1" is a default group (one of the fixed codes 01-11, kept per team), type "2" a custom
 * group of one team. A custom group's code is its groupId (delClassifyPerson names a group by
 * "codeOrId"; ResidentLabelActivity matches labels by code).
 */
package com.bs.cloud.server;

import static com.bs.cloud.server.Services.each;
import static com.bs.cloud.server.Services.ints;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class LabelsServices {

    static void register(Server server) {
        // args [tenantId, teamIds]: members per default code over the teams, and each team with
        // its custom groups
        server.register("cas.residentService", "findGroupNameCount", call -> {
            List<Integer> teamIds = ints(call.arg(1));
            Map<String, Set<String>> byCode = new LinkedHashMap<>();
            Map<String, String> names = new LinkedHashMap<>();
            for (JSONObject group : each(call.store.list("groups"))) {
                if (isDefault(group) && teamIds.contains(group.getInteger("teamId"))) {
                    byCode.computeIfAbsent(group.getString("groupCode"), k -> new LinkedHashSet<>())
                            .addAll(group.getJSONArray("mpiIds").toJavaList(String.class));
                    names.putIfAbsent(group.getString("groupCode"), group.getString("groupName"));
                }
            }
            List<Map<String, Object>> default1 = new ArrayList<>();
            for (Map.Entry<String, Set<String>> entry : byCode.entrySet()) {
                Map<String, Object> label = new LinkedHashMap<>();
                label.put("groupCode", entry.getKey());
                label.put("groupName", names.get(entry.getKey()));
                label.put("num", entry.getValue().size());
                label.put("type", 1);
                default1.add(label);
            }
            List<Map<String, Object>> custom = new ArrayList<>();
            for (Integer teamId : teamIds) {
                Map<String, Object> team = new LinkedHashMap<>();
                team.put("teamId", teamId);
                team.put("teamName", teamName(call.store, teamId));
                team.put("mapData", customLabels(call.store, teamId));
                custom.add(team);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("default1", default1);
            body.put("custom", custom);
            return body;
        });

        // args [{groupCode | groupId, type, ...}, teamIds]: the group and its members' mpiIds; a
        // default code gathers its groups of all the given teams
        server.register("cas.residentService", "getClassifyPersonList", call -> {
            JSONObject req = call.obj(0);
            Map<String, Object> body = new LinkedHashMap<>();
            if (req.getString("groupId") != null) {
                JSONObject group = group(call.store, req.getString("groupId"));
                body.put("groupId", group.getString("groupId"));
                body.put("groupName", group.getString("groupName"));
                body.put("groupCode", code(group));
                body.put("type", group.getString("type"));
                body.put("mpiIds", group.getJSONArray("mpiIds"));
                return body;
            }
            List<Integer> teamIds = ints(call.arg(1));
            Set<String> mpiIds = new LinkedHashSet<>();
            for (JSONObject group : defaultGroups(call.store, req.getString("groupCode"), teamIds)) {
                mpiIds.addAll(group.getJSONArray("mpiIds").toJavaList(String.class));
            }
            body.put("groupCode", req.getString("groupCode"));
            body.put("type", "1");
            body.put("mpiIds", mpiIds);
            return body;
        });

        // args [{teamId, mpiIds: "a,b", codeOrId, type}]: takes the residents out of the group
        // (a default code: out of its groups of the teams "11,12")
        server.register("cas.residentService", "delClassifyPerson", call -> {
            JSONObject req = call.obj(0);
            String mpiIds = req.getString("mpiIds");
            if (mpiIds == null || mpiIds.isEmpty()) {
                return null;
            }
            List<String> removed = Arrays.asList(mpiIds.split(","));
            List<JSONObject> targets = new ArrayList<>();
            if ("1".equals(req.getString("type"))) {
                String teams = req.getString("teamId");
                targets.addAll(defaultGroups(call.store, req.getString("codeOrId"),
                        ints(teams == null ? null : Arrays.asList(teams.split(",")))));
            } else {
                targets.add(group(call.store, req.getString("codeOrId")));
            }
            for (JSONObject group : targets) {
                group.getJSONArray("mpiIds").removeAll(removed);
            }
            return null;
        });

        // args [{groupId, groupName, lastModifyUser}]: renames a custom group
        server.register("cas.residentService", "editTeamPersonGroup", call -> {
            JSONObject req = call.obj(0);
            String name = req.getString("groupName");
            if (name == null || name.trim().isEmpty()) {
                throw new Server.Fail(500, "人群名称不能为空");
            }
            group(call.store, req.getString("groupId")).put("groupName", name.trim());
            return null;
        });

        // args [groupId]: deletes a custom group
        server.register("cas.residentService", "delTeamPersonGroup", call -> {
            JSONObject group = group(call.store, call.str(0));
            if (isDefault(group)) {
                throw new Server.Fail(500, "默认人群不能删除");
            }
            call.store.list("groups").remove(group);
            return null;
        });

        // args [{groupId?, groupName, teamId, type, ...}, mpiIds]: adds the residents to the
        // group; without groupId a new custom group of the team is made with them
        server.register("cas.residentService", "addSignPersonGroup", call -> {
            JSONObject req = call.obj(0);
            JSONObject group;
            if (req.getString("groupId") != null) {
                group = group(call.store, req.getString("groupId"));
            } else {
                String name = req.getString("groupName");
                if (name == null || name.trim().isEmpty()) {
                    throw new Server.Fail(500, "人群名称不能为空");
                }
                String groupId = String.valueOf(call.store.nextId());
                group = new JSONObject(new LinkedHashMap<>());
                group.put("groupId", groupId);
                group.put("groupCode", groupId);
                group.put("groupName", name.trim());
                group.put("type", "2");
                group.put("teamId", req.getInteger("teamId"));
                group.put("mpiIds", new JSONArray());
                call.store.list("groups").add(group);
            }
            JSONArray mpiIds = call.args.getJSONArray(1);
            for (int i = 0; mpiIds != null && i < mpiIds.size(); i++) {
                addMember(group, mpiIds.getString(i));
            }
            return null;
        });

        // args [{groupCode, groupName, mpiIdTeamIds: [{mpiId, teamId}]}]: adds each resident to
        // the default group of that code in the resident's own team (made when the team has none)
        server.register("cas.residentService", "saveSignResidentsList", call -> {
            JSONObject req = call.obj(0);
            String code = req.getString("groupCode");
            JSONArray entries = req.getJSONArray("mpiIdTeamIds");
            for (int i = 0; entries != null && i < entries.size(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                Integer teamId = entry.getInteger("teamId");
                List<JSONObject> found = defaultGroups(call.store, code, Arrays.asList(teamId));
                JSONObject group;
                if (found.isEmpty()) {
                    group = new JSONObject(new LinkedHashMap<>());
                    group.put("groupId", String.valueOf(call.store.nextId()));
                    group.put("groupCode", code);
                    group.put("groupName", req.getString("groupName"));
                    group.put("type", "1");
                    group.put("teamId", teamId);
                    group.put("mpiIds", new JSONArray());
                    call.store.list("groups").add(group);
                } else {
                    group = found.get(0);
                }
                addMember(group, entry.getString("mpiId"));
            }
            return null;
        });

        // args [tenantId, teamId]: the team with its custom groups (an empty list when it has none)
        server.register("cas.residentService", "getTeamPersonGroup", call -> {
            Integer teamId = call.args.getInteger(1);
            List<Map<String, Object>> labels = customLabels(call.store, teamId);
            List<Map<String, Object>> body = new ArrayList<>();
            if (!labels.isEmpty()) {
                Map<String, Object> team = new LinkedHashMap<>();
                team.put("teamId", teamId);
                team.put("teamName", teamName(call.store, teamId));
                team.put("signPersonGroupBean", labels);
                body.add(team);
            }
            return body;
        });

        // args [tenantId]: the notice templates
        server.register("cas.residentNoticeService", "getNotificationDefineList", call ->
                call.store.list("noticeDefines"));

        // args [notice]: stores the notice as file/sendNotification does, without images
        server.register("cas.residentNoticeService", "sendNotification", call -> {
            JSONObject notice = call.obj(0);
            notice.put("noticeId", call.store.nextId());
            notice.put("imageIds", new JSONArray());
            notice.put("sendTime", System.currentTimeMillis());
            call.store.list("notices").add(notice);
            return null;
        });
    }

    private static boolean isDefault(JSONObject group) {
        return "1".equals(group.getString("type"));
    }

    /** A default group's code, a custom group's id. */
    private static String code(JSONObject group) {
        return isDefault(group) ? group.getString("groupCode") : group.getString("groupId");
    }

    private static JSONObject group(Store store, String groupId) {
        JSONObject group = store.find("groups", "groupId", groupId);
        if (group == null) {
            throw new Server.Fail(500, "人群不存在");
        }
        return group;
    }

    private static List<JSONObject> defaultGroups(Store store, String code, List<Integer> teamIds) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject group : each(store.list("groups"))) {
            if (isDefault(group) && Objects.equals(group.getString("groupCode"), code)
                    && teamIds.contains(group.getInteger("teamId"))) {
                list.add(group);
            }
        }
        return list;
    }

    /** The team's custom groups as labels (ResidentLabelVo). */
    private static List<Map<String, Object>> customLabels(Store store, Integer teamId) {
        List<Map<String, Object>> labels = new ArrayList<>();
        for (JSONObject group : each(store.list("groups"))) {
            if (!isDefault(group) && group.getInteger("teamId").equals(teamId)) {
                Map<String, Object> label = new LinkedHashMap<>();
                label.put("groupId", group.getString("groupId"));
                label.put("groupCode", code(group));
                label.put("groupName", group.getString("groupName"));
                label.put("num", group.getJSONArray("mpiIds").size());
                label.put("type", 2);
                label.put("teamId", teamId);
                label.put("teamName", teamName(store, teamId));
                labels.add(label);
            }
        }
        return labels;
    }

    private static String teamName(Store store, Integer teamId) {
        JSONObject team = store.find("teams", "teamId", teamId);
        return team == null ? null : team.getString("teamName");
    }

    private static void addMember(JSONObject group, String mpiId) {
        JSONArray members = group.getJSONArray("mpiIds");
        if (mpiId != null && !members.contains(mpiId)) {
            members.add(mpiId);
        }
    }
}
