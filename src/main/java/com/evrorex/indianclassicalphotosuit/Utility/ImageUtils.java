package com.evrorex.indianclassicalphotosuit.Utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.model.AppItem;

import java.util.ArrayList;

/**
 * State that the screens hand on to each other, and the checks they share.
 */
public class ImageUtils {

    /**
     * Process-wide lists, empty until filled and gone with the process.
     */
    public static ArrayList<String> installedPackages = new ArrayList<>();
    public static ArrayList<AppItem> topApps = new ArrayList<>();
    public static ArrayList<AppItem> moreApps = new ArrayList<>();
    public static ArrayList<AppItem> updateApps = new ArrayList<>();

    // The suits in the grid's order; SuitsActivity stores the tapped one in selectedPosition.
    public static final int[] frameImages = {
            R.drawable.saree1, R.drawable.saree2, R.drawable.saree3, R.drawable.saree4, R.drawable.saree5,
            R.drawable.saree6, R.drawable.saree7, R.drawable.saree8, R.drawable.saree9, R.drawable.saree10,
            R.drawable.saree11, R.drawable.saree12, R.drawable.saree13, R.drawable.saree14, R.drawable.saree15,
            R.drawable.saree16, R.drawable.saree17, R.drawable.saree18, R.drawable.saree19, R.drawable.saree20
    };
    /**
     * An index into frameImages; 0 until a suit is tapped.
     */
    public static int selectedPosition;

    // The picked photo, the area cut out of it, and the saved picture.
    public static Bitmap selectedBitmap;
    /**
     * CropActivity sets selectedBitmap. EraseActivity finishes when editBitmap is null.
     */
    public static Bitmap editBitmap;
    /**
     * Each save writes only one of these two, depending on the SDK level.
     */
    public static Uri savedImageUri;
    public static String savedImagePath;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network. isConnected reports a link, not that any server
        // answers.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Nothing turns ads off, so they show whenever there is a network.
    public static boolean shouldShowAds(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * A file Uri gives its path, a content Uri the media store's DATA column where it has one;
     * anything else gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // A null cursor is allowed here: try-with-resources skips closing it.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A missing column throws IllegalArgumentException, caught below. The column's
                // value may itself be null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (IllegalArgumentException e) {
            // The provider has no DATA column.
        }
        // Also reached for a null or empty cursor.
        return null;
    }
}
