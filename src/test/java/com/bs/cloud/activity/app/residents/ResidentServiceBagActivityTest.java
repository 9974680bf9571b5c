/*
 * Checks the service pack screen and the service details screen against the test backend with the
 * doctor signed in. The first test opens pack 901 and checks its service list, target group and
 * price rows, then follows a click on the first service into its details. The second test adds two
 * discount records to the pack's template in the store before the screen loads, to see how the
 * price rows handle them. The third gives a running details screen a second intent and checks that
 * it switches to the other service.
 */
package com.bs.cloud.activity.app.residents;

import static com.bs.cloud.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResidentServiceBagActivityTest {
    /**
     * Reset for each test in setUp. The second test edits the store before any screen is built.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        ResidentsTestSupport.signInDoctor();
    }

    @Test
    public void packShowsItsServicesAndPricesAndAServiceItsExecutions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResidentServiceBagActivity.class);
        intent.putExtra("SignPackId", "901");
        ResidentServiceBagActivity bag = Robolectric.buildActivity(ResidentServiceBagActivity.class, intent).setup().get();
        TextView name = bag.findViewById(R.id.tv_nameBag);
        // A filled pack name marks the reply as shown. The list and the price rows are read
        // straight after it.
        idleUntil(() -> name.getText().length() > 0);
        RecyclerView list = bag.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("老年人健康管理服务包", ((TextView) bag.findViewById(R.id.tv_nameBag)).getText().toString());
        assertEquals("65岁以上老年人", ((TextView) bag.findViewById(R.id.tv_object)).getText().toString());
        // standard 120, less the discounts 60 and 20, leaves 40 to pay
        android.view.ViewGroup prices = bag.findViewById(R.id.layApp);
        // The price rows are positional: index 4 is taken as the amount to pay, and inserting a
        // row would shift this check.
        assertEquals("￥40.00", ((TextView) prices.getChildAt(4).findViewById(R.id.tv_money)).getText().toString());

        // measure(0, 0) passes UNSPECIFIED specs. The 1000×2000 layout that follows creates the
        // view holders, so position 0 can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(bag).getNextStartedActivity();
        // The first service of pack 901 is expected to be 9101, handed to the details screen as
        // signServiceId.
        assertEquals("9101", next.getStringExtra("signServiceId"));

        ServiceDetailsActivity details = Robolectric.buildActivity(ServiceDetailsActivity.class, next).setup().get();
        TextView number = details.findViewById(R.id.tv_number);
        idleUntil(() -> number.getText().length() > 0);
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // The count text and the single execution row are checked together for service 9101.
        assertEquals("共4次，剩余3次", ((TextView) details.findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void selfPayLeavesOutTheStandardRecordAndSkipsARecordWithoutAmount() {
        // pack 901 is of template 701: price 120, discounts 社保 60 and 街道补贴 20; it gets a
        // standard-type record (never a discount) and a 农合 record that has no amount
        JSONArray discounts = server.store().find("servicePacks", "spPackId", 701)
                .getJSONArray("baseServiceDiscount");
        // new JSONObject(true) keeps the keys in insertion order.
        JSONObject standard = new JSONObject(true);
        standard.put("discountType", "4");
        standard.put("discountTypeText", "标准价");
        standard.put("discountAmount", "100");
        discounts.add(standard);
        // No discountAmount is put, so this record carries no amount at all.
        JSONObject noAmount = new JSONObject(true);
        noAmount.put("discountType", "2");
        noAmount.put("discountTypeText", "农合");
        discounts.add(noAmount);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResidentServiceBagActivity.class);
        intent.putExtra("SignPackId", "901");
        ResidentServiceBagActivity bag = Robolectric.buildActivity(ResidentServiceBagActivity.class, intent).setup().get();
        ViewGroup prices = bag.findViewById(R.id.layApp);
        // Waits for exactly five price rows. A row for either added record would change this count
        // or shift the indexes read below.
        idleUntil(() -> prices.getChildCount() == 5);
        // Rows 1 and 3 are checked by position: 0.00 for the first, and the template price 120 for
        // the second.
        assertEquals("￥0.00", ((TextView) prices.getChildAt(1).findViewById(R.id.tv_money)).getText().toString());
        assertEquals("￥120.00", ((TextView) prices.getChildAt(3).findViewById(R.id.tv_money)).getText().toString());
        // still 120 less 60 and 20
        assertEquals("￥40.00", ((TextView) prices.getChildAt(4).findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void aNewIntentShowsTheOtherService() {
        Intent first = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class);
        first.putExtra("signServiceId", "9101");
        // The controller is kept so that the same activity instance can receive a second intent.
        ActivityController<ServiceDetailsActivity> controller =
                Robolectric.buildActivity(ServiceDetailsActivity.class, first).setup();
        ServiceDetailsActivity details = controller.get();
        TextView projects = details.findViewById(R.id.tv_projects);
        TextView number = details.findViewById(R.id.tv_number);
        idleUntil(() -> projects.getText().length() > 0);
        assertEquals("血压测量", projects.getText().toString());

        Intent second = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class);
        second.putExtra("signServiceId", "9102");
        // newIntent delivers the intent to the running activity instead of building a new one. The
        // TextViews captured from the first load are therefore still the ones read.
        controller.newIntent(second);
        // Waits for the projects text to change, so the count read next belongs to service 9102.
        idleUntil(() -> projects.getText().toString().equals("中医体质辨识"));
        assertEquals("共1次，剩余1次", number.getText().toString());
    }
}
