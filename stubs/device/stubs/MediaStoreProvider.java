// Stand-in for the device's MediaStore provider (authority "media"), which doesn't exist under
// Robolectric: images are rows of an in-memory SQLite table, their bucket taken from
// RELATIVE_PATH, and their files lie in the app's files folder. Tests and the start register it.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "images";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so rows last only as long as this provider, unlike
        // the real MediaStore, which keeps them on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Media.DISPLAY_NAME + " TEXT, " + Media.MIME_TYPE + " TEXT, " + Media.RELATIVE_PATH + " TEXT, "
                + Media.BUCKET_DISPLAY_NAME + " TEXT, " + Media.DATA + " TEXT, " + Media.SIZE + " INTEGER, "
                + Media.DATE_TAKEN + " INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String relativePath = values.getAsString(Media.RELATIVE_PATH);
        if (relativePath != null) {
            String[] folders = relativePath.split("/");
            row.put(Media.BUCKET_DISPLAY_NAME, folders[folders.length - 1]);
        }
        long id = db.insert(TABLE, null, row);
        File folder = new File(getContext().getFilesDir(), "media");
        folder.mkdirs();
        ContentValues data = new ContentValues();
        data.put(Media.DATA, new File(folder, id + "_" + values.getAsString(Media.DISPLAY_NAME)).getAbsolutePath());
        db.update(TABLE, data, Media._ID + " = ?", new String[]{String.valueOf(id)});
        return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().contains("/images/media")) {
            // Only images are kept: no thumbnails (which Glide asks for first) or other tables.
            return new MatrixCursor(projection);
        }
        // An id in the uri selects that row alone and the caller's selection is ignored, whereas
        // the real MediaStore applies the selection as well.
        if (uri.getLastPathSegment().matches("\\d+")) {
            return db.query(TABLE, projection, Media._ID + " = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{Media.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{Media.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Updates, like deletes below, always throw here, whereas the real MediaStore accepts both for
     * an app's own images.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not called by the app");
    }
}
