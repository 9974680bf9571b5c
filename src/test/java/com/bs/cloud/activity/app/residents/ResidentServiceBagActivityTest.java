package com.bs.cloud.activity.app.residents;

import static com.bs.cloud.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResidentServiceBagActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        ResidentsTestSupport.signInDoctor();
    }

    @Test
    public void packShowsItsServicesAndPricesAndAServiceItsExecutions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResidentServiceBagActivity.class);
        intent.putExtra("SignPackId", "901");
        ResidentServiceBagActivity bag = Robolectric.buildActivity(ResidentServiceBagActivity.class, intent).setup().get();
        TextView name = bag.findViewById(R.id.tv_nameBag);
        idleUntil(() -> name.getText().length() > 0);
        RecyclerView list = bag.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("老年人健康管理服务包", ((TextView) bag.findViewById(R.id.tv_nameBag)).getText().toString());
        assertEquals("65岁以上老年人", ((TextView) bag.findViewById(R.id.tv_object)).getText().toString());
        // standard 120, less the discounts 60 and 20, leaves 40 to pay
        android.view.ViewGroup prices = bag.findViewById(R.id.layApp);
        assertEquals("￥40.00", ((TextView) prices.getChildAt(4).findViewById(R.id.tv_money)).getText().toString());

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(bag).getNextStartedActivity();
        assertEquals("9101", next.getStringExtra("signServiceId"));

        ServiceDetailsActivity details = Robolectric.buildActivity(ServiceDetailsActivity.class, next).setup().get();
        TextView number = details.findViewById(R.id.tv_number);
        idleUntil(() -> number.getText().length() > 0);
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("共4次，剩余3次", ((TextView) details.findViewById(R.id.tv_number)).getText().toString());
    }
}
