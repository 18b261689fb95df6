package com.mimerel.blockchain.mobile.android.uefa;

import static org.junit.Assert.assertNotNull;

import com.mimerel.blockchain.mobile.android.uefa.screens.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launcherStarts() {
        assertNotNull(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }
}
