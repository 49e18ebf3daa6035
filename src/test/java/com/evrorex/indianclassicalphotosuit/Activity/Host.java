package com.evrorex.indianclassicalphotosuit.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.CatalogServer;
import stubs.MediaStoreProvider;

/** What the tests and the start share: the device's stand-ins, network state and looper driving. */
public final class Host {
    public static final String INSTALLED_PACKAGE = "com.example.installed";
    private static CatalogServer catalog;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the catalog stand-in once and points HomeActivity's catalog urls at it. */
    public static void serveCatalogs() throws Exception {
        // One server per JVM is reused. The urls are reset on every call because tests change
        // them.
        if (catalog == null) {
            catalog = new CatalogServer(new File("stubs/device/catalog"));
        }
        // The urls are static, so they must be set before the activity is built.
        HomeActivity.appListUrl = catalog.base() + "/ps1.xml";
        HomeActivity.moreAppsUrl = catalog.base() + "/psmoreapps.xml";
        HomeActivity.updateUrl = catalog.base() + "/psupdate.xml";
    }

    /** Installs a non-system package, which the catalogs name among their apps. */
    public static void installCatalogApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = INSTALLED_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = INSTALLED_PACKAGE;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Adds a picture to the media store stand-in in Pictures/<bucket>, as another app would. */
    public static Uri addToMediaStore(Bitmap picture, String bucket) throws IOException {
        ContentValues values = new ContentValues();
        // nanoTime keeps display names distinct when a bucket receives several pictures.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, bucket + System.nanoTime() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The bucket name that the album queries match is the last folder of this path.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + bucket);
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app().getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the activities treat as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, advancing its clock by step, until done holds or 20 s of real time pass. */
    public static boolean waitFor(BooleanSupplier done, Duration step) {
        return waitFor(done, step, 20_000);
    }

    public static boolean waitFor(BooleanSupplier done, Duration step, long realMillis) {
        // The bound is real time, while each round advances the looper clock by step. A condition
        // that never holds still ends after realMillis.
        long end = System.currentTimeMillis() + realMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // The short real sleep lets background work, such as catalog downloads, progress
                // between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up instead of polling on.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the next activity that the app starts and brings it up, as the system would. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent[] started = new Intent[1];
        // The array carries the intent out of the lambda, which cannot assign a local.
        waitFor(() -> (started[0] = nextStarted()) != null, Duration.ofMillis(100));
        // Null here means nothing started within 20 s.
        if (started[0] == null || !type.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + started[0]);
        }
        // Building with the started intent hands its extras to the new activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]);
        return controller.setup().get();
    }
}
