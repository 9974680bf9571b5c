/*
 * Holds the home page data: the person, the doctor, the team list and the signed-resident count.
 * Its helpers look up, join or test team ids in teamList, and each one treats a null teamList as
 * having no teams.
 */
package com.bs.cloud.model.home;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.model.team.TeamVo;
import com.bs.cloud.model.user.DocInfoVo;
import com.bs.cloud.model.user.UserInfoVo;

import java.util.ArrayList;

public class IndexVo extends BaseVo {

    public UserInfoVo person;

    public DocInfoVo doctor;

    /**
     * 团队列表
     */
    public ArrayList<TeamVo> teamList;

    /**
     * 签约居民数
     */
    public int signResidentCount;

    /**
     * Returns the name of the first team whose isTeamIdSame matches, or an empty string when
     * teamList is null or no team matches.
     */
    public String giveTeamName(int teamId) {
        String teamName = "";
        if (teamList == null) {
            return teamName;
        }
        for (TeamVo vo : teamList) {
            if (vo.isTeamIdSame(teamId)) {
                teamName = vo.teamName;
                break;
            }
        }
        return teamName;
    }

    /**
     * Joins all team ids with commas and removes the trailing comma, so ids 3 and 7 give "3,7"; a
     * null or empty list gives an empty string.
     */
    public String giveTeamId() {
        StringBuilder sb = new StringBuilder();
        if(teamList != null){
            for (TeamVo vo : teamList) {
                sb.append(vo.teamId);
                sb.append(",");
            }
            if(sb.length() >0){
                sb.deleteCharAt(sb.length()-1);
            }
        }

        return sb.toString();
    }

    /**
     * 团队id列表
     * */
    public ArrayList<Integer> getTeamIds(){
        ArrayList<Integer>teamIds= new ArrayList<>();
        if(teamList != null && !teamList.isEmpty()){
            for (TeamVo vo:teamList){
                teamIds.add(vo.teamId);
            }
        }
        return teamIds;
    }

    /**
     * 团队id是否存在与团队列表
     * */
    public boolean isInTeam(int id){
       if(teamList != null && !teamList.isEmpty()){
           // The result depends on TeamVo's equals, since contains compares a new TeamVo built
           // from id against each entry.
           return teamList.contains(new TeamVo(id));
       }
        return false;
    }
}
