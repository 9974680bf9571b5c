/*
 * Inflates two generated data-binding classes outside any activity and checks what their views
 * show or pass on.
 */
package com.bs.cloud.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.bs.cloud.R;
import com.ralvomex.mall.model.ShopModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A shop management row shows its ShopModel and follows the model's changes; the mall manage
 * screen's filter button reaches its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MallItemShopManageBindingTest {

    @Test
    public void rowShowsShopAndFollowsItsChange() {
        MallItemShopManageBinding binding =
                MallItemShopManageBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        ShopModel shop = new ShopModel();
        shop.setGoodsName("血压计");
        shop.setGoodsPrice("199.00");
        shop.setFollow("关注");

        // setShop copies the model's current name, price and follow text into the row's views.
        binding.setShop(shop);
        assertEquals("血压计", binding.mallItemName.getText().toString());
        assertEquals("199.00", binding.mallItemPrice.getText().toString());
        assertEquals("关注", binding.mallItemBtn.getText().toString());

        // No setShop or executePendingBindings call follows, so these checks pass only if the
        // model's setters notify the binding and the views update at once.
        shop.setGoodsPrice("159.00");
        shop.setFollow("已关注");
        assertEquals("159.00", binding.mallItemPrice.getText().toString());
        assertEquals("已关注", binding.mallItemBtn.getText().toString());
    }

    @Test
    public void mallManageFilterClickReachesListener() {
        // The manage screen is inflated through the application wrapped in R.style.AppTheme,
        // unlike the row above, which inflates from the bare application.
        MallActMallManageBinding binding = MallActMallManageBinding.inflate(
                LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)));
        // A one-slot array lets the lambda record the clicked view, since a lambda can only
        // capture effectively final locals.
        View[] clicked = new View[1];
        binding.setListener(v -> clicked[0] = v);

        binding.filterBtn.performClick();
        assertSame(binding.filterBtn, clicked[0]);
    }
}
