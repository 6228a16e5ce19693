/*
 * Shows a pager of background images behind a fixed preview of the saved clock face, and saves the
 * chosen page index under Constants.bgIdKey. onCreate runs setupViews, which builds the preview
 * from saved size and offset prefs and opens the pager at the saved background, then
 * setupBannerAd, which loads the banner and the first interstitial. Each page change refreshes the
 * arrows and runs showAdIfDue. Save ends in onBackPressed, which either shows the held
 * interstitial and finishes from its callbacks, or finishes at once. interstitialAd and
 * finishAfterAd are the state those callbacks share.
 */
package com.solviria.clock.SettingView;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.solviria.clock.BaseAdActivity;
import com.solviria.clock.R;
import com.solviria.clock.util.Constants;
import com.solviria.clock.util.DebugLog;
import com.solviria.clock.util.Prefs;
import com.solviria.clock.util.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Lets the user page through the backgrounds, save the chosen index and leave, with a banner ad
 * and an occasional interstitial. The interstitial counter Constants.adCounter is static and
 * shared with ClockActivity, so paging in either screen moves both toward the next ad.
 */
public class BGActivity extends BaseAdActivity {
	/**
	 * Sets the pager's page count, and BackgroundPageFragment reads each page's image name from it
	 * through its host activity.
	 */
	private String[] backgrounds = Constants.backgroundNames;
	/**
	 * Read in setupViews only to open the pager on the saved page; Save stores the pager's current
	 * item, so after paging this field no longer matches what is saved.
	 */
	private int currentPosition = 0;
	private ViewPager viewPager;
	/**
	 * The held interstitial, or null while none is held; set only in onAdLoaded and cleared when
	 * the ad fails to load, is dismissed or fails to show.
	 */
	private InterstitialAd interstitialAd;
	private AdView adView;
	/**
	 * Created in setupViews, so it exists before any ad callback that shows or dismisses it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set by onBackPressed so that dismissing the interstitial, or its failure to show, finishes
	 * the screen. A load that ends while an ad is held leaves it as it is.
	 */
	boolean finishAfterAd = false;


	/**
	 * Adds a banner to the adLayout container and starts the first interstitial load. Without
	 * network the container is hidden at once, and onAdLoaded makes it visible again if the banner
	 * loads later. A missing resource is caught and logged, and that also skips
	 * ensureInterstitial.
	 */
	private void setupBannerAd() {
		try {
			final LinearLayout bannerContainer = findViewById(R.id.adLayout);

			adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(R.string.ca_app_pub_banner));
			adView.setAdSize(AdSize.BANNER);

			adView.loadAd(buildAdRequest(getHostActivity()));
			bannerContainer.addView(adView);

			if (!Utils.isNetworkAvailable(getHostActivity())) {
				bannerContainer.setVisibility(View.GONE);
			}

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Set the container visible.
					bannerContainer.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAdClosed() {
				}
				@Override
				public void onAdOpened() {
				}
			});
			// Later loads come from showAdIfDue and from a dismissed ad.
			ensureInterstitial();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Guards only against a held ad, not against a load still in flight, so two calls before any
	 * callback can start two loads; onAdLoaded keeps whichever arrives first.
	 */
	private void ensureInterstitial() {
		if (interstitialAd == null) {
			loadInterstitial();
		}
	}

	// Interstitial ad
	private void loadInterstitial() {
		String interstitialID = getResources().getString(R.string.ca_app_pub_interstitial);
		// The result arrives only through the callback, so interstitialAd stays null until
		// onAdLoaded runs.
		InterstitialAd.load(this, interstitialID, buildAdRequest(getHostActivity()), new InterstitialAdLoadCallback() {

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Log.e("SettingActivity", loadAdError.getMessage());
				// Leaving the field null makes the next showAdIfDue call try again through
				// ensureInterstitial.
				interstitialAd = null;
				String error = String.format(
						"domain: %s, code: %d, message: %s",
						loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
				Log.e("SettingActivity", "onAdFailedToLoad: " + error);
			}
			@Override
			public void onAdLoaded(InterstitialAd ad) {
				// A load that ends while an ad is held keeps the held ad and its pending finish.
				if (interstitialAd != null) return;
				// A newly taken ad starts with no pending finish; only onBackPressed sets the flag
				// to true.
				finishAfterAd = false;
				interstitialAd = ad;
				Log.e("SettingActivity", "onAdLoaded");
				ad.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Ad was dismissed.
						interstitialAd = null;
						Log.e("TAG", "The ad was dismissed.");
						// With Back pending the screen closes instead of loading an ad that would
						// never be shown.
						if(finishAfterAd){
							finish();
						}else ensureInterstitial();
					}
					@Override
					public void onAdShowedFullScreenContent() {
						// Ad was shown.
						Log.e("TAG", "The ad was shown.");
						try {
							// Repeats the dismiss done by showAdIfDue's runnable; any exception
							// from the dialog is logged and the ad flow goes on.
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Ad was failed to show.
						interstitialAd = null;
						Log.e("TAG", "The ad failed to show.");
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Back still leaves the screen when the ad cannot be shown.
						if(finishAfterAd){
							finish();
						}
					}
				});
			}
		});
	}

	/**
	 * With five backgrounds, item 0 shows only next, item 4 only prev, and items 1 to 3 show both.
	 * With a single background the first branch wins, so next stays visible.
	 */
	private void updateNavButtons() {
		try {
			if (viewPager.getCurrentItem() <= 0) {
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);
			} else if(viewPager.getCurrentItem() >= backgrounds.length - 1){
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.GONE);
			}else {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener serves all three buttons and picks its action by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.nextButton:
					try {
						// With network, next always advances. Without it, next advances only while
						// the current item is at most Constants.maxRetries; beyond that a toast is
						// shown and the page stays.
						if (Utils.isNetworkAvailable(getHostActivity())) {
							viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
						} else if (viewPager.getCurrentItem() > Constants.maxRetries) {
							Utils.showToast(getHostActivity(), getString(R.string.DownLoadErrMsg));
						} else {
							viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.prevButton:
					try {
						// Any page move fires onPageSelected, so arrow taps count toward the
						// interstitial just as swipes do.
						viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.SaveButton:
					DebugLog.log("position","="+currentPosition);
					try {
						// Stores the page now shown, not currentPosition, which DebugLog above
						// logs as the starting index; onBackPressed may then show an interstitial
						// before the screen closes.
						Prefs.putInt(getApplicationContext(), Constants.bgIdKey, viewPager.getCurrentItem());
						Utils.showToast(getHostActivity(), "Saved Successfully");
						onBackPressed();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

	private ImageView nextButton;
	private ImageView prevButton;
	private ImageView saveButton;

	/**
	 * Must run after setContentView, because every view here is looked up by id.
	 */
	private void setupViews() {
		progressDialog = new ProgressDialog(getHostActivity());
		progressDialog.setMessage("Please wait while loading Ads...");

		nextButton = (ImageView) findViewById(R.id.nextButton);
		prevButton = (ImageView) findViewById(R.id.prevButton);
		saveButton = (ImageView) findViewById(R.id.SaveButton);

		nextButton.setOnClickListener(clickListener);
		prevButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);

		// Saved clock index; the same index selects one entry from each of the four name arrays
		// below, so each must be longer than the saved value.
		int position = Prefs.getInt(getHostActivity(), Constants.clockIdKey, 0);
		FrameLayout container = findViewById(R.id.clockbg);
		ImageView d = findViewById(R.id.dial);
		ImageView h = findViewById(R.id.bghour);
		ImageView m = findViewById(R.id.bgminute);
		ImageView s = findViewById(R.id.bgsecond);

		// Square size for every clock layer. The default is half of Constants.maxClockSize, so 1000
		// gives 500 by 500.
		int tempsize = Prefs.getInt(getHostActivity(), "Rose Clock: PREF_TextSize", Constants.maxClockSize / 2);

		// All four layers are scaled to the same square so that the hands line up over the dial.
		Bitmap dial = Utils.loadEncryptedBitmap(getHostActivity(), "working", Constants.dialNames[position]);
		Bitmap scaledDial = Utils.scaleBitmap(dial, tempsize, tempsize);
		d.setImageBitmap(scaledDial);

		Bitmap clock = Utils.loadEncryptedBitmap(getHostActivity(), "working", Constants.hourHandNames[position]);
		Bitmap sclock = Utils.scaleBitmap(clock, tempsize, tempsize);
		h.setImageBitmap(sclock);
		clock = Utils.loadEncryptedBitmap(getHostActivity(), "working", Constants.minuteHandNames[position]);
		sclock = Utils.scaleBitmap(clock, tempsize, tempsize);
		m.setImageBitmap(sclock);
		clock = Utils.loadEncryptedBitmap(getHostActivity(), "working", Constants.secondHandNames[position]);
		sclock = Utils.scaleBitmap(clock, tempsize, tempsize);
		s.setImageBitmap(sclock);

		//set the position
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Saved top margin in pixels pushes the preview down; the default 0 leaves it at the top.
		int clockPosH = Prefs.getInt(getHostActivity(), "Rose Clock: PREF_ClockPos", 0);
		params.setMargins(0,clockPosH, 0, 0);
		container.setLayoutParams(params);

		currentPosition = Prefs.getInt(getHostActivity(), Constants.bgIdKey, 0);

		FragmentManager fm = getSupportFragmentManager();
		BackgroundPagerAdapter adapterViewPager = new BackgroundPagerAdapter(fm);
		viewPager = findViewById(R.id.viewPager);
		viewPager.setAdapter(adapterViewPager);
		// Jumps to the saved page before the listener is attached, so this first move does not
		// count toward the ad counter.
		viewPager.setCurrentItem(currentPosition);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageSelected(int position) {
				updateNavButtons();
				showAdIfDue();
			}
		});
		// The listener does not fire for the starting page, so the arrows are set once here.
		updateNavButtons();
	}


	/**
	 * While an ad is held, each call adds one to the shared counter and on every multiple of four
	 * shows the ad after 500 ms under the progress dialog; with none held the counter stays put
	 * and a load starts. Example: counter 6, two calls give 7 then 8, and the second shows the ad.
	 */
	private void showAdIfDue() {
		try {
			if (interstitialAd != null) {
				// Show the interstitial on every fourth call.
				if ((++Constants.adCounter % 4) == 0) {
					progressDialog.show();
					// The Handler binds to the calling thread's looper; every call site here is a
					// UI callback, so the runnable runs there after the delay.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							interstitialAd.show(getHostActivity());
						}
					}, 500);
				}
			} else {
				ensureInterstitial();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without network or a held ad the screen closes at once; otherwise closing waits on the
	 * interstitial's dismiss or show-failure callback.
	 */
	@Override
	public void onBackPressed() {
		if (Utils.isNetworkAvailable(getHostActivity()) && interstitialAd != null) {
			// Set before showing so that the dismiss and failure callbacks see it.
			finishAfterAd = true;
			// Primes the counter so the ad is shown right away.
			Constants.adCounter = 3;
			// The finish happens when the ad is dismissed or fails to show.
			showAdIfDue();
		}else finish();
	}

	/**
	 * setupViews comes first because it creates progressDialog and viewPager, which the ad
	 * callbacks and showAdIfDue use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backgrounds);
		setupViews();
		setupBannerAd();
	}

	/**
	 * An inner class, so getCount can read the activity's backgrounds array.
	 */
	public class BackgroundPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
		public BackgroundPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// newInstance is an instance method, so a spare fragment is built only to call it; the
			// returned fragment carries the position in its arguments.
			return new BackgroundPageFragment().newInstance(position);
		}
		@Override
		public int getCount() {
			return backgrounds.length;
		}
	}

	/**
	 * Casts getActivity to BGActivity to read backgrounds, so it can only be hosted by that
	 * activity.
	 */
	public static class BackgroundPageFragment extends Fragment {
		public BackgroundPageFragment newInstance(int position) {
			BackgroundPageFragment f = new BackgroundPageFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			f.setArguments(args);
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflate the layout for this fragment
			View view = inflater.inflate(R.layout.background_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.imgClockTheme);
			// The background is set at its loaded size, without the scaling applied to the clock
			// layers.
			Bitmap background = Utils.loadEncryptedBitmap((BGActivity)this.getActivity(), "working",
					((BGActivity)this.getActivity()).backgrounds[getArguments().getInt("position")]);
			image.setImageBitmap(background);
			return view;
		}
	}

	@Override
	public void onDestroy() {
		// The null check covers a destroy before setupBannerAd created the banner.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			// The banner is paused before super.onPause and resumed after super.onResume in
			// onResume below.
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

}
