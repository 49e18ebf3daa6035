/*
 * Runs CropActivity under Robolectric on a photo whose pixel colours encode their own coordinates,
 * then drives the crop view with synthetic drags. One test checks that done cuts exactly the
 * highlight's rounded rectangle into ImageUtils.selectedBitmap and starts SelectionActivity. The
 * other checks that moves and grows stay inside the photo, that a touch away from the highlight
 * changes nothing and that reset restores the start rectangle.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.CropImageView;
import com.evrorex.indianclassicalphotosuit.Utility.HighlightView;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The camera photo's crop in CropImageView. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    CropActivity activity;
    CropImageView view;
    HighlightView highlight;

    @Before
    public void openAPhoto() throws Exception {
        // Each pixel tells where it lies: red is x, green is y.
        Bitmap photo = Bitmap.createBitmap(200, 250, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 250; y++) {
                // Both sizes stay below 256, so each coordinate fits its colour channel and a
                // pixel's colour names its position.
                photo.setPixel(x, y, Color.rgb(x, y, 0));
            }
        }
        // PNG is lossless, so the decoded photo keeps these exact colours.
        File file = new File(Host.app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = Robolectric.buildActivity(CropActivity.class,
                new Intent(Host.app(), CropActivity.class).putExtra("path", file.getAbsolutePath())).setup().get();
        view = activity.findViewById(R.id.crop_image);
        // The activity adds one highlight in onCreate; this is it.
        highlight = view.highlights.get(0);
    }

    private void drag(float x, float y, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Lets work posted to the main looper during the drag run before the test reads the
        // highlight.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void doneCropsTheDraggedHighlightIntoSelectedBitmapAndOpensSelection() {
        Rect shown = highlight.drawRect;
        // Dragging the right edge 30 view pixels left shrinks the crop. drawRect is read again
        // before the next drag because handleMotion replaces that Rect.
        drag(shown.right, shown.centerY(), -30, 0);
        shown = highlight.drawRect;
        drag(shown.centerX(), shown.centerY(), 10, 10);
        Rect crop = new Rect();
        highlight.cropRect.round(crop);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        assertEquals(crop.width(), ImageUtils.selectedBitmap.getWidth());
        assertEquals(crop.height(), ImageUtils.selectedBitmap.getHeight());
        // The top-left pixel's red and green give the photo position it came from, which must be
        // the crop's rounded corner.
        assertEquals(Color.rgb(crop.left, crop.top, 0), ImageUtils.selectedBitmap.getPixel(0, 0));
        assertEquals(SelectionActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aTouchInsideMovesOnAnEdgeGrowsElsewhereDoesNothingAndResetRestores() {
        RectF start = new RectF(highlight.cropRect);
        // A tenth of 200 and of 250 in from each side.
        assertEquals(new RectF(20, 25, 180, 225), start);

        drag(highlight.drawRect.centerX(), highlight.drawRect.centerY(), 2000, 0);
        // A move is clamped to the photo: only 20 pixels fit to the right of 180, so the box ends
        // at 40..200 however far the finger goes.
        assertEquals(new RectF(40, 25, 200, 225), highlight.cropRect);

        drag(highlight.drawRect.left, highlight.drawRect.centerY(), 2000, 0);
        // The left edge follows the drag but stays MIN_SIZE short of the right, which remains at
        // the photo's edge; the height is untouched.
        assertEquals(200, highlight.cropRect.right, 0);
        assertTrue(highlight.cropRect.width() < start.width());
        assertEquals(start.height(), highlight.cropRect.height(), 0);

        RectF before = new RectF(highlight.cropRect);
        // The test expects view point 1,1 to hit nothing, so the crop must not change.
        drag(1, 1, 50, 50);
        assertEquals(before, highlight.cropRect);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.reset));
        // Reset writes the start values back, so the rectangle equals the one saved at the start.
        assertEquals(start, highlight.cropRect);
    }
}
