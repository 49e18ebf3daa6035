/*
 * Lists the photos this app has saved and opens the share screen for the one that is tapped. Every
 * onResume rebuilds the list. From Android 10 on, queryGalleryPhotos asks MediaStore for images
 * whose bucket name equals the save_files_location string and keeps their content uris. Below 10,
 * listSavedPhotos reads every file in a folder under Downloads named by the app_name and
 * save_files_location strings, and keeps their paths. PhotoAdapter loads whichever of the two each
 * item carries, using the same version check, and a tap hands the item to ShareActivity through
 * static fields in ImageUtils.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;
import com.evrorex.indianclassicalphotosuit.model.PhotoItem;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedAlbumActivity extends AppCompatActivity {

    /**
     * Screen size in pixels, passed to PhotoAdapter as the basis for each cell's size.
     */
    int screenWidth;
    int screenHeight;

    private RecyclerView recyclerView ;
    private TextView emptyText;

    AdView adView;
    FrameLayout adContainer;

    private AdSize buildAdSize() {
        //Determine the screen  width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to density-independent pixels and truncates: 720 px at density 2.0 gives
        // 360.
        int adWidth = (int) (widthPixels/density);

        // Get Ad size
        return AdSize.b(this, adWidth);
    }

    /**
     * Needs adView to exist; onCreate creates it right before calling this, and skips both steps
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savedalbum);

        getSupportActionBar().setTitle("Saved Photos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth=displayMetrics.widthPixels;
        screenHeight=displayMetrics.heightPixels;


        recyclerView=findViewById(R.id.recycler_view);
        emptyText=findViewById(R.id.tv_no_files);

        // With ads off, adView stays null and the container stays empty.
        boolean showBannerAd = ImageUtils.shouldShowAds(this);

        if (showBannerAd) {
            adContainer = findViewById(R.id.adView);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_Banner_id));
            adContainer.addView(adView);

            //Begin loading your ad
            loadBannerAd();
        }




    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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


    /**
     * Runs on every resume so newly saved photos appear on return, with a fresh adapter each time.
     * An empty result drops any earlier adapter and shows the empty text.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Items and binding must agree. Below Android 10 items carry file paths, and from 10 on
        // they carry content uris; onBindViewHolder branches on the same check.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            List<PhotoItem> photoItemList =queryGalleryPhotos();
            // queryGalleryPhotos returns an empty list rather than null when nothing matches, so
            // on this path the emptiness test decides which view is shown.
            if (null!=photoItemList&&!photoItemList.isEmpty()){
                PhotoAdapter photoAdapter = new PhotoAdapter(SavedAlbumActivity.this, photoItemList, screenWidth, screenHeight);
                recyclerView.setAdapter(photoAdapter);
                emptyText.setVisibility(View.GONE);
            }else {
                recyclerView.setAdapter(null);
                emptyText.setVisibility(View.VISIBLE);
            }

        }else {
            List<PhotoItem> photoItemList = listSavedPhotos();
            if (null != photoItemList && !photoItemList.isEmpty()) {
                PhotoAdapter photoAdapter = new PhotoAdapter(SavedAlbumActivity.this, photoItemList, screenWidth, screenHeight);
                recyclerView.setAdapter(photoAdapter);
                emptyText.setVisibility(View.GONE);
            } else {
                recyclerView.setAdapter(null);
                emptyText.setVisibility(View.VISIBLE);
            }
        }

    }

    private List<PhotoItem> queryGalleryPhotos(){
        List<PhotoItem> list = new ArrayList<>();

        Uri collection;
        // onResume only calls this method from Android 10 on, so the branches for earlier versions
        // are not reached from there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE
        };

        String selection = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Matches the folder name only, not a full path, so any image in a bucket with that
            // name is listed.
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =? ";
        }
        String[] selectionArgs = {
                getString(R.string.save_files_location),
        };
        // Sorts by the name text in reverse, not by date: for example, "b.jpg" comes before
        // "a.jpg", and "9.jpg" comes before "10.jpg".
        String sortOrder = MediaStore.Images.Media.DISPLAY_NAME + " DESC";

        Cursor cursor = getApplicationContext().getContentResolver().query(
                collection,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );

        // moveToFirst is false for an empty result, which skips the loop; the cursor is closed on
        // both paths.
        if (null != cursor && cursor.moveToFirst()){
            Log.d("continue","not null");
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int nameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int sizeColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            Uri contentUri;
            do {
                // Get values of columns for a given Image.
                long id = cursor.getLong(idColumn);
                // Name and size are read, but only the id ends up in the item.
                String name = cursor.getString(nameColumn);
                int size = cursor.getInt(sizeColumn);
                contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                );

                Log.d("continue","path-->"+contentUri);

                // Stores the contentUri in a local object
                // that represents the media file.
                list.add(new PhotoItem (contentUri));
            } while (cursor.moveToNext());
            cursor.close();
            return list;
        }
        if (null != cursor) {
            cursor.close();
        }
        Log.d("continue","null return");
        return list;
    }

    private List<PhotoItem> listSavedPhotos() {
        // Files are read from the public Downloads folder, inside a folder named by the app_name
        // string, inside which a folder named by the save_files_location string holds the photos.
        File rootPath = new File(Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        final File albumPath = new File(rootPath, getString(R.string.app_name));
        // Creates the app folder if it is missing. A missing save folder is created further down
        // and gives an empty list on this call.
        if (!albumPath.exists()) {
            albumPath.mkdirs();
        }
        final File saveFolder = new File(albumPath, getString(R.string.save_files_location));
        String path = saveFolder.getAbsolutePath();
        Log.e("albumPath", path + ",,,,,");
        List<PhotoItem> fileList = new ArrayList<>();
        if (saveFolder.exists()) {
            File[] fList = saveFolder.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory; that
            // case also gives an empty list.
            if (fList == null) {
                Log.e("nothing empty", "empty");
            } else {
                int iterCount = fList.length;
                Log.e("nothing empty", "empty" + iterCount);
                if (iterCount != 0) {
                    // Walks the array from its end, so the list is the reverse of the order
                    // listFiles returned, which is not guaranteed to be sorted. Every entry is
                    // added, with no filter on file type.
                    for (int i = fList.length - 1; i >= 0; i--) {
                        fileList.add(new PhotoItem(fList[i].getAbsolutePath()));
                        Log.e("file", "--" + fList[i].getAbsolutePath());
                    }
                }
            }
        } else {
            saveFolder.mkdir();
        }
        return fileList;
    }

    /**
     * Serves the list built by one onResume; the next resume replaces the whole adapter rather
     * than updating it.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        private List<PhotoItem> photos;

        private Context context;
        /**
         * Although named thumb sizes, these hold the full screen size; PhotoViewHolder derives
         * each cell's size from them.
         */
        private int thumbWidth;
        private int thumbHeight;

        public PhotoAdapter(Context context, List<PhotoItem> photos, int thumbWidth, int thumbHeight) {
            this.photos = photos;
            this.context = context;
            this.thumbWidth = thumbWidth;
            this.thumbHeight = thumbHeight;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            // Loads the uri for items built from MediaStore and the path for items built from
            // files, matching how onResume filled the list.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
                Glide.with(getApplicationContext()).load(photos.get(position).getUri())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.photoImage);
            }else{
                Glide.with(getApplicationContext())
                        .load(photos.get(position).getPath())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.photoImage);
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null);
            return new PhotoViewHolder(convertView);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public RelativeLayout innerLayout;
            public ImageView photoImage;

            public PhotoViewHolder(View itemView) {
                super(itemView);

                // The whole row is the tap target, and onClick below handles the tap.
                itemView.setOnClickListener(this);

                innerLayout = itemView.findViewById(R.id.inner_lay);
                // Each cell is half the screen wide and a third plus an eighth of the screen high,
                // with integer division in each term: on 1080 x 2160 that is 540 x (720 + 270) =
                // 540 x 990 pixels.
                innerLayout.getLayoutParams().width = thumbWidth / 2;
                innerLayout.getLayoutParams().height = thumbHeight / 3 + thumbHeight / 8;

                photoImage = itemView.findViewById(R.id.country_photo);
            }

            @Override
            public void onClick(View v) {

                // The intent carries no extras; the tapped item reaches the next screen only
                // through these two ImageUtils fields, which are set before startActivity.
                ImageUtils.savedImagePath = photos.get(getPosition()).getPath();
                ImageUtils.savedImageUri = photos.get(getPosition()).getUri();
                Intent intent = new Intent(SavedAlbumActivity.this, ShareActivity.class);
                startActivity (intent);


            }

        }


    }
}
