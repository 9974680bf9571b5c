/*
 * Drives a private consult screen built from a hand-made consult record, clicks the action-bar
 * image whose drawable came from the mine icon, and checks that the started intent targets the
 * doctor page. It then builds that page from the intent and checks that it shows the doctor's name
 * and organisation once the backend data has arrived.
 */
package com.bs.cloud.activity.app.my.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.consult.ConsultActivity;
import com.bs.cloud.model.consult.ConsultIndexVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The doctor icon of a private consult opens the doctor's page, filled from the backend. */
@RunWith(RobolectricTestRunner.class)
public class DocHomeActivityTest {

    @Test
    public void consultOpensDoctorPage() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        ConsultIndexVo vo = new ConsultIndexVo();
        vo.consultRecordId = "70002";
        // With groupConsultFlag "0" and a single objId, this is the one-to-one consult. The
        // objName set here is the name the doctor page must later show.
        vo.groupConsultFlag = "0";
        vo.objId = "2003";
        vo.objName = "张伟";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultActivity.class).putExtra("data", vo);
        ConsultActivity consult = Robolectric.buildActivity(ConsultActivity.class, intent).setup().get();
        // Intents are taken in order, so this first one has to be drained. The call after the icon
        // click then returns the intent that the click started.
        shadowOf(consult).getNextStartedActivity();   // the IM conversation it opens first

        ViewGroup actions = consult.findViewById(R.id.actionbar);
        clickIcon(actions, R.drawable.icon_mine);
        Intent next = shadowOf(consult).getNextStartedActivity();
        assertEquals(DocHomeActivity.class.getName(), next.getComponent().getClassName());

        DocHomeActivity page = Robolectric.buildActivity(DocHomeActivity.class, next).setup().get();
        TextView name = page.findViewById(R.id.tv_name);
        // The name arrives asynchronously, so the test waits for it and only then reads the
        // organisation text.
        AppTestSupport.idleUntil(() -> "张伟".contentEquals(name.getText()));
        assertEquals("北京市朝阳区劲松社区卫生服务中心", ((TextView) page.findViewById(R.id.tv_org)).getText().toString());
    }

    /**
     * Searches depth-first from view for a visible ImageView whose drawable Robolectric records as
     * created from the given resource id. It clicks the first such image and returns what
     * performClick returned, or false when nothing matches. The caller ignores the result, so a
     * missing icon surfaces as the next-started-intent assertion failing.
     */
    private static boolean clickIcon(View view, int drawable) {
        if (view instanceof ImageView && view.getVisibility() == View.VISIBLE
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search stops only once a click was handled. If an icon's performClick
                // returns false, the search goes on to the later children.
                if (clickIcon(((ViewGroup) view).getChildAt(i), drawable)) {
                    return true;
                }
            }
        }
        return false;
    }
}
