/*
 * Drives the settings screen: three toggles and two sliders write their values straight to Prefs,
 * while the other rows rate or share the app, show more apps, reset settings, or open other
 * screens and the live wallpaper chooser. onCreate binds views, starts the banner, native and
 * interstitial loads, then fills the controls from saved values before attaching the slider
 * listeners. Most actions end in showAdThenProceed, which uses the shared Constants.adCounter and
 * the interstitialAd field to decide whether an interstitial comes first. The flags
 * finishOnAdClosed and launchOnAdClosed, with pendingIntent, set what happens once the ad ends or
 * when none is loaded: close the screen, start the intent, or load the next ad.
 */
package com.solviria.clock;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.util.AppDialogs;
import com.solviria.clock.util.Constants;
import com.solviria.clock.util.Prefs;
import com.solviria.clock.util.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import views.material.Slider;
import views.nativeAds.NativeTemplateStyle;
import views.nativeAds.TemplateView;

public class SettingActivity extends BaseAdActivity {
	private Slider textSizeSlider, clockPosSlider;

	private ImageView secondHandToggle;

	private ImageView secondAnimToggle;

	private ImageView soundToggle;

	private LinearLayout rateLayout, moreAppsLayout, shareLayout, resetLayout,
			backgroundLayout, clockLayout, wallpaperLayout;

	private InterstitialAd interstitialAd;

	private AdView bannerAd;

	/**
	 * Set by the row clicks that navigate and started only when launchOnAdClosed is chosen; it is
	 * not cleared afterwards, so it holds the last target assigned.
	 */
	private Intent pendingIntent = null;
	/**
	 * Created in bindViews; shown for the 500 ms before an interstitial is displayed and dismissed
	 * again when the ad shows or fails to show.
	 */
	private ProgressDialog loadingDialog;

	/**
	 * Removing the seven keys makes every read in loadPreferences fall back to its default: second
	 * hand on, animation off, sound on, text size half of Constants.maxClockSize, position 0. The
	 * two literal keys must stay identical to those read in loadPreferences and written by the
	 * slider listeners.
	 */
	private void resetSettings() {
		Prefs.remove(getHostActivity(), Constants.clockIdKey);
		Prefs.remove(getHostActivity(), Constants.bgIdKey);
		Prefs.remove(getHostActivity(), Constants.secondHandKey);
		Prefs.remove(getHostActivity(), Constants.secondAnimKey);
		Prefs.remove(getHostActivity(), "Rose Clock: PREF_TextSize");
		Prefs.remove(getHostActivity(), Constants.soundKey);
		Prefs.remove(getHostActivity(), "Rose Clock: PREF_ClockPos");
		loadPreferences();

		// Both flags are cleared, so after the ad, or at once when none is loaded, the only
		// follow-up is loading another interstitial.
		finishOnAdClosed = false;
		launchOnAdClosed = false;
		showAdThenProceed();
	}

	/**
	 * Must run before loadPreferences and the listener setup in onCreate, which use these fields;
	 * clickListener is a field initialised at construction, so it is already set here.
	 */
	private void bindViews() {
		loadingDialog = new ProgressDialog(getHostActivity());
		loadingDialog.setMessage("Please wait while loading Ads...");

		textSizeSlider = (Slider) findViewById(R.id.seekText);
		clockPosSlider = (Slider) findViewById(R.id.seekClockPosition);

		resetLayout = (LinearLayout) findViewById(R.id.resetLayout);
		clockLayout = (LinearLayout) findViewById(R.id.clockLayout);
		backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);
		secondHandToggle = (ImageView) findViewById(R.id.forwardToggle);
		secondAnimToggle = (ImageView) findViewById(R.id.toggleTwo);
		soundToggle = (ImageView) findViewById(R.id.toggleThree);

		secondHandToggle.setOnClickListener(clickListener);
		secondAnimToggle.setOnClickListener(clickListener);
		soundToggle.setOnClickListener(clickListener);

		rateLayout = (LinearLayout) findViewById(R.id.rateLayout);
		moreAppsLayout = (LinearLayout) findViewById(R.id.moreLayout);
		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
		wallpaperLayout = (LinearLayout) findViewById(R.id.wallpaperLayout);

		rateLayout.setOnClickListener(clickListener);
		moreAppsLayout.setOnClickListener(clickListener);
		shareLayout.setOnClickListener(clickListener);
		wallpaperLayout.setOnClickListener(clickListener);
		resetLayout.setOnClickListener(clickListener);
		clockLayout.setOnClickListener(clickListener);
		backgroundLayout.setOnClickListener(clickListener);
	}

	/**
	 * Reads each stored value with the same default used when toggling, so an unset toggle shows
	 * the state that a first click will flip from.
	 */
	private void loadPreferences() {
		secondHandToggle.setSelected(Prefs.getBoolean(getHostActivity(),
				Constants.secondHandKey, Boolean.TRUE));
		secondAnimToggle.setSelected(Prefs.getBoolean(getHostActivity(),
				Constants.secondAnimKey, Boolean.FALSE));
		soundToggle.setSelected(Prefs.getBoolean(getHostActivity(),
				Constants.soundKey, Boolean.TRUE));

		// Text size runs from the slider's default minimum up to the value BaseAdActivity stores
		// in Constants.maxClockSize. It starts at half of that when nothing is saved, for example 540
		// for a 1080 value.
		textSizeSlider.setMaxValue(Constants.maxClockSize);
		textSizeSlider.setValue(Prefs.getInt(getHostActivity(),
				"Rose Clock: PREF_TextSize", Constants.maxClockSize / 2), true);

		// Clock position is centred on zero, running from minus to plus half the range. For a range
		// of 1080 that is -540..540.
		clockPosSlider.setMaxValue(Constants.clockPositionRange / 2);
		clockPosSlider.setMinValue(0 - (Constants.clockPositionRange / 2));
		clockPosSlider.setValue(Prefs.getInt(getHostActivity(),
				"Rose Clock: PREF_ClockPos", 0), true);
	}

	/**
	 * Every branch first needs a network connection; offline it shows a toast and changes nothing,
	 * not even a reset or a toggle. Exceptions from any branch are printed and swallowed.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.rateLayout:
					if (Utils.isNetworkAvailable(getHostActivity())) {
						AppDialogs appDialogs = new AppDialogs();
						appDialogs.rateApp(getHostActivity(),
								getPackageName());
					} else {
						Utils.showToast(getHostActivity(), getString(R.string.error_internet_connection));
						return;
					}
					break;
				case R.id.moreLayout:
					if (Utils.isNetworkAvailable(getHostActivity())) {
						AppDialogs appDialogs = new AppDialogs();
						appDialogs.showMoreApps(getHostActivity());
					} else {
						Utils.showToast(getHostActivity(), getString(R.string.error_internet_connection));
						return;
					}
					break;
				case R.id.shareLayout:
					if (Utils.isNetworkAvailable(getHostActivity())) {
						Utils.shareAppLink(getHostActivity());
					} else {
						Utils.showToast(getHostActivity(), getString(R.string.error_internet_connection));
						return;
					}
					break;
				case R.id.resetLayout:
					if (Utils.isNetworkAvailable(getHostActivity())) {
						resetSettings();
					} else {
						Utils.showToast(getHostActivity(), getString(R.string.error_internet_connection));
						return;
					}
					break;
				case R.id.backgroundLayout:
					if (Utils.isNetworkAvailable(getHostActivity())) {
						finishOnAdClosed = false;
						launchOnAdClosed = true;
						// Setting adCounter to 5 means the increment in showAdThenProceed makes
						// it 6. So when an interstitial is loaded, it is shown right away for this
						// navigation.
						Constants.adCounter = 5;
						// Started after the ad is dismissed, or straight away from
						// showAdThenProceed when no interstitial is loaded.
						pendingIntent = new Intent(getHostActivity(),
								BGActivity.class);
						showAdThenProceed();
					} else {
						Utils.showToast(getHostActivity(), getString(R.string.error_internet_connection));
						return;
					}
					break;
				case R.id.clockLayout:
					if (Utils.isNetworkAvailable(getHostActivity())) {
						finishOnAdClosed = false;
						launchOnAdClosed = true;
						Constants.adCounter = 5;
						pendingIntent = new Intent(getHostActivity(),
								ClockActivity.class);
						showAdThenProceed();
					} else {
						Utils.showToast(getHostActivity(), getString(R.string.error_internet_connection));
						return;
					}
					break;
				case R.id.forwardToggle:
					if (Utils.isNetworkAvailable(getHostActivity())) {
						finishOnAdClosed = false;
						launchOnAdClosed = false;
						// Flip: reads the stored value with its default, saves the inverse and
						// marks the toggle selected to match. With nothing stored, the read gives
						// true, false is saved and the toggle is deselected.
						boolean status = Prefs.getBoolean(getHostActivity(),
								Constants.secondHandKey, Boolean.TRUE);
						Prefs.putBoolean(getHostActivity(),
								Constants.secondHandKey, !status);
						if (!status) {
							secondHandToggle.setSelected(true);
						} else {
							secondHandToggle.setSelected(false);
						}
						// Toggles leave adCounter as it is, so with an ad loaded one shows only
						// when the increment reaches a multiple of 6; from 3, the counter becomes
						// 4 and nothing shows.
						showAdThenProceed();
					} else {
						Utils.showToast(getHostActivity(), getString(R.string.error_internet_connection));
						return;
					}
					break;
				case R.id.toggleTwo:
					if (Utils.isNetworkAvailable(getHostActivity())) {
						finishOnAdClosed = false;
						launchOnAdClosed = false;
						boolean status = Prefs.getBoolean(getHostActivity(),
								Constants.secondAnimKey, Boolean.FALSE);
						Prefs.putBoolean(getHostActivity(),
								Constants.secondAnimKey, !status);
						if (!status) {
							secondAnimToggle.setSelected(true);
						} else {
							secondAnimToggle.setSelected(false);
						}
						showAdThenProceed();
					} else {
						Utils.showToast(getHostActivity(), getString(R.string.error_internet_connection));
						return;
					}
					break;
				case R.id.toggleThree:
					if (Utils.isNetworkAvailable(getHostActivity())) {
						finishOnAdClosed = false;
						launchOnAdClosed = false;
						boolean status = Prefs.getBoolean(getHostActivity(),
								Constants.soundKey, Boolean.TRUE);
						Prefs.putBoolean(getHostActivity(),
								Constants.soundKey, !status);
						if (!status) {
							soundToggle.setSelected(true);
						} else {
							soundToggle.setSelected(false);
						}
						showAdThenProceed();
					} else {
						Utils.showToast(getHostActivity(), getString(R.string.error_internet_connection));
						return;
					}
					break;
				case R.id.wallpaperLayout:
					try {
						if (Utils.isNetworkAvailable(getHostActivity())) {
							Constants.adCounter = 5;
							// Asks the system wallpaper chooser to open with this app's
							// MyWallpaperService preselected; if no activity handles it,
							// launchPendingIntent prints the failure.
							pendingIntent = new Intent(
									WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
							pendingIntent
									.putExtra(
											WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
											new ComponentName(
													getHostActivity(),
													MyWallpaperService.class));
							finishOnAdClosed = false;
							launchOnAdClosed = true;
							showAdThenProceed();

						} else {
							Utils.showToast(getHostActivity(), getString(R.string.error_internet_connection));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
/**
 * Together with launchOnAdClosed, selects the follow-up after an interstitial or in place of one;
 * finishOnAdClosed is checked first, and every path resets both before acting, so a stale choice
 * cannot carry into the next action.
 */
boolean finishOnAdClosed = false;
	private boolean launchOnAdClosed = false;

	@Override
	public void onBackPressed() {
		// Back shows an ad first only when one is loaded and the network is up. adCounter is set
		// to 5 so the ad is due at once; otherwise the screen closes immediately.
		if (Utils.isNetworkAvailable(getHostActivity())) {
			if (interstitialAd != null) {
				finishOnAdClosed = true;
				launchOnAdClosed = false;
				Constants.adCounter = 5;
				showAdThenProceed();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		bindViews();
		loadAds();
		loadPreferences();

		// On touch down the parent is told not to intercept, so a scrolling container cannot take
		// over a horizontal drag; on touch up it may intercept again.
		textSizeSlider.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// The event is passed to the slider itself and then consumed, so nothing else
				// receives it.
				v.onTouchEvent(event);
				return true;
			}
		});
		clockPosSlider.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				v.onTouchEvent(event);
				return true;
			}
		});
		// Saves every position change at once. loadPreferences in onCreate runs before this is
		// attached, so its initial setValue calls are not written back by this listener.
		textSizeSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {

			@Override
			public void onPositionChanged(Slider view, float fromRatio,
									 float toRatio, int fromValue, int value) {
				Prefs.putInt(getHostActivity(), "Rose Clock: PREF_TextSize", value);
			}
		});
		clockPosSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {

			@Override
			public void onPositionChanged(Slider view, float fromRatio,
									 float toRatio, int fromValue, int value) {
				Prefs.putInt(getHostActivity(), "Rose Clock: PREF_ClockPos", value);
			}
		});
	}

	@Override
	public void onDestroy() {
		// The banner is torn down before super.onDestroy; in the same way, pause happens before
		// super.onPause and resume after super.onResume.
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (bannerAd != null) {
			bannerAd.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerAd != null) {
			bannerAd.resume();
		}
		try {
			// Reloads when the field is empty, as after a dismissal, a failed show or a failed
			// load; any exception is rethrown unchecked rather than printed.
			if (interstitialAd == null) {
				loadInterstitialIfNeeded();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Loads three ads in order: banner, native, interstitial. A Resources.NotFoundException in the
	 * banner block returns early, so neither of the other two loads; any exception in the native
	 * block is rethrown and ends onCreate.
	 */
	private void loadAds() {
		try {
			final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);

    		bannerAd = new AdView(this);
			bannerAd.setAdUnitId(getResources().getString(R.string.test_banner_ad_id));
			bannerAd.setAdSize(AdSize.BANNER);
			// Uses the cached request from buildAdRequest, as the native and interstitial loads
			// below also do.
			bannerAd.loadAd(buildAdRequest(getHostActivity()));
			adContainer.addView(bannerAd);
			// The banner container is hidden while offline. The listener below shows it again
			// through onAdLoaded, which is fired by the ad library.
			if (!Utils.isNetworkAvailable(getHostActivity())) {
				adContainer.setVisibility(View.GONE);
			}
			bannerAd.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					adContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdOpened() {
                }

				@Override
				public void onAdClosed() {
				}

			});

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return;
		}
		try {
			final TemplateView nativeAdView = (TemplateView) findViewById(R.id.nativeAdView);
			AdLoader.Builder builder = new AdLoader.Builder(
					getHostActivity(), getString(R.string.test_native_ad_id));
			AdLoader adLoader;

			MobileAds.initialize(getHostActivity());

			builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

				@Override
				public void onNativeAdLoaded(NativeAd nativeAd) {
					NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
					nativeAdView.setStyles(styles);
					nativeAdView.setNativeAd(nativeAd);
				}
			});

			builder.withAdListener(new AdListener() {
				// A failed native load hides both the outer container and the template view, so no
				// empty slot stays on screen.
				@Override
				public void onAdFailedToLoad(LoadAdError adError) {
					super.onAdFailedToLoad(adError);
					findViewById(R.id.nativeAdContainer).setVisibility(
							View.GONE);
					nativeAdView.setVisibility(View.GONE);
				}
			});
			adLoader = builder.build();
			adLoader.loadAd(buildAdRequest(getHostActivity()));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		try {
			loadInterstitialIfNeeded();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no intent was set; failures to start, such as no activity handling the
	 * intent, are printed and swallowed.
	 */
	public void launchPendingIntent() {
		try {
			if (pendingIntent != null) {
				startActivity(pendingIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads asynchronously: interstitialAd is set only in onAdLoaded, so until then
	 * showAdThenProceed treats it as absent. A failed load leaves it null, and onResume tries
	 * again.
	 */
	private void loadInterstitial() {
		String adUnitId = getResources().getString(R.string.test_interstitial_ad_id);
		InterstitialAd.load(getHostActivity(),
				adUnitId, buildAdRequest(getHostActivity()),
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						Log.e("SettingActivity", adError.getMessage());
						interstitialAd = null;

						String error =
								String.format(
										"domain: %s, code: %d, message: %s",
										adError.getDomain(),
										adError.getCode(),
										adError.getMessage());
						Log.e("SettingActivity",
								"onAdFailedToLoad: "
										+ error);
					}

					@Override
					public void onAdLoaded(
							InterstitialAd ad) {
						interstitialAd = ad;
						Log.e("SettingActivity", "onAdLoaded");

						// This callback picks the follow-up from the flags once this ad's
						// full-screen content ends.
						ad.setFullScreenContentCallback(
								new FullScreenContentCallback() {
									@Override
									public void onAdDismissedFullScreenContent() {
										interstitialAd = null;
										Log.e("TAG",
												"The ad was dismissed.");
										if (finishOnAdClosed) {
											finishOnAdClosed = false;
											launchOnAdClosed = false;
											finish();
										} else if (launchOnAdClosed) {
											finishOnAdClosed = false;
											launchOnAdClosed = false;
											launchPendingIntent();
										} else {
											finishOnAdClosed = false;
											launchOnAdClosed = false;
											loadInterstitialIfNeeded();
										}
									}

									@Override
									public void onAdFailedToShowFullScreenContent(
											AdError adError) {
										interstitialAd = null;
										if (finishOnAdClosed) {
											finishOnAdClosed = false;
											launchOnAdClosed = false;
											finish();
										} else if (launchOnAdClosed) {
											finishOnAdClosed = false;
											launchOnAdClosed = false;
											launchPendingIntent();
										} else {
											finishOnAdClosed = false;
											launchOnAdClosed = false;
											loadInterstitialIfNeeded();
										}
										Log.e("TAG",
												"The ad failed to show.");
										try {
											loadingDialog.dismiss();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onAdShowedFullScreenContent() {
										Log.e("TAG",
												"The ad was shown.");
										try {
											loadingDialog.dismiss();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
					}
				});
	}


	/**
	 * Loads only when no ad is held, so a loaded ad is kept until it is shown.
	 */
	private void loadInterstitialIfNeeded() {
		if (interstitialAd == null) {
			loadInterstitial();
		}
	}


	/**
	 * Runs the pending action, or shows the ad that must come before it. With an ad loaded, the ad
	 * is shown only when adCounter reaches a multiple of 6. On the other calls nothing happens
	 * and the pending action is dropped, not run.
	 */
	private void showAdThenProceed() {
		try {
			// With an ad held, only the counter moves unless it reaches a multiple of 6, and the
			// follow-up then waits for the ad callbacks. Without one, the flags pick the follow-up
			// at once.
			if (interstitialAd != null) {
				Constants.adCounter++;
				// Show the interstitial only on every sixth call
				if (Constants.adCounter % 6 == 0) {
					// The dialog stays up for 500 ms on a Handler tied to the calling thread's
					// looper, then is dismissed and the ad shown; interstitialAd is read when the
					// delay ends, not when it is posted.
					loadingDialog.show();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							loadingDialog.dismiss();
							interstitialAd.show(getHostActivity());

						}
					}, 500);
				}
			} else if (finishOnAdClosed) {
				finishOnAdClosed = false;
				launchOnAdClosed = false;
				finish();
			} else if (launchOnAdClosed) {
				finishOnAdClosed = false;
				launchOnAdClosed = false;
				launchPendingIntent();
			} else {
				finishOnAdClosed = false;
				launchOnAdClosed = false;
				loadInterstitialIfNeeded();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
