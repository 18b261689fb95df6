package com.mimerel.blockchain.mobile.android.uefa;

import static com.mimerel.blockchain.mobile.android.uefa.AppRun.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.mimerel.blockchain.mobile.android.uefa.screens.register.SendInvitationActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithNobodyRegisteredOpensTheInvitation() {
        AppRun.backend();
        AppRun.device();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity reached = next(splash, 6000);
        assertNotNull(reached);
        System.out.println(AppRun.screen(reached));
        assertEquals(SendInvitationActivity.class, reached.getClass());
    }
}
