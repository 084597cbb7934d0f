/*
 * Shows a notice screen with three tabs: promotion notices, reservations and takeaways. All three
 * share one ListView. When the fragment is created, it asks the web service for unread counts
 * since the stored read date, uses them to pick the starting tab, then stamps the read date with
 * the current time and saves it. The view first starts a branch-list load, so rows can turn branch
 * numbers into names, then loads the chosen tab. Each tab click or refresh recolours the tab bar
 * and runs an AsyncTask that fetches that tab's list, reverses it and installs a fresh adapter.
 * Reservation and takeaway rows can send a cancellation and then reload; a promotion with a PDF
 * opens a cached or freshly downloaded document on a worker thread.
 */
package com.solledex.QuoteNOW;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solledex.QuoteNOW.beans.Branch;
import com.solledex.QuoteNOW.beans.Notice;
import com.solledex.QuoteNOW.beans.Notification;
import com.solledex.QuoteNOW.beans.Reservation;
import com.solledex.QuoteNOW.beans.Takeaway;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;
import com.solledex.QuoteNOW.widget.ProgramImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment that owns the tab views, the lists behind each adapter and the unread flags that choose
 * the starting tab. Its inner tasks and adapters all read and write these fields on the main
 * thread, except getProgramPDF, which works on its own thread.
 */
public class NoticeFragment extends MyFragment implements View.OnClickListener{

	private ImageView ivRefresh = null;
	private ListView mListViewNotice = null;
	private TextView mEmptyView = null;
	private TextView tvPromotion = null;
	private TextView tvReservation = null;
	private TextView tvTakeaway = null;
	/**
	 * Holds whichever tab view is current. invalidListView compares it by identity against the
	 * three tab views, so only tvPromotion, tvReservation or tvTakeaway leads to a load. Any other
	 * value changes nothing.
	 */
	private View selectedView = null;
	private LinearLayout baseLayout = null;

	/**
	 * Stays null until RefreshBranchListTask's onPostExecute assigns it. getBranchName reads it
	 * while reservation and takeaway rows are drawn, which is why onCreateView starts the branch
	 * load before the first list load.
	 */
	private ArrayList<Branch> mBranchList = null;
	/**
	 * Reversed copy of the last promotion fetch. It is also the adapter's backing list, so a
	 * clicked row position indexes the same notice that row shows.
	 */
	private ArrayList<Notice> mPromotionNoticeList = null;
	/**
	 * Reversed copies of the last reservation and takeaway fetches. Each is replaced with a new
	 * list on every refresh rather than updated in place.
	 */
	private ArrayList<Reservation> mReservationList = null;
	private ArrayList<Takeaway> mTakeawayList = null;

	/**
	 * Set only by haveUnreadNotice, and only ever to true. init reads them once to choose the
	 * starting tab, checking promotion before reservation before takeaway.
	 */
	private boolean havePromotion = false;
	private boolean haveReservation = false;
	private boolean haveTakeaway = false;

	/**
	 * Factory that builds the fragment and attaches the switch listener in one call, so callers
	 * never hold an instance that has no listener set.
	 */
	public static NoticeFragment newInstance(GridFragmentPagerAdapter.SwitchFragmentListener mListener, String tag, String caption, int adLevel) {
		NoticeFragment noticeFragment = new NoticeFragment(tag, caption, adLevel);
		noticeFragment.setListener(mListener);
		return noticeFragment;
	}
	
	private NoticeFragment(String tag, String caption, int adLevel) {
		this.tag = tag;
		this.caption = caption;
		this.mAdLevel = adLevel;
	}
	
	/**
	 * The listener is used both to switch to child fragments and to go back. onBackPressed has a
	 * separate path for when it is null.
	 */
	public void setListener(GridFragmentPagerAdapter.SwitchFragmentListener mListener){
		this.mListener = mListener;
	}
	
	/**
	 * Passes this fragment's listener on to the new fragment before asking for the switch, so the
	 * new fragment can switch or return the same way. Needs a non-null mListener.
	 */
	public void switchFragment(MyFragment myFragment) {
		myFragment.setListener(mListener);
		mListener.onSwitchFragment(myFragment);
	}

	/**
	 * Runs before onCreateView, so the unread flags are already set when init picks the default
	 * tab.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (GridHomeActivity) getActivity();
		mContext = getActivity();
		// The order matters. haveUnreadNotice counts notices newer than the stored noticeReadDate,
		// so it must run before that date is overwritten. Swapped, it would count only notices
		// newer than the current moment. The web service call runs on the thread that calls
		// onCreate.
		mParent.haveLatestNotice = haveUnreadNotice();
		// Marks everything up to now as read and persists it, so the next visit only counts newer
		// notices.
		AppConfig.getInstance().noticeReadDate = new Date();
		AppConfig.getInstance().saveConfig(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// bindLayoutObjects must come before init because init attaches listeners to the views it
		// finds. init must come before invalidListView because it sets selectedView, which chooses
		// the task to run.
		View v = inflater.inflate(R.layout.fragment_notice, container, false);
		bindLayoutObjects(v);
		init();
		mParent.resetLoadingDialog();
		// Starts the branch load first. Rows use the branch list to turn branch numbers into
		// names.
		new RefreshBranchListTask().execute(new String[]{null});
		invalidListView();
		return v;
	}
	
	/**
	 * With a listener that reports a parent tag, returns to that parent fragment. Otherwise it
	 * moves the pager to the page tagged "tagPromotion". A position of -1 means no such page
	 * exists, and the back press then does nothing.
	 */
	@Override
	public void onBackPressed() {
		if(mListener != null){
 			if(mListener.getParentTag() != null)
 				mListener.onReturnFragment();
 			else{
 				int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
 				if(position == -1)
 					return;
 				mParent.pager.setCurrentItem(position);
 			}
 		}else{
 			int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
 			if(position == -1)
 				return;
 			mParent.pager.setCurrentItem(position);
 		}
	}

	/**
	 * Refresh reloads the current tab without changing the selection. Each tab click first moves
	 * selectedView to that tab and then reloads, so the colours and the list follow the new tab.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.imageView_Refresh) {
			invalidListView();
		}
		else if (v.getId() == R.id.tv_Promotion) {
			selectedView = tvPromotion;
			invalidListView();
		}
		else if (v.getId() == R.id.tv_Reservation) {
			selectedView = tvReservation;
			invalidListView();
		}
		else if (v.getId() == R.id.tv_Takeaway) {
			selectedView = tvTakeaway;
			invalidListView();
		}
	}

	/**
	 * Wires gestures and clicks, then picks the starting tab from the unread flags.
	 */
	private void init() {
		// Touches on the base layout go to mGestureScanner, and its return value decides whether
		// the touch is consumed.
		baseLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureScanner.onTouchEvent(event);
			}
		});
		tvPromotion.setOnClickListener(this);
		tvReservation.setOnClickListener(this);
		tvTakeaway.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		// All three tabs are marked selected. The tab that is actually current is shown through
		// colours in invalidListView, not through the selected state.
		tvPromotion.setSelected(true);
		tvReservation.setSelected(true);
		tvTakeaway.setSelected(true);

		// default view
		if (havePromotion) {
			selectedView = tvPromotion;
		} else if (haveReservation) {
			selectedView = tvReservation;
		} else if (haveTakeaway) {
			selectedView = tvTakeaway;
		} else {
			selectedView = tvPromotion;
		}
	}

	/**
	 * Recolours the tab bar from the company colour settings, giving the current tab the selected
	 * colours and the others the plain ones, then starts that tab's load. Each call starts a new
	 * task, so repeated clicks start repeated fetches.
	 */
	public void invalidListView() {
		// Promotion
		if (selectedView == tvPromotion) {
			tvPromotion.setBackgroundColor(DataStorage.getInstance().company.noticeBarSelectedColor);
			tvReservation.setBackgroundColor(DataStorage.getInstance().company.noticeBarColor);
			tvTakeaway.setBackgroundColor(DataStorage.getInstance().company.noticeBarColor);
			tvPromotion.setTextColor(DataStorage.getInstance().company.noticeBarSelectedTextColor);
			tvReservation.setTextColor(DataStorage.getInstance().company.noticeBarTextColor);
			tvTakeaway.setTextColor(DataStorage.getInstance().company.noticeBarTextColor);
			new RefreshPromotionNoticeListTask().execute(new String[]{null});
		}
		// Reservation
		else if (selectedView == tvReservation) {
			tvPromotion.setBackgroundColor(DataStorage.getInstance().company.noticeBarColor);
			tvReservation.setBackgroundColor(DataStorage.getInstance().company.noticeBarSelectedColor);
			tvTakeaway.setBackgroundColor(DataStorage.getInstance().company.noticeBarColor);
			tvPromotion.setTextColor(DataStorage.getInstance().company.noticeBarTextColor);
			tvReservation.setTextColor(DataStorage.getInstance().company.noticeBarSelectedTextColor);
			tvTakeaway.setTextColor(DataStorage.getInstance().company.noticeBarTextColor);
			new RefreshReservationListTask().execute(new String[]{null});
		}
		// Takeaway
		else if (selectedView == tvTakeaway) {
			tvPromotion.setBackgroundColor(DataStorage.getInstance().company.noticeBarColor);
			tvReservation.setBackgroundColor(DataStorage.getInstance().company.noticeBarColor);
			tvTakeaway.setBackgroundColor(DataStorage.getInstance().company.noticeBarSelectedColor);
			tvPromotion.setTextColor(DataStorage.getInstance().company.noticeBarTextColor);
			tvReservation.setTextColor(DataStorage.getInstance().company.noticeBarTextColor);
			tvTakeaway.setTextColor(DataStorage.getInstance().company.noticeBarSelectedTextColor);
			new RefreshTakeawayListTask().execute(new String[]{null});
		}
	}

	/**
	 * Opens the PDF for a promotion's program code. The loading dialog is shown on the calling
	 * thread and the work runs on a new Thread. The finally block dismisses the dialog whether the
	 * file was downloaded, opened from disk or failed.
	 */
	private void getProgramPDF(final String programCode, final int programPDFSize) {
		mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_Wait));
		Thread thread = new Thread() {
			@Override
	        public void run() {
				try{
					String deviceId = AppConfig.getInstance().getDeviceId();
					String programFolder = AppConfig.getInstance().getProgramFolder();
					// The folder string is joined directly to the code, so it must end with a path
					// separator for the file to sit inside the folder. The same path is rebuilt
					// when the local copy is opened.
					File file = new File(programFolder + programCode + ".pdf");
					// Not exist
					if(!file.exists()) {
						// The downloaded bytes go into the static GridHomeActivity.fileBytes. They
						// are then handed to UItoolkit.openFile together with the folder, so that
						// call receives the data to open.
						GridHomeActivity.fileBytes = WebServiceUtil.getInstance().getProgramDocument(GridHomeActivity.appComId, deviceId, programCode);
						UItoolkit.openFile(mContext, null, ToolKit.FileType.PDF_File, programCode, ToolKit.DocumentType.Program_File, GridHomeActivity.fileBytes, programFolder);
					}
					else {
						// Exist and different file size
						if(file.length() != programPDFSize){
							GridHomeActivity.fileBytes = WebServiceUtil.getInstance().getProgramDocument(GridHomeActivity.appComId, deviceId, programCode);
							UItoolkit.openFile(mContext, null, ToolKit.FileType.PDF_File, programCode, ToolKit.DocumentType.Program_File, GridHomeActivity.fileBytes, programFolder);
						}
						// Exist and same file size, open the local file
						else {
							ToolKit.openDocument(mContext, null, programFolder + programCode + ".pdf", ToolKit.DocumentType.Program_File);
						}
					}
	        	}catch(Exception ex){
	        		// Any failure, whether in the download, the file check or the open, ends here:
	        		// the stack trace is printed and the user sees an alert.
	        		ex.printStackTrace();
	        		ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly, R.string.Menu_OK, R.string.Alert_FieldNotFound);
				}finally{
					mParent.dismissLoadingDialog();
				}
	        }
		}; 
		thread.start();
	}

	/**
	 * Linear scan that ignores case and returns the first match. It returns null when no branch
	 * matches, which leaves the row's branch field blank.
	 */
	private String getBranchName(String branchNo){
		for(Branch branch : mBranchList){
			if(branch.branchNo.equalsIgnoreCase(branchNo)){
				return branch.branchName;
				
			}
		}
		return null;
	}
	
	/**
	 * Asks the server how many notices of each kind arrived after noticeReadDate. Each positive
	 * count sets its tab flag. Example: promotion 0, reservation 0, takeaway 3 gives a total of 3,
	 * sets only haveTakeaway and returns true. A null reply or any exception returns false and
	 * leaves every flag unset.
	 */
	private boolean haveUnreadNotice(){
		Notification notification ;
		try{
			String appComId = AppConfig.getInstance().getAppComId();
			String deviceId = AppConfig.getInstance().getDeviceId();
			notification = WebServiceUtil.getInstance().getNoticeCountByLoginUser(appComId, deviceId, AppConfig.getInstance().noticeReadDate);
			if(notification == null)
				return false;
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		int totalNotice = notification.promotion + notification.reservation + notification.takeaway;
		if (totalNotice > 0) {
			if (notification.takeaway > 0)
				haveTakeaway = true;
			if (notification.reservation > 0)
				haveReservation = true;
			if (notification.promotion > 0)
				havePromotion = true;
			return true;
		}else
			return false;
	}

	/**
	 * Adapter for promotion rows. It reuses the recycled convertView when one is given, so every
	 * part of a row must be set on every call.
	 */
	private class PromotionNoticeListAdapter extends ArrayAdapter<Notice> {
		private Context mContext;
		private ArrayList<Notice> mNotice;

		public PromotionNoticeListAdapter(Context context, int resource, ArrayList<Notice> notice) {
			super(context, resource, notice);
			this.mContext = context;
			this.mNotice = notice;
		}
	
		@Override
		public int getCount() {
			return mNotice.size();
		}

		@Override
		public Notice getItem(int position) {
			return mNotice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view may still show the previous row's image and ticker, so the image box
			// is always emptied and the ticker's visibility is set in both branches.
			View noticeView = convertView;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        noticeView = inflater.inflate(R.layout.gridcell_notice_promotion, null);
			}
			Notice notice = mNotice.get(position);

			LinearLayout lyImage = (LinearLayout) noticeView.findViewById(R.id.layout_image);
			TextView tvTickerText = (TextView) noticeView.findViewById(R.id.textview_tickerText);
	        LinearLayout lyUnderline = (LinearLayout) noticeView.findViewById(R.id.layout_tickerTextUnderline);
	        TextView tvContextText = (TextView) noticeView.findViewById(R.id.textview_contextText);
	        TextView tvSentTime = (TextView) noticeView.findViewById(R.id.textview_sentTime);
	        
	        // Set text color
	        tvTickerText.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        tvContextText.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        tvSentTime.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        
	        // Program code, display program image
			lyImage.removeAllViews();
	        // An image is added only for a non-empty program code. An empty or null code leaves
	        // the image box empty.
	        if(notice.programCode != null && notice.programCode.length() > 0){
	        	ProgramImageView programImageView = new ProgramImageView(mContext).setProgramCode(notice.programCode);
	        	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
	        	programImageView.setLayoutParams(lp);
	        	lyImage.addView(programImageView);
	        }

	        // Ticker text, display ticker text and underline
		    if (notice.tickerText != null && notice.tickerText.length() > 0) {
		    	tvTickerText.setText(notice.tickerText);
				tvTickerText.setVisibility(View.VISIBLE);
				lyUnderline.setVisibility(View.VISIBLE);
		    }else{
	        	tvTickerText.setVisibility(View.GONE);
	        	lyUnderline.setVisibility(View.GONE);
	        }
	        
	        // Context text
	        if (tvContextText != null) {
	        	tvContextText.setText(notice.contentText);
	        }
	        
	        // Send time
	        if (tvSentTime != null) {
	        	// A null sent time clears the text rather than keeping the recycled row's old
	        	// time.
	        	if(notice.sentTime != null)
	        		tvSentTime.setText(notice.sentTime.toLocaleString());
	        	else
	        		tvSentTime.setText(null);
	        }
	        return noticeView;
		}
	}

	/**
	 * Adapter for reservation rows. Like the promotion adapter it reuses convertView, and it
	 * resolves branch names through the fragment's branch list.
	 */
	private class ReservationListAdapter extends ArrayAdapter<Reservation> {
		private Context mContext;
		private ArrayList<Reservation> mReservation;

		public ReservationListAdapter(Context context, int resource, ArrayList<Reservation> reservation) {
			super(context, resource, reservation);
			this.mContext = context;
			this.mReservation = reservation;
		}
	
		@Override
		public int getCount() {
			return mReservation.size();
		}

		@Override
		public Reservation getItem(int position) {
			return mReservation.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View reservationView = convertView;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        reservationView = inflater.inflate(R.layout.gridcell_reservation, null);
			}
			Reservation reservation = mReservation.get(position);

			TextView laReservationNo = (TextView) reservationView.findViewById(R.id.textView_reservationNo_label); 
			TextView laBranch = (TextView) reservationView.findViewById(R.id.textView_branch_label); 
			TextView laResrevationTime = (TextView) reservationView.findViewById(R.id.textView_reservationTime_label); 
			TextView laPeopleCount = (TextView) reservationView.findViewById(R.id.textView_peopleCount_label); 
			TextView laContactPerson = (TextView) reservationView.findViewById(R.id.textView_contactPerson_label); 
			TextView laContactTelephone = (TextView) reservationView.findViewById(R.id.textView_contactTelephone_label); 
			TextView laRemark = (TextView) reservationView.findViewById(R.id.textView_remark_label); 
			TextView laReservationStatus = (TextView) reservationView.findViewById(R.id.textView_reservationStatus_label); 
			TextView laResponseMessage = (TextView) reservationView.findViewById(R.id.textView_responseMessage_label); 
	        TextView txReservationNo = (TextView) reservationView.findViewById(R.id.textView_reservationNo);
	        TextView txBranch = (TextView) reservationView.findViewById(R.id.textView_branch);
	        TextView txReservationTime = (TextView) reservationView.findViewById(R.id.textView_reservationTime);
	        TextView txPeopleCount = (TextView) reservationView.findViewById(R.id.textView_peopleCount);
	        TextView txContactPerson = (TextView) reservationView.findViewById(R.id.textView_contactPerson);
	        TextView txContactTelephone = (TextView) reservationView.findViewById(R.id.textView_contactTelephone);
	        TextView txRemark = (TextView) reservationView.findViewById(R.id.textView_remark);
	        TextView txReservationStatus = (TextView) reservationView.findViewById(R.id.textView_reservationStatus);
	        TextView txResponseMessage = (TextView) reservationView.findViewById(R.id.textView_responseMessage);
	        Button btnCancel = (Button) reservationView.findViewById(R.id.button_cancel); 
	        
	        // Set text color
	        laReservationNo.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laBranch.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laResrevationTime.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laPeopleCount.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laContactPerson.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laContactTelephone.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laRemark.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laReservationStatus.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laResponseMessage.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txReservationNo.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txBranch.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txReservationTime.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txPeopleCount.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txContactPerson.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txContactTelephone.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txRemark.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txReservationStatus.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txResponseMessage.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        
	        // Text
	        txReservationNo.setText(reservation.reservationNo);
	        txBranch.setText(getBranchName(reservation.branchNo));
	        // reservationTime is dereferenced without a check, so every reservation from the
	        // server needs a time.
	        txReservationTime.setText(reservation.reservationTime.toLocaleString());
	        txPeopleCount.setText(String.valueOf(reservation.peopleCount));
	        txContactPerson.setText(reservation.contactPerson);
	        txContactTelephone.setText(reservation.contactTelephone);
	        txRemark.setText(reservation.remark);
	        txReservationStatus.setText(reservation.getReservationStatusString(mContext));
	        txResponseMessage.setText(reservation.responseMessage);
	        
			// Button, only shown for status 0 or 1
	        if(reservation.reservationStatus == 0 || reservation.reservationStatus == 1){
	        	btnCancel.setVisibility(View.VISIBLE);
	        	// Cancel reservation
		        final String reservationNo = reservation.reservationNo;
	        	btnCancel.setOnClickListener(new View.OnClickListener() {
			    	public void onClick(View v) {
			    		// The cancellation runs only after the user confirms with yes. No
			    		// dismisses the dialog and does nothing else.
			    		new AlertDialog.Builder(mContext)
			    		.setIcon(R.drawable.about)
			    		.setTitle(R.string.Alert_Friendly)
			    		.setMessage(R.string.Alert_ConfirmReservationCancellation)
			    		.setNegativeButton(R.string.no, null)
			    		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int whichButton) {
				    			new CancelReservationTask().execute(new String[]{reservationNo});
				    		}
						})
				    	.show();
			    	}
			    });
	        }else{
	        	btnCancel.setVisibility(View.GONE);
	        }
	        
			return reservationView;
		}
		
		// Cancel reservation task
		private class CancelReservationTask extends AsyncTask<String, Integer, Boolean> {
	        @Override
	        protected void onPreExecute() {
	        	mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataUploading));
	        }

	        @Override
	        protected Boolean doInBackground(String... params) {
	        	String reservationNo = params[0];
	        	// Starts as false, so an exception from the service reports failure instead of
	        	// leaving the result unset.
	        	Boolean result = false;
	        	try{
	        		String appComId = AppConfig.getInstance().getAppComId();
	        		String deviceId = AppConfig.getInstance().getDeviceId();
					// Passes the fixed arguments 0, -2 and an empty string along with the
					// reservation number, and returns the service's answer as the result.
					result = WebServiceUtil.getInstance().changeReservationStatus2(appComId, deviceId, reservationNo, 0, -2, "");
				}catch(Exception ex){
					ex.printStackTrace();
				}
				return result;
	        }

	        @Override
	        protected void onPostExecute(Boolean result) {
	        	mParent.dismissLoadingDialog();
	        	// Only a successful cancellation reloads the reservation list, so the row shows
	        	// its new status. Either way, one alert reports the outcome with a matching title
	        	// and message.
	        	if(result)
	        		new RefreshReservationListTask().execute(new String[]{null});
	        	ToolKit.showAlertDialog(mContext, 
	        							result ? R.string.Alert_Friendly : R.string.Alert_Error, 
	        							result ? R.string.Alert_CancellationSentSuccessful : R.string.Alert_CancellationSentFailed, 
	        							null, R.string.Menu_OK, 
	        							new DialogInterface.OnClickListener(){
    									public void onClick(DialogInterface dialog, int which) {
    										dialog.dismiss();	
    									}});
	        }
	    }
	}

	/**
	 * Adapter for takeaway rows. Unlike the other two adapters it inflates a new view on every
	 * getView call and ignores convertView.
	 */
	private class TakeawayListAdapter extends ArrayAdapter<Takeaway> {

		private Context mContext;
		private ArrayList<Takeaway> mTakeaway;

		public TakeawayListAdapter(Context context, int resource, ArrayList<Takeaway> takeaway) {
			super(context, resource, takeaway);
			this.mContext = context;
			this.mTakeaway = takeaway;
		}
	
		@Override
		public int getCount() {
			return mTakeaway.size();
		}

		@Override
		public Takeaway getItem(int position) {
			return mTakeaway.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View takeawayView = inflater.inflate(R.layout.gridcell_takeaway, null);
			Takeaway takeaway = mTakeaway.get(position);

	        TextView laTakeawayNo = (TextView) takeawayView.findViewById(R.id.textView_takeawayNo_label); 
	        TextView laBranch = (TextView) takeawayView.findViewById(R.id.textView_branch_label); 
	        TextView laTakeawayTime = (TextView) takeawayView.findViewById(R.id.textView_takeawayTime_label); 
	        TextView laContactPerson = (TextView) takeawayView.findViewById(R.id.textView_contactPerson_label); 
	        TextView laContactTelephone = (TextView) takeawayView.findViewById(R.id.textView_contactTelephone_label); 
	        TextView laDeliveryAddress = (TextView) takeawayView.findViewById(R.id.textView_deliveryAddress_label); 
	        TextView laRemark = (TextView) takeawayView.findViewById(R.id.textView_remark_label); 
	        TextView laTakeawayStatus = (TextView) takeawayView.findViewById(R.id.textView_takeawayStatus_label); 
	        TextView laResponseMessage = (TextView) takeawayView.findViewById(R.id.textView_responseMessage_label); 
	        TextView laItemName = (TextView) takeawayView.findViewById(R.id.textView_itemName_label); 
	        TextView laQuantity = (TextView) takeawayView.findViewById(R.id.textView_quantity_label); 
	        TextView laLineAmount = (TextView) takeawayView.findViewById(R.id.textView_lineAmount_label); 
	        TextView laTotalAmount = (TextView) takeawayView.findViewById(R.id.textView_totalAmount_label);
	        TextView txTakeawayNo = (TextView) takeawayView.findViewById(R.id.textView_takeawayNo);
	        TextView txBranch = (TextView) takeawayView.findViewById(R.id.textView_branch);
	        TextView txTakeawayTime = (TextView) takeawayView.findViewById(R.id.textView_takeawayTime);
	        TextView txContactPerson = (TextView) takeawayView.findViewById(R.id.textView_contactPerson);
	        TextView txContactTelephone = (TextView) takeawayView.findViewById(R.id.textView_contactTelephone);
	        TextView txDeliveryAddress = (TextView) takeawayView.findViewById(R.id.textView_deliveryAddress);
	        TextView txRemark = (TextView) takeawayView.findViewById(R.id.textView_remark);
	        TextView txTakeawayStatus = (TextView) takeawayView.findViewById(R.id.textView_takeawayStatus);
	        TextView txResponseMessage = (TextView) takeawayView.findViewById(R.id.textView_responseMessage);
	        TextView txTotalAmount = (TextView) takeawayView.findViewById(R.id.textView_totalAmount);
	        Button btnCancel = (Button) takeawayView.findViewById(R.id.button_cancel); 
        
	        // Set text color
	        laTakeawayNo.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laBranch.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laTakeawayTime.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laContactPerson.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laContactTelephone.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laDeliveryAddress.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laTotalAmount.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laRemark.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laTakeawayStatus.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laResponseMessage.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laItemName.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laQuantity.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        laLineAmount.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txTakeawayNo.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txBranch.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txTakeawayTime.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txContactPerson.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txContactTelephone.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txDeliveryAddress.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txTotalAmount.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txRemark.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txTakeawayStatus.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        txResponseMessage.setTextColor(DataStorage.getInstance().company.menuTextColor);
	        
	        // Text
	        txTakeawayNo.setText(takeaway.takeawayNo);
	        txBranch.setText(getBranchName(takeaway.branchNo));
	        txTakeawayTime.setText(takeaway.takeawayTime.toLocaleString());
	        txContactPerson.setText(takeaway.contactPerson);
	        txContactTelephone.setText(takeaway.contactTelephone);
	        txDeliveryAddress.setText(takeaway.deliveryAddress);
	        // The currency string is prefixed with no space. For example, a currency of "$" and an
	        // amount printing as 12.5 shows "$12.5".
	        txTotalAmount.setText(DataStorage.getInstance().company.currency + String.valueOf(takeaway.totalAmount));
	        txRemark.setText(takeaway.remark);
	        txTakeawayStatus.setText(takeaway.getTakeawayStatusString(mContext));
	        txResponseMessage.setText(takeaway.responseMessage);
	        
			// Takeaway items, loaded in the background
			LinearLayout layoutTakeawayItems = (LinearLayout) takeawayView.findViewById(R.id.linearLayout_takeawayItems);
			// The item list is fetched per row by a separate task, which is given this row's item
			// layout. Because getView runs again whenever a row scrolls back into view, the items
			// are fetched again each time.
			new WebServiceUtil.getTakeawayItemTask()
				.setContext(mContext)
				.setComId(AppConfig.getInstance().getAppComId())
				.setDeviceId(AppConfig.getInstance().getDeviceId())
				.setTakeawayNo(takeaway.takeawayNo)
				.execute(new LinearLayout[]{ layoutTakeawayItems });
	        
			// Button, only shown for status 0
	        if(takeaway.takeawayStatus == 0){
	        	btnCancel.setVisibility(View.VISIBLE);
	        	// Cancel takeaway
		        final String takeawayNo = takeaway.takeawayNo;
	        	btnCancel.setOnClickListener(new View.OnClickListener() {
			    	public void onClick(View v) {
			    		new AlertDialog.Builder(mContext)
			    		.setIcon(R.drawable.about)
			    		.setTitle(R.string.Alert_Friendly)
			    		.setMessage(R.string.Alert_ConfirmTakeawayCancellation)
			    		.setNegativeButton(R.string.no, null)
			    		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int whichButton) {
				    			new CancelTakeawayTask().execute(new String[]{takeawayNo});
				    		}
						})
				    	.show();
			    	}
			    });
	        }else{
	        	btnCancel.setVisibility(View.GONE);
	        }
	        
			return takeawayView;
		}
		
		// Cancel takeaway task
		private class CancelTakeawayTask extends AsyncTask<String, Integer, Boolean> {
	        @Override
	        protected void onPreExecute() {
	        	mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataUploading));
	        }

	        @Override
	        protected Boolean doInBackground(String... params) {
	        	String takeawayNo = params[0];
	        	Boolean result = false;
	        	try{
	        		String appComId = AppConfig.getInstance().getAppComId();
	        		String deviceId = AppConfig.getInstance().getDeviceId();
					result = WebServiceUtil.getInstance().changeTakeawayStatus2(appComId, deviceId, takeawayNo, 0, -2, "");
				}catch(Exception ex){
					ex.printStackTrace();
				}
				return result;
	        }

	        @Override
	        protected void onPostExecute(Boolean result) {
	        	mParent.dismissLoadingDialog();
	        	if(result)
	        		new RefreshTakeawayListTask().execute(new String[]{null});
	        	ToolKit.showAlertDialog(mContext, 
	        							result ? R.string.Alert_Friendly : R.string.Alert_Error, 
					        			result ? R.string.Alert_CancellationSentSuccessful : R.string.Alert_CancellationSentFailed, 
					        			null, R.string.Menu_OK, 
	        							new DialogInterface.OnClickListener(){
    									public void onClick(DialogInterface dialog, int which) {
    										dialog.dismiss();	
    									}});
	        }
	    }
	}

	// View binding
	private void bindLayoutObjects(View v) {
		mListViewNotice = (ListView) v.findViewById(R.id.listView_Notice);
		mEmptyView = (TextView) v.findViewById(android.R.id.empty);
		mEmptyView.setTextColor(DataStorage.getInstance().company.applicationCaptionColor);
		// The list shows this text view whenever its adapter is empty. The load tasks change its
		// text between a loading message and an empty-list message.
		mListViewNotice.setEmptyView(mEmptyView);
		tvPromotion = (TextView) v.findViewById(R.id.tv_Promotion);
		tvReservation = (TextView) v.findViewById(R.id.tv_Reservation);
		tvTakeaway = (TextView) v.findViewById(R.id.tv_Takeaway);
		ivRefresh = (ImageView) v.findViewById(R.id.imageView_Refresh);
		baseLayout = (LinearLayout) v.findViewById(R.id.base_layout);
		ivRefresh.setOnClickListener(this);
		boolean isReservationVisible = DataStorage.getInstance().company.isReservationVisible;
		boolean isTakeawayVisible = DataStorage.getInstance().company.isTakeawayVisible;
		tvReservation.setVisibility(isReservationVisible ? View.VISIBLE : View.GONE);
		tvTakeaway.setVisibility(isTakeawayVisible ? View.VISIBLE : View.GONE);
	}
	
	// Load branch list
	private class RefreshBranchListTask extends AsyncTask<String, Integer, ArrayList<Branch>> {

		@Override
	    protected void onPreExecute() {
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
	    }

        @Override
        protected ArrayList<Branch> doInBackground(String... params) {
        	// Starts as an empty list so a thrown exception still hands a list to onPostExecute. A
        	// null returned by the service is passed on as it is.
        	ArrayList<Branch> branchList = new ArrayList<Branch>();
			try {
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				branchList = WebServiceUtil.getInstance().getBranchList(appComId, deviceId);
            }catch(Exception ex){
            	ex.printStackTrace();
            }
        	return branchList;
        }

        @Override
        protected void onPostExecute(ArrayList<Branch> branchList) {
        	// The result is empty when the request fails or throws, and the rows then show no
        	// branch name.
        	mBranchList = branchList;
			mParent.dismissLoadingDialog();
        }
    }
	
	// Load notice list
	private class RefreshPromotionNoticeListTask extends AsyncTask<String, Integer, ArrayList<Notice>> {

		@Override
	    protected void onPreExecute() {
			// Shows a loading message in the empty view while the fetch runs, so a blank list does
			// not read as empty.
			mEmptyView.setText(R.string.Alert_DataLoading);
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
	    }

        @Override
        protected ArrayList<Notice> doInBackground(String... params) {
        	ArrayList<Notice> noticeList = null;
			try {
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				noticeList = WebServiceUtil.getInstance().getNotificationNoticeByLoginUser(appComId, deviceId);
            }catch(Exception ex){
            	ex.printStackTrace();
            }
        	return noticeList;
        }

        @Override
        protected void onPostExecute(ArrayList<Notice> noticeList) {
			try {
	            mEmptyView.setText(R.string.Alert_emptyList);
				// The server list is copied in reverse. For example, [A, B, C] shows as C, B, A. A
				// null result from a failed fetch becomes an empty list, and the empty view then
				// shows the empty-list message.
				mPromotionNoticeList = new ArrayList<Notice>();
				if(noticeList != null)
					for(int itemIndex = noticeList.size() - 1; itemIndex >= 0; itemIndex--)
						mPromotionNoticeList.add(noticeList.get(itemIndex));
	        	mListViewNotice.setAdapter(new PromotionNoticeListAdapter(mContext, 0, mPromotionNoticeList));
				mListViewNotice.setOnItemClickListener(new promotionNoticeClickListener());
			} finally {
				mParent.dismissLoadingDialog();
			}
        }
    }
	
	// Load reservation list
	private class RefreshReservationListTask extends AsyncTask<String, Integer, ArrayList<Reservation>> {

		@Override
	    protected void onPreExecute() {
			mEmptyView.setText(R.string.Alert_DataLoading);
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
	    }

        @Override
        protected ArrayList<Reservation> doInBackground(String... params) {
        	ArrayList<Reservation> reservationList = null;
			try {
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				reservationList = WebServiceUtil.getInstance().getReservationByLoginUser(appComId, deviceId);
            }catch(Exception ex){
            	ex.printStackTrace();
            }
        	return reservationList;
        }

        @Override
        protected void onPostExecute(ArrayList<Reservation> reservationList) {
			try {
	            mEmptyView.setText(R.string.Alert_emptyList);
				mReservationList = new ArrayList<Reservation>();
				if(reservationList != null)
					for(int itemIndex = reservationList.size() - 1; itemIndex >= 0; itemIndex--)
						mReservationList.add(reservationList.get(itemIndex));
				mListViewNotice.setAdapter(new ReservationListAdapter(mContext, 0, mReservationList));
				// Clears the promotion click handler. Otherwise it would use reservation row
				// positions to index into mPromotionNoticeList.
				mListViewNotice.setOnItemClickListener(null);
			} finally {
				mParent.dismissLoadingDialog();
			}
        }
    }

	// Load takeaway list
	private class RefreshTakeawayListTask extends AsyncTask<String, Integer, ArrayList<Takeaway>> {

		@Override
	    protected void onPreExecute() {
			mEmptyView.setText(R.string.Alert_DataLoading);
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
	    }

        @Override
        protected ArrayList<Takeaway> doInBackground(String... params) {
        	ArrayList<Takeaway> takeawayList = null;
			try {
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				takeawayList = WebServiceUtil.getInstance().getTakeawayByLoginUser(appComId, deviceId);
            }catch(Exception ex){
            	ex.printStackTrace();
            }
        	return takeawayList;
        }

        @Override
        protected void onPostExecute(ArrayList<Takeaway> takeawayList) {
			try {
	            mEmptyView.setText(R.string.Alert_emptyList);
				mTakeawayList = new ArrayList<Takeaway>();
				if(takeawayList != null)
					for(int itemIndex = takeawayList.size() - 1; itemIndex >= 0; itemIndex--)
						mTakeawayList.add(takeawayList.get(itemIndex));
		        mListViewNotice.setAdapter(new TakeawayListAdapter(mContext, 0, mTakeawayList));
				mListViewNotice.setOnItemClickListener(null);
			} finally {
				mParent.dismissLoadingDialog();
			}
        }
    }
	
	/**
	 * Opens the clicked promotion's PDF only when its stated size is above zero. A size of 0 or
	 * less does nothing.
	 */
	private class promotionNoticeClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes mPromotionNoticeList directly, which is correct because that
			// list backs the adapter installed with this listener.
			String programCode = mPromotionNoticeList.get(position).programCode;
			int programPDFSize = mPromotionNoticeList.get(position).programPDFSize;
			if(programPDFSize > 0)
				getProgramPDF(programCode, programPDFSize);
		}
	}
}
