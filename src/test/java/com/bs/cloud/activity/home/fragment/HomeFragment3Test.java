package com.bs.cloud.activity.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.model.homecard.HomeCardVo;
import com.bs.cloud.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

/**
 * Old home tab hosted in MainTabActivity: an ignored reminder card stays away when the cards reload,
 * and a pull to refresh ends even when the cards can't be fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment3Test {

    @Test
    public void ignoredCardStaysIgnored() throws Exception {
        Server server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        shadowOf(AppApplication.appApplication).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        HomeFragment3 fragment = new HomeFragment3();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        // the four cards of team 11, newest first: the service plan card comes first
        AppTestSupport.idleUntil(() -> fragment.adapter.getItemCount() == 4
                && list.findViewHolderForAdapterPosition(0) != null);
        HomeCardVo ignored = fragment.adapter.getDatas().get(0);
        assertEquals("PLAN", ignored.bussniessType);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layMore).performClick();
        fragment.popupWindow.getContentView().findViewById(R.id.tvIgnore).performClick();
        JSONArray entries = server.store().list("ignoreRemindCards");
        AppTestSupport.idleUntil(() -> entries.size() == 1);
        JSONObject entry = entries.getJSONObject(0);
        assertEquals("103", entry.getString("cardType"));
        assertEquals(ignored.giveDateTime(), entry.getString("ignoreTime"));
        assertEquals("2001", entry.getString("userId"));
        assertEquals(3, fragment.adapter.getItemCount());

        // pull to refresh: the cards come again from the stand-in, without the ignored one
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        fragment.onRefresh();
        AppTestSupport.idleUntil(() -> !swipe.isRefreshing());
        assertEquals(3, fragment.adapter.getItemCount());
        for (HomeCardVo card : fragment.adapter.getDatas()) {
            assertFalse("PLAN".equals(card.bussniessType));
        }
    }

    @Test
    public void refreshEndsWhenTheCardsCannotBeFetched() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        shadowOf(AppApplication.appApplication).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        HomeFragment3 fragment = new HomeFragment3();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppTestSupport.idleUntil(() -> fragment.adapter.getItemCount() == 4);
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipeRefreshLayout);
        assertFalse(swipe.isRefreshing());

        // the backend can't be reached any more: its port is closed
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String apiUrl = Constants.HttpApiUrl;
        Constants.HttpApiUrl = apiUrl.replaceFirst(":\\d+/", ":" + closedPort + "/");
        try {
            // a pull: the spinner shows, then the layout calls its refresh listener
            swipe.setRefreshing(true);
            SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
            listener.onRefresh();
            // the spinner stops once the failed request is reported
            AppTestSupport.idleUntil(() -> !swipe.isRefreshing());
        } finally {
            Constants.HttpApiUrl = apiUrl;
        }
        // the cards already shown stay
        assertEquals(4, fragment.adapter.getItemCount());
    }
}
