/*
 * Checks under Robolectric how SplashActivity moves on to HomeActivity. Online, it goes through
 * the interstitial and its close; offline, it waits a fixed delay during which back does nothing.
 * Each test builds a fresh activity with setup(), which takes it through create, start and resume,
 * and reads the intents it starts through Host.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void onlineTheInterstitialShowsAndItsCloseOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] started = new Intent[1];
        // The condition both fetches and stores the started intent, so the checks below read the
        // one that waitFor saw.
        assertTrue(Host.waitFor(() -> (started[0] = Host.nextStarted()) != null, Duration.ofMillis(100)));
        assertEquals(HomeActivity.class.getName(), started[0].getComponent().getClassName());
        // Only the ad's close callback clears the ad before opening home.
        assertNull(SplashActivity.interstitialAd);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineHomeOpensAfterTwoSecondsAndBackIsIgnored() {
        Host.offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1900 ms stops 100 ms short of the delay, so the back press and the empty check both fall
        // inside it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertNull(Host.nextStarted());
        // The further 100 ms makes 1900 + 100 = 2000 ms, by which time home must have been
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
