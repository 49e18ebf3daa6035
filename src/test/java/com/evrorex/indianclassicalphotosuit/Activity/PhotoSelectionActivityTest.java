/*
 * Checks the two ways PhotoSelectionActivity gets a photo. The camera path hands a content uri for
 * frameFile to a capture activity. On a positive result it sends the file's path on to
 * CropActivity and finishes. The gallery path decodes the picked media store image into
 * ImageUtils.selectedBitmap and opens SelectionActivity. Both results are delivered by hand
 * through the shadow activity, as the system would deliver them.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

/** A photo from the camera or the gallery. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectionActivityTest {

    /**
     * Builds a bitmap of one plain colour, so any pixel in it can be checked.
     */
    private static Bitmap photo(int width, int height, int color) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    @Test
    public void cameraCapturesIntoFrameJpgThroughTheProviderThenCropOpensWithItsPath() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        PhotoSelectionActivity activity = Robolectric.buildActivity(PhotoSelectionActivity.class).setup().get();
        // Registers a camera activity for ACTION_IMAGE_CAPTURE, so the capture intent has a target
        // to resolve to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        activity.findViewById(R.id.camera_block).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is shared through the app's file provider authority under the camera path, not
        // as a file uri.
        assertEquals("content://com.evrorex.indianclassicalphotosuit.provider/camera/frame.jpg", output.toString());

        // Writes the photo into frameFile first, as the camera would. The result below carries no
        // data, so the activity has to read this file.
        try (FileOutputStream out = new FileOutputStream(PhotoSelectionActivity.frameFile)) {
            photo(40, 30, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent crop = Host.nextStarted();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // Crop gets the file's absolute path as the string extra "path", not the uri.
        assertEquals(PhotoSelectionActivity.frameFile.getAbsolutePath(), crop.getStringExtra("path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPickIsDecodedIntoSelectedBitmapThenSelectionOpens() throws Exception {
        Host.registerMediaStore();
        // A 64 by 48 red picture, added under a bucket other than the app's own.
        Uri picked = Host.addToMediaStore(photo(64, 48, Color.RED), "Camera");
        PhotoSelectionActivity activity = Robolectric.buildActivity(PhotoSelectionActivity.class).setup().get();

        activity.findViewById(R.id.gallery_block).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result carries only the picture's content uri as its data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // A width of 64 shows the photo is decoded at full size, not scaled down.
        assertEquals(64, ImageUtils.selectedBitmap.getWidth());
        assertEquals(Color.RED, ImageUtils.selectedBitmap.getPixel(10, 10));
        assertEquals(SelectionActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
