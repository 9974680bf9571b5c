/*
 * Opens one consult record and follows its message list through three loads, first page, pull-down
 * and reply, then checks the reply in the server's store.
 */
package com.bs.cloud.activity.consult;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.consult.adapter.ConsultAdapter;
import com.bs.cloud.model.consult.ConsultIndexVo;
import com.bs.cloud.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Consult record: page 1 shows the newest messages, a pull-down prepends older ones, a reply is stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class ConsultActivityTest {

    @Test
    public void recordPagesAndReplyAppears() throws Exception {
        Server server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");

        // A one-to-one consult (flag "0") with record 70001; the counterpart's id and name fill
        // objId and objName.
        ConsultIndexVo vo = new ConsultIndexVo();
        vo.consultRecordId = "70001";
        vo.groupConsultFlag = "0";
        vo.objId = "2002";
        vo.objName = "李秀梅";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultActivity.class).putExtra("data", vo);
        ConsultActivity activity = Robolectric.buildActivity(ConsultActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        final ConsultAdapter adapter = (ConsultAdapter) list.getAdapter();

        // page 1: the 10 newest of 12, oldest of them first
        AppTestSupport.idleUntil(() -> adapter.getItemCount() == 10);
        // Page 1 is ordered oldest first, so index 0 is the oldest of the ten newest and index 9
        // the newest.
        assertEquals("氨氯地平5mg，每天一次。", adapter.getDatas().get(0).operateContent);
        assertEquals("不客气，有情况随时联系。", adapter.getDatas().get(9).operateContent);

        // pull-down: page 2 goes above
        activity.onRefresh();
        AppTestSupport.idleUntil(() -> adapter.getItemCount() == 12);
        // Of the 12 messages, the 2 oldest come on page 2 and go above; index 0 becomes the oldest
        // message.
        assertEquals("王主任，张桂兰老人最近血压控制不好，想请您看一下。", adapter.getDatas().get(0).operateContent);

        // reply through the input fragment: stored, and page 1 reloaded with it at the bottom
        EditText input = activity.findViewById(R.id.et_content);
        input.setText("已开好处方");
        activity.findViewById(R.id.btn_send).performClick();
        // Sending reloads page 1, so the count returns to 10 and the reply is at index 9, the
        // newest. Both conditions are awaited.
        AppTestSupport.idleUntil(() -> adapter.getItemCount() == 10
                && "已开好处方".equals(adapter.getDatas().get(9).operateContent));
        JSONArray details = server.store().list("consultRecordDetails");
        // The last stored detail is the reply. Its memberId is checked as "2001", which is not the
        // consult's objId "2002".
        JSONObject stored = details.getJSONObject(details.size() - 1);
        assertEquals("2001", stored.getString("memberId"));
        assertEquals("已开好处方", stored.getString("operateContent"));
    }
}
