/*
 * Lets the finger wipe pixels to transparent on a copy of ImageUtils.editBitmap. Once a background
 * colour is picked, it draws that colour, the suit at ImageUtils.selectedPosition and the erased
 * cut-out into one picture. The picture is written as a PNG, and its location is stored in
 * ImageUtils.savedImageUri or savedImagePath before ShareActivity starts. The touch listener,
 * reset and makePicture share erasedBitmap and its eraseCanvas, which restoreCutOut replaces
 * together.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ColorPicker;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Erases what is left around the cut-out with the finger, then puts it on the chosen suit over a
 * picked colour, saves the picture in the album and opens ShareActivity.
 */
public class EraseActivity extends AppCompatActivity {

    // The brush's diameter in view pixels.
    static final float BRUSH_SIZE = 40f;

    ImageView eraseImage;
    Bitmap erasedBitmap;
    Canvas eraseCanvas;
    final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The bitmap point of the previous touch event, where the next stroke segment starts.
     */
    float lastX, lastY;
    /**
     * Starts white and keeps the last colour picked, which the dialog offers again.
     */
    int groundColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Erase");

        // There is nothing to erase without a cut-out from the earlier screen, so the screen
        // closes before any view is set up.
        if (ImageUtils.editBitmap == null) {
            finish();
            return;
        }
        // CLEAR writes transparent pixels wherever the stroke passes, so drawing with this paint
        // erases. Round caps and joins keep the chain of short segments smooth.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);

        eraseImage = findViewById(R.id.erase_image);
        restoreCutOut();
        eraseImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Maps the touch from the view to the bitmap's pixels.
                Matrix toBitmap = new Matrix();
                // The inverse of the image matrix turns view coordinates into bitmap ones, so the
                // erasing lands under the finger at any fit scale.
                eraseImage.getImageMatrix().invert(toBitmap);
                float[] point = {event.getX(), event.getY()};
                toBitmap.mapPoints(point);
                // A new touch starts its segment at its own point, so a tap draws one round dot
                // instead of a line from the previous touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = point[0];
                    lastY = point[1];
                }
                // The brush is given in view pixels and scaled to bitmap pixels. If the image
                // shows at twice its size, the inverse halves radius 20 to 10, a 20-pixel stroke
                // that still looks 40 wide.
                erasePaint.setStrokeWidth(toBitmap.mapRadius(BRUSH_SIZE / 2) * 2);
                // Every event that reaches here, moves and the lift included, adds a segment from
                // the previous point.
                eraseCanvas.drawLine(lastX, lastY, point[0], point[1], erasePaint);
                lastX = point[0];
                lastY = point[1];
                eraseImage.invalidate();
                return true;
            }
        });
    }

    private void restoreCutOut() {
        // Works on a mutable ARGB_8888 copy, so editBitmap stays whole and reset can start over
        // from it. The canvas must be rebuilt for each new copy.
        erasedBitmap = ImageUtils.editBitmap.copy(Bitmap.Config.ARGB_8888, true);
        eraseCanvas = new Canvas(erasedBitmap);
        eraseImage.setImageBitmap(erasedBitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.selection_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.done) {
            showColorDialog();
            return true;
        } else if (id == R.id.reset) {
            restoreCutOut();
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showColorDialog() {
        final Dialog dialog = new Dialog(EraseActivity.this);
        dialog.setTitle("Background colour");
        dialog.setContentView(R.layout.color_dialog);
        final ColorPicker colorPicker = dialog.findViewById(R.id.color_picker);
        colorPicker.setColor(groundColor);
        dialog.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groundColor = colorPicker.getColor();
                dialog.dismiss();
                // The dialog is already dismissed, so on failure only the log and the toast report
                // it, and this screen stays open with its erasures.
                try {
                    savePicture(makePicture());
                    startActivity(new Intent(EraseActivity.this, ShareActivity.class));
                    finish();
                } catch (IOException e) {
                    Log.e("Error", "" + e);
                    Toast.makeText(getApplicationContext(), "Could not save the picture", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    // The picked colour, the chosen suit, and the cut-out fitted into the suit's upper third.
    private Bitmap makePicture() {
        // The suit's size fixes the picture's size; the cut-out is scaled to fit the suit, not the
        // other way round.
        Bitmap suit = BitmapFactory.decodeResource(getResources(), ImageUtils.frameImages[ImageUtils.selectedPosition]);
        int width = suit.getWidth();
        int height = suit.getHeight();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // The colour goes down first so it shows wherever the suit is transparent.
        canvas.drawColor(groundColor);
        canvas.drawBitmap(suit, 0, 0, null);
        Matrix place = new Matrix();
        // CENTER keeps the cut-out's aspect ratio. With a 600 by 900 suit the box is 200..400 by
        // 0..300. A 100 by 200 cut-out then scales by min(2, 1.5) = 1.5 to 150 by 300, with its
        // left edge at 225.
        place.setRectToRect(new RectF(0, 0, erasedBitmap.getWidth(), erasedBitmap.getHeight()),
                new RectF(width / 3f, 0, width * 2 / 3f, height / 3f), Matrix.ScaleToFit.CENTER);
        // Filtering smooths the cut-out as it is scaled.
        canvas.drawBitmap(erasedBitmap, place, new Paint(Paint.FILTER_BITMAP_FLAG));
        return picture;
    }

    /**
     * Q and later: a media store image in Pictures/<save_files_location>, whose Uri becomes
     * savedImageUri. Before Q: a file in Downloads/<app_name>/<save_files_location>, whose path
     * becomes savedImagePath. SavedAlbumActivity lists the same places.
     */
    private void savePicture(Bitmap picture) throws IOException {
        // The millisecond timestamp keeps the names of separate saves apart.
        String name = "suit_" + System.currentTimeMillis() + ".png";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/" + getString(R.string.save_files_location));
            // insert gives null when the media store will not take the row. That becomes an
            // IOException, so the caller shows its toast.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("The media store refused the picture");
            }
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                // PNG is lossless, so the quality of 100 has no effect on the output.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageUtils.savedImageUri = uri;
        } else {
            File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    getString(R.string.app_name) + "/" + getString(R.string.save_files_location));
            // The result is ignored: an existing folder is fine, and a folder that cannot be made
            // surfaces as the FileOutputStream's IOException.
            album.mkdirs();
            File file = new File(album, name);
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageUtils.savedImagePath = file.getAbsolutePath();
        }
    }
}
