/*
 * Binds each consultation message row to the sender name with a formatted time and to the message
 * text. The row's alignment and bubble colour depend on whether the sender is the logged-in
 * doctor.
 */
package com.bs.cloud.activity.consult.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.cloud.AppApplication;
import com.bs.cloud.R;
import com.bs.cloud.model.consult.ConsultDetailSubVo;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;

/**
 * 会诊记录的消息：发送人、时间和内容；自己发的靠右
 */
public class ConsultAdapter extends CommonAdapter<ConsultDetailSubVo> {

    public ConsultAdapter() {
        super(R.layout.consult_item);
    }

    @Override
    protected void convert(ViewHolder holder, ConsultDetailSubVo vo, int position) {
        // TextUtils.equals treats two nulls as equal, so a message with no memberId counts as the
        // doctor's own when the doctor id is also null.
        boolean self = TextUtils.equals(vo.memberId, AppApplication.appApplication.getDocInfo().doctorId);
        LinearLayout layout = holder.getView(R.id.ll_item);
        layout.setGravity(self ? Gravity.END : Gravity.START);
        TextView tv_name = holder.getView(R.id.tv_name);
        // The row shows the name, two spaces, then operateTime formatted down to the minute.
        tv_name.setText(vo.operateUserName + "  " + DateUtil.getDateTime("yyyy-MM-dd HH:mm", vo.operateTime));
        TextView tv_content = holder.getView(R.id.tv_content);
        tv_content.setText(vo.operateContent);
        tv_content.setBackgroundResource(self ? R.color.consult_bubble_self : R.color.consult_bubble_other);
    }
}
