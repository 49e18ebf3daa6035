/*
 * Decodes the photo file named by the "path" intent extra, shows it in a CropImageView and lays a
 * HighlightView over it that starts at startRect. Done cuts the highlight's rounded rectangle out
 * of the photo into ImageUtils.selectedBitmap and starts SelectionActivity. Reset puts the
 * highlight back at startRect. An unreadable path or file leaves photo null and closes the screen
 * at once.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.CropImageView;
import com.evrorex.indianclassicalphotosuit.Utility.HighlightView;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;

/**
 * Crops the camera photo at the "path" extra. Done hands the crop on to SelectionActivity through
 * ImageUtils.selectedBitmap.
 */
public class CropActivity extends AppCompatActivity {

    CropImageView cropImageView;
    Bitmap photo;
    HighlightView highlight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Crop Photo");

        photo = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        if (photo == null) {
            finish();
            return;
        }
        cropImageView = findViewById(R.id.crop_image);
        cropImageView.setImageBitmapResetBase(photo);

        // The highlight keeps its own copy of the view's matrix as it is now. The photo's full
        // size is its image rectangle, which bounds every move and grow.
        highlight = new HighlightView(cropImageView.getUnrotatedMatrix(),
                new RectF(0, 0, photo.getWidth(), photo.getHeight()), startRect());
        highlight.setFocus(true);
        cropImageView.addHighlight(highlight);
    }

    // The highlight starts over the middle four fifths of the photo.
    private RectF startRect() {
        // For a 200 by 250 photo the margins are 20 and 25, giving 20,25 to 180,225.
        float marginX = photo.getWidth() / 10f;
        float marginY = photo.getHeight() / 10f;
        return new RectF(marginX, marginY, photo.getWidth() - marginX, photo.getHeight() - marginY);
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
            Rect area = new Rect();
            // round() rounds each side to the nearest pixel. The highlight is clamped to the
            // photo's rectangle, so the area stays inside it for createBitmap.
            highlight.cropRect.round(area);
            ImageUtils.selectedBitmap = Bitmap.createBitmap(photo, area.left, area.top, area.width(), area.height());
            startActivity(new Intent(CropActivity.this, SelectionActivity.class));
            finish();
            return true;
        } else if (id == R.id.reset) {
            // Sets the values in place, so the highlight keeps the same RectF. drawRect must then
            // be remapped and the view redrawn, since neither follows cropRect by itself.
            highlight.cropRect.set(startRect());
            highlight.recomputeDrawRect();
            cropImageView.invalidate();
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
