/*
 * Runs the app's home screen, where the user can open the suit editor or saved album, or browse
 * other catalog apps. On create it asks for storage permission, sizes views from the screen size
 * and loads a banner ad. When online it also chains three XML downloads through one shared request
 * queue, filling the topApps, moreApps and updateApps lists in ImageUtils in that order. A
 * one-second polling task waits for moreApps to be filled and then shows it in a grid. The back
 * key opens an exit dialog built from topApps, and offline it finishes the activity at once.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;
import com.evrorex.indianclassicalphotosuit.model.AppItem;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Acts as the click listener for its own option blocks, and holds the screen size used to size
 * every layout, including the nested adapter's rows.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout titleRecommendLayout,adMainLayout,moreTitleLayout;
    TextView recommendTitle,moreTitle;

    /**
     * Measures the default display and turns its pixel width into density-independent units for
     * the banner size.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The cast truncates toward zero, so 1080 px at density 2.625 gives 411.43 and becomes
        // 411.
        int adWidth = (int) (widthPixels / density);
        // The ad width and this activity are passed on, and the result is returned unchanged.
        return AdSize.b(this, adWidth);
    }

    private FrameLayout adContainer;
    /**
     * Needs adView to be created and added to its container first, so it is only called from the
     * online branch of onCreate.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }
    private AdView adView;
    RelativeLayout holdLayout,singleOptionBlock,suitsOptionBlock,twoOptionsBlock;
    RelativeLayout suitsBlock,albumBlock;
    int screenWidth,screenHeight;
    /**
     * Set in onCreate. getInstalledAppPackages reads it statically, so that method must not run
     * before onCreate has assigned it.
     */
    public static Context appContext;
    static String appListUrl = "https://catalog.example/ps1.xml";
    static String moreAppsUrl = "https://catalog.example/psmoreapps.xml";
    static String updateUrl = "https://catalog.example/psupdate.xml";
    private Animation pulseAnimation;
    RelativeLayout loadingBlock, connectionErrorBlock;
    RecyclerView recyclerView;
    Handler handler = new Handler();
    AppListAdapter adapter;
    /**
     * Starts at the int default of 0 and is moved forward only by fetchAppList's response handler.
     * 0 means the top list is loading, 1 the more-apps list and 2 the update list.
     */
    int loadStage;
    RequestQueue requestQueue;
    public static String ownPackage;
    /**
     * Counts the empty one-second checks made by loadAppsTask. It is reset to 0 when it reaches
     * the limit of 25.
     */
    public int retryCount = 0;
    String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;


    /**
     * Before API 23 permissions are granted at install time, so the check is skipped and true is
     * returned.
     */
    private boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }


    /**
     * Collects the package names of all non-system packages through the static appContext, so
     * onCreate must have run first.
     */
    public static ArrayList<String> getInstalledAppPackages() {
        ArrayList<String> installedPackages = new ArrayList<>();
        List<PackageInfo> pinfo = appContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            PackageInfo pkg = pinfo.get(i);
            if (!isSystemApp(pkg)) {
                installedPackages.add(pkg.packageName);
            }
        }
        // Appends ownPackage as well, so a catalog entry whose url carries that package is dropped
        // by filterNewApps just like an installed app.
        installedPackages.add(ownPackage);
        return installedPackages;
    }


    /**
     * True when the FLAG_SYSTEM bit is set in the application flags. Those packages are left out
     * of the installed list.
     */
    private static boolean isSystemApp(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }


    // Keeps only the apps whose package (the part after '=' in the url) is not installed
    public static ArrayList<AppItem> filterNewApps(ArrayList<AppItem> apps) {
        ArrayList<AppItem> newApps = new ArrayList<>();

        if (apps.size() > 0) {
            for (int i = 0; i < apps.size(); i++) {
                String url = apps.get(i).getUrl();
                // split("=")[1] is the text between the first and second '=', so
                // "details?id=com.a.b" gives "com.a.b". A url with no '=' throws here, and
                // fetchAppList's catch stops the chain at that stage. The result is compared
                // against ImageUtils.installedPackages, which onCreate must fill before the first
                // fetch.
                String apackage = url.split("=")[1];
                Log.e("info ", "URl==>" + apackage);
                if (!ImageUtils.installedPackages.contains(apackage)) {
                    newApps.add(apps.get(i));
                }
            }
        }

        return newApps;
    }


    // Checks every second whether the recommended apps have been loaded
    private final Runnable loadAppsTask = new Runnable() {
        @Override
        public void run() {
            // Only moreApps is checked, because it is the list the grid adapter reads. If stage 1
            // leaves it empty, for example because every listed app is installed, the task keeps
            // polling until the retry limit.
            if (ImageUtils.moreApps != null && ImageUtils.moreApps.size() > 0) {
                if (ImageUtils.isNetworkAvailable(HomeActivity.this)) {
                    // A fresh adapter is built over the shared list at the moment it becomes
                    // non-empty. Items added after this point are not announced to the grid.
                    adapter = new AppListAdapter(HomeActivity.this);
                    recyclerView.setAdapter(adapter);
                    loadingBlock.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(loadAppsTask);
                } else {
                    connectionErrorBlock.setVisibility(View.VISIBLE);
                    loadingBlock.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    handler.removeCallbacks(loadAppsTask);
                }
            } else {
                retryCount++;

                // After 25 empty checks one second apart, about 25 seconds, the task shows the
                // connection error and stops rescheduling itself.
                if (retryCount == 25) {
                    retryCount = 0;
                    connectionErrorBlock.setVisibility(View.VISIBLE);
                    loadingBlock.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    handler.removeCallbacks(loadAppsTask);
                    return;
                }
                // Reschedules itself on the main-thread handler, so all view changes above run on
                // the UI thread.
                handler.postDelayed(loadAppsTask, 1000);
            }
        }
    };


    // Loads the three app lists one after another, loadStage tells which one is being loaded
    public void fetchAppList(String url) {
        // The next stage's request is only issued from inside a successful parse. Any failure,
        // whether a network error, a parse exception or a missing tag, ends the chain at the
        // current stage and leaves later lists unchanged.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    // Builds a DOM from the response text and reads the name, url and image
                    // children of every app element into AppItems, in document order.
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(str));
                    Document doc = db.parse(is);
                    NodeList nodes = doc.getElementsByTagName("app");
                    ArrayList<AppItem> items = new ArrayList<>();
                    items.clear();

                    for (int i = 0; i < nodes.getLength(); i++) {
                        Element element = (Element) nodes.item(i);
                        AppItem appItem = new AppItem();
                        appItem.setName(getChildText("name", element));
                        appItem.setUrl(getChildText("url", element));
                        appItem.setImage(getChildText("image", element));

                        items.add(appItem);
                    }

                    // Each stage clears its target list before filling it, so a repeated run
                    // replaces the lists instead of adding duplicates.
                    switch (loadStage) {
                        case 0:
                            ImageUtils.topApps.clear();
                            ArrayList<AppItem> filteredApps = filterNewApps(items);
                            // The exit dialog needs at least four top apps. For example, if 6 apps
                            // are listed and only 3 are not installed, the filtered 3 is below 4,
                            // so all 6 are kept, installed ones included.
                            if (filteredApps.size() >= 4) {
                                ImageUtils.topApps.addAll(filteredApps);
                            } else {
                                ImageUtils.topApps.addAll(items);
                            }

                            // Moves to stage 1 and requests the next list. Stage 2 ends the chain
                            // without a further fetch.
                            loadStage += 1;
                            fetchAppList(moreAppsUrl);
                            break;

                        case 1:
                            ImageUtils.moreApps.clear();
                            ImageUtils.moreApps.addAll(filterNewApps(items));
                            loadStage += 1;
                            fetchAppList(updateUrl);
                            break;

                        case 2:
                            ImageUtils.updateApps.clear();
                            ImageUtils.updateApps.addAll(filterNewApps(items));
                            break;

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and missing connections are logged, and other Volley errors pass
                // silently. No retry is made here, so loadAppsTask's 25-check limit is what
                // finally shows the error block.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.e("Error", " Volley Paersing Error " + error.getMessage());
                }
            }
        });
        // The queue is created once and reused by all three chained requests. onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(HomeActivity.this);
        }
        requestQueue.add(stringRequest);
    }


    /**
     * Returns the text value of the first child node of the first element with the given tag. A
     * missing tag or an empty element throws, and fetchAppList's catch takes that exception.
     */
    private static String getChildText(String tag, Element element) {
        return element.getElementsByTagName(tag).item(0).getChildNodes().item(0).getNodeValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the return from the settings screen opened by showPermissionDialog.
        // If storage access is still not granted, the system prompt is shown again.
        if (requestCode == 100) {
            if (!hasPermission(storagePermission)) {
                requestPermission(storagePermission);
            }
        }
    }


    /**
     * Always uses request code 1, which is the code onRequestPermissionsResult handles.
     */
    private void requestPermission(String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
    }


    /**
     * Shown after a denial with no rationale, when the system prompt can no longer be relied on.
     * The dialog cannot be cancelled, so the user must pick one of its two buttons.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder adb;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adb = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            adb = new AlertDialog.Builder(this);
        }


        adb.setTitle("Permissions");
        adb.setMessage("Please enable storage permissions to continue..");
        adb.setCancelable(false);
        // Opens this package's details page in settings for result 100, so that onActivityResult
        // checks the permission again on return.
        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 100);
            }
        });
        // Declining closes the home screen entirely.
        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        adb.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array counts as a denial. A denial with rationale asks again
                // directly, and otherwise the user is sent to settings through the dialog. A grant
                // needs no action.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, storagePermission)) {
                        requestPermission(storagePermission);
                    } else {
                        showPermissionDialog();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The permission request is asynchronous, so the rest of onCreate runs before the user
        // answers.
        if (!hasPermission(storagePermission)) {
            requestPermission(storagePermission);
        }


        appContext = getApplicationContext();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Scales from full size down to 90% around the view's centre over 300 ms, then back,
        // repeating forever. One full shrink-and-grow cycle takes 600 ms.
        pulseAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(300);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);

        // The ad view is only created and loaded when a network is available. Offline, the
        // container stays empty.
        if (ImageUtils.isNetworkAvailable(HomeActivity.this)) {
            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_Banner_id));
            adContainer.addView(adView);
            loadBannerAd();
        }

        holdLayout = findViewById(R.id.hold_lay);
        // Sizes come from the raw pixel dimensions. On a 1080x1920 screen this block is 1080x960,
        // the suits and album blocks are 540x154, the ad icon is 77x77 and the "MORE" button is
        // 270x90.
        holdLayout.getLayoutParams().width = screenWidth;
        holdLayout.getLayoutParams().height = screenHeight / 2;

        twoOptionsBlock = findViewById(R.id.two_options_block);
        twoOptionsBlock.setVisibility(View.VISIBLE);

        singleOptionBlock = findViewById(R.id.single_option_block);
        singleOptionBlock.setVisibility(View.GONE);

        suitsBlock = findViewById(R.id.two_options_suits_block);
        suitsBlock.getLayoutParams().width = screenWidth / 2;
        suitsBlock.getLayoutParams().height = (screenWidth / 7);
        suitsBlock.setOnClickListener(this);

        albumBlock = findViewById(R.id.two_options_album_block);
        albumBlock.getLayoutParams().width = screenWidth / 2;
        albumBlock.getLayoutParams().height = (screenWidth / 7);
        albumBlock.setOnClickListener(this);

        titleRecommendLayout = findViewById(R.id.title_recommend_lay);
        titleRecommendLayout.getLayoutParams().width = screenWidth;
        titleRecommendLayout.getLayoutParams().height = (screenWidth / 7);

        adMainLayout = findViewById(R.id.ad_main_lay);
        adMainLayout.getLayoutParams().width = screenWidth / 14;
        adMainLayout.getLayoutParams().height = screenWidth / 14;

        recommendTitle = findViewById(R.id.recommend_title);
        recommendTitle.setText("More Apps from Developer");

        moreTitleLayout = findViewById(R.id.more_title_lay);
        moreTitleLayout.getLayoutParams().width = screenWidth / 4;
        moreTitleLayout.getLayoutParams().height = (screenWidth / 12);
        moreTitleLayout.setOnClickListener(this);

        moreTitle = findViewById(R.id.more_title);
        moreTitle.setText("MORE");

        loadingBlock = findViewById(R.id.loading_block);
        connectionErrorBlock = findViewById(R.id.connection_error_block);
        recyclerView = findViewById(R.id.recycler_view_recommend);
        // Starts in the loading state. Either loadAppsTask or the offline branch below moves it
        // on.
        loadingBlock.setVisibility(View.VISIBLE);
        connectionErrorBlock.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        if (ImageUtils.isNetworkAvailable(HomeActivity.this)) {

            // The installed list must be filled before the first fetch, because filterNewApps
            // reads it in every stage.
            ImageUtils.installedPackages = getInstalledAppPackages();
            fetchAppList(appListUrl);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            // The first check runs one second after the fetch is queued, giving the chained
            // downloads time to fill moreApps.
            handler.postDelayed(loadAppsTask, 1000);
        } else {
            connectionErrorBlock.setVisibility(View.VISIBLE);
            loadingBlock.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue so that pending chained requests do not deliver into a destroyed
        // activity.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Offline there is nothing to recommend, so back simply finishes. Online the exit dialog
        // is shown instead.
        if (ImageUtils.isNetworkAvailable(HomeActivity.this)) {
            final Dialog dialog = new Dialog(HomeActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so the dialog closes only through its cancel button or its exit
            // button.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.exit_layout);

            RelativeLayout mainHoldLay = dialog.findViewById(R.id.main_hold_lay);
            // On a 1080x1920 screen the dialog body is 972x1440 and each app icon is 360x360.
            mainHoldLay.getLayoutParams().width = screenWidth - screenWidth / 10;
            mainHoldLay.getLayoutParams().height = screenHeight - screenHeight / 4;


            RelativeLayout moreTitleLay = dialog.findViewById(R.id.moreapps_title_lay);
            moreTitleLay.getLayoutParams().width = screenWidth - screenWidth / 10;
            moreTitleLay.getLayoutParams().height = (screenWidth / 7);

            RelativeLayout cancelLay = dialog.findViewById(R.id.cancel_lay);
            cancelLay.getLayoutParams().width = (screenWidth / 7);
            cancelLay.getLayoutParams().height = (screenWidth / 7);
            cancelLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            RelativeLayout appsLayout = dialog.findViewById(R.id.apps_layout);
            appsLayout.getLayoutParams().width = screenWidth - (screenWidth / 10);
            appsLayout.getLayoutParams().height = (screenHeight / 2);

            final ImageView icon1 = dialog.findViewById(R.id.icon1);
            icon1.getLayoutParams().width = screenWidth / 3;
            icon1.getLayoutParams().height = screenWidth / 3;
            final ImageView icon2 = dialog.findViewById(R.id.icon2);
            icon2.getLayoutParams().width = screenWidth / 3;
            icon2.getLayoutParams().height = screenWidth / 3;
            final ImageView icon3 = dialog.findViewById(R.id.icon3);
            icon3.getLayoutParams().width = screenWidth / 3;
            icon3.getLayoutParams().height = screenWidth / 3;
            final ImageView icon4 = dialog.findViewById(R.id.icon4);
            icon4.getLayoutParams().width = screenWidth / 3;
            icon4.getLayoutParams().height = screenWidth / 3;

            final TextView title1 = dialog.findViewById(R.id.title1);
            final TextView title2 = dialog.findViewById(R.id.title2);
            final TextView title3 = dialog.findViewById(R.id.title3);
            final TextView title4 = dialog.findViewById(R.id.title4);

            // The four icons are filled only when topApps has at least four entries. Stage 0 of
            // fetchAppList aims for that, but if the download has not finished the icons keep
            // their layout defaults and have no click actions.
            if (ImageUtils.topApps != null && ImageUtils.topApps.size() >= 4) {
                Log.e("size", "" + ImageUtils.topApps.size());
                // The URL is trimmed before loading, and the launcher icon stands in while the
                // image loads or if it fails.
                Glide.with(getApplicationContext()).load(ImageUtils.topApps.get(0).getImage().trim()).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(icon1);
                icon1.startAnimation(pulseAnimation);
                title1.setText("" + ImageUtils.topApps.get(0).getName());
                icon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The url is read again from topApps at click time, so it reflects the
                        // list as it is when tapped, not when the dialog opened.
                        String cat_url = ImageUtils.topApps.get(0).getUrl();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cat_url.trim())));
                    }
                });

                Glide.with(getApplicationContext()).load(ImageUtils.topApps.get(1).getImage().trim()).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(icon2);
                icon2.startAnimation(pulseAnimation);
                title2.setText("" + ImageUtils.topApps.get(1).getName());

                icon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String cat_url = ImageUtils.topApps.get(1).getUrl();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cat_url.trim())));
                    }
                });

                Glide.with(getApplicationContext()).load(ImageUtils.topApps.get(2).getImage().trim()).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(icon3);
                icon3.startAnimation(pulseAnimation);
                title3.setText("" + ImageUtils.topApps.get(2).getName());
                icon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String cat_url = ImageUtils.topApps.get(2).getUrl();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cat_url.trim())));
                    }
                });

                Glide.with(getApplicationContext()).load(ImageUtils.topApps.get(3).getImage().trim()).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(icon4);
                icon4.startAnimation(pulseAnimation);
                title4.setText("" + ImageUtils.topApps.get(3).getName());

                icon4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String cat_url = ImageUtils.topApps.get(3).getUrl();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cat_url.trim())));
                    }
                });
            }

            RelativeLayout exitLay = dialog.findViewById(R.id.exit_layout);
            exitLay.getLayoutParams().width = screenWidth - (screenWidth / 10);
            exitLay.getLayoutParams().height = (screenWidth / 4);

            RelativeLayout innerExitLay = dialog.findViewById(R.id.exit_inner_lay);
            innerExitLay.getLayoutParams().width = screenWidth / 2;
            innerExitLay.getLayoutParams().height = (screenWidth / 6);
            // Dismisses the dialog before finishing, so it is not left attached to a window that
            // is going away.
            innerExitLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });

            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity. The blocks' listeners are registered in onCreate, and
        // the two suit entries lead to the same screen.
        if(view==moreTitleLayout)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens a store search for the publisher's apps through the market scheme.
            intent.setData(Uri.parse("market://search?q=pub:App+Bites"));
            startActivity(intent);
        }

        if(view == suitsBlock)
        {
            startActivity(new Intent(HomeActivity.this, SuitsActivity.class));
        }

        if(view==suitsOptionBlock)
        {
            startActivity(new Intent(HomeActivity.this, SuitsActivity.class));
        }

        if(view==albumBlock)
        {
            startActivity(new Intent(HomeActivity.this, SavedAlbumActivity.class));
        }
    }



    /**
     * Shows ImageUtils.moreApps in the three-column staggered grid. It reads the shared list
     * directly on every call rather than keeping its own copy.
     */
    public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

        Context context;

        public AppListAdapter(Context context) {
            this.context = context;

        }

        /**
         * Binds the name and trimmed image URL of the app at this position, with the launcher icon
         * as placeholder and fallback.
         */
        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            holder.label.setText(ImageUtils.moreApps.get(position).getName());
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

            Log.e("url",""+ImageUtils.moreApps.get(position).getImage());
            Glide.with(getApplicationContext()).load(ImageUtils.moreApps.get(position).getImage().trim()).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(holder.image);

        }


        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.updatelist_row, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The item count follows the shared list's current size.
            return ImageUtils.moreApps.size();
        }


        /**
         * Sizes each row from the screen and opens the app's url when the row is tapped.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout contentCard,imageLay,titleLay;
            public TextView label;
            ImageView image;

            public AppViewHolder(View itemView) {
                super(itemView);

                contentCard = itemView.findViewById(R.id.content_card);
                // On a 1080x1920 screen a card is 360x480 and its image box is 274x274. The title
                // area takes the remaining height, 480 - 274 = 206.
                contentCard.getLayoutParams().width = screenWidth / 3;
                contentCard.getLayoutParams().height = screenHeight / 4;

                imageLay = itemView.findViewById(R.id.image_lay);
                imageLay.getLayoutParams().width = screenHeight / 7;
                imageLay.getLayoutParams().height = screenHeight / 7;

                titleLay = itemView.findViewById(R.id.title_lay);
                titleLay.getLayoutParams().height = (screenHeight / 4) - (screenHeight / 7);

                label = itemView.findViewById(R.id.label);
                image = itemView.findViewById(R.id.image);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                try {
                    // Any failure here is caught and logged instead of crashing, for example a bad
                    // position or no app to handle the view intent.
                    String url = ImageUtils.moreApps.get(getPosition()).getUrl();

                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url.trim())));
                } catch (Exception e) {
                    Log.e("Error ", "Final Screen Catch error");
                }

            }

        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    /**
     * The like item opens this app's store listing. Any other item is left to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.like) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evrorex.indianclassicalphotosuit"));
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
