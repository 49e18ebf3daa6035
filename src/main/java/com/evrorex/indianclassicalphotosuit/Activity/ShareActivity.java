/*
 * Shows the image that was just saved, with share buttons, a grid of recommended apps and ads.
 * onCreate reads the screen size and sizes every layout from screenWidth. It then builds
 * shareTargets by asking the package manager which activities accept an image ACTION_SEND. Up to
 * three that match a preferred label list are kept, and one generic entry is always appended last.
 * ShareAppAdapter turns each target into a button that sends the saved image. retryRunnable polls
 * ImageUtils.moreApps and attaches RecommendAdapter once data exists. A banner is rebuilt in
 * onResume, and the interstitial loaded in onCreate is offered on back.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout imageLayout;
    LinearLayout holdLayout;
    RelativeLayout adMainLayout;
    ImageView savedImage;
    GridView shareGrid;
    /**
     * Pixel size of the default display, set early in onCreate; every view size in both adapters
     * divides these, so they must be set before any adapter creates views.
     */
    int screenHeight, screenWidth;
    RelativeLayout titleRecommendLayout, moreTitleLayout;
    TextView recommendTitle,moreTitle;
    RecommendAdapter recommendAdapter;
    RecyclerView recommendRecycler;
    InterstitialAd interstitialAd;

    /**
     * Holds up to three matched apps followed by exactly one generic entry; the adapter's click
     * code treats the last index as that generic entry.
     */
    ArrayList<ShareTarget> shareTargets = new ArrayList<>();
    Context activityContext;
    AdView bannerAd;
    List<String> appNames = new ArrayList<>();
    List<String> appLabels;


    Handler handler = new Handler();
    /**
     * Counts polls that found no recommended apps; it is reset when the limit is reached so a
     * later post starts from zero.
     */
    public int retryCount = 0;
    // Polls once a second until the recommended apps list is available
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // Data is shown only when the list is non-empty and the network is up; if data exists
            // but the network is down, nothing is reposted and polling simply stops.
            if (ImageUtils.moreApps!= null && ImageUtils.moreApps.size() > 0 ){
                if (ImageUtils.isNetworkAvailable(ShareActivity.this)){
                    recommendAdapter = new RecommendAdapter(ShareActivity.this);
                    recommendRecycler.setAdapter(recommendAdapter);
                    recommendRecycler.setVisibility(View.VISIBLE);
                    if (ImageUtils.moreApps.size() < 1){
                        recommendRecycler.setVisibility(View.GONE);
                    }
                    // This run did not repost itself, so clearing pending callbacks ends polling
                    // here.
                    handler.removeCallbacks(retryRunnable);
                }
               }else {
                retryCount++;
                // The first poll runs one second after onCreate and each miss reposts after
                // another second, so the 25th miss comes about 25 seconds in; the recycler is then
                // hidden for good.
                if (retryCount == 25){
                    retryCount=0;
                    recommendRecycler.setVisibility(View.GONE);
                    handler.removeCallbacks(retryRunnable);
                    return;
                }
                handler.postDelayed(retryRunnable,1000);}
        }};


    /**
     * One share button's data; the generic entry never gets a package name, so packageName stays
     * null for it.
     */
    public class  ShareTarget{
        Drawable icon;
        String label,packageName;

        public String getLabel(){
            return  label;
        }

        public Drawable getIcon(){
            return icon;
        }

        public String getPackageName(){
            return packageName;
        }

        public void setLabel(String label){
            this.label=label;
        }

        public void setIcon(Drawable icon){
            this.icon=icon;
        }

        public void setPackageName(String packageName){
            this.packageName=packageName;
        }
    }

    /**
     * Builds the grid cells for shareTargets; one holder field is reused across calls and always
     * points at the holder of the view being bound.
     */
    public class ShareAppAdapter extends BaseAdapter {
        Context context;
        ArrayList<ShareTarget> targets;
        LayoutInflater inflater;
        ShareAppHolder holder;

        public ShareAppAdapter(Context context, ArrayList<ShareTarget> targets) {
            this.context=context;
            this.targets=targets;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return targets.size();
        }

        @Override
        public Object getItem(int i) {
            return  targets.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Sizes are applied only on inflate because a recycled view keeps them; with
            // screenWidth 1080 the cell is 216 px square and the text strip 83 px high.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_layout, null);

                holder = new ShareAppHolder();
                holder.mainLayout = convertView.findViewById(R.id.main_lay);
                holder.mainLayout.getLayoutParams().width = screenWidth / 5;
                holder.mainLayout.getLayoutParams().height = screenWidth  / 5;

                holder.textLayout = convertView.findViewById(R.id.text_lay);
                holder.textLayout.getLayoutParams().height = screenWidth / 13;

                holder.shareIcon = convertView.findViewById(R.id.shareicon);
                holder.appName = convertView.findViewById(R.id.appnametv);


                convertView.setTag(holder);
            } else {
                holder = (ShareAppHolder) convertView.getTag();
            }
            // The icon is resized on every bind; 1080 / 7 gives 154 px.
            holder.shareIcon.getLayoutParams().height=screenWidth/7;
            holder.shareIcon.getLayoutParams().width=screenWidth/7;
            holder.shareIcon.setImageDrawable(targets.get(position).getIcon());

            holder.appName.setText(targets.get(position).getLabel());

            // Label colour comes from a case-insensitive exact match against six preferred names;
            // any other label, including the generic entry, is black.
            if(targets.get(position).getLabel().equalsIgnoreCase("Pinterest"))
                holder.appName.setTextColor(Color.parseColor("#e72638"));
            else if(targets.get(position).getLabel().equalsIgnoreCase("Facebook"))
                holder.appName.setTextColor(Color.parseColor("#5d84c2"));
            else if(targets.get(position).getLabel().equalsIgnoreCase("LinkedIn"))
                holder.appName.setTextColor(Color.parseColor("#47c3ee"));
            else if(targets.get(position).getLabel().equalsIgnoreCase("WhatsApp"))
                holder.appName.setTextColor(Color.parseColor("#20b384"));
            else if(targets.get(position).getLabel().equalsIgnoreCase("Instagram"))
                holder.appName.setTextColor(Color.parseColor("#7b482c"));
            else if(targets.get(position).getLabel().equalsIgnoreCase("Gmail"))
                holder.appName.setTextColor(Color.parseColor("#e84c5f"));
            else
                holder.appName.setTextColor(Color.parseColor("#000000"));

            // A new listener is set on each bind so that it captures this bind's position.
            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // From Android Q onward the content Uri already stored in ImageUtils is shared
                    // as is. Earlier versions wrap savedImagePath in a FileProvider Uri instead,
                    // whose authority is the package name plus ".provider". That path must be
                    // non-null and inside the provider's configured paths, or getUriForFile
                    // throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        // The last entry is the generic "Share"/"More" chooser without a target package
                        if (position == targets.size() - 1) {
                            Intent chooserIntent = new Intent(Intent.ACTION_SEND);
                            chooserIntent.setType("image/*");

                            chooserIntent.putExtra(Intent.EXTRA_TEXT, "Lets try : Indian Classical Photo Suit \n" + Html.fromHtml("https://play.google.com/store/apps/details?id=com.evrorex.indianclassicalphotosuit"));
                            chooserIntent.putExtra(Intent.EXTRA_STREAM, ImageUtils.savedImageUri);
                            // Even the generic entry goes through createChooser; the chooser title
                            // ends with the entry's label, "Share" or "More".
                            activityContext.startActivity(Intent.createChooser(chooserIntent, "share image using " + targets.get(position).getLabel()));

                        } else {
                            Intent appIntent = new Intent(Intent.ACTION_SEND);
                            appIntent.setType("image/*");

                            appIntent.putExtra(Intent.EXTRA_TEXT, "Lets try : Indian Classical Photo Suit \n" + Html.fromHtml("https://play.google.com/store/apps/details?id=com.evrorex.indianclassicalphotosuit"));
                            appIntent.putExtra(Intent.EXTRA_STREAM, ImageUtils.savedImageUri);
                            // Restricting to the target's package makes the chooser list only that
                            // app's activities that accept the intent.
                            appIntent.setPackage(targets.get(position).getPackageName());
                            // Activities are started through activityContext, the activity itself,
                            // because the adapter's own context is the application context passed
                            // in onCreate.
                            activityContext.startActivity(Intent.createChooser(appIntent, "share image using " + targets.get(position).getLabel()));
                        }
                    } else {
                        if (position == targets.size() - 1) {
                            Intent chooserIntent = new Intent(Intent.ACTION_SEND);
                            chooserIntent.setType("image/*");


                            Uri fileUri  = FileProvider.getUriForFile(ShareActivity.this, getPackageName()+".provider", new File(ImageUtils.savedImagePath));

                            chooserIntent.putExtra(Intent.EXTRA_TEXT, "Lets try : Indian Classical Photo Suit \n" + Html.fromHtml("https://play.google.com/store/apps/details?id=com.evrorex.indianclassicalphotosuit"));
                            chooserIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            activityContext.startActivity(Intent.createChooser(chooserIntent, "share image using " + targets.get(position).getLabel()));

                        } else {
                            Intent appIntent = new Intent(Intent.ACTION_SEND);
                            appIntent.setType("image/*");

                            Uri fileUri  = FileProvider.getUriForFile(ShareActivity.this, getPackageName()+".provider", new File(ImageUtils.savedImagePath));

                            appIntent.putExtra(Intent.EXTRA_TEXT, "Lets try : Indian Classical Photo Suit \n" + Html.fromHtml("https://play.google.com/store/apps/details?id=com.evrorex.indianclassicalphotosuit"));
                            appIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            appIntent.setPackage(targets.get(position).getPackageName());
                            activityContext.startActivity(Intent.createChooser(appIntent, "share image using " + targets.get(position).getLabel()));

                        }
                    }
                }
            });


            return convertView;
        }
        class ShareAppHolder {
            RelativeLayout mainLayout,textLayout;
            ImageView shareIcon;
            TextView appName;


        }
    }
    /**
     * Converts the screen width from pixels to density-independent units, for example 1080 px at
     * density 2.75 gives 392, and hands that width with this activity to AdSize.b.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.b(this, adWidth);
    }

    /**
     * The size must be set on the AdView before loadAd; the view itself is created fresh in
     * onResume just before this call.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = computeAdSize();
        bannerAd.setAdSize(adSize);

        bannerAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {

        if (ImageUtils.isNetworkAvailable(ShareActivity.this)) {
            try {
                if (interstitialAd.b()) {
                    interstitialAd.show();

                } else {
                    finish();
                }
            } catch (NullPointerException npe) {
                finish();
            }
        }else finish();
    }

    @Override
    public void onClick(View v) {
        // Only moreTitleLayout registers this activity as its click listener; it opens a market
        // search URI for a publisher.
        if (v == moreTitleLayout) {
            Intent market = new Intent(Intent.ACTION_VIEW);
            market.setData(Uri.parse("market://search?q=pub:Example+Studio"));
            startActivity(market);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Kept so that the adapter's click handlers can start activities from the activity rather
        // than from the application context.
        activityContext = this;

        getSupportActionBar().setTitle("Share Image");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // The interstitial exists only if the network was up here; otherwise the field stays null
        // and onBackPressed falls back to finish.
        if (ImageUtils.isNetworkAvailable(ShareActivity.this)) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_Share_Interstitial_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void C() {
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void H() {
                }

                @Override
                public void J() {
                }

                @Override
                public void K() {
                }

            });
        }

        holdLayout = findViewById(R.id.hold_lay);
        holdLayout.getLayoutParams().width = screenWidth;
        // The holder is three quarters of the width high: 1080 - 1080 / 4 gives 810, and the image
        // layout below is 810 px square.
        holdLayout.getLayoutParams().height =( screenWidth - screenWidth/4);

        imageLayout = findViewById(R.id.image_layout);
        imageLayout.getLayoutParams().width = screenWidth - screenWidth/4;
        imageLayout.getLayoutParams().height = screenWidth - screenWidth/4;
        savedImage = findViewById(R.id.saved_image);

        shareGrid = findViewById(R.id.share_grid);

        // The preview uses the same source chosen by version that the share buttons send.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            Glide.with(this).load(ImageUtils.savedImageUri).into(savedImage);
        else
            Glide.with(this).load("file:///" + ImageUtils.savedImagePath).into(savedImage);


        titleRecommendLayout = findViewById(R.id.title_recommend_lay);
        titleRecommendLayout.getLayoutParams().width = screenWidth;
        titleRecommendLayout.getLayoutParams().height = screenWidth / 8;

        adMainLayout = findViewById(R.id.ad_main_lay);
        adMainLayout.getLayoutParams().width = screenWidth / 14;
        adMainLayout.getLayoutParams().height = screenWidth / 14;

        recommendTitle = findViewById(R.id.recommend_title);
        recommendTitle.setText("More Apps from Developer");

        moreTitleLayout = findViewById(R.id.more_title_lay);
        moreTitleLayout.getLayoutParams().width = screenWidth / 4;
        moreTitleLayout.getLayoutParams().height = screenWidth / 12;
        moreTitleLayout.setOnClickListener(this);

        moreTitle = findViewById(R.id.more_title);
        moreTitle.setText("MORE");

        // The recycler is looked up and polling is started only in this online branch, so
        // retryRunnable never runs with recommendRecycler unset.
        if (ImageUtils.isNetworkAvailable(ShareActivity.this)) {
            recommendRecycler = findViewById(R.id.recycler_view_recommend);
            recommendRecycler.setHasFixedSize(true);
            // Recommended apps are laid out in three vertical columns.
            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            recommendRecycler.setLayoutManager(layoutManager);

            handler.postDelayed(retryRunnable,1000);
        }


        appNames.add("WhatsApp");
        appNames.add("Gmail");
        appNames.add("Facebook");
        appNames.add("Instagram");
        appNames.add("LinkedIn");
        appNames.add("Pinterest");

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/nscrollimage1");

        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(shareIntent, 0);
        appLabels = new ArrayList<>();
        // Collect at most three installed share targets whose label matches one of the preferred apps
        for (int i = 0; i < appNames.size(); i++) {
            for (ResolveInfo ri : resolveInfos) {
                // Matching is a case-insensitive prefix test on the activity label, so a label
                // that begins with a preferred name also counts. Outer-loop order sets priority.
                // For example, two matches for the first name and one for the second fill all
                // three slots, and later names add nothing.
                if (ri.activityInfo.loadLabel(getPackageManager()).toString().toLowerCase().startsWith(appNames.get(i).toLowerCase())) {
                    ShareTarget target = new ShareTarget();
                    target.setLabel(ri.activityInfo.loadLabel(getPackageManager()).toString());
                    target.setPackageName(ri.activityInfo.packageName);
                    target.setIcon(ri.activityInfo.loadIcon(activityContext.getPackageManager()));
                    // The break only leaves the inner loop, but every later match breaks again at
                    // once, so the list never grows past three.
                    if(shareTargets.size()<3)
                        shareTargets.add(target);
                    else
                        break;
                }
            }
        }

        // The generic entry is labelled "Share" when no preferred app matched and "More"
        // otherwise. Its click path never calls setPackage, so its null package is never read.
        ShareTarget target = new ShareTarget();
        if(shareTargets.isEmpty()){
            target.setLabel("Share");
            target.setIcon(getResources().getDrawable(R.mipmap.outline_more_horiz_black_24));
        }
        else {
            target.setLabel("More");
            target.setIcon(getResources().getDrawable(R.mipmap.outline_more_horiz_black_24));
        }

        shareTargets.add(target);

        // The application context passed here is used only to get the layout inflater.
        ShareAppAdapter adapter = new ShareAppAdapter(getApplicationContext(), shareTargets);
        shareGrid.setAdapter(adapter);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true just lets the menu be shown, and the up arrow is
        // handled below.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the same back logic, so it can also show the interstitial.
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

    @Override
    protected void onResume() {
        super.onResume();

        // Offline, no new banner is made, and bannerAd keeps whatever it held before.
        if (ImageUtils.isNetworkAvailable(ShareActivity.this)) {
            FrameLayout adContainer = findViewById(R.id.adView);
            // A new AdView is added on every resume, in place of the one before.
            adContainer.removeAllViews();
            bannerAd = new AdView(this);
            // The unit id is set, and the view is added to its container, before loadBannerAd sets
            // the size and loads.
            bannerAd.setAdUnitId(getString(R.string.admob_Banner_id));
            adContainer.addView(bannerAd);
            loadBannerAd();
        }
    }

    /**
     * Reads ImageUtils.moreApps directly on every call, so the list must keep its size while the
     * adapter is attached.
     */
    public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

        Context context;

        public RecommendAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecommendViewHolder holder, int position) {
            holder.label.setText(ImageUtils.moreApps.get(position).getName());
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The URL is trimmed before loading; the launcher icon is shown while loading and if
            // the load fails.
            Glide.with(getApplicationContext()).load(ImageUtils.moreApps.get(position).getImage().trim()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.image);
        }


        @Override
        public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
            return new RecommendViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ImageUtils.moreApps.size();
        }

        public class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView label;
            ImageView image;
            RelativeLayout imageLay, titleLay, contentCard;

            /**
             * With a 1080 x 1920 screen, the card is 360 x 480, the image area is 274 px square
             * (1920 / 7), and the title strip gets the remaining 480 - 274 = 206 px.
             */
            public RecommendViewHolder(View itemView) {
                super(itemView);
                contentCard = itemView.findViewById(R.id.content_card);
                contentCard.getLayoutParams().width = screenWidth / 3;
                contentCard.getLayoutParams().height = screenHeight / 4;

                imageLay = itemView.findViewById(R.id.image_lay);
                imageLay.getLayoutParams().width = screenHeight / 7;
                imageLay.getLayoutParams().height = screenHeight / 7;

                titleLay = itemView.findViewById(R.id.title_lay);
                titleLay.getLayoutParams().height = ((screenHeight / 4) - (screenHeight / 7));

                label = itemView.findViewById(R.id.label);
                image = itemView.findViewById(R.id.image);
                itemView.setOnClickListener(this);

            }
            @Override
            public void onClick(View v) {
                // getAdapterPosition can be -1 while layout is pending, which makes get throw;
                // that error, and any failure to open the trimmed URL, is caught and only logged.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ImageUtils.moreApps.get(getAdapterPosition()).getUrl().trim())));
                } catch (Exception e) {
                    Log.e("Error ", "Final Screen Catch error");
                }
            }
        }
    }
}
