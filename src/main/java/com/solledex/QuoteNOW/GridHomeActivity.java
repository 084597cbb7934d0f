/*
 * Home screen for the grid layout, which shows the company's tab pages in a swipeable ViewPager
 * under a header with a title, a back button, a basket icon, paging arrows and an ad banner.
 * onCreate binds the views, may start the ad image download, and runs SetTabTask. SetTabTask
 * fetches the tab-page programs and stamp settings off the main thread, turns them into TabPage
 * objects, then builds the pager adapter on the main thread. The banner is first drawn by
 * whichever finishes second, the tab task or the ad download, tracked by setTabTaskDone and
 * loadAdDataDone. After that, each page change updates the header, the arrows and the banner. Exit
 * and back go through a confirm dialog that logs out of Facebook first when a session is valid.
 */
package com.solledex.QuoteNOW;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.solledex.QuoteNOW.beans.Category;
import com.solledex.QuoteNOW.beans.Company;
import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.beans.Program;
import com.solledex.QuoteNOW.beans.TabPage;
import com.solledex.QuoteNOW.beans.TabPage.TabPageType;
import com.solledex.QuoteNOW.data.AdData;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.facebook.BaseRequestListener;
import com.solledex.QuoteNOW.facebook.FacebookConnector;
import com.solledex.QuoteNOW.facebook.SessionEvents;
import com.solledex.QuoteNOW.util.Const;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;
import com.solledex.QuoteNOW.widget.AdvertisementBannerImageView;
import com.solledex.QuoteNOW.widget.CrazyBanner;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class GridHomeActivity extends GridParentActivity implements View.OnClickListener {
	public LocalActivityManager mLocalActivityManager = null;
	public Intent mItItem = null;
	public Intent mItSearch = null;
	/**
	 * Every page SetTabTask built, including hidden ones and those past the More page.
	 * mTabPageDisplayList is the filtered, ordered subset the pager adapter shows.
	 */
	public ArrayList<TabPage> mTabPageList = null;
	public ArrayList<TabPage> mTabPageDisplayList = null;
	private FragmentManager fm;
	
	private LinearLayout llCompanyWallpaper = null;
	public TextView tvHeader = null;
	private ImageView ivShoppingBasket = null;
	private ImageButton btnScan = null;
	private ImageButton btnBack = null;
	private ImageView ivLeftArrow = null;
	private ImageView ivRightArrow = null;
	public ViewPager pager = null;
	public GridFragmentPagerAdapter pagerAdapter;
	private FragmentPageListener mFragmentPageListener; 
	/**
	 * When true at tab setup, the pager opens on position 1 rather than the adapter's home-screen
	 * position.
	 */
	public boolean haveLatestNotice = false;
	public CrazyBanner crazyBanner = null;
	private AdvertisementBannerImageView bannerAd = null;
	private AdData.AdType bannerType = null;
	private Handler loadAdHandler = null;	
	/**
	 * Set only when SetTabTask produced pages. Together with loadAdDataDone it decides which of
	 * the two async paths draws the first banner, so it is drawn once, after both tab pages and ad
	 * images exist.
	 */
	private boolean setTabTaskDone = false;
	private boolean loadAdDataDone = false;
	private boolean haveStampFunc = false;

	public static final String tagReservation = "tagReservation";
	public static final String tagTakeawayOrder = "tagTakeawayOrder";
	public static final String tagStampMain = "tagStampMain";
	public static final String tagStampItemList = "tagStampItemList";
	public static final String tagStampProcess = "tagStampProcess";
	public static final String tagNotice = "tagNotice";
	public static final String tagSearch = "tagSearch";
	
	public static final String tagHotItem = "tagHotItem";
	public static final String tagMore = "tagMore";
	public static final String tagItem = "tagItem";
	public static final String tagCoverPage = "tagCoverPage";
	public static final String tagMainMenu = "tagMainMenu";
	public static final String tagItemCategory = "tagItemCategory_";
	public static final String tagProgramCategory = "tagProgramCategory_";	
	public static final String tagTakeawayItemList = "tagTakeawayItemList";
	public static final String tagPromotion = "tagPromotion";	
	private static TabHost tabHost = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tab pages hold their listeners and back stacks in the pager adapter, which no saved state
		// can carry, so a recreated home screen builds its pages anew instead of restoring them.
		super.onCreate(null);		
		// The connector is made only when the company has a non-empty facebookAppID. Any exception
		// here, such as a null company, is printed and the screen goes on without Facebook.
		try {
			Company company = DataStorage.getInstance().company;
			if (!(company.facebookAppID == null) && !(company.facebookAppID.equals("")))
			{
				new FacebookConnector(this, getApplicationContext(), AppConfig.getInstance().getAppComId());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// bindLayoutObjects looks its views up in this layout, so it must run after
		// setContentView.
		setContentView(R.layout.fragment_activity);
		bindLayoutObjects();
		
		// arg1 == 1 marks the ad images as ready. If the pager already exists, the current page's
		// banner is drawn now; otherwise SetTabTask.onPostExecute draws it once it sees
		// loadAdDataDone.
		loadAdHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					loadAdDataDone = true;
					if (setTabTaskDone) {
						refreshBannerWithoutImpression(pagerAdapter.getFragment(pager.getCurrentItem()).mAdLevel);
					}					
				}	
			}
		};	
		
		// Only this download is given loadAdHandler, so for any other publisher loadAdDataDone
		// stays false and no banner is drawn at setup.
		if (publisher == Publisher.FingerAd) {
			AdData.downloadAdImage(loadAdHandler);
		}	
		
		// SetTabTask builds pages only for AppLayout.HILTONGRID. For any other layout it returns
		// null, which leads to the server-busy alert and quitting.
		new SetTabTask().execute(appLayout);
		loadWallPaper();
		// With a popup image link, PopupActivity is opened and popupAdFinished is left as it is.
		// The instruction screen opened at the end of SetTabTask waits on that flag.
		if (publisher == Publisher.FingerAd) {
			if (DataStorage.getInstance().company.popupAdvertisingImageLink != null
					&& DataStorage.getInstance().company.popupAdvertisingImageLink.length() > 0)
			{
				Intent intent = new Intent(this, PopupActivity.class);
				startActivity(intent);
			}
			else 
				popupAdFinished = true;

		}
		else 
			popupAdFinished = true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, Const.Menu_LoginSetup, 0, R.string.Menu_LoginSetup);
		menu.add(0, Const.Menu_About, 0, R.string.menu_about);
		menu.add(0, Const.Menu_Exit, 0, R.string.Menu_Exit);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Const.Menu_LoginSetup) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("UpdateLoginData", true);
			startActivity(intent);
		}
		else if (item.getItemId() == Const.Menu_About) {
			Intent intent = new Intent(this, AboutScreen.class);
			startActivity(intent);
		}
		else if (item.getItemId() == Const.Menu_Exit) {
			quitApp();
		}
		// Returns true for every item, including ids none of the branches above matches.
		return true;
	}
	
	/**
	 * Sizes the wallpaper to the display. When ToolKit returns a bitmap, it is shown at once and
	 * getCompanyWallpaperTask is started for the layout. When it returns null,
	 * getCompanyThumbnailWallpaperTask is started instead.
	 */
	private void loadWallPaper() {
		Display display = getWindowManager().getDefaultDisplay();
	    int imageWidth = display.getWidth();
	    int imageHeight = display.getHeight();
		
		Bitmap image = ToolKit.getWallpaper(imageWidth, imageHeight, -1);
		
		if (image != null)	{	
			llCompanyWallpaper.setBackgroundDrawable(new BitmapDrawable(image));		
			new WebServiceUtil.getCompanyWallpaperTask()
							.setContext(this)
							.setComId(AppConfig.getInstance().getAppComId())
							.setDeviceId(AppConfig.getInstance().getDeviceId())
							.setImageSize(imageWidth, imageHeight)
							.execute(llCompanyWallpaper);
		}
		else {									
			new WebServiceUtil.getCompanyThumbnailWallpaperTask()
								.setContext(this)
								.setComId(AppConfig.getInstance().getAppComId())
								.setDeviceId(AppConfig.getInstance().getDeviceId())
								.setImageSize(imageWidth, imageHeight)
								.execute(llCompanyWallpaper);
		}			
	}
	
	public int getPageCurrentItemPosition() {
		return pager.getCurrentItem();
	}

	
	/**
	 * "No" just closes the dialog. "Yes" with a valid Facebook session shows a wait dialog and
	 * starts an async logout, and LogoutRequestListener quits once it completes. Without a valid
	 * session the app quits at once.
	 */
	public void quitApp() {
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.about)
		.setTitle(R.string.Alert_Friendly)
		.setMessage(R.string.Alert_Exit)
		.setNegativeButton(R.string.no, null)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				if (FacebookConnector.facebook != null 
						&& FacebookConnector.facebook.isSessionValid()) {
					
					showLoadingDialog(GridHomeActivity.this, false, getResources().getString(R.string.Alert_Wait));
					SessionEvents.onLogoutBegin();
					AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(FacebookConnector.facebook);			
					asyncRunner.logout(getBaseContext(), new LogoutRequestListener());

					 
				}
				else {
					UItoolkit.quitApp(GridHomeActivity.this);
				}
			}		
		}).show();	

	}
	

	@Override
	public void onBackPressed() {
	    // In the grid layout back is passed to the current page's fragment, which handles its own
	    // nested pages. Other layouts ask to exit with the same dialog as quitApp.
	    if (appLayout == AppLayout.HILTONGRID) {
	    	pagerAdapter.getFragment(pager.getCurrentItem()).onBackPressed();
	    }
	    else {
	    	new AlertDialog.Builder(this)
			.setIcon(R.drawable.about)
			.setTitle(R.string.Alert_Friendly)
			.setMessage(R.string.Alert_Exit)
			.setNegativeButton(R.string.no, null)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					if (FacebookConnector.facebook != null 
							&& FacebookConnector.facebook.isSessionValid()) {
						
						showLoadingDialog(GridHomeActivity.this, false, getResources().getString(R.string.Alert_Wait));
						SessionEvents.onLogoutBegin();
						AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(FacebookConnector.facebook);			
						asyncRunner.logout(getBaseContext(), new LogoutRequestListener());

						 
					}
					else {
						UItoolkit.quitApp(GridHomeActivity.this);
					}
				}		
			}).show();						
	    }
	}
	

	/**
	 * Dispatches on the clicked view's id. Main-button and advertising links are opened only when
	 * non-empty after trimming; the advertising link uses the first entry of
	 * bannerTopAdvertisingContentLink.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageViewCompanyMainButton02) {
			String url = DataStorage.getInstance().company.mainButtonLink02.trim();
			if (!url.equals(""))
				ToolKit.openURI(GridHomeActivity.this, url);
		}
		else if (v.getId() == R.id.imageViewCompanyMainButton04) {
			String url = DataStorage.getInstance().company.mainButtonLink04.trim();
			if (!url.equals(""))
				ToolKit.openURI(GridHomeActivity.this, url);
		}
		else if (v.getId() == R.id.imageViewNotice) {
			switchTabByTag(tagNotice);		
		}
		else if (v.getId() == R.id.imageViewAdvertisingLink) {		
			if (!(DataStorage.getInstance().company.bannerTopAdvertisingContentLink.get(0).trim().equals(""))) {
				Uri uri = Uri.parse(DataStorage.getInstance().company.bannerTopAdvertisingContentLink.get(0));
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				startActivity(intent);	
			}			
		}
		else if (v.getId() == R.id.imageViewCompanyBanner) {
			
		}
		else if (v.getId() == R.id.buttonBack) {
			onBackPressed();
		}	
		else if (v.getId() == R.id.imageViewShoppingBasket) {
			// Opens the takeaway order inside the current page with an ad level one deeper. For
			// example, a page at level 1 gives the order fragment level 2.
			pagerAdapter.getFragment(pager.getCurrentItem()).switchFragment(
					TakeawayOrderFragment.newInstance(null, "tagTakeawayOrder", getString(R.string.takeaway_order), 
					pagerAdapter.getFragment(getPageCurrentItemPosition()).mAdLevel + 1));
		}
		else if (v.getId() == R.id.buttonScan) {
			// The scanner is reached through an action plus a category carrying the company's
			// comId, and asked for QR mode. Its result returns to onActivityResult under
			// Const.BarcodeScannerRequestCode.
			Intent intent = new Intent("com.solledex.QuoteNOW_DININGAPPS");
		    intent.addCategory("com.solledex.QuoteNOW_"+ DataStorage.getInstance().company.comId);
		    intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		    startActivityForResult(intent, Const.BarcodeScannerRequestCode);
		}
		else 
			Toast.makeText(getBaseContext(), "Unknown object clicked", Toast.LENGTH_SHORT).show();
	}	
	
	/**
	 * The tag must be on a displayed page; unlike switchPageByLink, the position from
	 * getPositionByTag is passed to the pager unchecked.
	 */
	public void switchTabByTag(String tag) {	
		pager.setCurrentItem(pagerAdapter.getPositionByTag(tag));
	}

	/** Shows the tab page that a func:// link names, the link read as the tab pages' own: trimmed, in lower case. */
	public void switchPageByLink(String link) {
		// The loop does not stop at a match. If several displayed pages share a link, the pager
		// ends on the last of them in mTabPageList order.
		for (TabPage tabPage : mTabPageList)
			if (link.trim().toLowerCase().equals(tabPage.link) && pagerAdapter.getPositionByTag(tabPage.tag) != -1)
				pager.setCurrentItem(pagerAdapter.getPositionByTag(tabPage.tag));
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == Const.BarcodeScannerRequestCode) 
		{
			if (resultCode == RESULT_OK)
			{  	
				String contents = intent.getStringExtra("SCAN_RESULT");
				
				if (contents.toLowerCase().startsWith("http://") || contents.toLowerCase().startsWith("https://"))
				{
					try {
						ToolKit.openURL(GridHomeActivity.this, contents);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}

			} 
		}
		else if (requestCode == Const.StampRequestCode) {
			// The scanned stamp code goes to ManualCollectMultipleStampTask, which reports the
			// outcome and refreshes the current page.
			if (resultCode == RESULT_OK)
			{  	
				String contents = intent.getStringExtra("SCAN_RESULT");
				
				new ManualCollectMultipleStampTask().execute(contents);

			} 
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}	
	
	/**
	 * The back button shows only when the fragment's listener reports a parent tag, that is, on a
	 * nested page. The basket shows only when the fragment's tag is tagTakeawayItemList; a null or
	 * any other tag hides it.
	 */
	public void updatePageHeaderIcons(MyFragment currentFragment) {
		if (currentFragment.mListener.getParentTag() == null)
			btnBack.setVisibility(View.GONE);
		else 
			btnBack.setVisibility(View.VISIBLE);
	

		
		if (currentFragment.tag == null) {
			ivShoppingBasket.setVisibility(View.GONE);
		}
		else if (currentFragment.tag == tagTakeawayItemList) {
			ivShoppingBasket.setVisibility(View.VISIBLE);
		}
		else {
			ivShoppingBasket.setVisibility(View.GONE);
		}
	}
	
	public void showBackButton(boolean flag) {
		if (flag)
			btnBack.setVisibility(View.VISIBLE);
		else
			btnBack.setVisibility(View.GONE);
	}
	
	public void updatePageHeaderCaption(String caption) {
		tvHeader.setText(caption);
	}
	
	/**
	 * The arrows are held at full opacity for 3000 ms, then fade to nothing over 1000 ms with
	 * deceleration, 4000 ms in all, and onAnimationEnd then hides them. Both arrows share this one
	 * AnimationSet and listener.
	 */
	private void updateLeftRightArrow() {
		//Fade out animation
		AnimationSet animation = new AnimationSet(false);
		Animation showing = new AlphaAnimation(1.00f, 1.00f);
		showing.setDuration(3000);
		
		Animation fadeOut = new AlphaAnimation(1.00f, 0.00f);
		fadeOut.setInterpolator(new DecelerateInterpolator());
		fadeOut.setStartOffset(3000);
		fadeOut.setDuration(1000);	
		
		animation.addAnimation(showing);
		animation.addAnimation(fadeOut);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
					
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ivLeftArrow.setVisibility(View.GONE);
				ivRightArrow.setVisibility(View.GONE);	
			}
		});

		
		// Stops any running fade and resets alpha to 170 out of 255, so each page change starts
		// the arrows from the same state.
		ivLeftArrow.clearAnimation();
		ivRightArrow.clearAnimation();
		ivLeftArrow.setAlpha(170);
		ivRightArrow.setAlpha(170);
		

		// The first page shows only the right arrow, the last only the left, and middle pages
		// both. With a single page, position 0 takes the first branch, so the right arrow shows.
		if (pager.getCurrentItem() == 0) {
			ivLeftArrow.setVisibility(View.GONE);
			ivRightArrow.setVisibility(View.VISIBLE);
			ivRightArrow.startAnimation(animation);
		}	
		else if (pager.getCurrentItem() == pagerAdapter.getCount() - 1) {
			ivLeftArrow.setVisibility(View.VISIBLE);
			ivRightArrow.setVisibility(View.GONE);	
			ivLeftArrow.startAnimation(animation);
		}	
		else {
			ivLeftArrow.setVisibility(View.VISIBLE);
			ivRightArrow.setVisibility(View.VISIBLE);	
			ivLeftArrow.startAnimation(animation);
			ivRightArrow.startAnimation(animation);
		}
	}
	
	/**
	 * Used on page changes. It differs from refreshBannerWithoutImpression only in calling
	 * updateImpressionCount after a successful init. The Conzoomer publisher skips banners
	 * entirely.
	 */
	public void refreshBanner(int level) {
		if (publisher == Publisher.Conzoomer) {

		}
		else {
			if (crazyBanner != null && crazyBanner.isShowing) {
				crazyBanner.dismiss();
			}
			// The ad type comes from the page's ad level. If bannerAd.init fails, the bottom
			// banner is hidden.
			bannerType = getAdTypeByLevel(level);
			bannerAd.setAdType(bannerType);
			if (!bannerAd.init()) {
				bannerAd.setVisibility(View.GONE);
			}
			else {
				bannerAd.updateImpressionCount();
			}
			
			
			// The crazy banner needs at least two image links, because it takes content link index
			// 1 and counter index 0 of this ad type. With one link or none, crazyBanner is
			// cleared, as it is when its init fails.
			if (AdData.getImageLinkByType(bannerType).size() > 1) {
				crazyBanner = (CrazyBanner) findViewById(R.id.crazy_banner);
				bannerAd.setCrazyBanner(crazyBanner);
				crazyBanner.setImageData(bannerType, AdData.getImageContentLinkByType(bannerType).get(1), AdData.getImageCounterByType(bannerType).get(0));
				if (!crazyBanner.init())
					crazyBanner = null;
			}
			else {
				crazyBanner = null;
			}
		}
	}
	
	/**
	 * Used when the banner is first drawn, from the load handler or SetTabTask, so that setup
	 * draws the banner without counting an impression.
	 */
	public void refreshBannerWithoutImpression(int level) {
		if (publisher == Publisher.Conzoomer) {

		}
		else {
			if (crazyBanner != null && crazyBanner.isShowing) {
				crazyBanner.dismiss();
			}
			bannerType = getAdTypeByLevel(level);
			bannerAd.setAdType(bannerType);
			if (!bannerAd.init()) {
				bannerAd.setVisibility(View.GONE);
			}

			
			if (AdData.getImageLinkByType(bannerType).size() > 1) {
				crazyBanner = (CrazyBanner) findViewById(R.id.crazy_banner);
				bannerAd.setCrazyBanner(crazyBanner);
				crazyBanner.setImageData(bannerType, AdData.getImageContentLinkByType(bannerType).get(1), AdData.getImageCounterByType(bannerType).get(0));
				if (!crazyBanner.init())
					crazyBanner = null;
			}
			else {
				crazyBanner = null;
			}
		}
	}	
	
	/**
	 * Runs with the loading dialog up. doInBackground does the network calls and returns the page
	 * list, or null on any failure; onPostExecute wires the pager and, in all cases, ends setup.
	 */
	private class SetTabTask extends AsyncTask<AppLayout, Integer, ArrayList<TabPage>> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog(GridHomeActivity.this, false, getResources().getString(R.string.Alert_DataLoading));
		}
	
		
		@Override
		protected ArrayList<TabPage> doInBackground(AppLayout... params) {
			AppLayout appLayout = params[0];
			ArrayList<TabPage> result = null;
			ArrayList<Program> programList = null;
			try{
				String comID = AppConfig.getInstance().getAppComId();
				String deviceID = AppConfig.getInstance().getDeviceId();

				if (appLayout == AppLayout.HILTONGRID) {
					// Only programs in the "TABPAGE" category become tab pages.
					programList = WebServiceUtil.getInstance().getProgramByCategory(comID, deviceID, "TABPAGE");
				
					// paras[0] "1" sets manual collection and "0" sets automatic. paras[1] becomes
					// effectiveAfter, with values of 0 or less stored as 0. For example, ["1","3"]
					// gives manual and 3, and ["0","-2"] gives automatic and 0. A null, empty or
					// other first value turns the stamp function off, so no stamp pages are
					// created. A missing or non-numeric second value throws, and the catch below
					// turns that into a null result.
					if (DataStorage.getInstance().company.haveStampFunc)		
					{
						String[] paras = WebServiceUtil.getInstance().getUserStampPara(comID, deviceID);
						if (paras != null && paras.length > 0
								&& (paras[0].equals("1") || paras[0].equals("0"))) {
							
							if (paras[0].equals("1"))
								DataStorage.getInstance().company.isManual = true;
							else if (paras[0].equals("0"))
								DataStorage.getInstance().company.isManual = false;
							
							if (Integer.parseInt(paras[1]) > 0)
								DataStorage.getInstance().company.effectiveAfter = Integer.parseInt(paras[1]);
							else
								DataStorage.getInstance().company.effectiveAfter = 0;
						}
						else {
							DataStorage.getInstance().company.haveStampFunc = false;
						}			
					}
					
					
					result = createTabPagesByProgramListForGrid(programList);
				}			
			} catch (Exception ex){
				ex.printStackTrace();
			}	
			return result;
		}
		
		@Override
		protected void onPostExecute(ArrayList<TabPage> result) {
			try {		
				if (result == null) {
					// No tab page could be built, so there is no page to show: the server-busy alert quits.
					ToolKit.showAlertDialog(GridHomeActivity.this, R.string.Alert_Friendly, R.string.Alert_ServerBusyAndExit, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UItoolkit.quitApp(GridHomeActivity.this);
						}
					});
					return;
				}
				// Lists and flags are set before the adapter exists, so the load handler sees
				// setTabTaskDone only together with the built page lists.
				setTabTaskDone = true;
				mTabPageList = result;
				mTabPageDisplayList = HiltonGridOrder(mTabPageList);
				fm = getSupportFragmentManager();
	            pagerAdapter = new GridFragmentPagerAdapter(fm, mTabPageDisplayList, GridHomeActivity.this);			
	            mFragmentPageListener = new FragmentPageListener();
	            pager.setAdapter(pagerAdapter);
	            // Setting the offscreen limit to the page count keeps every page's fragment
	            // attached instead of rebuilding pages scrolled out of range.
	            pager.setOffscreenPageLimit(pagerAdapter.getCount());
	            if (haveLatestNotice) 
	            	pager.setCurrentItem(1);
	            else
	            	pager.setCurrentItem(pagerAdapter.getHomeScreenPosition());
	            
	            // The listener is attached after the first setCurrentItem, so the starting page
	            // does not fire onPageSelected. The caption and arrows are therefore set by hand
	            // here, and the banner in finally.
	            pager.setOnPageChangeListener(mFragmentPageListener);
	            
	            tvHeader.setText(pagerAdapter.getCaption(pager.getCurrentItem()));
	            updateLeftRightArrow();
			} finally {
		        // Runs also after the null-result return; the pagerAdapter check then skips the
		        // banner. The loading dialog is always dismissed, promotionReady is set, and the
		        // instruction screen opens when it is not hidden and popupAdFinished is true.
		        if (loadAdDataDone && pagerAdapter != null) 
		        	
		        	refreshBannerWithoutImpression(pagerAdapter.getFragment(pager.getCurrentItem()).mAdLevel);
				
				dismissLoadingDialog();	
						
				promotionReady = true;
				
				if (!AppConfig.getInstance().hideInstruction && popupAdFinished) {
					Intent intent = new Intent(GridHomeActivity.this, InstructionActivity.class);
					startActivity(intent);					
				}

			}
		}	
		
		/**
		 * Copies pages in order, drops STAMPITEMLIST and STAMPPROCESS pages, and stops after the
		 * first MORE page, keeping it. For example, [Search, Notice, StampMain, StampItemList,
		 * StampProcess, Promotion, HotItem, More, Reservation] becomes [Search, Notice, StampMain,
		 * Promotion, HotItem, More]. Pages after More stay only in mTabPageList.
		 */
		private ArrayList<TabPage> HiltonGridOrder(ArrayList<TabPage> array) {
			ArrayList<TabPage> result = new ArrayList<TabPage>();			
			for (TabPage tp : array) {
				if (tp.tabPageType == TabPageType.MORE) {
					result.add(tp);
					break;
				}
				else if (tp.tabPageType != TabPageType.STAMPITEMLIST && tp.tabPageType != TabPageType.STAMPPROCESS)
					result.add(tp);
			}
			
			return result;
		}
		
		/**
		 * The search page is a hidden top-level page with no program code. The notice page below
		 * is the same but visible.
		 */
		private void createSearchPageForGrid(ArrayList<TabPage> array) {
			TabPage systemTabPageSearch = new TabPage();
			systemTabPageSearch.tag				 		= tagSearch;
			systemTabPageSearch.parentTag 				= null;
			systemTabPageSearch.tabPageProgramCode		= null;
			systemTabPageSearch.caption				 	= getString(R.string.keyword_search);
			systemTabPageSearch.drawable				= null;
			systemTabPageSearch.visible					= false;
			systemTabPageSearch.tabPageType      		= TabPageType.SEARCH;
			array.add(systemTabPageSearch);	
		}
		
		private void createNoticePageForGrid(ArrayList<TabPage> array) {
			TabPage systemTabPageNotice = new TabPage();
			systemTabPageNotice.tag 				 	= tagNotice;
			systemTabPageNotice.parentTag 				= null;
			systemTabPageNotice.tabPageProgramCode		= null;
			systemTabPageNotice.caption					= getString(R.string.notice);
			systemTabPageNotice.drawable 				= null;
			systemTabPageNotice.visible					= true;
			systemTabPageNotice.tabPageType      		= TabPageType.NOTICE;
			array.add(systemTabPageNotice);		
		}
		
		/**
		 * Adds three hidden top-level stamp pages that share the stamp caption. HiltonGridOrder
		 * later keeps only STAMPMAIN in the pager.
		 */
		private void createStampPageForGrid(ArrayList<TabPage> array) {
			TabPage systemTabPageStampMain = new TabPage();
			systemTabPageStampMain.tag 					= tagStampMain;
			systemTabPageStampMain.parentTag 			= null;
			systemTabPageStampMain.tabPageProgramCode	= null;
			systemTabPageStampMain.caption				= getString(R.string.stamp);
			systemTabPageStampMain.drawable 			= null;
			systemTabPageStampMain.visible				= false;
			systemTabPageStampMain.tabPageType      	= TabPageType.STAMPMAIN;
			array.add(systemTabPageStampMain);	
			
			TabPage systemTabPageStampItemList = new TabPage();
			systemTabPageStampItemList.tag 					= tagStampItemList;
			systemTabPageStampItemList.parentTag 			= null;
			systemTabPageStampItemList.tabPageProgramCode	= null;
			systemTabPageStampItemList.caption				= getString(R.string.stamp);
			systemTabPageStampItemList.drawable 			= null;
			systemTabPageStampItemList.visible				= false;
			systemTabPageStampItemList.tabPageType      	= TabPageType.STAMPITEMLIST;
			array.add(systemTabPageStampItemList);
			
			TabPage systemTabPageStampProcess = new TabPage();
			systemTabPageStampProcess.tag 					= tagStampProcess;
			systemTabPageStampProcess.parentTag 			= null;
			systemTabPageStampProcess.tabPageProgramCode	= null;
			systemTabPageStampProcess.caption				= getString(R.string.stamp);
			systemTabPageStampProcess.drawable 				= null;
			systemTabPageStampProcess.visible				= false;
			systemTabPageStampProcess.tabPageType      		= TabPageType.STAMPPROCESS;
			array.add(systemTabPageStampProcess);	
		}

		
		private ArrayList<TabPage> createTabPagesByProgramListForGrid(ArrayList<Program> programList) {
			ArrayList<TabPage> result = new ArrayList<TabPage>();		
			boolean isSystemTabPagesCreated = false;
			boolean isMoreTabPageCreated = false;
			String comID = AppConfig.getInstance().getAppComId();
			String deviceID = AppConfig.getInstance().getDeviceId();
			
			if (!isSystemTabPagesCreated) {
						createSearchPageForGrid(result);
						createNoticePageForGrid(result);
						if (DataStorage.getInstance().company.haveStampFunc) {
							createStampPageForGrid(result);
						}
			}			
			for (Program p : programList) {
				// Links are trimmed and lower-cased before prefix matching and kept in tp.link.
				// switchPageByLink normalises its argument the same way before comparing.
				String link = p.programLink.trim().toLowerCase();
				
				TabPage tp = new TabPage();
				tp.tabPageProgramCode	 	= p.programCode;
				tp.caption					= p.programDesc;
				tp.link                     = link;
				
				if (link.startsWith("func://promotion".toLowerCase())) {
					tp.tag 				 	= tagPromotion;
					tp.adLevel = 0;
					if (isMoreTabPageCreated)
						tp.parentTag 		= tagMore;				
					else
						tp.parentTag 		= null;
					tp.visible		 		= true;	
					tp.tabPageType          = TabPageType.PROMOTION;
					// The promotion page takes its caption from menuCaptionText01 rather than the
					// program description, and always has ad level 0.
					tp.caption				= DataStorage.getInstance().company.menuCaptionText01;
					
					result.add(tp);
					
					if (appLayout == AppLayout.HILTONGRID) {
						// A hidden hot-item page at ad level 1 is added right after promotion,
						// with caption menuCaptionText02 and no parent even when placed after
						// More.
						TabPage systemTabPageHotItem = new TabPage();
						systemTabPageHotItem.tag 				 	= tagHotItem;
						systemTabPageHotItem.adLevel = 1;
						systemTabPageHotItem.parentTag 				= null;
						systemTabPageHotItem.tabPageProgramCode		= null;
						systemTabPageHotItem.drawable		 		= null;
						systemTabPageHotItem.visible		 		= false;	
						systemTabPageHotItem.tabPageType            = TabPageType.HOTITEM;
						systemTabPageHotItem.caption				= DataStorage.getInstance().company.menuCaptionText02;
						result.add(systemTabPageHotItem);
					}
				}
				else if (link.startsWith("func://mainmenu".toLowerCase())) {
					tp.tag 				= tagMainMenu;	

					if (isMoreTabPageCreated) {
						tp.parentTag = tagMore;
						tp.adLevel++;
					}
					else {
						tp.parentTag = null;
					}

					tp.visible		    = true;
					tp.tabPageType		= TabPageType.MAINMENU;
					
					result.add(tp);	
				}	
				else if (link.startsWith("func://itemcategory".toLowerCase())) {
					String categoryCode = link.replace("func://itemcategory?categorycode=".toLowerCase(), "").trim().toUpperCase();
					tp.tag				= tagItemCategory + categoryCode;
					
					if (isMoreTabPageCreated) {
						tp.parentTag = tagMore;
						tp.adLevel++;
					}
					else {
						tp.parentTag = null;
					}						
					
					tp.visible			= true;
					tp.tabPageType		= TabPageType.ITEMCATEGORY;
					tp.categoryCode		= categoryCode;
					
					// A failed call leaves the empty list in place, giving itemNo null and
					// childCount 0 for that page.
					ArrayList<Item> itemList = new ArrayList<Item>();
					ArrayList<Category> catList = new ArrayList<Category>();
					try {
						itemList = WebServiceUtil.getInstance().getItemByCategory(comID, deviceID, categoryCode);
						catList = WebServiceUtil.getInstance().getItemCategory(comID, deviceID, categoryCode);
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
					
					// itemNo is set only when the category holds exactly one item. One item gives
					// its itemNO; zero or three give null.
					if (itemList.size() != 1)
						tp.itemNo		= null;
					else
						tp.itemNo		= itemList.get(0).itemNO;
					
					tp.childCount		= catList.size();
					
					result.add(tp);	
				}
				else if (link.startsWith("func://programcategory".toLowerCase())) {
					String categoryCode = link.replace("func://programcategory?categorycode=".toLowerCase(), "").trim().toUpperCase();
					tp.tag				= tagProgramCategory + categoryCode;
					
					if (isMoreTabPageCreated) {
						tp.parentTag = tagMore;
						tp.adLevel++;
					}
					else {
						tp.parentTag = null;
					}						
					
					tp.visible			= true;
					tp.tabPageType		= TabPageType.PROGRAMCATEGORY;
					tp.categoryCode		= categoryCode;
					
					ArrayList<Category> catList = new ArrayList<Category>();
					
					try {
						catList = WebServiceUtil.getInstance().getProgramCategory(comID, deviceID, categoryCode);
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
	
					tp.childCount		= catList.size();
					
					result.add(tp);	
				}
				else if (link.startsWith("func://reservation".toLowerCase())){
					if (DataStorage.getInstance().company.isReservationVisible) {
						tp.tag 						= tagReservation;

						if (isMoreTabPageCreated) {
							tp.parentTag = tagMore;
							tp.adLevel++;
						}
						else {
							tp.parentTag = null;
						}						
						
						tp.tabPageType				= TabPageType.RESERVATION;
						tp.visible		        	= true;
						result.add(tp);	
					}
				}
				else if (link.startsWith("func://takeaway".toLowerCase())){	
					if (DataStorage.getInstance().company.isTakeawayVisible) {
						tp.tag						= tagTakeawayItemList;

						if (isMoreTabPageCreated) {
							tp.parentTag = tagMore;
							tp.adLevel++;
						}
						else {
							tp.parentTag = null;
						}						
						
						tp.tabPageType				= TabPageType.TAKEAWAYITEMLIST;
						tp.visible		        	= true;
						result.add(tp);								
					}
				}
				else if (link.startsWith("func://more".toLowerCase())){							
					// The More page itself stays top-level; only pages after it are nested under
					// tagMore.
					isMoreTabPageCreated = true;
					tp.tag						= tagMore;
					tp.parentTag				= null;
					tp.visible					= true;
					tp.tabPageType				= TabPageType.MORE;
					
					result.add(tp);	
				}
			}		
			
			return result;			
		}
	}
	

	/**
	 * Sends a scanned stamp code to the server and reports the returned code. -1 also covers an
	 * exception in doInBackground.
	 */
	private class ManualCollectMultipleStampTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog(GridHomeActivity.this, false, getResources().getString(R.string.Alert_DataLoading));
		}


		@Override
		protected Integer doInBackground(String... params) {
			String qrcode = params[0];
			Integer result = -1;
			try{
				String comID = AppConfig.getInstance().getAppComId();
				String deviceID = AppConfig.getInstance().getDeviceId();

				result = WebServiceUtil.getInstance().multipleStampCollectManual(comID, deviceID, qrcode);
				
			} catch (Exception ex){
				ex.printStackTrace();
			}	
			return result;
		}


		@Override
		protected void onPostExecute(Integer result) {
			try {		

				// 0 is success and, like any unlisted code, refreshes the current page. -105
				// reports an invalid QR code, -106 server busy with the code shown, and -1 plain
				// server busy; these three leave the page as it is. The loading dialog is
				// dismissed in every case.
				if (result == 0)
				{

					Toast.makeText(getBaseContext(), R.string.Collect_Stamp_Success, Toast.LENGTH_SHORT).show();
					pagerAdapter.getFragment(getPageCurrentItemPosition()).refresh();
				}
				else if (result == -105)
					Toast.makeText(getBaseContext(), R.string.Invalid_QR_Code, Toast.LENGTH_SHORT).show();
				else if (result == -106)
					Toast.makeText(getBaseContext(), getResources().getString(R.string.Alert_ServerBusy) + "(-106)", Toast.LENGTH_SHORT).show();				
				else if (result == -1)
					Toast.makeText(getBaseContext(), R.string.Alert_ServerBusy, Toast.LENGTH_SHORT).show();	
				else {
					Toast.makeText(getBaseContext(), R.string.Collect_Notice_Fail, Toast.LENGTH_SHORT).show();

					pagerAdapter.getFragment(getPageCurrentItemPosition()).refresh();

				}
			} finally {
				dismissLoadingDialog();
			}
		}	
	}
	
	/**
	 * Ends the logout started by the exit dialog. The finishing steps are posted to
	 * FacebookConnector.mHandler, which closes the wait dialog and quits the app on that handler's
	 * thread.
	 */
	private class LogoutRequestListener extends BaseRequestListener {
		@Override
		public void onComplete(String response, final Object state) {
				FacebookConnector.mHandler.post(new Runnable() {
		            public void run() {
		                SessionEvents.onLogoutFinish();
		                dismissLoadingDialog();
						UItoolkit.quitApp(GridHomeActivity.this);
		            }
				});
		}
	}			
	
	
	/**
	 * On each page selection, updates the header caption, the back and basket icons and the
	 * arrows, and redraws the banner with an impression counted for the new page's ad level.
	 */
	private class FragmentPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
       	   MyFragment currentFragment = pagerAdapter.getFragment(position);
       	   updatePageHeaderCaption(currentFragment.caption);
       	   updatePageHeaderIcons(currentFragment);
       	   updateLeftRightArrow();
       	   refreshBanner(currentFragment.mAdLevel);
        }
	}
	
	/**
	 * The back and scan buttons start hidden; back is shown later by updatePageHeaderIcons or
	 * showBackButton. The dummy text view's background is cast to a GradientDrawable and, when
	 * present, recoloured with the company's menu background colour.
	 */
	private void bindLayoutObjects() {
		llCompanyWallpaper = (LinearLayout) findViewById(R.id.linearLayoutCompanyWallpaper);
		
		tvHeader = (TextView) findViewById(R.id.textViewHeader);
		tvHeader.setTextColor(DataStorage.getInstance().company.applicationCaptionColor);
		tvHeader.setText(R.string.empty_string);
		pager = (ViewPager) findViewById(R.id.content_pager);
		ivShoppingBasket = (ImageView) findViewById(R.id.imageViewShoppingBasket);

		btnScan = (ImageButton) findViewById(R.id.buttonScan);
		btnBack = (ImageButton) findViewById(R.id.buttonBack);
		
		ivLeftArrow = (ImageView) findViewById(R.id.doubleArrowLeft);
		ivRightArrow = (ImageView) findViewById(R.id.doubleArrowRight);
		
		ivShoppingBasket.setOnClickListener(this);
		btnScan.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		btnScan.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);
		

		crazyBanner = (CrazyBanner) findViewById(R.id.crazy_banner);
		bannerAd = (AdvertisementBannerImageView) findViewById(R.id.iv_AdBannerBottom);
		
		TextView dummy = (TextView) findViewById(R.id.textview_dummyText);
		GradientDrawable bgShape = (GradientDrawable) dummy.getBackground();

        if (bgShape != null) bgShape.setColor(DataStorage.getInstance().company.menuBackgroundColor);		
	}
	
	public void test() {
	}

}
