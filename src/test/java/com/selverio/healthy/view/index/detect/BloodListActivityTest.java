/*
 * Opens the record list for health type 2 of one resident and deletes its single record through
 * the row's delete item and a confirmation dialog. It then checks the list, the backend store and
 * the empty-state text. findText walks the row's view tree depth-first to find the delete button
 * by its label.
 */
package com.selverio.healthy.view.index.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.server.Server;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.UpdateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A record is deleted from the list through its swipe menu. */
@RunWith(RobolectricTestRunner.class)
public class BloodListActivityTest {

    @Test
    public void recordIsDeletedFromList() throws Exception {
        Server server = AppTestSupport.server();
        UpdateBean resident = new UpdateBean();
        resident.dataId = "mpi0000000001";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The resident with this dataId is passed through openGasstationIndex before the list is
        // built directly, with key1 set to 2.
        AijkApi2.openGasstationIndex(host, resident, 2, null);
        BloodListActivity list = Robolectric.buildActivity(BloodListActivity.class,
                new Intent(host, BloodListActivity.class).putExtra("key1", 2)).setup().get();
        ListView rows = list.findViewById(R.id.fragment_liebiao_listview);
        // The list starts with one record for this resident and type, so the wait ends when the
        // adapter shows it.
        AppTestSupport.idleUntil(() -> rows.getAdapter().getCount() == 1);

        // The row view is built straight from the adapter with no convertView, and its delete item
        // is clicked in place without any swipe.
        View row = rows.getAdapter().getView(0, null, rows);
        findText(row, "删除").performClick();
        // The delete item opens a confirmation dialog, which is taken as the latest one shown.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您确定要删除该记录吗", shadowOf(confirm).getMessage().toString());
        // Confirming sends the delete, and the list empties once the reply is handled.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppTestSupport.idleUntil(() -> rows.getAdapter().getCount() == 0);
        // The backend no longer finds the record with id 908.
        assertNull(server.store().find("jkjcRecords", "id", "908"));
        TextView empty = list.findViewById(R.id.jkjc_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no rows left the empty view shows, and its text is the one for temperature data.
        assertEquals("真没劲，你都没有记录体温数据", empty.getText().toString());
    }

    /**
     * Returns the first TextView whose text equals the string, checking a view before its
     * children, or null when none matches.
     */
    private static TextView findText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text still matches by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
