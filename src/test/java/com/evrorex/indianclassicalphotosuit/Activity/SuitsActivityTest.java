/*
 * Checks how a tap on a suit in SuitsActivity's grid, and the back key, pass through the
 * interstitial before moving on. tapSuit clicks one grid cell after checking that the adapter
 * holds 20 suits, then checks that the tap stored the position in ImageUtils.selectedPosition. The
 * tests then look for a started PhotoSelectionActivity. The first test also compares the centre
 * pixel of the shown frame with that of the chosen suit's drawable.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The suits grid. */
@RunWith(RobolectricTestRunner.class)
public class SuitsActivityTest {

    private static void tapSuit(SuitsActivity suits, int position) {
        RecyclerView grid = suits.findViewById(R.id.recycler_view);
        assertEquals(20, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // positions 3 and 5 must be visible in the set-up grid.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertEquals(position, ImageUtils.selectedPosition);
    }

    private static int centerPixel(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The cast holds only once a bitmap is in the view; the caller checks for a BitmapDrawable
        // before calling this.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void withNoInterstitialATapOpensPhotoSelectionShowingThatSuit() {
        Host.offline();
        SuitsActivity suits = Robolectric.buildActivity(SuitsActivity.class).setup().get();
        tapSuit(suits, 3);
        assertTrue(suits.isFinishing());

        ImageView frame = Host.startNext(PhotoSelectionActivity.class).findViewById(R.id.frame_image);
        // Position 3 is the fourth suit, saree4, so the frame's centre pixel must equal the centre
        // pixel of this decoded resource.
        Bitmap suit = BitmapFactory.decodeResource(suits.getResources(), R.drawable.saree4);
        int suitColor = suit.getPixel(suit.getWidth() / 2, suit.getHeight() / 2);
        // Glide shows the launcher icon until the suit is loaded.
        assertTrue(Host.waitFor(() -> frame.getDrawable() instanceof BitmapDrawable && centerPixel(frame) == suitColor,
                Duration.ofMillis(50)));
    }

    @Test
    public void withAnInterstitialReadyATapShowsItAndItsCloseOpensPhotoSelection() {
        SuitsActivity suits = Robolectric.buildActivity(SuitsActivity.class).setup().get();
        tapSuit(suits, 5);
        // With an ad ready, the tap starts nothing yet; PhotoSelectionActivity comes only from the
        // ad's close.
        assertNull(Host.nextStarted());
        Host.startNext(PhotoSelectionActivity.class);
        assertTrue(suits.isFinishing());
    }

    @Test
    public void backShowsTheInterstitialAndItsCloseFinishes() {
        SuitsActivity suits = Robolectric.buildActivity(SuitsActivity.class).setup().get();
        suits.onBackPressed();
        // Back finishes the activity only once the ad's close callback has run, hence the wait,
        // and it opens no other activity.
        assertTrue(Host.waitFor(suits::isFinishing, Duration.ofMillis(50)));
        assertNull(Host.nextStarted());
    }
}
