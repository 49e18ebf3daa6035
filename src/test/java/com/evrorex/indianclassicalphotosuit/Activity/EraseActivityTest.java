/*
 * Checks the erase screen that EraseActivity opens over ImageUtils.editBitmap: a touch clears the
 * pixels under it, reset brings them back, and done lays the cut-out on a suit over a picked
 * background colour and saves the result. The setup fills a 100 by 100 blue bitmap in ImageUtils
 * before the activity is built, so the screen starts from that bitmap. The done test reads the
 * result back through ImageUtils.savedImageUri and the media store. The save must therefore finish
 * before the test checks that Share has started.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ColorPicker;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

/** Erasing, then the picture on the suit, saved in the album. */
@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {
    EraseActivity activity;
    ImageView image;

    @Before
    public void openACutOut() {
        Host.registerMediaStore();
        // Picks the suit. The done test compares its result with R.drawable.saree3, so this
        // position and that drawable must stay paired.
        ImageUtils.selectedPosition = 2;
        ImageUtils.editBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ImageUtils.editBitmap.eraseColor(Color.BLUE);
        activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        image = activity.findViewById(R.id.erase_image);
    }

    /**
     * Reads a pixel from the bitmap the view currently shows, in bitmap coordinates rather than
     * screen coordinates.
     */
    private int shownPixel(int x, int y) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void aStrokeClearsThePixelsUnderItAndResetRestoresThem() {
        float[] middle = {50, 50};
        // Maps bitmap point (50, 50) into view coordinates through the image matrix. The touch
        // then lands on the bitmap's middle whatever scaling the view applies.
        image.getImageMatrix().mapPoints(middle);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle[0], middle[1], 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle[0], middle[1], 0));
        assertEquals(Color.TRANSPARENT, shownPixel(50, 50));
        // (5, 5) lies away from the touch, so the stroke must clear only a region and not the
        // whole bitmap.
        assertEquals(Color.BLUE, shownPixel(5, 5));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.reset));
        assertEquals(Color.BLUE, shownPixel(50, 50));
    }

    @Test
    public void donePutsTheCutOutOnTheSuitOverThePickedColourSavesItAndOpensShare() throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ColorPicker) dialog.findViewById(R.id.color_picker)).setColor(Color.YELLOW);
        dialog.findViewById(R.id.ok_button).performClick();
        // Runs the work posted by the OK click, which must save the picture and start Share before
        // the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShareActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // Exactly one image in the app's album bucket shows that one save happened and no
        // duplicate was made.
        try (Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{activity.getString(R.string.save_files_location)}, null)) {
            assertEquals(1, saved.getCount());
        }
        Bitmap picture;
        try (InputStream in = activity.getContentResolver().openInputStream(ImageUtils.savedImageUri)) {
            picture = BitmapFactory.decodeStream(in);
        }
        Bitmap suit = BitmapFactory.decodeResource(activity.getResources(), R.drawable.saree3);
        assertEquals(suit.getWidth(), picture.getWidth());
        // The top-left pixel carries the picked yellow as the background.
        assertEquals(Color.YELLOW, picture.getPixel(0, 0));
        // At (60, 140) the result matches the suit, so the suit is drawn unchanged at that point.
        assertEquals(suit.getPixel(60, 140), picture.getPixel(60, 140));
        // At (60, 26) the suit is not blue but the result is, which shows the blue cut-out is
        // drawn on top of the suit there.
        assertNotEquals(Color.BLUE, suit.getPixel(60, 26));
        assertEquals(Color.BLUE, picture.getPixel(60, 26));
    }
}
