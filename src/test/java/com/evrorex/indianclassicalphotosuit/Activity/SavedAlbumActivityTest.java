/*
 * Checks SavedAlbumActivity, which lists the media store images in the app's save bucket and opens
 * Share with the one tapped. Pictures are written into the media store provider before the
 * activity is built, so its first resume finds them. A provider subclass records each cursor it
 * returns. One test uses it to confirm that every query the activity makes on resume gets closed,
 * whether the album is empty or not.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.MediaStoreProvider;

/** The album of saved pictures. */
@RunWith(RobolectricTestRunner.class)
public class SavedAlbumActivityTest {

    /**
     * Each test registers the provider under the media authority before saving or querying.
     */
    @Before
    public void registerMediaStore() {
        Host.registerMediaStore();
    }

    /**
     * Saves a 60 by 80 picture of one colour into the given bucket and returns its uri.
     */
    private static Uri save(int color, String bucket) throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return Host.addToMediaStore(picture, bucket);
    }

    @Test
    public void theBucketsPicturesShowAndATapOpensShareWithThatPicture() throws Exception {
        String bucket = Host.app().getString(R.string.save_files_location);
        save(Color.RED, bucket);
        // A Camera picture saved between the two, which the album must leave out.
        save(Color.GREEN, "Camera");
        Uri newest = save(Color.BLUE, bucket);
        SavedAlbumActivity album = Robolectric.buildActivity(SavedAlbumActivity.class).setup().get();
        RecyclerView cells = album.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, album.findViewById(R.id.tv_no_files).getVisibility());
        // Only the two pictures in the save bucket appear.
        assertEquals(2, cells.getChildCount());

        // Cell 0 holds the newest save, so the album lists pictures newest first.
        cells.getChildAt(0).performClick();
        // The tap stores the picture's uri in ImageUtils, where Share reads it.
        assertEquals(newest, ImageUtils.savedImageUri);
        ImageView shown = Host.startNext(ShareActivity.class).findViewById(R.id.saved_image);
        // Share loads the picture after it starts, so this waits in 50 ms steps for a bitmap to
        // appear.
        assertTrue(Host.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable, Duration.ofMillis(50)));
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    /** The media store stand-in, keeping each cursor that it hands out. */
    public static class KeepingCursors extends MediaStoreProvider {
        /**
         * Static, so the test can read it without a reference to the provider instance Robolectric
         * creates.
         */
        static final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            handedOut.add(cursor);
            return cursor;
        }
    }

    @Test
    public void eachResumeClosesItsCursorWithOrWithoutPictures() throws Exception {
        // Replaces the provider under the media authority with the recording one.
        Robolectric.setupContentProvider(KeepingCursors.class, "media");
        ActivityController<SavedAlbumActivity> album = Robolectric.buildActivity(SavedAlbumActivity.class).create().start().resume();
        save(Color.RED, Host.app().getString(R.string.save_files_location));
        // A second resume queries again, this time with one picture saved.
        album.pause().resume();
        // The empty album's, the save's own and the filled album's.
        assertEquals(3, KeepingCursors.handedOut.size());
        for (Cursor cursor : KeepingCursors.handedOut) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void anEmptyAlbumShowsTheEmptyText() {
        SavedAlbumActivity album = Robolectric.buildActivity(SavedAlbumActivity.class).setup().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.tv_no_files).getVisibility());
    }
}
