/*
 * Shows a two-column grid of 20 bundled suit images and, when one is tapped, stores its index in
 * ImageUtils.selectedPosition, opens PhotoSelectionActivity and finishes itself. When
 * ImageUtils.shouldShowAds allows, onCreate adds a banner sized to the screen and prepares an
 * interstitial. A back press or an item tap may call show() on that interstitial. The exitPending
 * flag, which only the back path sets, decides whether the listener's C() body finishes or opens
 * PhotoSelectionActivity. The inner adapter reads the activity's suits list directly, so onCreate
 * fills that list before it attaches the adapter.
 */
package com.evrorex.indianclassicalphotosuit.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrorex.indianclassicalphotosuit.R;
import com.evrorex.indianclassicalphotosuit.Utility.ImageUtils;
import com.evrorex.indianclassicalphotosuit.model.SuitItem;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class SuitsActivity extends AppCompatActivity
{

	RecyclerView recyclerView;
	/**
	 * Built once by createSuits in onCreate; SuitsAdapter reads it for item count, view type and
	 * image for each position.
	 */
	List<SuitItem> suits;
	/**
	 * Full display size in pixels, captured in onCreate and handed to the adapter to size each
	 * grid cell.
	 */
	int screenWidth, screenHeight;
	SuitsAdapter adapter;

	AdView adView;
	FrameLayout adContainer;
	InterstitialAd interstitialAd;
	/**
	 * interstitialShown is set in the listener's C() body and makes any later back press finish at
	 * once; exitPending is set only in onBackPressed, steering C() to finish instead of opening
	 * PhotoSelectionActivity.
	 */
	boolean interstitialShown = false, exitPending = false;
	private StaggeredGridLayoutManager gridLayoutManager;

	private AdSize getAdSize() {
		// Determine the screen width to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts the pixel width to density-independent units, e.g. 1080 px at density 3.0 gives
		// 360, which is the width passed to AdSize.b.
		int adWidth = (int) (widthPixels / density);

		// Get the ad size for this width and return it for the ad view.
		return AdSize.b(this, adWidth);
	}



	/**
	 * Every item gets type 0, the only type onBindViewHolder fills with an image; list order is
	 * adapter order, so the position saved on tap indexes this list.
	 */
	private List<SuitItem> createSuits()
	{
		int type = 0;
		List<SuitItem> items = new ArrayList<>();

		items.add(new SuitItem(R.drawable.saree1, type));
		items.add(new SuitItem(R.drawable.saree2, type));
		items.add(new SuitItem(R.drawable.saree3, type));
		items.add(new SuitItem(R.drawable.saree4, type));
		items.add(new SuitItem(R.drawable.saree5, type));
		items.add(new SuitItem(R.drawable.saree6, type));
		items.add(new SuitItem(R.drawable.saree7, type));
		items.add(new SuitItem(R.drawable.saree8, type));
		items.add(new SuitItem(R.drawable.saree9, type));
		items.add(new SuitItem(R.drawable.saree10, type));
		items.add(new SuitItem(R.drawable.saree11, type));
		items.add(new SuitItem(R.drawable.saree12, type));
		items.add(new SuitItem(R.drawable.saree13, type));
		items.add(new SuitItem(R.drawable.saree14, type));
		items.add(new SuitItem(R.drawable.saree15, type));
		items.add(new SuitItem(R.drawable.saree16, type));
		items.add(new SuitItem(R.drawable.saree17, type));
		items.add(new SuitItem(R.drawable.saree18, type));
		items.add(new SuitItem(R.drawable.saree19, type));
		items.add(new SuitItem(R.drawable.saree20, type));

		return items;
	}


	/**
	 * Needs adView to exist already; onCreate calls this only right after creating it, and only
	 * when ads are enabled.
	 */
	private void loadBannerAd() {
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Get the ad size.
		AdSize adSize = getAdSize();

		// Set the ad size on the ad view.
		adView.setAdSize(adSize);

		// Start loading the ad.
		adView.loadAd(adRequest);

	}

	@Override
	public void onBackPressed()
	{
		if(interstitialShown){
			//if interstitial is shown then exit
			finish();
		} else if (ImageUtils.shouldShowAds(this)) {
			//show interstitial if loaded if not exit
			try {
				// exitPending is set before show() so the listener's C() body takes its finishing
				// branch rather than starting PhotoSelectionActivity.
				if (interstitialAd.b()) {
					//show interstitial
					exitPending = true;
					interstitialAd.show();
				} else
					//exit
					finish();
			} catch (NullPointerException e) {
				// no interstitial available, exit
				finish();
			}
		} else {
			//ads are disabled then exit
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_suits);

		//set title of this activity
		getSupportActionBar().setTitle("Indian Classical Suits");
		// Taps on this up button reach onOptionsItemSelected as android.R.id.home, which finishes
		// the activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		//get screen size
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		//prepare banner ad
		if(ImageUtils.shouldShowAds(this)) {

			// The banner view is built in code and added to the R.id.adView container; when ads
			// are off, adView and adContainer stay null.
			adContainer = findViewById(R.id.adView);
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.admob_Banner_id));
			adContainer.addView(adView);
			loadBannerAd();

		}

		//prepare interstitial ad
		if (ImageUtils.shouldShowAds(this)) {
			// When ads are off, interstitialAd stays null; onBackPressed and onClick check
			// shouldShowAds first and also catch NullPointerException, finishing or navigating
			// instead.
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.admob_Middle_Interstitial_id));
			interstitialAd.loadAd(new AdRequest.Builder().build());
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void K() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void J() {
				}

				@Override
				public void H() {
				}

				// Both branches set interstitialShown and finish; exitPending only decides whether
				// PhotoSelectionActivity is started first.
				@Override
				public void C() {
					// Once the interstitial is done, exit or continue to photo selection.
					if(exitPending) {
						interstitialShown = true;
						finish();
					} else {
						interstitialShown = true;
						Intent intent = new Intent(SuitsActivity.this, PhotoSelectionActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});
		}



		// 1. Get the RecyclerView
		recyclerView = findViewById(R.id.recycler_view);

		// 2. adjust the layout_manager
		recyclerView.setHasFixedSize(true);
		// Two vertical columns, matching the half-screen cell width set in onBindViewHolder.
		gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(gridLayoutManager);

		// 3. Creating and initializing the adapter
		if (suits == null)
		{
			suits = createSuits();

			recyclerView.setHasFixedSize(true);
			// The view cache holds as many views as there are items (20), so scrolling keeps bound
			// views rather than rebinding them.
			recyclerView.setItemViewCacheSize(suits.size());
			adapter = new SuitsAdapter(this, screenWidth, screenHeight);
			recyclerView.setAdapter(adapter);
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId() == android.R.id.home){
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}



	//====Adapter========================
	public class SuitsAdapter extends RecyclerView.Adapter<SuitsAdapter.SuitViewHolder>
	{
		private Context context;
		private int screenWidth, screenHeight;

		public SuitsAdapter(Context context, int screenWidth, int screenHeight)
		{
			this.context = context;
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
		}

		/**
		 * The type comes from the SuitItem at this position and is passed to onCreateViewHolder as
		 * viewType.
		 */
		@Override
		public int getItemViewType(int position)
		{
			return suits.get(position).getType();
		}

		@Override
		public SuitViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			SuitViewHolder holder;
			switch (viewType)
			{
				case 0:

					// Both branches inflate the same layout without a parent; the default branch
					// makes sure holder is assigned for any type.
					View view = LayoutInflater.from(parent.getContext()).inflate(
							R.layout.suits_activity_inner_view, null);
					holder = new SuitViewHolder(view);
					break;

				default:
					view = LayoutInflater.from(parent.getContext()).inflate(
							R.layout.suits_activity_inner_view, null);
					holder = new SuitViewHolder(view);
					break;
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(SuitViewHolder viewHolder, final int position)
		{
			int itemType = viewHolder.getItemViewType();
			switch (itemType)
			{
				case 0:
					// Cells are half the screen wide and five-eighths tall in integer pixels, e.g.
					// a 1080 px screen gives 540 wide and 540 + 135 = 675 high.
					viewHolder.container.getLayoutParams().width = screenWidth / 2;
					viewHolder.container.getLayoutParams().height = screenWidth / 2 + screenWidth / 8;

					// Loads the drawable resource id stored in the item, showing the launcher icon
					// while loading and if loading fails.
					Glide.with(getApplicationContext()).load(suits.get(position).getImage())
							.placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.photo);
					break;

				// Other types get no size or image bound.
				default:
					break;
			}

		}


		@Override
		public int getItemCount()
		{
			return suits.size();
		}


		public class SuitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
		{
			public ImageView photo;
			public RelativeLayout container;

			public SuitViewHolder(View view)
			{
				super(view);

				// The whole inflated item view is the click target, not just the photo.
				view.setOnClickListener(this);
				container = view.findViewById(R.id.inner_lay);

				photo = view.findViewById(R.id.country_photo);
			}

			@Override
			public void onClick(View v)
			{

				// Stored before any ad or navigation, so the index is already set when
				// PhotoSelectionActivity starts.
				ImageUtils.selectedPosition = getAdapterPosition();

				if(ImageUtils.shouldShowAds(SuitsActivity.this)) {
					try {
						// Unlike onBackPressed, exitPending stays false here, so the listener's
						// C() body opens PhotoSelectionActivity afterwards.
						if (interstitialAd.b()) {
							interstitialAd.show();
						} else {
							Intent intent = new Intent(SuitsActivity.this, PhotoSelectionActivity.class);
							startActivity(intent);
							finish();
						}
					} catch (NullPointerException e) {
						Intent intent = new Intent(SuitsActivity.this, PhotoSelectionActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					Intent intent = new Intent(SuitsActivity.this, PhotoSelectionActivity.class);
					startActivity(intent);
					finish();
				}

			}
		}
	}
}
