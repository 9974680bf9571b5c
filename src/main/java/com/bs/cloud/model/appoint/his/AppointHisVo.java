/*
 * Holds one appointment record and turns its server flags into display text, colors and button
 * states. getDetailState and getStatePair read the flags in the same order: clinicFlag first, then
 * failFlag, then the status code, with evaluationFlag raised above all of them for the detail tip.
 * The detail view also picks between rebooking and cancelling, where cancelling depends on
 * workDate lying in the future. Other helpers format the submit time, appointment window and card
 * or identity number, and getAppointDoc copies doctor and department fields into an AppointDocVo.
 */
package com.bs.cloud.model.appoint.his;

import android.text.TextUtils;
import android.util.Pair;

import com.bs.cloud.R;
import com.bs.cloud.model.BaseVo;
import com.bs.cloud.model.appoint.AppointDocVo;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.util.StringUtil;

public class AppointHisVo extends BaseVo {
    /**
     * Codes carried in the status field; clinicFlag and failFlag set to "1" take precedence over
     * them in getDetailState and getStatePair.
     */
    public static final String APPOINT_DOING = "1"; // 预约中
    public static final String APPOINT_SUCCESS = "2"; // 预约成功
    public static final String APPOINT_FAIL = "3"; // 预约失败
    public static final String APPOINT_CANCELLING = "4"; // 取消预约中
    public static final String APPOINT_CANCEL_SUCCESS = "5"; // 取消预约成功
    public static final String APPOINT_CANCEL_FAIL = "6"; // 取消预约失败

    public String orgId;
    public String orgFullName;
    public String regName;
    public String regSex;
    public String regSexText;
    public String cardType;
    public String cardTypeText;
    public String cardNo;
    public String mpiId;
    public Long regDtX;
    public String regDeptName;
    public String identityNo;
    public String identityType;
    public String identityTypeText;
    public String status;//预约状态 1:预约链接创建成功（预约中）|2:预约成功|3:预约失败|4:取消预约中|5:取消预约成功 |6:取消预约失败
    public String reviewFlag; // 初诊， 复诊标志，1:初诊 2:复诊',
    public int defineId;
    public String regDeptId;
    public String startTime;
    public String endTime;
    public String planTime;
    public String evaluationFlag; // 评价标识 默认0，1后不可评价
    public Long workDate; // 预约日期
    public Long regDt; // 提交时间
    public String seqId;
    public int priorLevel;
    public String doctorId;
    public String doctorName;
    public String doctorLevelText;
    public String clinicDoctorId;
    public String clinicDoctorName;
    public Long clinicDt; //就诊时间
    public String addEvaluationFlag; // 是否可以评价
    public String tenantId;
    public String regRecordId; // 挂号记录id
    public String failFlag; // 是否预约失败
    public String clinicFlag; // 是否已就诊，默认0，优先判断是否就诊，再判断预约状态
    public String source;
    public String workId;

    public int id; // 就诊id

    /**
     * Maps reviewFlag "1" to first visit and "2" to return visit; any other value gives an empty
     * string.
     */
    public String getReviewFlagStr() {
        if(TextUtils.equals("1", reviewFlag)){
            return "初诊";
        }

        if(TextUtils.equals("2", reviewFlag)){
            return "复诊";
        }

        return "";
    }

    public boolean isClinicDoctorId(){
        return !TextUtils.isEmpty(clinicDoctorId);
    }

    public String getSubmitDateStr() {
        StringBuilder sb = new StringBuilder();
        sb.append("提交时间：");

        // The label is always appended, so a null regDt leaves only the label.
        if(regDt != null){
            sb.append(DateUtil.getDateTime("yyyy-MM-dd HH:mm", regDt));
        }
        return sb.toString();
    }

    public boolean isDocAppoint(){
        return !TextUtils.isEmpty(doctorId);
    }

    /**
     * Compares tenantId with one fixed tenant id; the evaluation buttons appear only for records
     * of that tenant.
     */
    public boolean isSameTenant(){
        return TextUtils.equals(tenantId, "hcn.chaoyang");
    }

    /**
     * Fills three independent parts of the detail view: the evaluate button, the rebook or cancel
     * button, and the status tip. Example: clinicFlag "0", failFlag "0", status "2" and a workDate
     * tomorrow give no evaluate button, a red cancel button with appointState 1, and the orange
     * tip for a successful booking.
     */
    public AppointDetailStateVo getDetailState(){
        AppointDetailStateVo appointDetailStateVo = new AppointDetailStateVo();

        // 优先处理就诊未评价和已评价
        if(isClinicFlag()){
            // Only visited records reach here; tenant match, a non-empty clinicDoctorId and the
            // matching evaluation flag are all required, with evaluateState 3 meaning write an
            // evaluation and 4 meaning view one.
            if(isSameTenant() && isCanEvaluate() && isClinicDoctorId()){
                // 可以评价
                appointDetailStateVo.isShowEvaluate = true;
                appointDetailStateVo.evaluateState = 3;
                appointDetailStateVo.evaluateTxt = "评价";
                appointDetailStateVo.evaluateTxtColor = R.color.white;
                appointDetailStateVo.evaluateBg = R.drawable.orange_small_round_rect_n;
            } else if (isSameTenant() && isEvaluated() && isClinicDoctorId()){
                // 可以查看评价
                appointDetailStateVo.isShowEvaluate = true;
                appointDetailStateVo.evaluateState = 4;
                appointDetailStateVo.evaluateTxt = "查看评价";
                appointDetailStateVo.evaluateTxtColor = R.color.orange;
                appointDetailStateVo.evaluateBg = R.drawable.white_small_round_rect_lineorange;
            } else {
                appointDetailStateVo.isShowEvaluate = false;
            }
        }

        // 其次根据预约状态与就诊状态对应显示再次预约和取消预约
        if(isClinicFlag() || isFailFlag() || TextUtils.equals(status, APPOINT_CANCEL_SUCCESS) || TextUtils.equals(status, APPOINT_FAIL)){
            // Rebooking is offered once the patient visited, the booking was flagged failed, or
            // status is cancelled or failed; appointState 2 marks it.
            appointDetailStateVo.isShowAppoint = true;
            appointDetailStateVo.appointBg = R.drawable.bule_small_round_rect_n;
            appointDetailStateVo.appointState = 2;
            appointDetailStateVo.appointTxt = "再次预约";
        } else {
            // 未就诊-未预约失败-未取消预约成功
            if((TextUtils.equals(status, APPOINT_SUCCESS) || TextUtils.equals(status, APPOINT_CANCEL_FAIL)) && !isOverdue()){
                // 预约日期未过时才显示取消预约
                appointDetailStateVo.isShowAppoint = true;
                // Cancelling needs status success or failed-cancel and a workDate still ahead, so
                // a null workDate hides the button; appointState 1 marks it.
                appointDetailStateVo.appointBg = R.drawable.red_small_round_rect_n;
                appointDetailStateVo.appointState = 1;
                appointDetailStateVo.appointTxt = "取消预约";
            } else {
                appointDetailStateVo.isShowAppoint = false;
            }
        }

        // 预约状态
        if(isEvaluated()){
            // The tip checks evaluationFlag before clinicFlag and failFlag, so an evaluated record
            // shows as evaluated even if clinicFlag is not "1"; with none of these set, a null or
            // unknown status leaves the tip fields unset.
            appointDetailStateVo.tipColor = R.color.orange;
            appointDetailStateVo.tipTxt = "预约状态：已评价";
        } else if(isClinicFlag()){
            appointDetailStateVo.tipColor = R.color.orange;
            appointDetailStateVo.tipTxt = "预约状态：已就诊";
        } else if(isFailFlag()){
            appointDetailStateVo.tipColor = R.color.red;
            appointDetailStateVo.tipTxt = "预约状态：预约未就诊";
        } else if (status != null) {
            switch (status){
                case APPOINT_DOING:
                    appointDetailStateVo.tipColor = R.color.orange;
                    appointDetailStateVo.tipTxt = "预约状态：预约中";
                    break;

                case APPOINT_SUCCESS:
                    appointDetailStateVo.tipColor = R.color.orange;
                    appointDetailStateVo.tipTxt = "预约状态：预约成功";
                    break;

                case APPOINT_FAIL:
                    appointDetailStateVo.tipColor = R.color.red;
                    appointDetailStateVo.tipTxt = "预约状态：预约失败";
                    break;

                case APPOINT_CANCELLING:
                    appointDetailStateVo.tipColor = R.color.orange;
                    appointDetailStateVo.tipTxt = "预约状态：取消预约中";
                    break;

                case APPOINT_CANCEL_SUCCESS:
                    appointDetailStateVo.tipColor = R.color.red;
                    appointDetailStateVo.tipTxt = "预约状态：预约已取消";
                    break;

                case APPOINT_CANCEL_FAIL:
                    appointDetailStateVo.tipColor = R.color.red;
                    appointDetailStateVo.tipTxt = "预约状态：取消预约失败";
                    break;
            }
        }

        return appointDetailStateVo;
    }

    // 是否过期
    private boolean isOverdue(){
        // A null workDate counts as overdue, and so does a date equal to the current millisecond.
        return (workDate == null||workDate <= System.currentTimeMillis());
    }

    // 是否就诊, 1:是, 0:否
    private boolean isClinicFlag() {
        return TextUtils.equals("1",clinicFlag);
    }

    // 是否评价, 1:是, 0:否
    public boolean isEvaluated() {
        return TextUtils.equals("1", evaluationFlag);
    }

    // 是否可以评价, 1:是, 0:否
    public boolean isCanEvaluate(){
        return TextUtils.equals("1", addEvaluationFlag);
    }

    /**
     * List version of the state text: visited records show evaluated or visited in black, then
     * failFlag, then status; a null or unknown status yields black text with an empty label.
     */
    public Pair<Integer, String> getStatePair() {
        Pair<Integer, String> pair = new Pair<>(R.color.black_text, "");
        if(isClinicFlag()){
            if(isEvaluated()){
                return new Pair<>(R.color.black_text, "已评价");
            } else {
                return new Pair<>(R.color.black_text, "已就诊");
            }
        } else if(isFailFlag()){
            return new Pair<>(R.color.red, "预约未就诊");
        } else if (status != null){
            switch (status){
                case APPOINT_SUCCESS:
                    pair = new Pair<>(R.color.orange, "预约成功");
                    break;

                case AppointHisVo.APPOINT_CANCEL_SUCCESS:
                    pair = new Pair<>(R.color.red, "取消预约成功");
                    break;

                case AppointHisVo.APPOINT_DOING:
                    pair = new Pair<>(R.color.orange, "预约中");
                    break;

                case AppointHisVo.APPOINT_FAIL:
                    pair = new Pair<>(R.color.red, "预约失败");
                    break;

                case AppointHisVo.APPOINT_CANCELLING:
                    pair = new Pair<>(R.color.orange, "取消预约中");
                    break;

                case AppointHisVo.APPOINT_CANCEL_FAIL:
                    pair = new Pair<>(R.color.red, "取消预约失败");
                    break;
            }
        }
        return pair;
    }

    // 预约失败，优先判断
    private boolean isFailFlag() {
        return TextUtils.equals("1", failFlag);
    }

    /**
     * Empty unless workDate, startTime and endTime are all set; otherwise the yyyy-MM-dd date, a
     * space and startTime-endTime.
     */
    public String getAppointTimeStr() {
        StringBuilder sb = new StringBuilder();
        if(workDate != null && startTime!=null && endTime!=null){
            sb.append(DateUtil.getDateTime("yyyy-MM-dd", workDate));
            sb.append(" ");
            sb.append(startTime);
            sb.append("-");
            sb.append(endTime);
        }
        return sb.toString();
    }

    /**
     * Starts from regName and appends the card type and number in parentheses, falling back to the
     * identity type and number when cardNo is empty; with neither, only the name remains.
     */
    public String getPersonInfo() {
        StringBuilder info = new StringBuilder(regName);
        if(!TextUtils.isEmpty(cardNo)){
            info.append("(");
            info.append(cardTypeText);
            info.append("-");
            info.append(StringUtil.getCardStr(cardNo));
            info.append(")");
        } else if(!TextUtils.isEmpty(identityNo)) {
            info.append("(");
            info.append(identityTypeText);
            info.append("-");
            info.append(StringUtil.getCardStr(identityNo));
            info.append(")");
        }
        return info.toString();
    }

    /**
     * Makes the same card-or-identity choice as getPersonInfo, without the name or parentheses;
     * empty when both numbers are empty.
     */
    public String getCardInfo() {
        StringBuilder info = new StringBuilder();
        if(!TextUtils.isEmpty(cardNo)){
            info.append(cardTypeText);
            info.append("-");
            info.append(StringUtil.getCardStr(cardNo));
        } else if(!TextUtils.isEmpty(identityNo)) {
            info.append(identityTypeText);
            info.append("-");
            info.append(StringUtil.getCardStr(identityNo));
        }
        return info.toString();
    }

    /**
     * Copies the organization, department and doctor fields of this record into a new
     * AppointDocVo; its other fields are left unset.
     */
    public AppointDocVo getAppointDoc(){
        AppointDocVo appointDocVo = new AppointDocVo();
        appointDocVo.orgId = this.orgId;
        appointDocVo.orgFullName = this.orgFullName;
        appointDocVo.regDeptId = this.regDeptId;
        appointDocVo.regDeptName = this.regDeptName;
        appointDocVo.doctorId = this.doctorId;
        appointDocVo.doctorName = this.doctorName;
        appointDocVo.doctorLevelText = this.doctorLevelText;
        return appointDocVo;
    }

    /**
     * Records are equal when their id values match; every other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        AppointHisVo vo = (AppointHisVo) obj;
        return id == vo.id;
    }

    /**
     * A doctor appointment, marked by a non-empty doctorId, shows the doctor's name; a department
     * appointment shows the department name instead.
     */
    public String getShowName(){
        if(TextUtils.isEmpty(doctorId)){
            return StringUtil.notNull(regDeptName);
        } else {
            return StringUtil.notNull(doctorName);
        }
    }
    /**
     * Gives the department only for doctor appointments, so a department appointment, whose
     * getShowName already returns it, does not show it twice.
     */
    public String getShowDeptName(){
        if(TextUtils.isEmpty(doctorId)){
            return "";
        } else {
            return StringUtil.notNull(regDeptName);
        }
    }
}
