/*
 * Checks under Robolectric that the manifest's package and the app's strings resolve, including
 * through a second R class.
 */
package com.bs.cloud;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void manifestAndResourcesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        // The package name must equal the build's application id.
        assertEquals(BuildConfig.APPLICATION_ID, context.getPackageName());
        assertEquals("家庭医生", context.getString(R.string.app_name));
        // the health-monitoring part reads the same resources through its own R class
        assertEquals(R.string.api_base_url, com.ralvomex.jkjc.R.string.api_base_url);
        // AppHost reads its port, 8780, from this URL.
        assertEquals("http://localhost:8780/hcn-web/", context.getString(com.ralvomex.jkjc.R.string.api_base_url));
    }
}
