/*
 * Lets the user supply a photo for the selected frame, either by taking one with the camera or by
 * picking one from the gallery, while a preview of the frame is shown. onCreate points photoUri at
 * a fixed frame.jpg file, so it has to run before any camera tap. A camera result goes to
 * CropActivity as a file path in the "path" extra. A gallery result is decoded into the shared
 * ImageUtils.selectedBitmap and SelectionActivity is started. In both cases this screen finishes
 * afterwards.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public class PhotoSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    int screenWidth;
    int screenHeight;

    RelativeLayout topLayout;
    RelativeLayout frameImageBlock;
    ImageView frameImage;

    RelativeLayout cameraBlock;
    RelativeLayout galleryBlock;

    Uri photoUri;
    /**
     * Distinct request codes let onActivityResult tell a camera result from a gallery result; any
     * other code, or a result other than RESULT_OK, is ignored.
     */
    int requestCameraCode=121;
    int requestGalleryCode=212;
    /**
     * Set to this instance in onCreate and not cleared in this class, so it holds the most
     * recently created instance.
     */
    public static Activity activeInstance;

    /**
     * The camera writes its photo to this file, and photoUri wraps the same file.
     */
    public static File frameFile;

    AdView adView;
    FrameLayout adContainer;

    private AdSize buildAdSize() {
        //Determine the screen  width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the width to density-independent pixels and truncates it: a 1080 px wide screen
        // at density 2.75 gives 1080 / 2.75 = 392.7, so 392.
        int adWidth = (int) (widthPixels/density);

        // Get Ad size
        return AdSize.b(this, adWidth);
    }

    /**
     * Needs adView to exist; onCreate creates it just before calling this, and skips both steps
     * when ads are off.
     */
    private void loadBannerAd() {
        //Create an ad request. Optionally populate the AdRequest.Builder
        //with configuration and targeting information.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get the size of our ad view.
        AdSize adSize = buildAdSize();

        // Set the ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad into the AdMob SDK banner view.
        this.adView.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==requestCameraCode&&resultCode==RESULT_OK){

            // The camera was given photoUri as its output, so the photo is read from that file and
            // data is not used here.
            String path= ImageUtils.getPathFromUri(this,photoUri);

            Intent intent=new Intent(getApplicationContext(),CropActivity.class);
            intent.putExtra("path",path);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so pressing back on the next
            // screen does not return here.
            finish();
        }else if (requestCode==requestGalleryCode&&resultCode==RESULT_OK){

            Uri selectedImage=data.getData();

            // Only Android 10 itself takes this branch; every other version reads the picked image
            // by file path below.
            if (Build.VERSION.SDK_INT==Build.VERSION_CODES.Q) {
                //Query the media store for images, newest first
                String[] filePathColumn = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME};
                String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                // The query only checks that the image collection returns at least one row. The
                // cursor is closed without reading any column, and the picked image is opened
                // through selectedImage, not through this query.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, null, null, orderBy);
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.close();
                    // The descriptor is closed after decoding. On IOException the error is logged
                    // and selectedBitmap is cleared, so SelectionActivity finishes instead of
                    // showing an earlier photo.
                    try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImage, "r")) {
                        if (parcelFileDescriptor != null) {
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            ImageUtils.selectedBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                        }
                    } catch (IOException x) {
                        Log.e("Error", x.toString());
                        ImageUtils.selectedBitmap = null;
                    }
                    Intent gallerySelectedIntent = new Intent(PhotoSelectionActivity.this, SelectionActivity.class);
                    startActivity(gallerySelectedIntent);
                    finish();
                }else {
                    // With no rows, nothing is decoded, and SelectionActivity starts with whatever
                    // ImageUtils.selectedBitmap already holds.
                    if (cursor != null) {
                        cursor.close();
                    }
                    Intent gallerySelectedIntent = new Intent(PhotoSelectionActivity.this, SelectionActivity.class);
                    startActivity(gallerySelectedIntent);
                    finish();
                }
            }else{
                // Resolves the content uri to a file path and decodes the whole file at full
                // resolution into the shared bitmap that SelectionActivity reads.
                ImageUtils.selectedBitmap=  BitmapFactory.decodeFile(ImageUtils.getPathFromUri(this,selectedImage));
                Intent gallerySelectedIntent = new Intent(PhotoSelectionActivity.this, SelectionActivity.class);
                startActivity(gallerySelectedIntent);
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v==cameraBlock){
            Intent cameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below Android 7 a file uri can go to the camera app directly. From 7 on, passing a
            // file uri to another app throws, so the same file is wrapped in a content uri from
            // the FileProvider whose authority is the package name plus ".provider".
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
            else{
                File captureFile=new File(photoUri.getPath());
                Uri captureUri= FileProvider.getUriForFile(PhotoSelectionActivity.this,getPackageName()+".provider",captureFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,captureUri);
            }
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The intent is started only if some app can handle image capture; otherwise the tap
            // does nothing.
            if(cameraIntent.resolveActivity(getPackageManager())!=null)
                startActivityForResult(cameraIntent,requestCameraCode);
        }
        if (v==galleryBlock){
            // Picks from the external image collection; the chosen item's uri comes back as
            // data.getData() in onActivityResult.
            Intent galleryIntent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent,requestGalleryCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoselection);

        activeInstance=PhotoSelectionActivity.this;


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Add Photo");
        getSupportActionBar().setElevation(0);


        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth=displayMetrics.widthPixels;
        screenHeight=displayMetrics.heightPixels;

        // When ads are off, adView and adContainer stay null and loadBannerAd is not called.
        boolean showBannerAd = ImageUtils.shouldShowAds(this);

        if (showBannerAd) {
            adContainer = findViewById(R.id.adView);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_Banner_id));
            adContainer.addView(adView);

            //Begin loading your ad
            loadBannerAd();
        }



        topLayout=findViewById(R.id.top_lay);
        // Sizes are in pixels: on a 1080 x 2160 screen the top area is 1080 x 1080 and the frame
        // preview block is 540 x 1080.
        topLayout.getLayoutParams().width=screenWidth;
        topLayout.getLayoutParams().height=screenHeight/2;

        frameImageBlock=findViewById(R.id.frame_image_block);
        frameImageBlock.getLayoutParams().width=screenWidth/2;
        frameImageBlock.getLayoutParams().height=screenHeight/2;

        frameImage=findViewById(R.id.frame_image);
        // Shows the frame at ImageUtils.selectedPosition, with the launcher icon shown while it
        // loads or if loading fails.
        Glide.with(getApplicationContext())
                .load(ImageUtils.frameImages[ImageUtils.selectedPosition])
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(frameImage);

        cameraBlock=findViewById(R.id.camera_block);
        cameraBlock.setOnClickListener(this);

        galleryBlock=findViewById(R.id.gallery_block);
        galleryBlock.setOnClickListener(this);





        // The file lives in this app's external files directory. Its uri is reused by onClick for
        // the camera output and by onActivityResult to find the photo.
        File cacheDir = getExternalFilesDir("Camera Folder");
        frameFile = new File(cacheDir, "frame.jpg");
        photoUri = Uri.fromFile(frameFile);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, but returning true still lets the menu be shown; the home arrow
        // is handled in onOptionsItemSelected.
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }



}
