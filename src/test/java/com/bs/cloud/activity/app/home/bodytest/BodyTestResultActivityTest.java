/*
 * Opens BodyTestResultActivity for a stored record and checks the three constitution types, their
 * order and the first score. Tapping the third row starts nothing, while tapping the first opens
 * WebActivity on a bundled page. The page is then read from the app's assets to show that the URL
 * points at real content.
 */
package com.bs.cloud.activity.app.home.bodytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.common.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A test record's constitution types are listed; a type found opens its guidance, a type ruled out opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class BodyTestResultActivityTest {

    @Test
    public void resultListsTypes() throws Exception {
        AppTestSupport.server();
        // Signs in the second seeded phone; no doctor index is fetched.
        AppTestSupport.signIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BodyTestResultActivity.class)
                .putExtra("type", BodyTestResultActivity.FROM_HISTORY).putExtra("recordId", "75001");
        BodyTestResultActivity activity = Robolectric.buildActivity(BodyTestResultActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        AppTestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        assertEquals("气虚质", name(grid, 0));
        // The score is shown as the number followed by the 分 suffix.
        assertEquals("56分", ((TextView) grid.getChildAt(0).findViewById(R.id.tvScore)).getText().toString());
        assertEquals("阳虚质", name(grid, 1));
        assertEquals("平和质", name(grid, 2));

        grid.getChildAt(2).performClick();
        // No intent is started for the third type; this is asserted before the first row is
        // tapped, so the two clicks are told apart.
        assertNull(shadowOf(activity).getNextStartedActivity());
        grid.getChildAt(0).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), guide.getComponent().getClassName());
        // The guidance page is a file under the physical folder of the assets.
        assertEquals("file:///android_asset/physical/physical_4.html", guide.getStringExtra("url"));
        // the page ships in the app's assets, headed by the type's name
        String page = new String(activity.getAssets().open("physical/physical_4.html").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("<h2>气虚质</h2>"));
    }

    /**
     * Reads a type's name; the caller must have laid the grid out first.
     */
    private static String name(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tvName)).getText().toString();
    }
}
