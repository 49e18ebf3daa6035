/*
 * Checks the home screen. It loads three app catalogs from a local catalog server into
 * ImageUtils.topApps, moreApps and updateApps, and shows moreApps in a grid. It falls back to an
 * error block when offline or when the app list never arrives. Other tests cover the buttons that
 * open the store, the suits screen and the album, the storage permission flow, and the exit dialog
 * on back. The catalog lists are static, so each test empties them first, and startOnline must
 * finish polling before any list is read.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;
import com.evrorex.indianclassicalphotosuit.model.AppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen with its catalogs, and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Set by startOnline. Tests that do not call it leave it null.
     */
    RecyclerView grid;

    @Before
    public void clearCatalogs() {
        // These lists live in static fields and outlive each test, so stale entries would change
        // every count and order checked below.
        ImageUtils.topApps.clear();
        ImageUtils.moreApps.clear();
        ImageUtils.updateApps.clear();
    }

    private HomeActivity startOnline() throws Exception {
        Host.serveCatalogs();
        Host.installCatalogApp();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        grid = home.findViewById(R.id.recycler_view_recommend);
        // Steps the main looper 100 ms at a time until the update list is filled and the grid
        // shows a row. Neither is ready when setup returns.
        assertTrue(Host.waitFor(() -> !ImageUtils.updateApps.isEmpty() && grid.getChildCount() > 0, Duration.ofMillis(100)));
        return home;
    }

    private static List<String> names(ArrayList<AppItem> apps) {
        List<String> names = new ArrayList<>();
        for (AppItem app : apps) {
            names.add(app.getName());
        }
        return names;
    }

    /**
     * Pops the next started intent, so each call uses up one launch, in order. With no launch
     * pending, the intent is null and the action check throws.
     */
    private static String viewedUrl() {
        Intent intent = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void loadsTheThreeCatalogsWithoutInstalledAppsAndShowsMoreApps() throws Exception {
        startOnline();
        // Each list is matched in full and in order, so an extra entry, a missing entry or a new
        // order fails.
        assertEquals(Arrays.asList("Royal Sherwani Suit", "Bridal Lehenga Photo", "Turban Photo Editor", "Kurta Pajama Suit"),
                names(ImageUtils.topApps));
        assertEquals(Arrays.asList("Kurta Pajama Suit", "Royal Sherwani Suit", "Saree Photo Suit"), names(ImageUtils.moreApps));
        assertEquals(Arrays.asList("Saree Photo Suit", "Turban Photo Editor"), names(ImageUtils.updateApps));

        // Three cells, one per moreApps entry and in the same order. Cell 0 shows the first name,
        // and cell 1 opens the second app's page.
        assertEquals(3, grid.getChildCount());
        assertEquals("Kurta Pajama Suit", ((TextView) grid.getChildAt(0).findViewById(R.id.label)).getText().toString());
        grid.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sherwani", viewedUrl());
    }

    @Test
    public void offlineShowsTheConnectionError() {
        Host.offline();
        HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.connection_error_block).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.recycler_view_recommend).getVisibility());
    }

    @Test
    public void noCatalogAfter25PollsShowsTheConnectionError() throws Exception {
        Host.serveCatalogs();
        // Points only the app list at a file the server lacks, while the more-apps and update urls
        // stay valid. The url is static, and serveCatalogs rewrites it in later tests.
        HomeActivity.appListUrl = HomeActivity.appListUrl.replace("ps1.xml", "missing.xml");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View error = home.findViewById(R.id.connection_error_block);
        long start = SystemClock.uptimeMillis();
        // Steps a whole second per turn, so the 25 s of looper time pass within waitFor's 20 s
        // real-time limit.
        assertTrue(Host.waitFor(() -> error.getVisibility() == View.VISIBLE, Duration.ofSeconds(1)));
        // SystemClock follows the looper clock that idleFor advances. This check therefore shows
        // the error appeared only after at least 25 s of app time.
        assertTrue(SystemClock.uptimeMillis() - start >= 25_000);
        // The loading block must be hidden once the error shows.
        assertEquals(View.GONE, home.findViewById(R.id.loading_block).getVisibility());
    }

    @Test
    public void moreLikeSuitsAndAlbumStartWhatTheCodeSays() {
        // Offline needs no server. Each click below must start exactly the intent that is read
        // next, in order.
        Host.offline();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.more_title_lay).performClick();
        assertEquals("market://search?q=pub:App+Bites", viewedUrl());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.like));
        assertEquals("https://play.google.com/store/apps/details?id=com.evrorex.indianclassicalphotosuit", viewedUrl());
        home.findViewById(R.id.two_options_suits_block).performClick();
        assertEquals(SuitsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        home.findViewById(R.id.two_options_album_block).performClick();
        assertEquals(SavedAlbumActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    // Answers the pending permission request with a denial, as the system's dialog would.
    private static void denyStorage(HomeActivity home) {
        // Takes the pending permission request out of the queue, so each call needs the activity
        // to have started a fresh request. The second call therefore also checks that a denial
        // with rationale asks again.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void deniedStoragePermissionAsksAgainWithRationaleElseShowsTheSettingsDialog() {
        Host.offline();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With rationale allowed, the denial must lead to a new request and no dialog.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        denyStorage(home);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        denyStorage(home);
        // Without rationale, the same denial must bring up the settings dialog instead.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the settings launch is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opened is the one for this app's own package.
        assertEquals("package:com.evrorex.indianclassicalphotosuit", settings.getDataString());
    }

    @Test
    public void backOnlineShowsTheExitDialogWithTheFirstFourTopApps() throws Exception {
        HomeActivity home = startOnline();
        // Online with topApps filled, back shows the exit dialog instead of finishing.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] titles = {R.id.title1, R.id.title2, R.id.title3, R.id.title4};
        for (int i = 0; i < 4; i++) {
            assertEquals(ImageUtils.topApps.get(i).getName(), ((TextView) dialog.findViewById(titles[i])).getText().toString());
        }
        // The third icon opens the third top app's url, so the icons and the titles share one
        // index.
        dialog.findViewById(R.id.icon3).performClick();
        assertEquals(ImageUtils.topApps.get(2).getUrl(), viewedUrl());
        // Cancel only closes the dialog, and the activity stays open.
        dialog.findViewById(R.id.cancel_lay).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // A second back shows a new dialog, and tapping its exit area finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_inner_lay).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOfflineFinishes() {
        // With no network, back finishes at once without any dialog.
        Host.offline();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
