/*
 * Checks SelectionActivity, where the user draws an outline on ImageUtils.selectedBitmap in a
 * CropingView. Done with no outline shows a toast and starts nothing. Done with a closed outline
 * puts the cut-out in ImageUtils.editBitmap and starts EraseActivity, and reset forgets the
 * outline. Touches go straight to the crop view, which is the first child of drawing_layout.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.CropingView;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Drawing round the face. */
@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {
    SelectionActivity activity;
    CropingView cropView;

    @Before
    public void openAPhoto() {
        // A 100 by 100 green photo, set before the activity reads it.
        ImageUtils.selectedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ImageUtils.selectedBitmap.eraseColor(Color.GREEN);
        activity = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        cropView = (CropingView) ((ViewGroup) activity.findViewById(R.id.drawing_layout)).getChildAt(0);
    }

    /**
     * Every event has time 0; only the action and the position vary.
     */
    private void touch(int action, float x, float y) {
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void doneExpectingTheToast() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        assertEquals("Please select area to continue", ShadowToast.getTextOfLatestToast());
        // The toast must come with no activity started.
        assertNull(Host.nextStarted());
    }

    @Test
    public void doneWithNothingDrawnShowsTheToast() {
        doneExpectingTheToast();
    }

    @Test
    public void aDrawnOutlineIsCutOutForEraseAndResetEmptiesIt() {
        // A right triangle over the photo, which the screen shows 3.2 times larger from y = 16.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 200, 100);
        touch(MotionEvent.ACTION_UP, 100, 200);
        // Reset after a full outline leaves done with nothing, as if no outline had been drawn.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.reset));
        doneExpectingTheToast();

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 200, 100);
        touch(MotionEvent.ACTION_UP, 100, 200);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        assertEquals(EraseActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        Bitmap cut = ImageUtils.editBitmap;
        assertEquals(100, cut.getWidth());
        assertEquals(100, cut.getHeight());
        // Only the cut's size and these two pixels are checked: (10, 10) keeps the photo's green
        // and (90, 90) is cleared.
        assertEquals(Color.GREEN, cut.getPixel(10, 10));
        assertEquals(Color.TRANSPARENT, cut.getPixel(90, 90));
    }
}
