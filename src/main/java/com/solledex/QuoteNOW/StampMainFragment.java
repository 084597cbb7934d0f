/*
 * Shows the user's stamp card as a grid of collected and empty cells, with the stamp count, the
 * last valid offer date, and buttons to refresh, redeem and collect. When the view is created, the
 * views are bound, a placeholder list of cells is built, and three background tasks start: one for
 * the stamp icon, one for the stamp count and one for the offer list. The icon task and the count
 * task each set a loading flag, and the one that finishes second attaches the grid adapter. The
 * adapter compares the count saved before the refresh with the new count, animating gained stamps
 * in and lost stamps out, and fetches a stamp's details when its cell is tapped.
 */
package com.solledex.QuoteNOW;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solledex.QuoteNOW.beans.Stamp;
import com.solledex.QuoteNOW.beans.StampOffer;
import com.solledex.QuoteNOW.beans.UserStampSummary;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.Const;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StampMainFragment extends MyFragment
{
	/**
	 * StampCardSize is the smallest number of cells on the card. When more stamps are held, the
	 * card grows by StampsPerRow, which is also the grid's column count.
	 */
	public static final int StampCardSize = 20;
	public static final int StampsPerRow = 5;	
	
	private TextView tvNumberOfStamp = null;
	private TextView tvLastOfferDate = null;
	private GridView gvStamp = null;
	private ArrayList<Stamp> mStampList = null;
	
	private ImageView ivRefresh = null;
	private ImageView ivRedeem = null;
	private ImageView ivCollect = null;
	
	/**
	 * All three counts stay -1 until the first count refresh finishes. The previous count is the
	 * value saved before the last server call, and the gap between it and the current count
	 * decides which cells animate.
	 */
	private int previousNoOfStamps = -1;
	private int currentNoOfStamps = -1;
	private int activeStamps = -1;
	/**
	 * Written on the background thread of the details task and read again in its onPostExecute to
	 * find the cell to show.
	 */
	private int posOfStampClicked = -1;
	
	private View mView = null;
	/**
	 * These flags let the icon task and the count task each tell whether the other is still
	 * running, so the grid is only filled once both have finished.
	 */
	private boolean isLoadingStampIcon = false;
	private boolean isLoadingStampCard = false;
	
	/**
	 * The constructor is private, so the fragment is built here and the switch listener is
	 * attached at creation.
	 */
	public static StampMainFragment newInstance(GridFragmentPagerAdapter.SwitchFragmentListener mListener, String tag, String caption, int adLevel)
    {
		StampMainFragment stampMainFragment = new StampMainFragment(tag, caption, adLevel);
		stampMainFragment.setListener(mListener);
		return stampMainFragment;
    }
    private StampMainFragment(String tag, String caption, int adLevel) 
	{
		this.tag = tag;	
		this.caption = caption;	
		this.mAdLevel = adLevel;
	}		
    @Override
	public void setListener(GridFragmentPagerAdapter.SwitchFragmentListener mListener)
    {
    	this.mListener = mListener;
    }
    @Override
    public void switchFragment(MyFragment myFragment) 
	{
    	myFragment.setListener(mListener);
    	mListener.onSwitchFragment(myFragment);    	
	}
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// The hosting activity must be a GridHomeActivity; any other activity makes this cast
    	// throw.
    	this.mParent = (GridHomeActivity)getActivity();
    	this.mContext = getActivity();    	
    }
	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		mView = inflater.inflate(R.layout.fragment_stamp_main, container, false);
		// The views must be bound before initView uses them, and initView must create mStampList
		// before the tasks started below read or fill it.
		bindLayoutObjects(mView);		
		initView();		
		loadStampImage();		
		refresh();
			
        	//check to load stampOfferList		
        new RefreshItemListTask().execute(new String[] {null});

        return mView;
    }
	@Override
	public void onResume() 
	{
		super.onResume();
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();		
	}
	@Override
	public void onConfigurationChanged (Configuration newConfig)
	{ 
		super.onConfigurationChanged(newConfig);				
	}
	@Override
	public void onBackPressed() // Go back to promotion fragment
	{
		// If the listener knows a parent tag, control goes back to that fragment. Otherwise the
		// pager jumps to the page tagged "tagPromotion", and does nothing when that tag is not
		// found (-1).
		if (mListener != null)
		{
			if (mListener.getParentTag() != null)
			{
				mListener.onReturnFragment();
			}
			else
			{
				int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");				
				if(position != -1) mParent.pager.setCurrentItem(position);
			}
		}
		else
		{
			int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");				
			if(position != -1) mParent.pager.setCurrentItem(position);
		}
	}
	
	public void loadStampImage()
	{
		// A cached icon stored under the -1 time stamp is shown at once when it exists. In both
		// branches the server task still runs, so a newer icon replaces the cached one.
		int size = ToolKit.dip2px(mContext, 80);
		Bitmap image = ToolKit.getStampImage(size, size, -1); //check old image first
		if (image != null)
		{
			DataStorage.getInstance().company.stampBitmap = image;			
			new GetStampImageTask().setContext(mContext).setImageSize(size, size).execute(new String[] {null});  //check server
		}
		else
		{
			new GetStampImageTask().setContext(mContext).setImageSize(size, size).execute(new String[] {null});  //check server
		}		
	}
	
	/**
	 * Keeps only offers whose window strictly contains the present moment. An offer running from
	 * yesterday to tomorrow is kept, while one that ends exactly now or has not started yet is
	 * dropped.
	 */
	private ArrayList<StampOffer> getRedeemableOffer(ArrayList<StampOffer> stampOfferList)
	{
		ArrayList<StampOffer> redeemableOfferList = new ArrayList<StampOffer>();		
		Date currentTime = new Date(System.currentTimeMillis());
		for (int i = 0; i < stampOfferList.size(); i++)
		{
			if (stampOfferList.get(i).startDate.before(currentTime) && stampOfferList.get(i).endDate.after(currentTime))
				redeemableOfferList.add(stampOfferList.get(i));
		}
		return redeemableOfferList;
	}
	
	private void updateLastOffer(ArrayList<StampOffer> stampOfferList)
	{
		if(!stampOfferList.isEmpty())
		{
			// The search starts from now, so the shown date is the latest end date and never a
			// past one. For example, end dates of the 5th and the 20th, read on the 1st, show the
			// 20th as dd-MM-yyyy.
			Date lastEndDate = new Date(System.currentTimeMillis());
			for (int i = 0; i < stampOfferList.size(); i++) //get last end date.
			{
				if (lastEndDate.before(stampOfferList.get(i).endDate))
					lastEndDate = stampOfferList.get(i).endDate;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			tvLastOfferDate.setText(new StringBuilder().append(getResources().getString(R.string.Stamp_Valid_Date)).append(sdf.format(lastEndDate)).toString());
		}
		else
		{
			// With no valid offers, the redeem button is rewired to only show an alert. A later
			// non-empty list does not put back the listener set in initView.
			tvLastOfferDate.setText(getResources().getString(R.string.Offer_End));
			ivRedeem.setOnClickListener(new View.OnClickListener()
			{								
				@Override
				public void onClick(View v)
				{
					ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly, R.string.Offer_End, null, R.string.Menu_OK,
							new DialogInterface.OnClickListener()
							{							
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
								}
							});					
				}
			});
		}
	}
	
	@Override
	public void refresh()
	{
		// Reloads only the stamp count and card; the offer list and the icon are not fetched again
		// here.
		new RefreshStampCardTask().execute(new String[] {null});		
	}
	
	private class RefreshStampCardTask extends AsyncTask<String, Integer, UserStampSummary>
	{
		@Override
		protected void onPreExecute()
		{			
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
			isLoadingStampCard = true;
		}
		@Override
		protected UserStampSummary doInBackground(String... params)
		{
			UserStampSummary summary = null;
			
			// The stored count is read before the server call, so the animation shows the change
			// since the last saved refresh.
			previousNoOfStamps = AppConfig.getInstance().numberOfStamps;
			try
			{
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				// If this call throws, or returns null so the next line throws, the catch branch
				// saves the totals of a new UserStampSummary as the stored count.
				summary = WebServiceUtil.getInstance().getNumberOfStamps(appComId, deviceId);  				
				currentNoOfStamps = summary.totalStamp;
				activeStamps = summary.activeStamp;
				AppConfig.getInstance().numberOfStamps = currentNoOfStamps;
				AppConfig.getInstance().saveConfig(mContext);				
			}
			catch (Exception e)
			{
				summary = new UserStampSummary();
				currentNoOfStamps = summary.totalStamp;
				activeStamps = summary.activeStamp;
				AppConfig.getInstance().numberOfStamps = currentNoOfStamps;
				AppConfig.getInstance().saveConfig(mContext);				
				e.printStackTrace();
			}
			return summary;
		}
		@Override
    	protected void onPostExecute(UserStampSummary summary) 
    	{
			try
			{	
				//calculate Stamp Card Size
	        	if(summary.totalStamp > StampCardSize)
	        	{
	        		int suitableSize = StampCardSize + StampsPerRow;
	        		while(summary.totalStamp > suitableSize)
	        			suitableSize += StampsPerRow;
	        		
	        		setStampsCardSize(suitableSize);
	        	}
	        	else
	        		setStampsCardSize(StampCardSize);				
			
	        	// Runs after the resize, so cells added just now are reset along with the older
	        	// ones.
	        	clearEmptyStampData();
			}
			finally
			{
				mParent.dismissLoadingDialog();				
				isLoadingStampCard = false;
				// If the icon task is still running, drawing the grid is left to that task's
				// onPostExecute.
				if(!isLoadingStampIcon)
				{
					gvStamp.setAdapter(new StampAdapter(mContext));
	        		// When the card is longer than one page, the grid scrolls to the last
	        		// collected stamp.
	        		if (currentNoOfStamps > StampCardSize) //If stampcard has more than 1 page
	        			gvStamp.smoothScrollToPosition(currentNoOfStamps - 1);
	        		String stampText = String.format(getResources().getString(R.string.Stamp_Summary), summary.totalStamp, summary.activeStamp);
					tvNumberOfStamp.setText(stampText);
				}
			}
    	}
	}
	
	private class RefreshItemListTask extends AsyncTask<String, Integer, ArrayList<StampOffer>>
	{
		@Override
		protected void onPreExecute()
		{			
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
		}
		@Override
		protected ArrayList<StampOffer> doInBackground(String... params)
		{
			ArrayList<StampOffer> stampOfferList = null;
			try
			{
				String appComId = AppConfig.getInstance().getAppComId();
	        	String deviceId = AppConfig.getInstance().getDeviceId();
	        	stampOfferList = WebServiceUtil.getInstance().getStampOfferList(appComId, deviceId);
			}			
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}	        	
			return stampOfferList;
		}
		@Override
    	protected void onPostExecute(ArrayList<StampOffer> stampOfferList) 
    	{
			try
			{
				// A failed load returns null, which leaves the stored offers and the date label as
				// they were.
				if (stampOfferList != null)
				{
					DataStorage.getInstance().stampOfferList = getRedeemableOffer(stampOfferList);
					updateLastOffer(DataStorage.getInstance().stampOfferList);				
				}
			}
			finally
			{
				mParent.dismissLoadingDialog();
			}
    	}
	}	
	
	/**
	 * Reads the cell's stamp from mStampList. A date that is missing leaves that field with the
	 * layout's default text.
	 */
	private void showStampDetails(int position)
	{	
		Stamp stamp = mStampList.get(position);
		
		if (stamp != null)
		{
			final Dialog dialog = new Dialog(mContext);
			dialog.setContentView(R.layout.dialog_stamp_info);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);			
			dialog.setTitle(R.string.Stamp_Info);
		
			TextView collectionDate = (TextView)dialog.findViewById(R.id.tv_collection_date);
			TextView activationDate = (TextView)dialog.findViewById(R.id.tv_activation_date);
			TextView expirationDate = (TextView)dialog.findViewById(R.id.tv_expiration_date);
			
			if(stamp.collectionDate != null)
				collectionDate.setText(DateFormat.format("MMM dd, yyyy h:mmaa", stamp.collectionDate).toString());
			
			if(stamp.activationDate != null)
				activationDate.setText(DateFormat.format("MMM dd, yyyy h:mmaa", stamp.activationDate).toString());
			if(stamp.expirationDate != null)
				expirationDate.setText(DateFormat.format("MMM dd, yyyy h:mmaa", stamp.expirationDate).toString());
			
			dialog.show();
		}
	}
	
	private class GetStampDetailsTask extends AsyncTask<Integer, Integer, Stamp>
    {
    	@Override
    	protected void onPreExecute()
   		{
    		mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
   		}
    	@Override
    	protected Stamp doInBackground(Integer... params)
    	{
    		Stamp stamp = null;
    		// The clicked grid position is also sent to the server as the stamp to look up.
    		posOfStampClicked = params[0];
    		try
        	{
        		String appComId = AppConfig.getInstance().getAppComId();
        		String deviceId = AppConfig.getInstance().getDeviceId();
        		stamp = WebServiceUtil.getInstance().getStampDetails(appComId, deviceId, posOfStampClicked);        		
        		//--------- set activationDate = CollectionDate + effectiveAfter (hours) -----
        		Calendar cal = Calendar.getInstance();
        		cal.setTime(stamp.collectionDate);        		
        		cal.add(Calendar.HOUR_OF_DAY, DataStorage.getInstance().company.effectiveAfter);
        		stamp.activationDate = cal.getTime();
        		// Marked as played so that the redraw triggered after this task does not replay
        		// the gain animation for this cell.
        		stamp.isAnimationPlayed = true;    
        		
        		// The placeholder is replaced, so if the returned stamp has a stampId, later taps
        		// on this cell show the details without another server call.
        		mStampList.set(posOfStampClicked, stamp); // replace stamp data with a real data
        	}
        	catch(Exception e)
        	{
        		stamp = null;
        		e.printStackTrace();
        	}
    		return stamp;    		
    	}
    	@Override
    	protected void onPostExecute(Stamp stamp) 
    	{
    		try
    		{
    			// A failed request or a stamp without a collection date shows the server-busy
    			// alert instead of the placeholder's empty dates.
    			if (stamp != null)
	    			showStampDetails(posOfStampClicked);
    			else
    				ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly, R.string.Menu_OK, R.string.Alert_ServerBusy);
	    		((StampAdapter)gvStamp.getAdapter()).notifyDataSetChanged();
    		}
    		finally
    		{
    			mParent.dismissLoadingDialog();
    		}    		
    	}	
    }
	
	/**
	 * The card only ever grows: a list already at or above the requested size is left alone. For
	 * example, a list of 20 cells asked for 25 gets 5 new empty stamps.
	 */
	private void setStampsCardSize(int size)
	{
		if (mStampList.size() == 0) //If stampCard is empty
		{
			for (int i = 0; i < size; i++) //fill stampcard with empty data
				mStampList.add(new Stamp());
		}
		else 
		{
			if (mStampList.size() < size) //If stampcard is smaller than the requested size
			{
				int sizeToAdd = size - mStampList.size();
				for (int i = 0; i < sizeToAdd; i++) //fill stampcard with empty data
					mStampList.add(new Stamp());
			}
		}		
	}
	
	/**
	 * The list never shrinks, so after a drop from 27 stamps to 10, cells 10 to 29 are passed to
	 * clear(), while cells 0 to 9 keep their data and only have clearAnimation() called.
	 */
	private void clearEmptyStampData()
    {
    	for(int i = 0; i < mStampList.size(); i++)
		{
			if(i >= currentNoOfStamps)
				mStampList.get(i).clear();
			else
				mStampList.get(i).clearAnimation();
		}
    }
	
	private void initView()
	{
		// The fragment itself is passed as the gesture listener. Every touch on the grid goes to
		// this detector, whose return value decides whether the touch is consumed.
		mGestureScanner = new GestureDetector(this);
		mStampList = new ArrayList<Stamp>();
		setStampsCardSize(StampCardSize);
		gvStamp.setNumColumns(StampsPerRow);
		gvStamp.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return mGestureScanner.onTouchEvent(event);
			}
		});
		
		tvNumberOfStamp.setText(" ");
		tvNumberOfStamp.setTextColor(DataStorage.getInstance().company.itemCaptionColor);
		// This expects the date label's parent to be a LinearLayout; the company colour is only
		// applied when its background is a GradientDrawable.
		GradientDrawable bgCustomShape = (GradientDrawable)((LinearLayout)tvLastOfferDate.getParent()).getBackground();
		if (bgCustomShape != null)
			bgCustomShape.setColor(DataStorage.getInstance().company.itemBackgroundColor);
		
		ivRefresh.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new RefreshStampCardTask().execute(new String[] {null});
			}
		});
		ivRedeem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the redeem list one ad level deeper and passes the active stamp count,
				// which is still -1 if no count refresh has finished.
				MyFragment myFragment = StampItemListFragment.newInstance(null, "tagStampItemList", getString(R.string.stamp), mAdLevel + 1);
				Bundle newFragmentData = new Bundle();
				newFragmentData.putInt("Key_Active_Stamp", activeStamps);
				myFragment.setArguments(newFragmentData);
				switchFragment(myFragment);
			}
		});
		ivCollect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// In manual mode, an implicit intent with a category built from the company id
				// asks for a QR scan, and the result returns to the activity under
				// StampRequestCode. Otherwise the automatic collection screen opens.
				if (DataStorage.getInstance().company.isManual) //scan a QR code to collect
				{
					Intent intent = new Intent("com.solledex.QuoteNOW_DININGAPPS");
					intent.addCategory("com.solledex.QuoteNOW_" + DataStorage.getInstance().company.comId);
					intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
					mParent.startActivityForResult(intent, Const.StampRequestCode);
				}
				else
				{
					MyFragment myFragment = StampProcessFragment.newInstance(null, "tagStampProcess", getString(R.string.stamp), mAdLevel + 1);
					Bundle newFragmentData = new Bundle();
					newFragmentData.putSerializable("Key_Stamp_Process", MyFragment.Process.AUTOCOLLECT);
					myFragment.setArguments(newFragmentData);
					switchFragment(myFragment);
				}
			}
		});
	}
	
	private void bindLayoutObjects(View v)
	{
		tvNumberOfStamp = (TextView)v.findViewById(R.id.tv_stamps_number);
		tvLastOfferDate = (TextView)v.findViewById(R.id.tv_last_offer_date);
		gvStamp = (GridView)v.findViewById(R.id.gridView_stamp);
		ivRefresh = (ImageView)v.findViewById(R.id.iv_refresh);
		ivRedeem = (ImageView)v.findViewById(R.id.ib_redeem);
		ivCollect = (ImageView)v.findViewById(R.id.ib_collect);
	}
	
	private class GetStampImageTask extends AsyncTask<String, Integer, Bitmap>
    {
		/**
		 * This mContext hides the fragment's field of the same name inside this task.
		 */
		Context mContext = null;
		int mWidth = 0;
		int mHeight = 0;
		public GetStampImageTask setContext(Context context)
		{
			mContext = context;
			return this;
		}
		public GetStampImageTask setImageSize(int imageWidth, int imageHeight)
		{
			mWidth = imageWidth;
			mHeight = imageHeight;
			return this;
		}	
		@Override
    	protected void onPreExecute()
   		{  
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
			isLoadingStampIcon = true;
   		}
    	@Override
    	protected Bitmap doInBackground(String... params)
    	{
    		Bitmap result = null;
    		String appComId = AppConfig.getInstance().getAppComId();
    		String deviceId = AppConfig.getInstance().getDeviceId();
    		try
    		{    			
    			// The task checks for cancellation before each network step so a cancelled task
    			// stops early.
    			if(!isCancelled())
    			{
        			// The server time stamp labels the cached file, together with its size. When
        			// no file exists for this time stamp, the icon is downloaded and saved under
        			// it; otherwise it is read from disk.
        			long timeTicks = WebServiceUtil.getInstance().getStampImageTimeTicks(appComId, deviceId);
        			boolean isFileExists = ToolKit.isStampImageExists(mWidth, mHeight, timeTicks);
        			if(!isCancelled())
        			{
	        			if(!isFileExists)
	    				{	 
	    					result = WebServiceUtil.getInstance().getStampBitmap(appComId, deviceId, mWidth, mHeight);
	    					ToolKit.saveStampImage(result, mWidth, mHeight, timeTicks);
	    				}	
	    				else
	    				{
	    					result = ToolKit.getStampImage(mWidth, mHeight, timeTicks);
	    				} 
        			}
    			}
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		return result;    		
    	}
    	@Override
    	protected void onPostExecute(Bitmap result) 
    	{
    		super.onPostExecute(result);    		
			// When the result is the same object as the bitmap already stored, this returns early
			// and isLoadingStampIcon stays true.
			if(!isCancelled())
			{
				// Compared by reference: only the very same Bitmap object counts as unchanged. A
				// failed fetch (null) goes on to the placeholder and clears the loading flag.
				if(result != null && result == DataStorage.getInstance().company.stampBitmap)
				{
					mParent.dismissLoadingDialog();
					return;
				}
	    		try
	        	{
    				if(result != null)
    					DataStorage.getInstance().company.stampBitmap = result;
    				else
    					 DataStorage.getInstance().company.stampBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.stamp3);
	        	}
	    		catch(Exception e)
	        	{    			
	    			DataStorage.getInstance().company.stampBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.stamp3);
	    			e.printStackTrace();    		
	        	}
	        	finally
	        	{
	        		mParent.dismissLoadingDialog();
	        		isLoadingStampIcon = false;
	        		// This mirrors the count task: the grid is drawn here only if the count task
	        		// has already finished.
	        		if(!isLoadingStampCard)
	        		{
	        			gvStamp.setAdapter(new StampAdapter(mContext));
		        		if (currentNoOfStamps > StampCardSize) //If stampcard has more than 1 page
		        			gvStamp.smoothScrollToPosition(currentNoOfStamps - 1);
		        		
		        		// The summary object is not available in this task, so the counts saved in
		        		// the fields are shown instead.
		        		String stampText = String.format(getResources().getString(R.string.Stamp_Summary), currentNoOfStamps, activeStamps);
						tvNumberOfStamp.setText(stampText);
	        		}
	        	}
			}
    	}	
    }
	
	/**
	 * Backed by the fragment's mStampList, so changes to that list appear after
	 * notifyDataSetChanged or when a new adapter is set.
	 */
	private class StampAdapter extends ArrayAdapter<Stamp>
	{
		private Context mContext;		
		public StampAdapter(Context context)
		{
			super(context, 0, mStampList);
			mContext = context;
		}
		@Override
		public int getCount()
		{
			return mStampList.size();
		}
		@Override
		public Stamp getItem(int position)
		{
			return mStampList.get(position);
		}		
		@Override
        public long getItemId(int position)
		{
	        return position;
	    }	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{	
			final Stamp stamp = mStampList.get(position);
			LayoutInflater inflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // A new cell is inflated on every call instead of reusing convertView, so each call
	        // starts its animations on a fresh view.
	        View cellView = inflater.inflate(R.layout.stamp_view, null);	       
	        
	        final RelativeLayout rl = (RelativeLayout)cellView.findViewById(R.id.rl_stamp);
	        final ImageView stampView = (ImageView)cellView.findViewById(R.id.iv_stamp);
	        final ImageView emptyView = (ImageView)cellView.findViewById(R.id.iv_empty_stamp);
	        ImageView starView = (ImageView)cellView.findViewById(R.id.iv_shining_star);
	        final ImageView explodeView = (ImageView)cellView.findViewById(R.id.iv_explosion);
	        
	        View.OnClickListener showStampInfo =  new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{					
					// An empty or null stampId marks a placeholder cell, so the details are
					// fetched from the server first.
					if(stamp.stampId == null || stamp.stampId.equals(""))
						new GetStampDetailsTask().execute(new Integer[] {position});
					else
						showStampDetails(position);
				}
			};
	        stampView.setImageBitmap(DataStorage.getInstance().company.stampBitmap);
	        
	        // Only collected cells, those below the current count, react to a tap; the others show
	        // the empty image.
	        if(position < currentNoOfStamps) //Check if stamp is collected
	        {
	        	stampView.setOnClickListener(showStampInfo);
	        	stampView.setVisibility(ImageView.VISIBLE);
	        	emptyView.setVisibility(ImageView.GONE); 
	        }	        	
	        else //Stamp is not collected
	        {
	        	emptyView.setVisibility(ImageView.VISIBLE);
	        	stampView.setVisibility(ImageView.GONE);
	        }	        	
        
	        // Gained stamps appear one after another, 500 ms apart. For example, going from 3 to 6
	        // stamps starts cells 3, 4 and 5 at 0, 500 and 1000 ms, and their stars at 3000, 3500
	        // and 4000 ms.
	        if (position >= previousNoOfStamps && position < currentNoOfStamps && !stamp.isAnimationPlayed) //Stamp GAIN
			{         	
	        	//APPEAR
	       		int startOffset = (position - previousNoOfStamps) * 500;            		            		
	    		// The stamp's own animation object is reused, so its offset and listener are
	    		// overwritten each time this cell is drawn.
	    		Animation animation = stamp.animationGain;
	    		animation.setStartOffset(startOffset);
	    		animation.setAnimationListener(new Animation.AnimationListener()
				{						
					@Override
					public void onAnimationStart(Animation animation)
					{					
					}
					@Override
					public void onAnimationRepeat(Animation animation)
					{					
					}
					@Override
					public void onAnimationEnd(Animation animation)
					{
						mStampList.get(position).isAnimationPlayed = true;
					}
				});	  		    		
	    		rl.startAnimation(animation);
	    		
	        	//SHINING STAR
	    		starView.setVisibility(View.INVISIBLE);	    			    		
	    		Animation fadeAndRotate = AnimationUtils.loadAnimation(mContext, R.anim.fade_and_rotate);	            		
	    		fadeAndRotate.setStartOffset((startOffset + 3000));
	    		starView.startAnimation(fadeAndRotate);
			}
	        else if (position >= currentNoOfStamps && position < previousNoOfStamps && !stamp.isAnimationPlayed) //Stamp LOSE
	        {
        		//EXPLODE	            		
	        	emptyView.setVisibility(View.GONE);
	        	// For a lost stamp, the stamp image is shown over the empty cell until the
	        	// explosion ends.
	        	stampView.setVisibility(View.VISIBLE);
	        	
	        	// This branch runs only when the previous count is above the current one, so the
	        	// divisor is never zero. For example, going from 10 to 6 gives a modifier of 0.1.
	        	// Cell 6 gets a discount of 0.6 and an offset of 4*500*0.6 = 1200 ms, while cell 9
	        	// gets 0.9 and 1*500*0.9 = 450 ms, so the highest cell explodes first.
	        	double modifier = 0.4 / (previousNoOfStamps - currentNoOfStamps);			            		 
				double discount =  0.6 + (position - currentNoOfStamps) * modifier;		            		
				int startOffset = (int)(Math.abs(position - previousNoOfStamps) * 500 * discount);
				explodeView.setVisibility(View.INVISIBLE);            				
	    		Animation smallToLarge = AnimationUtils.loadAnimation(mContext, R.anim.small_to_large);
	    		smallToLarge.setStartOffset(startOffset);
	    		smallToLarge.setAnimationListener(new Animation.AnimationListener()
				{						
					@Override
					public void onAnimationStart(Animation animation)
					{					
					}
					@Override
					public void onAnimationRepeat(Animation animation)
					{					
					}
					@Override
					public void onAnimationEnd(Animation animation)
					{
						// When the explosion ends, the cell is marked as played, the device
						// vibrates for 200 ms, and the cell switches to the empty image.
						mStampList.get(position).isAnimationPlayed = true;
						((Vibrator)mParent.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
						stampView.setVisibility(View.GONE);
			        	emptyView.setVisibility(View.VISIBLE);
					}
				});	  		    		
	    		explodeView.startAnimation(smallToLarge);	
			}
			return cellView;			
		}
	}
}
