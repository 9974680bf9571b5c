/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the residents screens call.
 *
 * A resident's sign record is an element of "residents" (keyed by signId; see SignServices for the
 * signState codes). Its "big" sign state as the app reads it: "2" signed (13, 22, or a termination
 * under review, 31), "1" applying (11, 21), "0" not signed. Favourites are "addressList" (read by
 * cas.consultService/getAddressList in TabsServices), labels are "groups" (see LabelsServices),
 * signed packs and services "signPacks", "signServices", "servicePlans", "serviceExecs" (see
 * SignServices). Also "regionOrgs" (district "2" and city "3" hospitals for the 3-in-1 sign-up),
 * "healthRecords" (by idCard) and "jkjcRecords" (health measurements, dataId = mpiId).
 */
package com.bs.cloud.server;

import static com.bs.cloud.server.Services.age;
import static com.bs.cloud.server.Services.each;
import static com.bs.cloud.server.Services.ints;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers handlers with the server for the residents screens. Each handler reads its arguments
 * from the call, reads or changes the shared in-memory lists of the store, and copies chosen
 * fields into new ordered JSON objects. Read handlers join each resident with its team, its labels
 * from the groups and its signed packs. batchAddSignPerson finds a resident by certificate or
 * mpiId, or creates one, and takes its ids from store.nextId(); it then signs that resident's
 * packs through addPack and its labels through addToGroup, which creates a default group for a
 * code the team lacks. Date text is parsed into epoch milliseconds, and text that does not parse
 * becomes a Server.Fail.
 */
class ResidentsServices {

    /** Names of the default group codes (a new default group of a team gets its name here). */
    private static final String[] DEFAULT_GROUPS = {"", "孕产妇", "0-6岁儿童", "65岁以上老年人", "高血压人群",
            "糖尿病人", "重性精神疾病患者", "肺结核患者", "残疾人", "计生特殊家庭", "一般健康人群", "贫困人口"};

    static void register(Server server) {
        // args [{operTime?, tenantId, teamId: "11,12"}]: the residents of the asked teams among the
        // doctor's (changed after operTime when given) and the doctor's teams
        server.register("cas.residentService", "getSignResidentAndTeamIdsList", call -> {
            JSONObject req = call.obj(0);
            List<Integer> teams = ints(call.doctor().getJSONArray("teamIds"));
            List<Integer> asked = new ArrayList<>();
            if (req.getString("teamId") != null && !req.getString("teamId").isEmpty()) {
                for (String id : req.getString("teamId").split(",")) {
                    asked.add(Integer.valueOf(id.trim()));
                }
            } else {
                asked.addAll(teams);
            }
            long after = req.getString("operTime") == null ? 0 : time(req.getString("operTime"), "yyyy-MM-dd HH:mm:ss");
            JSONArray list = new JSONArray();
            for (JSONObject r : each(call.store.list("residents"))) {
                Integer teamId = r.getInteger("teamId");
                if (teams.contains(teamId) && asked.contains(teamId) && (after == 0 || r.getLongValue("operateTime") > after)) {
                    list.add(record(r));
                }
            }
            JSONArray teamList = new JSONArray();
            for (Integer teamId : teams) {
                JSONObject team = call.store.find("teams", "teamId", teamId);
                JSONObject t = new JSONObject(true);
                for (String key : new String[]{"teamId", "teamName", "orgId", "orgFullName", "avatarFileId"}) {
                    t.put(key, team.get(key));
                }
                teamList.add(t);
            }
            JSONObject body = new JSONObject(true);
            body.put("list", list);
            body.put("teamList", teamList);
            return body;
        });

        // args [signId, tenantId]: the resident's details with labels and signed packs
        server.register("cas.residentService", "getSignPersonInfo", call -> {
            JSONObject r = call.store.find("residents", "signId", call.str(0));
            if (r == null) {
                return null;
            }
            JSONObject team = call.store.find("teams", "teamId", r.get("teamId"));
            JSONObject info = new JSONObject(true);
            for (String key : new String[]{"mpiId", "personName", "sex", "idCard", "idCardType", "idCardTypeText",
                    "dob", "address", "personHeader", "signId", "beginDate", "endDate", "teamId", "contactName",
                    "contactPhone", "openOneFlag"}) {
                info.put(key, r.get(key));
            }
            info.put("tel", r.getString("phoneNo"));
            info.put("age", String.valueOf(age(r.getLong("dob"))));
            info.put("orgId", team.getString("orgId"));
            info.put("orgName", team.getString("orgFullName"));
            info.put("teamName", team.getString("teamName"));
            info.put("teamLeaderName", team.getString("teamLeaderName"));
            JSONArray labels = new JSONArray();
            for (JSONObject g : each(call.store.list("groups"))) {
                if (r.getInteger("teamId").equals(g.getInteger("teamId"))
                        && g.getJSONArray("mpiIds").contains(r.getString("mpiId"))) {
                    JSONObject label = new JSONObject(true);
                    label.put("groupId", g.getString("groupId"));
                    label.put("groupCode", g.getString("groupCode"));
                    label.put("groupName", g.getString("groupName"));
                    label.put("type", g.getIntValue("type"));
                    label.put("teamId", g.getIntValue("teamId"));
                    labels.add(label);
                }
            }
            info.put("signPersonGroupBean", labels);
            JSONArray packages = new JSONArray();
            for (JSONObject p : each(call.store.list("signPacks"))) {
                if (r.getString("signId").equals(p.getString("signId"))) {
                    JSONObject pack = new JSONObject(true);
                    pack.put("signPackId", p.getString("signPackId"));
                    pack.put("spPackName", p.getString("spPackName"));
                    packages.add(pack);
                }
            }
            info.put("packages", packages);
            return info;
        });

        // args [{collectionObjType, collectionObjId, collectionedObjType, collectionedObjId,
        // collectionedObjName, collectionedObjOtherInfo}] adds a favourite and returns its
        // addressListId; args [{addressListId}] removes that favourite
        server.register("cas.consultService", "saveConsultAddressList", call -> {
            JSONObject req = call.obj(0);
            JSONArray all = call.store.list("addressList");
            if (req.getString("addressListId") != null) {
                JSONObject a = call.store.find("addressList", "addressListId", req.getString("addressListId"));
                if (a == null) {
                    throw new Server.Fail(500, "该居民未收藏");
                }
                all.remove(a);
                return null;
            }
            JSONObject a = new JSONObject(true);
            a.put("addressListId", call.store.nextId());
            a.put("tenantId", "hcn.chaoyang");
            for (String key : new String[]{"collectionObjType", "collectionObjId", "collectionedObjType",
                    "collectionedObjId", "collectionedObjName", "collectionedObjOtherInfo"}) {
                a.put(key, req.getString(key));
            }
            all.add(a);
            return a.getIntValue("addressListId");
        });

        // args [{basics: [{groupCode, groupName}], custom: [{groupId}], mpiId, teamId, ...}]: the
        // resident's labels in the team become exactly these
        server.register("cas.residentService", "addPersonGroups", call -> {
            JSONObject req = call.obj(0);
            String mpiId = req.getString("mpiId");
            Integer teamId = req.getInteger("teamId");
            for (JSONObject g : each(call.store.list("groups"))) {
                if (teamId.equals(g.getInteger("teamId"))) {
                    g.getJSONArray("mpiIds").remove(mpiId);
                }
            }
            for (JSONObject basic : each(req.getJSONArray("basics"))) {
                addToGroup(call.store, teamId, basic.getString("groupCode"), basic.getString("groupName"), mpiId);
            }
            for (JSONObject custom : each(req.getJSONArray("custom"))) {
                JSONObject g = call.store.find("groups", "groupId", custom.getString("groupId"));
                if (g == null) {
                    throw new Server.Fail(500, "标签不存在");
                }
                g.getJSONArray("mpiIds").add(mpiId);
            }
            return null;
        });

        // args [mpiId, tenantId, teamIds?]: a scanned resident: the person, the big sign state and
        // the sign record (null when the mpiId is unknown)
        server.register("cas.residentService", "getIMPISignInfo", call -> {
            JSONObject r = call.store.find("residents", "mpiId", call.str(0));
            if (r == null) {
                return null;
            }
            JSONObject team = call.store.find("teams", "teamId", r.get("teamId"));
            JSONObject sign = new JSONObject(true);
            for (String key : new String[]{"signId", "mpiId", "personName", "sex", "address", "signState",
                    "signStateText", "idCard", "idCardType", "idCardTypeText", "dob", "teamId", "beginDate", "endDate"}) {
                sign.put(key, r.get(key));
            }
            sign.put("tel", r.getString("phoneNo"));
            sign.put("ageStr", age(r.getLong("dob")) + "岁");
            sign.put("teamName", team.getString("teamName"));
            sign.put("teamLeaderName", team.getString("teamLeaderName"));
            sign.put("orgId", team.getString("orgId"));
            sign.put("orgName", team.getString("orgFullName"));
            JSONObject body = new JSONObject(true);
            body.put("person", person(r));
            body.put("signBigState", bigState(r.getString("signState")));
            body.put("sign", sign);
            return body;
        });

        // args ["0", "0"]: the doctor's teams (SpecificDoctorVo); args [{certificateNo,
        // certificateType, source}, tenantId]: whether that certificate is signed or applying
        // (QuerySignStateVo; null when the person is unknown)
        server.register("cas.residentService", "getIMPIProvider", call -> {
            if (!(call.arg(0) instanceof JSONObject)) {
                JSONArray teams = new JSONArray();
                for (Integer teamId : ints(call.doctor().getJSONArray("teamIds"))) {
                    JSONObject team = call.store.find("teams", "teamId", teamId);
                    JSONObject t = new JSONObject(true);
                    t.put("teamName", team.getString("teamName"));
                    t.put("orgFullName", team.getString("orgFullName"));
                    teams.add(t);
                }
                JSONObject body = new JSONObject(true);
                body.put("teamInformations", teams);
                return body;
            }
            JSONObject req = call.obj(0);
            JSONObject r = byCertificate(call.store, req.getString("certificateType"), req.getString("certificateNo"));
            if (r == null) {
                return null;
            }
            String big = bigState(r.getString("signState"));
            JSONObject team = call.store.find("teams", "teamId", r.get("teamId"));
            JSONObject body = new JSONObject(true);
            body.put("signBigState", "0".equals(big) ? "0" : r.getString("signState"));
            body.put("teamName", team.getString("teamName"));
            body.put("orgName", team.getString("orgFullName"));
            body.put("person", person(r));
            return body;
        });

        // args [{residents: [...], packages?, samePack, teamId, orgId, signState, signValidDate,
        // province.. address, contactName, contactPhone, openOneFlag, checkWay, operInfo, ...}]:
        // signs each resident to the team with the packs and labels; returns the new signIds
        server.register("cas.residentService", "batchAddSignPerson", call -> {
            JSONObject req = call.obj(0);
            Integer teamId = req.getInteger("teamId");
            if (call.store.find("teams", "teamId", teamId) == null) {
                throw new Server.Fail(500, "签约团队不存在");
            }
            long begin = time(req.getString("signValidDate"), "yyyy-MM-dd");
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(begin);
            end.add(Calendar.YEAR, 1);
            end.add(Calendar.DAY_OF_MONTH, -1);
            StringBuilder address = new StringBuilder();
            for (String key : new String[]{"province", "city", "district", "street", "address"}) {
                if (req.getString(key) != null) {
                    address.append(req.getString(key));
                }
            }
            List<String> signIds = new ArrayList<>();
            for (JSONObject m : each(req.getJSONArray("residents"))) {
                JSONObject r = byCertificate(call.store, m.getString("idCardType"), m.getString("idCard"));
                if (r == null && m.getString("mpiId") != null) {
                    r = call.store.find("residents", "mpiId", m.getString("mpiId"));
                }
                if (r != null && !"0".equals(bigState(r.getString("signState")))) {
                    throw new Server.Fail(500, r.getString("personName") + "已签约或在申请签约，不能再签");
                }
                if (r == null) {
                    r = new JSONObject(true);
                    r.put("mpiId", String.format("mpi%010d", call.store.nextId()));
                    call.store.list("residents").add(r);
                }
                String signId = String.valueOf(call.store.nextId());
                r.put("signId", Integer.valueOf(signId));
                r.put("personName", m.getString("personName"));
                r.put("sex", m.getString("sex"));
                r.put("dob", time(m.getString("dob"), "yyyy-MM-dd"));
                r.put("idCardType", m.getString("idCardType"));
                r.put("idCardTypeText", cardTypeText(m.getString("idCardType")));
                r.put("idCard", m.getString("idCard"));
                r.put("phoneNo", m.getString("tel"));
                r.put("address", address.toString());
                r.put("teamId", teamId);
                r.put("signState", req.getString("signState"));
                r.put("signStateText", "13".equals(req.getString("signState")) ? "已签约" : "签约审核");
                r.put("beginDate", begin);
                r.put("endDate", end.getTimeInMillis());
                r.put("createAt", System.currentTimeMillis());
                r.put("operateTime", System.currentTimeMillis());
                for (String key : new String[]{"contactName", "contactPhone", "openOneFlag", "checkWay", "operInfo",
                        "cityOrgId", "cityOrgName", "districtOrgId", "districtOrgName"}) {
                    r.put(key, req.getString(key));
                }
                String mpiId = r.getString("mpiId");
                JSONArray packages = req.getBooleanValue("samePack") ? req.getJSONArray("packages") : m.getJSONArray("packages");
                for (JSONObject p : each(packages)) {
                    addPack(call.store, r, p.getString("spPackId"));
                }
                String groups = m.getString("personGroup");
                if (groups != null && !groups.isEmpty()) {
                    for (String code : groups.split(",")) {
                        addToGroup(call.store, teamId, code, null, mpiId);
                    }
                }
                signIds.add(signId);
            }
            return signIds;
        });

        // args []: how many days back a sign's effective date may be chosen
        server.register("cas.signParamService", "getsignAdditionalTimeLimit", call -> {
            JSONObject body = new JSONObject(true);
            body.put("value", call.store.object("signParam").getString("additionalTimeLimit"));
            return body;
        });

        // args [tenantId]: the service packs a resident can sign (ServicePackageVo)
        server.register("cas.servicePackService", "findServicePackList", call -> {
            JSONArray body = new JSONArray();
            for (JSONObject pack : each(call.store.list("servicePacks"))) {
                JSONObject p = new JSONObject(true);
                p.put("spPackId", pack.getString("spPackId"));
                p.put("spPackName", pack.getString("spPackName"));
                body.add(p);
            }
            return body;
        });

        // args [tenantId, signPackId]: a signed pack with its prices and the resident's services
        server.register("cas.signedPackService", "getResSignPackInfo", call -> {
            JSONObject signPack = call.store.find("signPacks", "signPackId", call.str(1));
            if (signPack == null) {
                return null;
            }
            JSONObject pack = call.store.find("servicePacks", "spPackId", signPack.get("spPackId"));
            JSONObject body = new JSONObject(true);
            for (String key : new String[]{"spPackName", "suitableObject", "serviceDesc", "price", "baseServiceDiscount"}) {
                body.put(key, pack.get(key));
            }
            JSONArray services = new JSONArray();
            for (JSONObject s : each(call.store.list("signServices"))) {
                if (signPack.getString("signPackId").equals(s.getString("signPackId"))) {
                    services.add(serviceItem(pack, s));
                }
            }
            body.put("signServiceslist", services);
            return body;
        });

        // args [signServiceId]: a signed service with its executions
        server.register("cas.signOrderService", "queryServiceExecInfo", call -> {
            JSONObject s = call.store.find("signServices", "signServiceId", call.str(0));
            if (s == null) {
                return null;
            }
            JSONObject pack = call.store.find("servicePacks", "spPackId", s.get("spPackId"));
            JSONObject body = new JSONObject(true);
            for (String key : new String[]{"signId", "signPackId", "signServiceId", "spPackId", "spServiceId",
                    "serviceName", "mpiId", "times", "remainTimes"}) {
                body.put(key, s.get(key));
            }
            body.put("spPackName", pack.getString("spPackName"));
            body.put("serviceDesc", templateService(pack, s).getString("serviceDesc"));
            JSONArray execs = new JSONArray();
            for (JSONObject e : each(call.store.list("serviceExecs"))) {
                if (s.getString("signServiceId").equals(e.getString("signServiceId"))) {
                    JSONObject x = new JSONObject(true);
                    for (String key : new String[]{"exeId", "exeDt", "exeDesc", "exeAddr", "exeWayText",
                            "exeUserId", "exeUserName", "execPlanId"}) {
                        x.put(key, e.get(key));
                    }
                    x.put("execFlag", "1");
                    execs.add(x);
                }
            }
            execs.sort(Comparator.comparing(o -> -((JSONObject) o).getLongValue("exeDt")));
            body.put("serviceExecPlBeanList", execs);
            return body;
        });

        // args [mpiId, teamId]: the resident's recorded services in the team, newest first
        server.register("cas.signOrderService", "queryResidentServiceExecList", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : each(call.store.list("serviceExecs"))) {
                if (!call.str(0).equals(e.getString("mpiId"))
                        || (call.str(1) != null && !call.str(1).equals(e.getString("teamId")))) {
                    continue;
                }
                JSONObject s = call.store.find("signServices", "signServiceId", e.get("signServiceId"));
                JSONObject pack = call.store.find("servicePacks", "spPackId", e.get("spPackId"));
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"exeId", "signPackId", "mpiId", "teamId", "spPackId", "spServiceId",
                        "exeWay", "exeWayText", "exeDt", "exeAddr", "exeDesc", "exeUserId", "exeUserName", "createDt"}) {
                    row.put(key, e.get(key));
                }
                row.put("serviceName", s.getString("serviceName"));
                row.put("spPackName", pack.getString("spPackName"));
                rows.add(row);
            }
            rows.sort(Comparator.comparing(o -> -o.getLongValue("exeDt")));
            return rows;
        });

        // args [mpiId]: the resident's service plans by plan date
        server.register("cas.signedPackService", "findResidentServicePlanList", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject plan : each(call.store.list("servicePlans"))) {
                if (!call.str(0).equals(plan.getString("mpiId"))) {
                    continue;
                }
                JSONObject s = call.store.find("signServices", "signServiceId", plan.get("signServiceId"));
                JSONObject pack = call.store.find("servicePacks", "spPackId", plan.get("spPackId"));
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"execPlanId", "apptId", "spServiceId", "spPackId", "signId",
                        "signServiceId", "mpiId", "execFlag", "execPlanDate"}) {
                    row.put(key, plan.get(key));
                }
                row.put("serviceName", s.getString("serviceName"));
                row.put("spPackName", pack.getString("spPackName"));
                rows.add(row);
            }
            rows.sort(Comparator.comparing(o -> o.getLongValue("execPlanDate")));
            return rows;
        });

        // args [orgId, regionLevel]: the hospitals of that level ("2" district, "3" city)
        server.register("cas.orgService", "findRegionOrgList", call -> {
            JSONArray body = new JSONArray();
            for (JSONObject org : each(call.store.list("regionOrgs"))) {
                if (call.str(1).equals(org.getString("regionLevel"))) {
                    body.add(org);
                }
            }
            return body;
        });

        // args [idCard, idCardType]: the person's health record, or null
        server.register("cas.healthRecordService", "getHealthRecord", call -> {
            for (JSONObject h : each(call.store.list("healthRecords"))) {
                if (h.getString("idCard").equals(call.str(0)) && h.getString("idCardType").equals(call.str(1))) {
                    return h;
                }
            }
            return null;
        });

        // args [mpiId]: the latest value of each measured item of the resident
        server.register("cas.healthIndicatorService", "getLatestIndicators", call -> {
            Map<String, JSONObject> latest = new LinkedHashMap<>();
            for (JSONObject record : each(call.store.list("jkjcRecords"))) {
                if (!call.str(0).equals(record.getString("dataId"))) {
                    continue;
                }
                long at = time(record.getString("measure_date"), "yyyy-MM-dd HH:mm:ss");
                for (JSONObject item : each(record.getJSONArray("items"))) {
                    JSONObject old = latest.get(item.getString("itemSn"));
                    if (old == null || old.getLongValue("measureDt") < at) {
                        JSONObject vo = new JSONObject(true);
                        vo.put("indicatorName", item.getString("itemTitle"));
                        vo.put("value", item.getString("measureValue"));
                        vo.put("unit", item.getString("measureUnits"));
                        vo.put("measureDt", at);
                        latest.put(item.getString("itemSn"), vo);
                    }
                }
            }
            List<String> order = new ArrayList<>(latest.keySet());
            order.sort(null);
            List<JSONObject> body = new ArrayList<>();
            for (String sn : order) {
                body.add(latest.get(sn));
            }
            return body;
        });
    }

    /** A resident as the residents list shows it (ResidentRecordVo). */
    private static JSONObject record(JSONObject r) {
        JSONObject vo = new JSONObject(true);
        for (String key : new String[]{"signId", "mpiId", "teamId", "personName", "dob", "sex", "idCard", "idCardType",
                "idCardTypeText", "address", "phoneNo", "signState", "personHeader"}) {
            vo.put(key, r.get(key));
        }
        vo.put("tel", r.getString("phoneNo"));
        vo.put("age", String.valueOf(age(r.getLong("dob"))));
        vo.put("signBigState", bigState(r.getString("signState")));
        vo.put("operateTime", r.getLongValue("operateTime"));
        return vo;
    }

    /** The person of a sign record (UserInfoVo). */
    private static JSONObject person(JSONObject r) {
        JSONObject p = new JSONObject(true);
        p.put("mpiId", r.getString("mpiId"));
        p.put("personName", r.getString("personName"));
        p.put("sex", r.getString("sex"));
        p.put("dob", r.getLong("dob") == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(r.getLong("dob")));
        p.put("age", age(r.getLong("dob")));
        p.put("phoneNo", r.getString("phoneNo"));
        p.put("address", r.getString("address"));
        p.put("avatar", r.getString("personHeader"));
        JSONObject certificate = new JSONObject(true);
        certificate.put("certificateType", r.getString("idCardType"));
        certificate.put("certificateTypeText", r.getString("idCardTypeText"));
        certificate.put("certificateNo", r.getString("idCard"));
        p.put("certificate", certificate);
        return p;
    }

    private static String bigState(String signState) {
        if (Arrays.asList("13", "22", "31").contains(signState)) {
            return "2";
        }
        if (Arrays.asList("11", "21").contains(signState)) {
            return "1";
        }
        return "0";
    }

    private static JSONObject byCertificate(Store store, String type, String no) {
        for (JSONObject r : each(store.list("residents"))) {
            if (no != null && no.equalsIgnoreCase(r.getString("idCard")) && String.valueOf(type).equals(r.getString("idCardType"))) {
                return r;
            }
        }
        return null;
    }

    private static String cardTypeText(String type) {
        switch (String.valueOf(type)) {
            case "01":
                return "身份证";
            case "03":
                return "护照";
            case "06":
                return "港澳通行证";
            case "07":
                return "台湾居民来往内地通行证";
            default:
                return "其他证件";
        }
    }

    /** Signs the resident to a pack: the signed pack and one signed service per template service. */
    private static void addPack(Store store, JSONObject r, String spPackId) {
        JSONObject pack = store.find("servicePacks", "spPackId", spPackId);
        if (pack == null) {
            throw new Server.Fail(500, "服务包不存在");
        }
        JSONObject signPack = new JSONObject(true);
        signPack.put("signPackId", store.nextId());
        signPack.put("signId", r.getIntValue("signId"));
        signPack.put("mpiId", r.getString("mpiId"));
        signPack.put("spPackId", pack.getIntValue("spPackId"));
        signPack.put("spPackName", pack.getString("spPackName"));
        store.list("signPacks").add(signPack);
        for (JSONObject service : each(pack.getJSONArray("services"))) {
            JSONObject s = new JSONObject(true);
            s.put("signServiceId", store.nextId());
            s.put("signPackId", signPack.getIntValue("signPackId"));
            s.put("signId", r.getIntValue("signId"));
            s.put("mpiId", r.getString("mpiId"));
            s.put("spPackId", pack.getIntValue("spPackId"));
            s.put("spServiceId", service.getIntValue("spServiceId"));
            s.put("serviceName", service.getString("serviceName"));
            s.put("times", service.getIntValue("times"));
            s.put("remainTimes", service.getIntValue("times"));
            store.list("signServices").add(s);
        }
    }

    /** Puts the resident in the team's group of the code (a default code or a custom groupId). */
    private static void addToGroup(Store store, Integer teamId, String code, String name, String mpiId) {
        for (JSONObject g : each(store.list("groups"))) {
            if (teamId.equals(g.getInteger("teamId"))
                    && (code.equals(g.getString("groupCode")) || code.equals(g.getString("groupId")))) {
                if (!g.getJSONArray("mpiIds").contains(mpiId)) {
                    g.getJSONArray("mpiIds").add(mpiId);
                }
                return;
            }
        }
        int index = code.matches("\\d{2}") ? Integer.parseInt(code) : -1;
        if (index < 1 || index >= DEFAULT_GROUPS.length) {
            throw new Server.Fail(500, "标签不存在");
        }
        JSONObject g = new JSONObject(true);
        g.put("groupId", String.valueOf(store.nextId()));
        g.put("groupCode", code);
        g.put("groupName", name != null ? name : DEFAULT_GROUPS[index]);
        g.put("type", "1");
        g.put("teamId", teamId);
        g.put("mpiIds", new JSONArray(new ArrayList<>(Arrays.asList((Object) mpiId))));
        store.list("groups").add(g);
    }

    /** A signed service as a pack lists it (ServiceItemsVo). */
    private static JSONObject serviceItem(JSONObject pack, JSONObject s) {
        JSONObject template = templateService(pack, s);
        JSONObject item = new JSONObject(true);
        item.put("spServiceId", s.getString("spServiceId"));
        item.put("signServiceId", s.getString("signServiceId"));
        item.put("serviceName", s.getString("serviceName"));
        item.put("serviceDesc", template.getString("serviceDesc"));
        item.put("appointmentFlag", template.getString("appointmentFlag"));
        item.put("times", s.getIntValue("times"));
        item.put("remainTimes", s.getIntValue("remainTimes"));
        item.put("finishFlag", s.getIntValue("remainTimes") > 0 ? 0 : 1);
        return item;
    }

    private static JSONObject templateService(JSONObject pack, JSONObject s) {
        for (JSONObject service : each(pack.getJSONArray("services"))) {
            if (service.getString("spServiceId").equals(s.getString("spServiceId"))) {
                return service;
            }
        }
        return new JSONObject();
    }

    private static long time(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new Server.Fail(500, "日期格式错误: " + text);
        }
    }
}
