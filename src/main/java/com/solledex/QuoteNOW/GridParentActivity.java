/*
 * Base activity shared by the app's screens: it applies the chosen language to resources, builds a
 * version string, watches connectivity, and preloads a map view container. Subclasses call
 * showLoadingDialog and dismissLoadingDialog around background work. These calls share static
 * fields across every activity instance: the progress dialog, a show counter, a handler, and a
 * timeout alert. The dialog closes only when the counter returns to zero. If it stays open for
 * TIMEOUT milliseconds, a Continue/Exit alert appears.
 */
package com.solledex.QuoteNOW;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.maps.MapView;
import com.solledex.QuoteNOW.data.AdData;
import com.solledex.QuoteNOW.util.ToolKit;

import java.text.NumberFormat;
import java.util.Locale;

public class GridParentActivity extends FragmentActivity {

	public static enum Language {
		HK, CN, EN
	};

	public static enum PageType {
		MAINMENU, ITEMCATEGORY, PROGRAMCATEGORY, PRODUCTCATEGORY, TAKEAWAYITEMLIST, CATEGORY, SEARCH
	};

	public static enum AnimationType {
		FADEIN, SCALE, LEFTIN, LEFTOUT, RIGHTIN, RIGHTOUT
	};

	public static enum AppLayout {
		HILTONGRID
	};

	public static enum Publisher {
		FingerAd, Conzoomer
	}

	/**
	 * Static configuration that all screens read; the defaults below apply until something assigns
	 * other values.
	 */
	public static String appName = null;
	public static String appComId = null;
	public static String publisherName = null;
	public static final int mNavigationGroup = 10;

	public static AppLayout appLayout = AppLayout.HILTONGRID;
	public static Publisher publisher = Publisher.FingerAd;
	public static Language lang = Language.HK;
	public static byte[] fileBytes;
	public static String dataFolder;

	public MapView mMapView;
	public LinearLayout mMapViewContainer;
	public static boolean promotionReady = false;
	public static boolean popupAdFinished = false;

	/**
	 * Static so one loading dialog and one show count are shared by all activities of this class
	 * and its subclasses.
	 */
	protected static ProgressDialog mLoadingDialog = null;
	/**
	 * Number of showLoadingDialog calls not yet matched by dismissLoadingDialog; for example, two
	 * shows then one dismiss leaves 1, and the dialog stays open.
	 */
	private static int mShowingCount = 0;
	protected static AlertDialog mAlertDialog = null;
	/**
	 * Created lazily on the first showLoadingDialog call, so removeCallbacks elsewhere checks it
	 * for null first.
	 */
	private static Handler handler = null;
	/**
	 * Milliseconds before the timeout alert appears, that is 30 seconds.
	 */
	public static final int TIMEOUT = 30000;
	public String appVersion = null;
	public NumberFormat numberFormat = NumberFormat.getInstance();

	// popup
	private PopupWindow mPopupSearch = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context mContext, Intent intent) {
			boolean noConnectivity = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

			// The app is treated as unusable offline, so the only button on this alert quits it.
			if (noConnectivity) {
				ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly,
						R.string.Alert_NetUnusableAndQuit, null,
						R.string.Menu_OK, new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								UItoolkit.quitApp(GridParentActivity.this);
							}
						});
			}
		}
	};

	// shown when the loading dialog stays open longer than TIMEOUT
	final Runnable showTimeoutAlert = new Runnable() {
		public void run() {
			// Does nothing if the loading dialog was cleared before the delay elapsed.
			if (mLoadingDialog != null) {
				// Any earlier timeout alert is closed first, so at most one is held in
				// mAlertDialog.
				if (mAlertDialog != null) {
					try {
						if (mAlertDialog.isShowing()) {
							mAlertDialog.dismiss();
						}
						mAlertDialog = null;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// create alert dialog.
				mAlertDialog = new AlertDialog.Builder(
						GridParentActivity.this)
						.create();
				mAlertDialog.setTitle(getResources().getString(
						R.string.Alert_Friendly));
				mAlertDialog.setMessage(getResources().getString(
						R.string.Alert_ConnectionTimeOut));

				// set buttons
				mAlertDialog.setButton(
						Dialog.BUTTON_POSITIVE,
						getResources().getString(R.string.Menu_Continue),
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Continue re-arms the timer, so the alert comes back after
								// another 30 seconds if loading still has not finished.
								handler.postDelayed(showTimeoutAlert, TIMEOUT);
								if (mAlertDialog != null) {
									try {
										if (mAlertDialog.isShowing()) {
											mAlertDialog.dismiss();
										}
										mAlertDialog = null;
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						});
				mAlertDialog.setButton(
						Dialog.BUTTON_NEGATIVE,
						getResources().getString(R.string.Menu_Exit),
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UItoolkit.quitApp(GridParentActivity.this);
							}
						});

				// show alert dialog
				mAlertDialog.show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set language
		updateLocale();

		// get version
		appVersion = AppConfig.getInstance().getVersion();
		try {
			Context mContext = getApplicationContext();
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			// The config version and the package versionName are joined with a dot, so "2" and
			// "1.3" give "2.1.3"; if the package lookup fails, only the config version remains.
			appVersion += "." + pInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// set broadcast receiver
		registerReceivers();

		// Inflated once per activity without a parent so that a map fragment can attach this
		// container later.
		mMapViewContainer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_map, null);
		mMapView = (MapView) mMapViewContainer
				.findViewById(R.id.LargeMapViewStoreLocation);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mConnReceiver);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	private void registerReceivers() {
		// register connectivity receiver
		registerReceiver(mConnReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Maps lang to a locale string. CN becomes "zh_CN" and EN becomes "en". HK becomes "hk", which
	 * is passed to Locale as a language code. If lang is null, "default" keeps the device locale.
	 */
	public void updateLocale() {

		String locale = "default";

		if (GridParentActivity.lang == GridParentActivity.Language.CN) {
			locale = "zh_CN";
		} else if (GridParentActivity.lang == GridParentActivity.Language.EN) {
			locale = "en";
		} else if (GridParentActivity.lang == GridParentActivity.Language.HK) {
			locale = "hk";
		}

		Resources res = getBaseContext().getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();

		String countryCode = null;
		// For "zh_CN", substring(3) gives country "CN" and substring(0, 2) gives language "zh".
		if (locale != null && locale.contains("_")) {
			countryCode = locale.substring(3);
		}

		if (countryCode == null) {
			if (locale.equals("default")) {
				conf.locale = Locale.getDefault();
			} else {
				conf.locale = new Locale(locale);
			}
		} else {
			conf.locale = new Locale(locale.substring(0, 2), countryCode);
		}
		res.updateConfiguration(conf, dm);
	}

	/**
	 * Replaces any open loading dialog but still increments the count, so every show must be
	 * matched by one dismiss. The timer is removed before being posted again, so only the latest
	 * show's 30-second countdown is pending.
	 */
	protected void showLoadingDialog(boolean hasTitle, String message) {
		if (mLoadingDialog != null) {
			try {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				mLoadingDialog = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		mShowingCount++;

		String tTitle = null;
		if (hasTitle) {
			tTitle = getResources().getString(R.string.Alert_Wait);
		}

		mLoadingDialog = ProgressDialog.show(this,
				tTitle, message, false);

		if (handler == null) {
			handler = new Handler();
		}
		handler.removeCallbacks(showTimeoutAlert);
		handler.postDelayed(showTimeoutAlert, TIMEOUT);
	}

	/**
	 * The context argument is ignored; the dialog always belongs to this activity.
	 */
	protected void showLoadingDialog(Context context, boolean hasTitle,
			String message) {
		showLoadingDialog(hasTitle, message);
	}

	/**
	 * The count never drops below zero. The dialog, the pending timeout, and any timeout alert are
	 * cleared only on the call that brings it to zero.
	 */
	protected void dismissLoadingDialog() {
		if (mShowingCount > 0)
			mShowingCount--;

		if (mShowingCount <= 0 && mLoadingDialog != null) {
			try {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				mLoadingDialog = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (handler != null) {
				handler.removeCallbacks(showTimeoutAlert);
			}

			if (mAlertDialog != null) {
				try {
					if (mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();
					}
					mAlertDialog = null;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Forces the count to zero and clears everything at once, whatever the number of outstanding
	 * shows. Use it when matching dismiss calls will not arrive.
	 */
	protected void resetLoadingDialog() {
		mShowingCount = 0;

		if (mLoadingDialog != null) {
			try {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				mLoadingDialog = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (handler != null) {
				handler.removeCallbacks(showTimeoutAlert);
			}

			if (mAlertDialog != null) {
				try {
					if (mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();
					}
					mAlertDialog = null;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public interface DismissLargeMapFragmentListener {
		public void onDismissLargeMapFragment();
	}

	/**
	 * API 13 and later read the size through Display.getSize; older versions use the deprecated
	 * getWidth.
	 */
	protected int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		} else {
			screenWidth = display.getWidth();
		}
		return screenWidth;
	}

	/**
	 * Same version split as getScreenWidth, returning the height in pixels.
	 */
	protected int getScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		int screenHeight = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			screenHeight = size.y;
		} else {
			screenHeight = display.getHeight();
		}
		return screenHeight;
	}

	/**
	 * Levels at or below zero map to MAINPAGE, 1 to RUNPAGE, 2 to SECONDPAGE, and anything higher
	 * to THIRDPAGE; for example, -1 gives MAINPAGE and 5 gives THIRDPAGE.
	 */
	protected AdData.AdType getAdTypeByLevel(int lv) {
		if (lv <= 0) {
			return AdData.AdType.MAINPAGE;
		} else if (lv == 1) {
			return AdData.AdType.RUNPAGE;
		} else if (lv == 2) {
			return AdData.AdType.SECONDPAGE;
		} else {
			return AdData.AdType.THIRDPAGE;
		}
	}
}
