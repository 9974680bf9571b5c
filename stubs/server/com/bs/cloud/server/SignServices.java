/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the sign screens call.
 *
 * Sign and termination requests are the residents' sign records ("residents", keyed by signId):
 * signState 11 a sign request waiting for review (agreed 13, refused 14), 31 a termination request
 * waiting for review (agreed 32, refused 34). Services: "servicePacks" (templates with their
 * "services"), "signPacks" and "signServices" (what a resident signed; remainTimes), "servicePlans"
 * (execFlag "0" planned, "1" done), "serviceExecs" (recorded services).
 */
package com.bs.cloud.server;

import static com.bs.cloud.server.Services.age;
import static com.bs.cloud.server.Services.each;
import static com.bs.cloud.server.Services.ints;
import static com.bs.cloud.server.Services.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Serves the sign-review and service-plan RPCs over the Store's lists, in which each resident row
 * is one sign record found by signId. The request lists keep only the residents whose teamId is
 * among the teams of the logged-in doctor (or of the doctor named in the arguments), sort them
 * newest first by createAt (falling back to beginDate) and then page them. review() changes a
 * record only when it is still in the expected state, and otherwise fails with 500. A signed
 * service is available while remainTimes exceeds its count of pending plans. For example, with
 * remainTimes 2 and one pending plan, addServicePlan allows one more plan; executing a plan marks
 * it done and lowers remainTimes by one. The resident counts per service instead take services
 * with no pending plan at all, whatever remainTimes they have left. Every handler runs under the
 * store lock that Server.route takes, so the read-then-update steps here do not interleave with
 * other RPCs.
 */
class SignServices {

    static void register(Server server) {
        // args [{doctorId, keyWord, pageNo, pageSize}]: sign requests waiting for review
        server.register("cas.signService", "signApplyList", call -> signList(call, "11"));
        // args as signApplyList: every sign record of the doctor's teams
        server.register("cas.signService", "allSignList", call -> signList(call, null));
        // args as signApplyList: termination requests waiting for review
        server.register("cas.terminateSignService", "terminateSignList", call -> signList(call, "31"));

        // args [signId, agree, reason]: review a sign request; returns the sign detail
        server.register("cas.signService", "confirmSign", call ->
                review(call, "11", call.args.getBooleanValue(1) ? "13" : "14"));
        // args [signId, agree, reason]: review a termination request; returns the sign detail
        server.register("cas.terminateSignService", "confirmTerminate", call ->
                review(call, "31", call.args.getBooleanValue(1) ? "32" : "34"));

        // args [doctorId]: signIds of the doctor's teams' residents with a service left
        server.register("cas.signService", "querySignServiLists", call -> {
            List<Integer> teams = teamIds(call.store.find("doctors", "doctorId", call.str(0)));
            JSONArray body = new JSONArray();
            for (JSONObject r : each(call.store.list("residents"))) {
                if (!teams.contains(r.getInteger("teamId"))) {
                    continue;
                }
                for (JSONObject s : each(call.store.list("signServices"))) {
                    if (r.getString("signId").equals(s.getString("signId")) && s.getIntValue("remainTimes") > 0) {
                        JSONObject item = new JSONObject(true);
                        item.put("signId", r.getString("signId"));
                        body.add(item);
                        break;
                    }
                }
            }
            return body;
        });

        // args [teamIds, serverRange]: service packs with, per service, the number of the teams'
        // residents whose signed service has no pending plan
        server.register("cas.signedPackService", "findTeamSpServiceResidentCount", call -> {
            List<Integer> teams = ints(call.args.getJSONArray(0));
            JSONArray body = new JSONArray();
            for (JSONObject pack : each(call.store.list("servicePacks"))) {
                JSONObject p = new JSONObject(true);
                p.put("spPackId", pack.getIntValue("spPackId"));
                p.put("spPackName", pack.getString("spPackName"));
                JSONArray items = new JSONArray();
                for (JSONObject service : each(pack.getJSONArray("services"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("spServiceId", service.getIntValue("spServiceId"));
                    item.put("spName", service.getString("serviceName"));
                    item.put("residentCount", unplanned(call.store, teams, service.getIntValue("spServiceId")).size());
                    items.add(item);
                }
                p.put("serviceList", items);
                body.add(p);
            }
            return body;
        });

        // args [{kword, serverRange, spIds (team ids), spServiceId, tenantId}]: the residents counted
        // above for one service
        server.register("cas.signedPackService", "findTeamSpServiceResidentList", call -> {
            JSONObject req = call.obj(0);
            String kword = req.getString("kword");
            JSONArray body = new JSONArray();
            for (JSONObject s : unplanned(call.store, ints(req.getJSONArray("spIds")), req.getIntValue("spServiceId"))) {
                JSONObject r = call.store.find("residents", "signId", s.get("signId"));
                if (kword != null && !kword.isEmpty() && !r.getString("personName").contains(kword)) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("signId", r.getString("signId"));
                row.put("spServiceId", s.getString("spServiceId"));
                row.put("signServiceId", s.getString("signServiceId"));
                row.put("mpiId", r.getString("mpiId"));
                row.put("teamId", r.getString("teamId"));
                row.put("personName", r.getString("personName"));
                row.put("sex", r.getString("sex"));
                row.put("dob", r.getLong("dob"));
                row.put("age", String.valueOf(age(r.getLong("dob"))));
                row.put("address", r.getString("address"));
                row.put("phoneNo", r.getString("phoneNo"));
                row.put("signState", r.getString("signState"));
                body.add(row);
            }
            return body;
        });

        // args [signId, spPackId, spServiceId]: true when the signed service has times left that
        // no pending plan takes
        server.register("cas.signedPackService", "checkRemainService", call -> {
            JSONObject s = signService(call.store, call.str(0), call.str(2));
            return s != null && s.getIntValue("remainTimes") > pendingPlans(call.store, s.getString("signServiceId"));
        });

        // args [signId, spPackId, spServiceId, execPlanDate]: plans the service; returns the plan id
        server.register("cas.signedPackService", "addServicePlan", call -> {
            JSONObject s = signService(call.store, call.str(0), call.str(2));
            if (s == null || s.getIntValue("remainTimes") <= pendingPlans(call.store, s.getString("signServiceId"))) {
                throw new Server.Fail(500, "没有剩余服务");
            }
            JSONObject plan = new JSONObject(true);
            plan.put("execPlanId", call.store.nextId());
            plan.put("signServiceId", s.getIntValue("signServiceId"));
            plan.put("signId", s.getIntValue("signId"));
            plan.put("mpiId", s.getString("mpiId"));
            plan.put("spPackId", s.getIntValue("spPackId"));
            plan.put("spServiceId", s.getIntValue("spServiceId"));
            plan.put("execPlanDate", call.args.getLong(3));
            plan.put("execFlag", "0");
            plan.put("apptId", 0);
            call.store.list("servicePlans").add(plan);
            return plan.getIntValue("execPlanId");
        });

        // args [teamIds, tab]: pending plans of the teams' residents; tab 0 those booked by the
        // resident (apptId), 1 the others
        server.register("cas.signedPackService", "findServicePlanRecordList", call -> {
            List<Integer> teams = ints(call.args.getJSONArray(0));
            boolean booked = call.args.getIntValue(1) == 0;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject plan : each(call.store.list("servicePlans"))) {
                JSONObject r = call.store.find("residents", "signId", plan.get("signId"));
                if (!"0".equals(plan.getString("execFlag")) || !teams.contains(r.getInteger("teamId"))
                        || (plan.getIntValue("apptId") != 0) != booked) {
                    continue;
                }
                JSONObject s = call.store.find("signServices", "signServiceId", plan.get("signServiceId"));
                JSONObject row = new JSONObject(true);
                row.put("execPlanId", plan.getIntValue("execPlanId"));
                row.put("apptId", plan.getIntValue("apptId"));
                row.put("spServiceId", plan.getIntValue("spServiceId"));
                row.put("spPackId", plan.getIntValue("spPackId"));
                row.put("spPackName", packName(call.store, plan.get("spPackId")));
                row.put("serviceName", s.getString("serviceName"));
                row.put("signId", r.getString("signId"));
                row.put("signServiceId", s.getIntValue("signServiceId"));
                row.put("teamId", r.getString("teamId"));
                row.put("mpiId", r.getString("mpiId"));
                row.put("personName", r.getString("personName"));
                row.put("sex", r.getString("sex"));
                row.put("age", String.valueOf(age(r.getLong("dob"))));
                row.put("address", r.getString("address"));
                row.put("execFlag", "0");
                row.put("execPlanDate", plan.getLong("execPlanDate"));
                rows.add(row);
            }
            rows.sort(Comparator.comparing(o -> o.getLong("execPlanDate")));
            return rows;
        });

        // args [{execPlanId, exeDt, exeAddr, exeDesc}]: records the service of a pending plan;
        // returns the record id
        server.register("cas.signOrderService", "execServicePlan", call -> {
            JSONObject req = call.obj(0);
            JSONObject plan = call.store.find("servicePlans", "execPlanId", req.get("execPlanId"));
            if (plan == null || !"0".equals(plan.getString("execFlag"))) {
                throw new Server.Fail(500, "该服务计划已执行或不存在");
            }
            JSONObject s = call.store.find("signServices", "signServiceId", plan.get("signServiceId"));
            JSONObject r = call.store.find("residents", "signId", plan.get("signId"));
            JSONObject doctor = call.doctor();
            JSONObject exec = new JSONObject(true);
            exec.put("exeId", call.store.nextId());
            exec.put("signServiceId", s.getIntValue("signServiceId"));
            exec.put("signPackId", s.getIntValue("signPackId"));
            exec.put("signId", s.getIntValue("signId"));
            exec.put("mpiId", s.getString("mpiId"));
            exec.put("teamId", r.getIntValue("teamId"));
            exec.put("spPackId", s.getIntValue("spPackId"));
            exec.put("spServiceId", s.getIntValue("spServiceId"));
            exec.put("execPlanId", plan.getIntValue("execPlanId"));
            exec.put("exeWay", "1");
            exec.put("exeWayText", "计划服务");
            exec.put("exeDt", req.getLong("exeDt"));
            exec.put("exeAddr", req.getString("exeAddr"));
            exec.put("exeDesc", req.getString("exeDesc"));
            exec.put("exeUserId", doctor.getString("doctorId"));
            exec.put("exeUserName", doctor.getString("doctorName"));
            exec.put("createDt", System.currentTimeMillis());
            call.store.list("serviceExecs").add(exec);
            plan.put("execFlag", "1");
            s.put("remainTimes", s.getIntValue("remainTimes") - 1);
            return exec.getIntValue("exeId");
        });

        // args [doctorId, pageNo, pageSize]: services recorded for the doctor's teams' residents,
        // newest first
        server.register("cas.signOrderService", "queryServiceRecordList", call -> {
            List<Integer> teams = teamIds(call.store.find("doctors", "doctorId", call.str(0)));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : each(call.store.list("serviceExecs"))) {
                JSONObject r = call.store.find("residents", "signId", e.get("signId"));
                if (!teams.contains(r.getInteger("teamId"))) {
                    continue;
                }
                JSONObject s = call.store.find("signServices", "signServiceId", e.get("signServiceId"));
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"exeId", "signPackId", "mpiId", "teamId", "spPackId", "spServiceId",
                        "exeWay", "exeWayText", "exeDt", "exeAddr", "exeDesc", "exeUserId", "exeUserName", "createDt"}) {
                    row.put(key, e.get(key));
                }
                row.put("serviceId", e.get("signServiceId"));
                row.put("serviceName", s.getString("serviceName"));
                row.put("spPackName", packName(call.store, e.get("spPackId")));
                row.put("personName", r.getString("personName"));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JSONObject o) -> o.getLong("exeDt")).reversed());
            return page(rows, call.args.getIntValue(1), call.args.getIntValue(2));
        });
    }

    /** The sign records of the doctor's teams in the given state (all when null), newest first. */
    private static List<JSONObject> signList(Server.Call call, String state) {
        JSONObject req = call.obj(0);
        List<Integer> teams = teamIds(call.doctor());
        String key = req.getString("keyWord");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : each(call.store.list("residents"))) {
            if (!teams.contains(r.getInteger("teamId")) || (state != null && !state.equals(r.getString("signState")))) {
                continue;
            }
            if (key != null && !key.isEmpty() && !r.getString("personName").contains(key)
                    && !r.getString("address").contains(key)) {
                continue;
            }
            rows.add(patient(call.store, r));
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.getLong("createAt")).reversed());
        return page(rows, req.getIntValue("pageNo"), req.getIntValue("pageSize"));
    }

    /** Agrees or refuses a request in state "from"; returns the sign detail. */
    private static Object review(Server.Call call, String from, String to) {
        JSONObject r = call.store.find("residents", "signId", call.str(0));
        if (r == null) {
            throw new Server.Fail(500, "签约记录不存在");
        }
        if (!from.equals(r.getString("signState"))) {
            throw new Server.Fail(500, "该申请已处理");
        }
        r.put("signState", to);
        r.put("signStateText", stateText(to));
        r.put("operateTime", System.currentTimeMillis());
        r.put("operPersonName", call.doctor().getString("doctorName"));
        r.put("operInfo", call.str(2));
        JSONObject detail = patient(call.store, r);
        for (String key : new String[]{"mpiId", "idCard", "idCardType", "idCardTypeText", "dob", "teamId",
                "beginDate", "endDate", "operPersonName", "operInfo"}) {
            detail.put(key, r.get(key));
        }
        detail.put("tel", r.getString("phoneNo"));
        detail.put("operTime", r.getLong("operateTime"));
        JSONArray packages = new JSONArray();
        for (JSONObject p : each(call.store.list("signPacks"))) {
            if (r.getString("signId").equals(p.getString("signId"))) {
                JSONObject pack = new JSONObject(true);
                pack.put("spPackId", p.getString("spPackId"));
                pack.put("spPackName", p.getString("spPackName"));
                packages.add(pack);
            }
        }
        detail.put("packages", packages);
        return detail;
    }

    /** A sign record as the request lists show it (PatientVo). */
    private static JSONObject patient(Store store, JSONObject r) {
        JSONObject team = store.find("teams", "teamId", r.get("teamId"));
        JSONObject row = new JSONObject(true);
        row.put("signId", r.getIntValue("signId"));
        row.put("personName", r.getString("personName"));
        row.put("sex", r.getString("sex"));
        row.put("age", age(r.getLong("dob")));
        row.put("address", r.getString("address"));
        row.put("signState", r.getString("signState"));
        row.put("signStateText", r.getString("signStateText"));
        row.put("teamName", team == null ? null : team.getString("teamName"));
        row.put("teamLeaderName", team == null ? null : team.getString("teamLeaderName"));
        row.put("createAt", r.getLong("createAt") != null ? r.getLong("createAt") : r.getLong("beginDate"));
        row.put("operateTime", r.getLong("operateTime"));
        return row;
    }

    private static String stateText(String state) {
        switch (state) {
            case "13":
                return "已签约";
            case "32":
                return "已解约";
            default:
                return "未通过";
        }
    }

    /** The teams' signed services of one kind that have no pending plan. */
    private static List<JSONObject> unplanned(Store store, List<Integer> teams, int spServiceId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : each(store.list("signServices"))) {
            JSONObject r = store.find("residents", "signId", s.get("signId"));
            if (s.getIntValue("spServiceId") == spServiceId && r != null && teams.contains(r.getInteger("teamId"))
                    && pendingPlans(store, s.getString("signServiceId")) == 0) {
                list.add(s);
            }
        }
        return list;
    }

    private static int pendingPlans(Store store, String signServiceId) {
        int n = 0;
        for (JSONObject plan : each(store.list("servicePlans"))) {
            if (signServiceId.equals(plan.getString("signServiceId")) && "0".equals(plan.getString("execFlag"))) {
                n++;
            }
        }
        return n;
    }

    private static JSONObject signService(Store store, String signId, String spServiceId) {
        for (JSONObject s : each(store.list("signServices"))) {
            if (s.getString("signId").equals(signId) && s.getString("spServiceId").equals(spServiceId)) {
                return s;
            }
        }
        return null;
    }

    private static String packName(Store store, Object spPackId) {
        JSONObject pack = store.find("servicePacks", "spPackId", spPackId);
        return pack == null ? null : pack.getString("spPackName");
    }

    private static List<Integer> teamIds(JSONObject doctor) {
        return doctor == null ? new ArrayList<>() : ints(doctor.getJSONArray("teamIds"));
    }
}
