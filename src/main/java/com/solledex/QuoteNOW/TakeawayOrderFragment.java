/*
 * Runs a takeaway order form: it inflates and binds the layout, clears the fields, then fetches
 * the branch list in the background and keeps only branches with takeaway enabled. It draws the
 * order held in AppConfig.getInstance().takeaway as rows whose plus and minus buttons change that
 * shared order and redraw the whole form. The pickup date comes from a calendar popup (Honeycomb
 * and later) or a date picker dialog, and the time from a picker that snaps minutes to 15-minute
 * steps. Submitting checks the input, writes it into the shared order, asks for confirmation and
 * uploads a copy through MakeTakeawayTask. bindLayoutObjects must run before initTakeawayOrder and
 * showAppConfigTakeawayOrder, because both use the view fields it sets.
 */
package com.solledex.QuoteNOW;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solledex.QuoteNOW.beans.Branch;
import com.solledex.QuoteNOW.beans.Takeaway;
import com.solledex.QuoteNOW.beans.TakeawayItem;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class TakeawayOrderFragment extends MyFragment implements View.OnClickListener
{
	/**
	 * TimePickerDialog that snaps the selected minute to 15-minute steps
	 * */
	public class CustomTimePickerDialog extends TimePickerDialog
	{	
		/**
		 * Step size in minutes, shared with setTakeawayTime so the first suggested time falls on
		 * the same grid as the picker.
		 */
		public static final int TIME_PICKER_INTERVAL = 15;
		/**
		 * Calling setCurrentMinute or setCurrentHour inside onTimeChanged fires onTimeChanged
		 * again; this flag makes that nested call skip rounding so the values are not corrected
		 * twice or looped.
		 */
		private boolean mIgnoreEvent = false;
		/**
		 * Set by getRoundedMinute when rounding crosses an hour boundary, then used and reset
		 * later in the same onTimeChanged call to move the hour spinner.
		 */
		private boolean updateHourUp = false, updateHourDown = false;
		
		public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) 
		{
			super(context, callBack, hourOfDay, minute, is24HourView);
		}
		
		@Override
		public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute)
		{
			super.onTimeChanged(timePicker, hourOfDay, minute);
			
			if (!mIgnoreEvent) 
			{
				// getRoundedMinute runs before the hour flags are checked, so the flags it sets
				// apply to this same change.
				int roundedMinute = getRoundedMinute(minute);
				mIgnoreEvent = true;
				timePicker.setCurrentMinute(roundedMinute);
				
				// Stepping up from 45 rounds the minute to 0, so the hour moves forward too,
				// wrapping 23 to 0.
				if (updateHourUp)
				{
					if (hourOfDay == 23)
						timePicker.setCurrentHour(0);
					else
						timePicker.setCurrentHour(hourOfDay+1);
					updateHourUp = false;
				}
				// Wrapping the minute spinner down from 0 lands on 59, which rounds to 45 of the
				// previous hour, wrapping 0 to 23.
				if (updateHourDown)
				{
					if (hourOfDay == 0)
						timePicker.setCurrentHour(23);
					else
						timePicker.setCurrentHour(hourOfDay-1);
					updateHourDown = false;
				}
				
				mIgnoreEvent = false;
			}
		}
		
		/**
		 * Minutes already on the grid come back unchanged. Otherwise a step up by one from a grid
		 * value jumps to the next grid value, and any other value drops to the grid value below.
		 * For example 15 to 16 gives 30, and 30 to 29 gives 15.
		 */
		public int getRoundedMinute(int minute) 
		{
			if (minute % TIME_PICKER_INTERVAL != 0) {

				int minuteFloor = minute - (minute % TIME_PICKER_INTERVAL);
				// Minute 59 is only reached by spinning down past 0, so the hour has to go back by
				// one.
				if (minute == 59)
					updateHourDown = true;
				// Example: 16 has floor 15 and equals 15+1, so it becomes 30. 29 has floor 15 and
				// is not 16, so it stays 15. 59 has floor 45 and is not 46, so it becomes 45.
				minute = minuteFloor + (minute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);
				// 46 rounds to 45+15 = 60, which is shown as minute 0 of the next hour.
				if (minute == 60) {
					minute = 0;
					updateHourUp = true;
				}
			}

			return minute;
		}
	}
	
	public class DatePickerDialogFragment extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) 
		{
			// Opens on the pending mYear/mMonth/mDay; dateListener writes the chosen date back
			// into them.
			DatePickerDialog myDialog = new DatePickerDialog(mContext, dateListener, mYear, mMonth, mDay);
			//close title setting
			myDialog.setTitle("");
			return myDialog;
		}
	}
	
	public class TimePickerDialogFragment extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) 
		{
			// false requests a 12-hour view, which matches the AM/PM caption built by
			// updateTimeCaption.
			return new CustomTimePickerDialog(mContext, timeListener, mHourOfDay, mMinute, false);
		}
	}
	
	/**
	 * Takes no input (it is started with a single null argument). It loads branches off the UI
	 * thread and rebuilds mBranchList on the UI thread.
	 */
	private class RefreshBranchTask extends AsyncTask<String, Integer, ArrayList<Branch>>{
		@Override
		protected void onPreExecute() {
			// The loading dialog opened here is closed in onPostExecute's finally block.
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
		}

		@Override
		protected ArrayList<Branch> doInBackground(String... params) {
			// Stays null if the web service call throws; onPostExecute treats null as an empty
			// list.
			ArrayList<Branch> branchList = null;
			try{
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				branchList = WebServiceUtil.getInstance().getBranchList(appComId, deviceId);
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
			return branchList;
		}
		@Override
		protected void onPostExecute(ArrayList<Branch> branchList) {
			try{
				// Cleared before refilling so a reload never keeps stale or duplicate branches;
				// only branches with isTakeawayEnabled are kept.
				mBranchList.clear();
		    	if (branchList != null && branchList.size() > 0){	    		
		    		for (int itemIndex = 0; itemIndex < branchList.size(); itemIndex++){
			    		Branch branch = branchList.get(itemIndex);
			    		if (branch.isTakeawayEnabled)
				    		mBranchList.add(branch);
		    		}
		    	}
		    	
		    	String[] branchNameList = new String[mBranchList.size()];	
				int itemIndex;
				for (itemIndex = 0; itemIndex < mBranchList.size(); itemIndex++)
					branchNameList[itemIndex] = new String(mBranchList.get(itemIndex).branchName);
    	
		    	// Redraws the form so the branch field can match the stored branchNo against the
		    	// new list.
		    	showAppConfigTakeawayOrder();
			}
			finally{
				// In a finally block so the loading dialog closes even if redrawing throws.
				mParent.dismissLoadingDialog();
			}
		}
	}
	
	/**
	 * Receives the order copy made in submitTakeawayOrder and reports whether the web service
	 * accepted it.
	 */
	private class MakeTakeawayTask extends AsyncTask<Takeaway, Integer, Boolean>{
		@Override
		protected void onPreExecute() {
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataUploading));
		}

		@Override
		protected Boolean doInBackground(Takeaway... params) 
		{
			// Stays false if the call throws, so a failure shows the error alert.
			Boolean result = false;	
			Takeaway takeaway = params[0];
			try{
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				String strTakeawayItems = takeaway.getItemsString();
				
				result = WebServiceUtil.getInstance().makeTakeawayOrder2(appComId, deviceId, 
						takeaway.branchNo, takeaway.contactPerson,
						takeaway.contactTelephone, takeaway.deliveryAddress, 
						takeaway.takeawayTime, takeaway.remark,
						strTakeawayItems);
			}
			catch (Exception ex){
				ex.printStackTrace();
			}			
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) 
		{
			mParent.dismissLoadingDialog();
			
			if (result)
			{
				// clear() resets the shared order, so the branch number is saved first and put
				// back. The next order then keeps the same branch.
				String branchNo = AppConfig.getInstance().takeaway.branchNo;
				AppConfig.getInstance().takeaway.clear();
				AppConfig.getInstance().takeaway.branchNo = branchNo;
		    	// Resets the inputs and time to now, then redraws from the now-empty shared order,
		    	// with a zero total and the branch name filled back in.
		    	initTakeawayOrder();
		    	showAppConfigTakeawayOrder();
			}
			// Shown on success and on failure; only the title and message strings change with the
			// result.
			ToolKit.showAlertDialog(mContext, 
									(result ? R.string.Alert_Friendly : R.string.Alert_Error),
									(result ? R.string.Alert_MakeTakeawayOrderSuccessful : R.string.Alert_MakeTakeawayOrderFailed),
									null, 
									R.string.Menu_OK,
									new DialogInterface.OnClickListener() {
								 		public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
								 	});
		}
	}
	
	/**
	 * The constructor is private, so this factory is how instances are made and given their switch
	 * listener.
	 */
	public static TakeawayOrderFragment newInstance(GridFragmentPagerAdapter.SwitchFragmentListener listener, String tag, String caption, int adLevel) {
		TakeawayOrderFragment fragment = new TakeawayOrderFragment(tag, caption, adLevel);
		fragment.setListener(listener);
		return fragment;
	}
	
	private TakeawayOrderFragment(String tag, String caption, int adLevel) {
		super();
		this.tag = tag;
		this.caption = caption;
		this.mAdLevel = adLevel;
	}
	
	@Override
	public void setListener(GridFragmentPagerAdapter.SwitchFragmentListener listener) {
		mListener = listener;
	}
	
	/**
	 * Passes this fragment's listener on to the next fragment so it can switch or return in the
	 * same way.
	 */
	@Override
	public void switchFragment(MyFragment fragment) {
		fragment.setListener(mListener);
		mListener.onSwitchFragment(fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Assumes the host activity is a GridHomeActivity; any other host fails this cast.
		mParent = (GridHomeActivity) getActivity();
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		v = inflater.inflate(R.layout.fragment_takeaway_order, container, false);
		bindLayoutObjects(v);
		
		// Clears the fields before the branch load starts; the task's onPostExecute then fills in
		// the branch name and items.
		initTakeawayOrder();
    	new RefreshBranchTask().execute(new String[] {null});
    	
		return v;
	}
	
	@Override
	public void onClick(final View v) 
	{
		switch(v.getId())
		{
		// Only the submit button is sent here; the date and time buttons have their own listeners.
		case R.id.button_submit:
			submitTakeawayOrder();
			break;
		default:
			break;
		}
	}
	
	/**
	 * With a parent tag the listener returns to the parent fragment. Otherwise the pager jumps to
	 * the page tagged "tagPromotion", and nothing happens if getPositionByTag returns -1.
	 */
	@Override
	public void onBackPressed()
	{
		if (mListener != null) {
			if (mListener.getParentTag() != null) {
				mListener.onReturnFragment();
			} else {
				int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
				if (position != -1) {
					mParent.pager.setCurrentItem(position);
				}
			}
		} else {
			int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
			if (position != -1) {
				mParent.pager.setCurrentItem(position);
			}
		}
	}
	
	private GridHomeActivity 		mParent;
	
	static final int DATE_DIALOG_ID = 1, TIME_DIALOG_ID = 2;
	/**
	 * Pending pickup date and time in Calendar terms (month 0-based, hour 0–23); the pickers, the
	 * captions and submit all read and write these.
	 */
	private int mYear, mMonth, mDay, mHourOfDay, mMinute, mMinuteInterval;
	private EditText editBranch = null;
	private Button btnDateOfReservationTime = null;
	private Button btnTimeOfReservationTime = null;
	private EditText editContactPerson = null;
	private EditText editContactTelephone = null;
	private EditText editDeliveryAddress = null;
	private EditText editRemark = null;
	private TextView tvTotalAmount = null;
	private LinearLayout layoutTakeawayItems = null;
	private LinearLayout baseLayout = null; 
	private LinearLayout ll1 = null;
	private Button btnSubmit = null;
    /**
     * Holds only takeaway-enabled branches. It is used to show the stored branch's name and, on
     * submit, to map the typed name back to a branch.
     */
    private ArrayList<Branch> mBranchList = new ArrayList<Branch>();
    private PopupWindow mPopupCalender = null;
    /**
     * Last date confirmed in the calendar popup, in milliseconds; -1 means the popup has not been
     * opened yet.
     */
    private long calenderDate = -1;
    private View v = null;
    private Context mContext = null;
    private ScrollView scrollView = null;
	
	private void initTakeawayOrder()
	{
		// Each touch is sent to mGestureScanner, and its return value decides whether the touch
		// counts as handled.
		baseLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                    return mGestureScanner.onTouchEvent(event);
            }
		}); 
        ll1.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                    return mGestureScanner.onTouchEvent(event);
	            }
		});
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                    return mGestureScanner.onTouchEvent(event);
            }
		});
        layoutTakeawayItems.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                    return mGestureScanner.onTouchEvent(event);
            }
			});
 
        
		//init
		editBranch.setText(null);
    	
		// Sets the pickup time to now, rounded up to the next 15-minute step.
		resetTakeawayTime();
		
		
		editContactPerson.setText(null);
		editContactTelephone.setText(null);
		editDeliveryAddress.setText(null);
		editRemark.setText(null);
		// Zero total without the currency prefix; showAppConfigTakeawayOrder adds the prefix when
		// it redraws.
		tvTotalAmount.setText(String.format("%.01f", 0.0f));
		
		editContactPerson.requestFocus();
	}
	
	public void showAppConfigTakeawayOrder()
	{   
		// Rebuilds the branch name, every item row and the total from the shared order. Each plus
		// or minus tap calls this method again.
		final Takeaway takeaway = AppConfig.getInstance().takeaway;	
		//branch
		editBranch.setText(null);
    	// Case-insensitive match on branch number; if no branch matches, the field stays empty,
    	// and if several match, the last one wins.
    	for (Branch branch : mBranchList)
    	{
    		if (branch.branchNo.equalsIgnoreCase(takeaway.branchNo))
    		{
    			editBranch.setText(branch.branchName);
    		}
    	}
    	
    	//items
    	layoutTakeawayItems.removeAllViews();

		ArrayList<TakeawayItem> takeawayItems = AppConfig.getInstance().takeaway.takeawayItems;
		for (int itemIndex = 0; itemIndex < takeawayItems.size(); itemIndex++)
		{
			final TakeawayItem takeawayItem = takeawayItems.get(itemIndex);
	    	LayoutInflater inflater = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	View takeawayItemView = inflater.inflate(R.layout.gridcell_takeaway_item, null);
					
			TextView txLineNo = (TextView)takeawayItemView.findViewById(R.id.textView_lineNo);
			TextView txItemName = (TextView)takeawayItemView.findViewById(R.id.textView_itemName);
			TextView txQuantity = (TextView)takeawayItemView.findViewById(R.id.textView_quantity);
			TextView txUnit = (TextView)takeawayItemView.findViewById(R.id.textView_sales_unit);
			TextView txLineAmount = (TextView)takeawayItemView.findViewById(R.id.textView_lineAmount);
			
			ImageView ivbtnMinus = (ImageView)takeawayItemView.findViewById(R.id.imageView_buttonMinus);
			ImageView ivbtnPlus = (ImageView)takeawayItemView.findViewById(R.id.imageView_buttonPlus);
	        
			txLineNo.setTextColor(DataStorage.getInstance().company.menuTextColor);
			txItemName.setTextColor(DataStorage.getInstance().company.menuTextColor);
			txQuantity.setTextColor(DataStorage.getInstance().company.menuTextColor);
			txUnit.setTextColor(DataStorage.getInstance().company.menuTextColor);
			txLineAmount.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        
			txLineNo.setText(String.valueOf(takeawayItem.lineNo));
			txItemName.setText(takeawayItem.itemName);
			txQuantity.setText(String.valueOf(takeawayItem.quantity));
	        // The unit is shown in parentheses when present; a blank keeps the column in place
	        // when it is missing.
	        if(takeawayItem.salesUnit != null && !takeawayItem.salesUnit.equals(""))
	        	txUnit.setText("("+ takeawayItem.salesUnit +")");
	        else
	        	txUnit.setText(" ");
	        
	        // Locales with a decimal comma would format 12.5 as "12,5", so commas are replaced to
	        // always show "12.5".
	        String lineAmount = String.format("%.1f", takeawayItem.lineAmount);
	        lineAmount = lineAmount.replace(",", ".");
	        txLineAmount.setText(lineAmount);
	        
	        ivbtnMinus.setVisibility(View.VISIBLE);
	        ivbtnPlus.setVisibility(View.VISIBLE);
	        
	        ivbtnMinus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	Takeaway takeaway = AppConfig.getInstance().takeaway;
                	int quantity = takeaway.getItemQuantity(takeawayItem.itemNo);
                	// Lowers the quantity only while it is above zero, taking the current quantity
                	// from the order rather than from this row's snapshot.
                	if (quantity > 0){
		         		takeaway.updateItem(takeawayItem.itemNo, takeawayItem.itemName, quantity-1, takeawayItem.unitPrice, takeawayItem.salesUnit);
		         		showAppConfigTakeawayOrder();
                	}
                }
            });
	        
            ivbtnPlus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	Takeaway takeaway = AppConfig.getInstance().takeaway;
                	int quantity = takeaway.getItemQuantity(takeawayItem.itemNo);
                	// Quantity is capped at 99 per item.
                	if (quantity < 99){
		         		takeaway.updateItem(takeawayItem.itemNo, takeawayItem.itemName, quantity+1, takeawayItem.unitPrice, takeawayItem.salesUnit);
		         		showAppConfigTakeawayOrder();
                	}
                }
            });
            layoutTakeawayItems.addView(takeawayItemView);
		}
		
		// Same comma-to-dot normalisation as the line amounts, with the company currency placed in
		// front.
		String totalAmount = String.format("%.01f", takeaway.totalAmount);
		totalAmount = totalAmount.replace(",", ".");
		tvTotalAmount.setText(DataStorage.getInstance().company.currency + totalAmount);
	}
	
	private void resetTakeawayTime()
	{
		setTakeawayTime(new Date());
	}
	
	/**
	 * Splits the date into the pending fields and rounds the minute up to the next 15-minute step.
	 */
	private void setTakeawayTime(Date takeawayTime)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(takeawayTime);
        
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        mHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);
        
        //set time by interval
        mMinuteInterval = CustomTimePickerDialog.TIME_PICKER_INTERVAL;
        if (mMinute % mMinuteInterval != 0) 
        {
        	// Example: 10:07 gives (0+1)*15 = 10:15. 10:52 gives (3+1)*15 = 60, which becomes
        	// 11:00.
        	mMinute = (mMinute / mMinuteInterval + 1) * mMinuteInterval;
        	if (mMinute == 60) 
        	{
        		mMinute = 0;
        		if (mHourOfDay == 23)
        			mHourOfDay = 0;
        		else
        			mHourOfDay++;
        	}
        }
        
        // Both captions are refreshed so the buttons match the fields.
        updateDateCaption();
        updateTimeCaption();
	}
	
	private void submitTakeawayOrder()
	{
		//get input
		String branchName = editBranch.getText().toString();
		
		//check Branch
		Branch branchSelected = null;
		// Resolves the branch by the text in the branch field, case-insensitively; the last match
		// wins, and no match leaves it null.
		for (Branch branch : mBranchList){
			if (branch.branchName.equalsIgnoreCase(branchName)){
				branchSelected = branch;
			}
		}
		
		//올바른 날자시간이면 가져오기		
		Calendar cal = Calendar.getInstance();
		// Only the date, hour and minute are set; seconds and milliseconds keep their values from
		// the current time.
		cal.set(Calendar.YEAR, mYear);
		cal.set(Calendar.MONTH, mMonth);
		cal.set(Calendar.DAY_OF_MONTH, mDay);
		cal.set(Calendar.HOUR_OF_DAY, mHourOfDay);
		cal.set(Calendar.MINUTE, mMinute);
		Date takeawayTime = cal.getTime();
		
		String contactPerson = editContactPerson.getText().toString().trim();
		String contactTelephone = editContactTelephone.getText().toString().trim();
		String deliveryAddress = editDeliveryAddress.getText().toString().trim();
		String remark = editRemark.getText().toString().trim();
		
		//input check
		final Takeaway takeaway = AppConfig.getInstance().takeaway;		
		// Checks run in order and only the first failure is reported, moving focus to the field
		// where it helps.
		if(takeaway.takeawayItems.size() == 0)
			Toast.makeText(mContext, R.string.Alert_emptyTakeawayItem, Toast.LENGTH_SHORT).show();
		else if (branchSelected == null)
			Toast.makeText(mContext, R.string.Alert_ChooseBranch, Toast.LENGTH_SHORT).show();
		else if (takeawayTime.compareTo(new Date()) <= 0)
			Toast.makeText(mContext, R.string.Alert_InvalidTakeawayTime, Toast.LENGTH_SHORT).show();
		else if (contactPerson == null || contactPerson.length() == 0){
			Toast.makeText(mContext, R.string.Alert_InputContactPerson, Toast.LENGTH_SHORT).show();
			editContactPerson.requestFocus();
		}
		else if (contactTelephone == null || contactTelephone.length() == 0){
			Toast.makeText(mContext, R.string.Alert_InputContactTelephone, Toast.LENGTH_SHORT).show();
			editContactTelephone.requestFocus();
		}
		else if (deliveryAddress == null || deliveryAddress.length() == 0){
			Toast.makeText(mContext, R.string.Alert_InputDeliveryAddress, Toast.LENGTH_SHORT).show();
			editDeliveryAddress.requestFocus();
		}
		else if (contactTelephone.length() < 7)
		{
			Toast.makeText(mContext, R.string.Alert_InvalidContactTelephone, Toast.LENGTH_SHORT).show();
			editContactTelephone.requestFocus();
		}
		else
		{			
			//upload using Web Service
			takeaway.branchNo = branchSelected.branchNo;
			takeaway.takeawayTime = takeawayTime;
			takeaway.contactPerson = contactPerson;
			takeaway.contactTelephone = contactTelephone;
			takeaway.deliveryAddress = deliveryAddress;
			takeaway.remark = remark;
			
			// The upload task is given the result of copy() instead of the shared order object.
			final Takeaway takeawayFinal = takeaway.copy();
			
        	new AlertDialog.Builder(mContext)
        	.setIcon(R.drawable.about)
        	.setTitle(R.string.Alert_Friendly)
        	.setMessage(R.string.Alert_ConfirmMakeTakeawayOrder)
        	.setNegativeButton(R.string.no, null)
        	.setPositiveButton(R.string.yes,
        					  new DialogInterface.OnClickListener() {
							  	 public void onClick(DialogInterface dialog, int whichButton) 
							  	 {
								 	new MakeTakeawayTask().execute(takeawayFinal);
							  	 }
        					   })
        	.show();
		}
	}	
	
	/**
	 * Used by the pre-Honeycomb date dialog; it stores the chosen date and refreshes the date
	 * caption.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int yr, int monthOfYear, int dayOfMonth) 
        {
        	mYear = yr;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateCaption();
        }
	};
	
	/**
	 * Stores the chosen time; the minute has already been snapped by CustomTimePickerDialog.
	 */
	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
        {
        	mHourOfDay = hourOfDay;
            mMinute = minute;
            updateTimeCaption();
        }
	};
	
	/**
	 * Formats as year-MM-dd with zero padding; for example mMonth 2 and mDay 5 give "-03-05" after
	 * the year.
	 */
	private void updateDateCaption() 
	{
		btnDateOfReservationTime.setText(new StringBuilder()
										// Month is 0 based so add 1
										.append(mYear).append('-')
										.append((mMonth+1) < 10 ? "0" : "").append(mMonth+1).append('-')
										.append((mDay < 10) ? "0" : "").append(mDay));
	}

	/**
	 * Rounds the minute up to the grid again before display, then converts to a 12-hour clock with
	 * AM/PM.
	 */
	private void updateTimeCaption() 
	{
		int apm = 0;
		int hour = mHourOfDay, min = mMinute;
        if (min % mMinuteInterval != 0) 
        {
        	min = min - (min % mMinuteInterval) + mMinuteInterval;
        	if (min == 60)
        	{
        		min = 0;
        		hour++;
        		if (hour == 24)
        			hour = 0;
        	}
        }
        
        // Example: 13:30 becomes "01:30 PM", 12:00 becomes hour 0 then "12:00 PM", and 0:15
        // becomes "12:15 AM".
        if (hour >= 12)
		{
			hour -= 12;
			apm = 1;
		}
		
		if (hour == 0) 
			hour = 12;
		
		btnTimeOfReservationTime.setText(new StringBuilder()
											.append(hour < 10 ? "0" : "").append(hour).append(':')
											.append(min < 10 ? "0" : "").append(min).append(' ')
											.append(apm == 0 ? "AM" : "PM"));
	}
	
	/**
	 * Finds every view, applies the company text colour and attaches the button listeners. Other
	 * methods need the fields set here.
	 */
	private void bindLayoutObjects(View v)
	{
		TextView tvBranch = (TextView) v.findViewById(R.id.textView_branch);
		TextView tvReservationTime = (TextView) v.findViewById(R.id.textView_reservationTime);
		TextView tvContactPerson = (TextView) v.findViewById(R.id.textView_contactPerson);
		TextView tvContactTelephone = (TextView) v.findViewById(R.id.textView_contactTelephone);
		TextView tvDeliveryAddress = (TextView) v.findViewById(R.id.textView_deliveryAddress);
		TextView tvRemark = (TextView) v.findViewById(R.id.textView_remark);
		TextView tvItemNameLabel = (TextView) v.findViewById(R.id.textView_itemName_label);
		TextView tvQuantityLabel = (TextView) v.findViewById(R.id.textView_quantity_label);
		TextView tvLineAmountLabel = (TextView) v.findViewById(R.id.textView_lineAmount_label);
		TextView tvTotalAmountLabel = (TextView) v.findViewById(R.id.textView_totalAmount_label);
		
		final int textColor = DataStorage.getInstance().company.menuTextColor;
		tvBranch.setTextColor(textColor);
		tvReservationTime.setTextColor(textColor);
		tvContactPerson.setTextColor(textColor);
		tvContactTelephone.setTextColor(textColor);
		tvDeliveryAddress.setTextColor(textColor);
		tvRemark.setTextColor(textColor);
		tvItemNameLabel.setTextColor(textColor);
		tvQuantityLabel.setTextColor(textColor);
		tvLineAmountLabel.setTextColor(textColor);
		tvTotalAmountLabel.setTextColor(textColor);
	        
		editBranch = (EditText)v.findViewById(R.id.editText_branch);
		btnDateOfReservationTime = (Button)v.findViewById(R.id.button_dateOfReservationTime);
		btnTimeOfReservationTime = (Button)v.findViewById(R.id.button_timeOfReservationTime);
		editContactPerson = (EditText)v.findViewById(R.id.editText_contactPerson);
		editContactTelephone = (EditText)v.findViewById(R.id.editText_contactTelephone);
		editDeliveryAddress = (EditText)v.findViewById(R.id.editText_deliveryAddress);
		editRemark = (EditText)v.findViewById(R.id.editText_remark);
		tvTotalAmount = (TextView)v.findViewById(R.id.textView_totalAmount);
		layoutTakeawayItems = (LinearLayout)v.findViewById(R.id.linearLayout_takeawayItems);				
		
		baseLayout = (LinearLayout)v.findViewById(R.id.base_layout);
		ll1 = (LinearLayout)v.findViewById(R.id.ll1);
		
		btnSubmit = (Button)v.findViewById(R.id.button_submit);
		scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
		
		//color setting
		tvTotalAmount.setTextColor(textColor);
		
		btnDateOfReservationTime.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// API 11 and later use a full-window CalendarView popup; older versions fall back
				// to DatePickerDialogFragment.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mPopupCalender = new PopupWindow(mContext);
					// MATCH_PARENT for both width and height, so the popup fills the window.
					mPopupCalender.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
					mPopupCalender.setFocusable(true);
			        
			        View newView = mParent.getLayoutInflater().inflate(R.layout.show_calender, null);
			        mPopupCalender.setContentView(newView);
			        
			        final CalendarView calendarView = (CalendarView)newView.findViewById(R.id.calender);
			        Button done = (Button)newView.findViewById(R.id.done);	
			        
			        // Reopens at the last confirmed date; on the first open it records the
			        // calendar's starting date.
			        if (calenderDate>-1)
			        	calendarView.setDate(calenderDate);
			        else
			        	calenderDate = calendarView.getDate();
			        
			        // Done stores the calendar date, refreshes the caption from mYear/mMonth/mDay
			        // and drops the popup reference.
			        done.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			            	calenderDate = calendarView.getDate();
			            	updateDateCaption();
			            	mPopupCalender.dismiss();
			            	mPopupCalender = null;
			            }
		            });
			        
			        // Each tap on a day writes the pending date fields right away, before Done is
			        // pressed.
			        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
				         @Override
				         public void onSelectedDayChange(CalendarView view, int year, int month,
				                 int dayOfMonth) {
				             mYear = year;
				             mMonth = month;
				             mDay = dayOfMonth;
				         }
				     });
			        mPopupCalender.showAtLocation(v, Gravity.CENTER, 0, 0);

				} else {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					new DatePickerDialogFragment().show(ft,"DatePickerDialogFragment");
				}

			}});
		
		btnTimeOfReservationTime.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) { 
				// The time picker always goes through a dialog fragment, on every API level.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				new TimePickerDialogFragment().show(ft,"TimePickerDialogFragment"); 
			}			
		});
		
		// Submit goes through this fragment's onClick.
		btnSubmit.setOnClickListener(this);
	}
}
