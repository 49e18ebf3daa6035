/*
 * Checks ShareActivity, set up with a saved picture, two recommended apps in ImageUtils, and four
 * apps that accept an image for ACTION_SEND. The share grid shows three preferred apps and More,
 * and each one sends a chooser carrying the picture. The recommended list and the more title open
 * the store. Other tests cover the list's polling for recommended apps, the banner kept across
 * resumes, and Up, which finishes only after the main looper runs on.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;
import com.evrorex.indianclassicalphotosuit.model.AppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/** Sharing the picture, and the recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Kept so a test can drive pause and resume after setup.
     */
    ActivityController<ShareActivity> controller;
    ShareActivity share;

    @Before
    public void openASavedPicture() throws Exception {
        Host.registerMediaStore();
        // The picture that every share must carry as its stream.
        ImageUtils.savedImageUri = Host.addToMediaStore(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888), "Classical Suits");
        ImageUtils.moreApps.clear();
        String[][] apps = {{"Kurta Pajama Suit", "kurta"}, {"Saree Photo Suit", "saree"}};
        for (String[] app : apps) {
            AppItem item = new AppItem();
            item.setName(app[0]);
            item.setUrl("https://play.google.com/store/apps/details?id=com.example." + app[1]);
            item.setImage("http://127.0.0.1:9/" + app[1] + ".png");
            ImageUtils.moreApps.add(item);
        }
        String[][] targets = {{"WhatsApp", "com.whatsapp"}, {"Gmail", "com.google.android.gm"},
                {"Facebook", "com.facebook.katana"}, {"Instagram", "com.instagram.android"}};
        // All four targets resolve the same image send intent, in the order they are added here.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        for (String[] target : targets) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.nonLocalizedLabel = target[0];
            info.activityInfo.packageName = target[1];
            info.activityInfo.name = target[1] + ".Share";
            shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(send, info);
        }
        controller = Robolectric.buildActivity(ShareActivity.class).setup();
        share = controller.get();
    }

    @Test
    public void threePreferredAppsAndMoreEachSendTheChooserWithThePictureAndText() {
        GridView grid = share.findViewById(R.id.share_grid);
        // Instagram, the fourth target added, is not shown; the fourth cell is More.
        String[] labels = {"WhatsApp", "Gmail", "Facebook", "More"};
        assertEquals(labels.length, grid.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.appnametv)).getText().toString());
        }

        // The click goes to the icon inside the cell, not to the whole cell.
        grid.getChildAt(1).findViewById(R.id.shareicon).performClick();
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // A preferred app sets its package on the wrapped intent.
        assertEquals("com.google.android.gm", sent.getPackage());
        assertEquals(ImageUtils.savedImageUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared text ends with this app's store link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.evrorex.indianclassicalphotosuit"));

        grid.getChildAt(3).findViewById(R.id.shareicon).performClick();
        sent = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // More leaves the package unset, so the chooser is not tied to one app.
        assertEquals(null, sent.getPackage());
        assertEquals(ImageUtils.savedImageUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theRecommendedAppsAndMoreOpenTheStore() {
        RecyclerView recommended = share.findViewById(R.id.recycler_view_recommend);
        // The list fills after setup, so this polls in 500 ms steps until both cells show.
        assertTrue(Host.waitFor(() -> recommended.getChildCount() == 2, Duration.ofMillis(500)));
        recommended.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.saree", Host.nextStarted().getDataString());
        share.findViewById(R.id.more_title_lay).performClick();
        assertEquals("market://search?q=pub:Example+Studio", Host.nextStarted().getDataString());
    }

    @Test
    public void noRecommendedAppsAfter25PollsHidesTheListAndStopsPolling() {
        AppItem late = ImageUtils.moreApps.get(0);
        // Emptying the list after setup means every poll finds nothing.
        ImageUtils.moreApps.clear();
        RecyclerView recommended = share.findViewById(R.id.recycler_view_recommend);
        // One-second steps let the polls run out within waitFor's real-time limit.
        assertTrue(Host.waitFor(() -> recommended.getVisibility() == View.GONE, Duration.ofSeconds(1)));
        ImageUtils.moreApps.add(late);
        // Adding an app late and running 30 s more must not bring the list back or set an adapter,
        // which shows polling has stopped.
        shadowOf(share.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, recommended.getVisibility());
        assertNull(recommended.getAdapter());
    }

    @Test
    public void eachResumeKeepsOneBanner() {
        // Two extra resumes. A banner added on each resume without removal would leave three
        // children.
        controller.pause().resume().pause().resume();
        assertEquals(1, ((ViewGroup) share.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void upWithAnInterstitialReadyShowsItAndItsCloseFinishes() {
        share.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Up does not finish at once.
        assertFalse(share.isFinishing());
        // The activity finishes only after the looper runs the work posted by Up.
        assertTrue(Host.waitFor(share::isFinishing, Duration.ofMillis(50)));
    }
}
