package com.bs.cloud;

import com.facebook.soloader.SoLoader;

/**
 * The host's part of the application under Robolectric, which picks this class up by its name:
 * Robolectric leaves the native library folder unset, so Fresco's SoLoader is put in test mode
 * before the app's own onCreate runs unchanged.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
