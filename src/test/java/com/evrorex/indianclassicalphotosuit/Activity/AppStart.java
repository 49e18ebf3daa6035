package com.evrorex.indianclassicalphotosuit.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.indianclassicalphotosuit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (not part of the test run): Robolectric hosts the app as a device would. It launches
 * SplashActivity with the device's stand-ins, drives the main looper until HomeActivity shows its
 * app list, prints the screen reached and writes a screenshot to target/home.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.serveCatalogs();
        Host.installCatalogApp();
        Host.registerMediaStore();
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = Host.startNext(HomeActivity.class);
        RecyclerView apps = home.findViewById(R.id.recycler_view_recommend);
        // Waits until the list is visible with at least one row.
        Host.waitFor(() -> apps.getVisibility() == View.VISIBLE && apps.getChildCount() > 0, Duration.ofMillis(100));
        // Gives Glide time to bring the icons.
        Host.waitFor(() -> false, Duration.ofMillis(100), 1000);
        System.out.println("Reached: " + home.getClass().getSimpleName());

        View screen = home.getWindow().getDecorView();
        // The decor view has its size once laid out. Drawing it onto the canvas renders the whole
        // screen.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // A relative path, resolved against the directory the test runs from.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
