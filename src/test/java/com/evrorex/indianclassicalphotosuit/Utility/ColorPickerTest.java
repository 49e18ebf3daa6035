/*
 * Checks ColorPicker's touch handling, drawing and saved state on a view that is measured and laid
 * out by hand. laidOut gives the picker an id, because hierarchy state is saved and restored per
 * view id, and lays it out under an exact 300 by 400 spec. The first test maps touches to hue,
 * saturation and value, then round-trips a colour through saved state. The second checks that a
 * new size replaces what is drawn.
 */
package com.evrorex.indianclassicalphotosuit.Utility;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The colour picker's disc, value ring and saved state. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    private static ColorPicker laidOut() {
        ColorPicker picker = new ColorPicker(RuntimeEnvironment.getApplication());
        picker.setId(7);
        picker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        return picker;
    }

    private static void touch(View view, float x, float y) {
        // A touch here is a single ACTION_DOWN at (x, y), with no move or up following it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void theDiscSetsHueAndSaturationTheRightRingTheValueAndTheStateKeepsTheColour() {
        ColorPicker picker = laidOut();
        // The height is 300 although the spec asked for 400, and the touches below are measured
        // from (150, 150).
        assertEquals(300, picker.getHeight());
        // At 300 px the disc's radius is 87 and the value ring lies from 102 to 132.
        touch(picker, 150 + 43, 150);
        // 43 px right of centre, on the x axis, gives hue 180 and saturation 43/87, about 0.49, at
        // full value.
        assertEquals(Color.HSVToColor(new float[]{180, 43f / 87, 1}), picker.getColor());
        // 120 px above centre lies inside the 102 to 132 ring, which sets the value, here to 0 at
        // the top.
        touch(picker, 150, 150 - 120);
        float[] hsv = new float[3];
        Color.colorToHSV(picker.getColor(), hsv);
        assertEquals(0, hsv[2], 0.01);
        // The same radius on the left leaves the colour black, so the value 0 set by the touch
        // above still holds.
        touch(picker, 150 - 120, 150);
        assertEquals(Color.BLACK, picker.getColor());
        // Drawing after these touches only has to complete without throwing.
        picker.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

        picker.setColor(Color.rgb(200, 40, 90));
        SparseArray<Parcelable> state = new SparseArray<>();
        picker.saveHierarchyState(state);
        // A fresh picker with the same id 7, so the state saved under that id is restored into it.
        ColorPicker restored = laidOut();
        restored.restoreHierarchyState(state);
        assertEquals(Color.rgb(200, 40, 90), restored.getColor());
    }

    @Test
    public void aSecondSizeDrawsOnlyTheNewRings() {
        ColorPicker picker = laidOut();
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 200, 200);
        // The 300 px canvas leaves room for the first size's ring to show, if the picker still
        // drew it.
        Bitmap shot = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(shot));
        // (65, 235) lies in the colour ring at 300 px, and below the whole view at 200 px.
        assertEquals(Color.TRANSPARENT, shot.getPixel(65, 235));
    }
}
