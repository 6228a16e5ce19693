/*
 * Pages through clock faces over the saved background and saves the chosen index under
 * Constants.clockIdKey. onCreate runs setupViews, which paints the background from bgIdKey and
 * opens the pager at the saved clock, then setupBannerAd, which loads the banner and the first
 * interstitial. Each page change refreshes the arrows and runs showAdIfDue. Save ends in
 * onBackPressed, which shows the held interstitial and finishes from its callbacks, or finishes at
 * once. interstitialAd and finishAfterAd carry state between these callbacks.
 */
package com.solviria.clock.SettingView;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
 * Mirrors BGActivity but pages through clock faces, drawing each over the saved background, and
 * stores the choice under clockIdKey. It shares the static ad counter Constants.adCounter with
 * BGActivity.
 */
public class ClockActivity extends BaseAdActivity {
	/**
	 * Sets the page count; each page indexes the four parallel name arrays in Constants, so those
	 * arrays must be at least this long.
	 */
	private String[] images = Constants.dialNames;
	/**
	 * Used only to open the pager on the saved clock; Save reads the pager itself.
	 */
	private int currentPosition = 0;
	private ViewPager viewPager;
	/**
	 * Null until onAdLoaded stores an ad, and null again after a load failure, a dismissal or a
	 * failed show.
	 */
	private InterstitialAd interstitialAd;
	private AdView adView;
	private ProgressDialog progressDialog;
	/**
	 * True only between a Back press with a held ad and that ad's dismissal or failure to show,
	 * either of which then calls finish.
	 */
	boolean finishAfterAd = false;


	/**
	 * Without network the banner container starts hidden and becomes visible only when the banner
	 * loads. A NotFoundException from a resource lookup is logged, and then no interstitial load
	 * starts here.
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
			ensureInterstitial();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A load already in progress is not tracked, so repeated calls before a callback can start
	 * more than one; onAdLoaded keeps the first ad to arrive.
	 */
	private void ensureInterstitial() {
		if (interstitialAd == null) {
			loadInterstitial();
		}
	}

	// Interstitial ad
	private void loadInterstitial() {
		String interstitialID = getResources().getString(R.string.ca_app_pub_interstitial);
		InterstitialAd.load(this, interstitialID, buildAdRequest(getHostActivity()), new InterstitialAdLoadCallback() {

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Log.e("SettingActivity", loadAdError.getMessage());
				// A null field makes the next page change retry through ensureInterstitial.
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
				// Clears any pending finish for the new ad; onBackPressed is the only place that
				// sets it.
				finishAfterAd = false;
				interstitialAd = ad;
				Log.e("SettingActivity", "onAdLoaded");
				ad.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Ad was dismissed.
						interstitialAd = null;
						Log.e("TAG", "The ad was dismissed.");
						if(finishAfterAd){
							finish();
						}else ensureInterstitial();
					}
					@Override
					public void onAdShowedFullScreenContent() {
						// Ad was shown.
						Log.e("TAG", "The ad was shown.");
						try {
							// Exceptions from the dialog are logged so the ad callbacks still
							// finish their work.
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
						// Back still closes the screen when the ad cannot be shown.
						if(finishAfterAd){
							finish();
						}
					}
				});
			}
		});
	}

	/**
	 * Example with five faces: item 0 hides prev, item 4 hides next, and items 1 to 3 show both
	 * arrows.
	 */
	private void updateNavButtons() {
		try {
			if (viewPager.getCurrentItem() <= 0) {
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);
			} else if(viewPager.getCurrentItem() >= images.length - 1){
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

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.nextButton:
					try {
						// Offline, next moves on only while the current item is at most
						// Constants.maxRetries; past that it shows the download error toast.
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
						viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.SaveButton:
					DebugLog.log("position","="+currentPosition);
					try {
						if (viewPager.getCurrentItem() <= (images.length - 1)){
							// The page index on screen is saved, and onBackPressed may show an
							// interstitial before the screen closes.
							Prefs.putInt(getApplicationContext(), Constants.clockIdKey, viewPager.getCurrentItem());
							Utils.showToast(getHostActivity(), "Saved Successfully");
							onBackPressed();
						}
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

	private void setupViews() {
		progressDialog = new ProgressDialog(getHostActivity());
		progressDialog.setMessage("Please wait while loading Ads...");

		nextButton = (ImageView) findViewById(R.id.nextButton);
		prevButton = (ImageView) findViewById(R.id.prevButton);
		saveButton = (ImageView) findViewById(R.id.SaveButton);

		nextButton.setOnClickListener(clickListener);
		prevButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);

		LinearLayout themebg = findViewById(R.id.themebg);

		// The background comes from the saved bgIdKey index, so that index must be in range for
		// Constants.backgroundNames.
		int position = Prefs.getInt(getHostActivity(), Constants.bgIdKey, 0);
		Bitmap background = Utils.loadEncryptedBitmap(getHostActivity(), "working",
				Constants.backgroundNames[position]);
		themebg.setBackgroundDrawable(new BitmapDrawable(background));

		currentPosition = Prefs.getInt(getHostActivity(), Constants.clockIdKey, 0);

		FragmentManager fm = getSupportFragmentManager();

		ClockPagerAdapter adapterViewPager = new ClockPagerAdapter(fm);
		viewPager = findViewById(R.id.viewPager);
		viewPager.setAdapter(adapterViewPager);
		// Set before the listener is added, so opening on the saved clock does not advance the ad
		// counter.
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

		// Called once by hand, because onPageSelected does not fire for the starting page.
		updateNavButtons();
	}

	/**
	 * With an ad held, each call raises the counter shared with BGActivity and shows the ad on
	 * each multiple of four, after 500 ms under the progress dialog. Example: counter 3 becomes 4,
	 * so the ad shows. With no ad held only a load is started and the counter is unchanged.
	 */
	private void showAdIfDue() {
		try {
			if (interstitialAd != null) {
				// Show the interstitial on every fourth call.
				if ((++Constants.adCounter % 4) == 0) {
					progressDialog.show();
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

	@Override
	public void onBackPressed() {
		// Also reached from Save; closing waits on the ad's callbacks only when there is network
		// and an ad is held.
		if (Utils.isNetworkAvailable(getHostActivity()) && interstitialAd != null) {
			finishAfterAd = true;
			// Primes the counter so the ad is shown right away.
			Constants.adCounter = 3;
			showAdIfDue();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clocks);
		setupViews();
		setupBannerAd();
	}

	public class ClockPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
		public ClockPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// newInstance is not static, so a spare fragment is created just to call it.
			return new ClockPageFragment().newInstance(position);
		}
		@Override
		public int getCount() {
			return images.length;
		}
	}

	public static class ClockPageFragment extends Fragment {
		public ClockPageFragment newInstance(int position) {
			ClockPageFragment f = new ClockPageFragment();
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
			View view = inflater.inflate(R.layout.clock_item, null);
			FrameLayout clockContainer = view.findViewById(R.id.clockbg);
			ImageView d = view.findViewById(R.id.dial);
			ImageView h = view.findViewById(R.id.bghour);
			ImageView m = view.findViewById(R.id.bgminute);
			ImageView s = view.findViewById(R.id.bgsecond);

			// Size for all four layers, defaulting to half of Constants.maxClockSize, the same as in
			// BGActivity.
			int tempsize = Prefs.getInt(this.getActivity(), "Rose Clock: PREF_TextSize", Constants.maxClockSize / 2);
			// A failure loading or scaling any layer is logged, and the page is returned with
			// whatever layers were set before it.
			try {
				Bitmap dial = Utils.loadEncryptedBitmap(this.getActivity(), "working", Constants.dialNames[getArguments().getInt("position")]);
				Bitmap scaledDial = Utils.scaleBitmap(dial, tempsize, tempsize);
				d.setImageBitmap(scaledDial);

				Bitmap clock = Utils.loadEncryptedBitmap(this.getActivity(), "working", Constants.hourHandNames[getArguments().getInt("position")]);
				Bitmap sclock = Utils.scaleBitmap(clock, tempsize, tempsize);
				h.setImageBitmap(sclock);
				clock = Utils.loadEncryptedBitmap(this.getActivity(), "working", Constants.minuteHandNames[getArguments().getInt("position")]);
				sclock = Utils.scaleBitmap(clock, tempsize, tempsize);
				m.setImageBitmap(sclock);
				clock = Utils.loadEncryptedBitmap(this.getActivity(), "working", Constants.secondHandNames[getArguments().getInt("position")]);
				sclock = Utils.scaleBitmap(clock, tempsize, tempsize);
				s.setImageBitmap(sclock);

				//set the position
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				int clockPosH = Prefs.getInt(this.getActivity(), "Rose Clock: PREF_ClockPos", 0);
				params.setMargins(0, clockPosH, 0, 0);
				clockContainer.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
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
		// Paused before super.onPause; onResume resumes it after super.onResume.
		if (adView != null) {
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
