/*
 * Lets the user outline an area of the photo in ImageUtils.selectedBitmap and passes the cut-out
 * on to EraseActivity in ImageUtils.editBitmap. scaleToScreen first redraws the photo onto a
 * screen-sized bitmap, and a CropingView holding that copy is added to drawing_layout. A hint
 * overlay stays visible until its continue button is tapped. The done item only moves on once
 * getPoints() is non-empty and getCroppedBitmap() returns a bitmap.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.CropingView;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;

public class SelectionActivity extends AppCompatActivity {

    int screenWidth;
    int screenHeight;

    Bitmap sourceBitmap;
    RelativeLayout drawingLayout;
    CropingView cropView;

    Menu optionsMenu;
    MenuItem doneItem;

    Bitmap selectedArea;

    RelativeLayout hintTopLayout;
    RelativeLayout hintLayout;

    RelativeLayout continueLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Select Photo Area");
        getSupportActionBar().setElevation(0);



        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth=displayMetrics.widthPixels;
        screenHeight=displayMetrics.heightPixels;

        // finish() does not end onCreate: the code below still runs, and with a null bitmap
        // scaleToScreen returns null through its catch.
        if (null== ImageUtils.selectedBitmap){
            finish();
        }else{
            sourceBitmap= ImageUtils.selectedBitmap;
        }


        drawingLayout=findViewById(R.id.drawing_layout);
        // CropingView is given the screen-sized copy rather than the original bitmap.
        sourceBitmap = scaleToScreen(ImageUtils.selectedBitmap);
        cropView=new CropingView(SelectionActivity.this);
        cropView.setBitmap(sourceBitmap);

        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        drawingLayout.addView(cropView,params);




        hintLayout=findViewById(R.id.hint_lay);
        // A square whose sides are 90% of the screen width: 972 x 972 pixels on a 1080 px wide
        // screen.
        hintLayout.getLayoutParams().width=screenWidth-screenWidth/10;
        hintLayout.getLayoutParams().height=screenWidth-screenWidth/10;

        hintLayout.setVisibility(View.VISIBLE);
        // The empty listener makes the hint clickable, so taps on it are consumed rather than
        // reaching views behind it.
        hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        hintTopLayout=findViewById(R.id.hint_top_lay);
        hintTopLayout.getLayoutParams().width=screenWidth;
        hintTopLayout.getLayoutParams().height=screenWidth/6;

        continueLayout=findViewById(R.id.continue_lay);
        continueLayout.getLayoutParams().width=screenWidth/3;
        continueLayout.getLayoutParams().height=screenWidth/6;
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping continue only hides the hint.
                hintLayout.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.selection_menu, menu);

        optionsMenu=menu;

        doneItem=menu.findItem(R.id.done);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();


        // Returns true whether or not the crop went through; when getCroppedBitmap returns null,
        // nothing happens and the user stays here with no message.
        if (id==R.id.done){

            // An empty selection from getPoints() means the user has not drawn an area yet.
            if (cropView.getPoints().isEmpty()){
                Toast.makeText(getApplicationContext(),"Please select area to continue",Toast.LENGTH_SHORT).show();
            }else {
                selectedArea=cropView.getCroppedBitmap();
                if (null!=selectedArea){
                    ImageUtils.editBitmap=selectedArea;

                    Intent intent=new Intent(SelectionActivity.this,EraseActivity.class);
                    startActivity(intent);
                    // Finishing drops this screen, so pressing back on EraseActivity does not
                    // return to the selection.
                    finish();


                }
            }


            return true;
        }else if (id==R.id.reset){
            // After the reset, control falls through to the home check and then to super, which
            // decides the return value.
            cropView.resetSelection();
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    // Scales the bitmap to the screen width and centres it vertically within the upper three quarters of the screen.
    private Bitmap scaleToScreen(Bitmap source) {
        try {
            // The result is always screen-sized, however small the source, and any area the source
            // does not cover stays transparent.
            Bitmap scaled = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

            float oldw = source.getWidth();
            float oldh = source.getHeight();

            Canvas canvas = new Canvas(scaled);
            float scale = screenWidth / oldw;

            // Example: on a 1080 x 2160 screen with a 4000 x 3000 source, scale is 0.27, the
            // scaled height is 810, and yTrans = (2160 - 540 - 810) / 2 = 405. A source taller
            // than that space gives a negative yTrans, which cuts off its top and bottom equally.
            float yTrans = (screenHeight - screenHeight / 4 - (oldh * scale)) / 2;

            Matrix transformation = new Matrix();
            transformation.postTranslate(0, yTrans);
            // preScale puts the scaling before the translation already set, so pixels are scaled
            // first and then moved down by yTrans in screen pixels.
            transformation.preScale(scale, scale);


            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(source, transformation, paint);
            return scaled;
        } catch (NullPointerException npe) {
            return source;
        }
    }


}
