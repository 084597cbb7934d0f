/*
 * Fetches the programs in the "DEFAULT" category from the web service and shows each one as a
 * tappable image page in a vertical pager. onCreateView binds the views and starts
 * UpdateDefaultProgramListTask. When the task finishes, it stores the list in the static
 * mDefaultProgramList, builds ProgramViewPagerAdapter over it, and wires the pager's page and
 * touch listeners. A tap runs through ProgramClickListener to onDefaultProgramClick. That method
 * either opens a document on a worker thread, switches to an internal page, or opens an outside
 * link. Fade-out arrows show whether more pages lie above or below the current one.
 */
package com.solledex.QuoteNOW;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solledex.QuoteNOW.PagerAdapter.VerticalPagerAdapter;
import com.solledex.QuoteNOW.PagerAdapter.VerticalViewPager;
import com.solledex.QuoteNOW.beans.Program;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;
import com.solledex.QuoteNOW.widget.ProgramImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PromotionFragment extends MyFragment{
	private View mView = null;
	private TextView mEmptyView = null;
	private VerticalViewPager mPager;
	private ProgramViewPagerAdapter mAdapter;

	private ImageView ivUpArrow = null;
	private ImageView ivDownArrow = null;
	
	/**
	 * Shared by every instance and replaced on each load. The adapter reads it directly, so it
	 * must be set before ProgramViewPagerAdapter is built.
	 */
	private static ArrayList<Program> mDefaultProgramList = null;
	
	/**
	 * The listener is set after construction because the private constructor only takes the tag,
	 * caption and ad level.
	 */
	public static PromotionFragment newInstance(GridFragmentPagerAdapter.SwitchFragmentListener mListener, String tag, String caption, int adLevel) {
		PromotionFragment promotionFragment = new PromotionFragment(tag, caption, adLevel);
		promotionFragment.setListener(mListener);
		return promotionFragment; 
	}
	
	private PromotionFragment(String tag, String caption, int adLevel){
		this.tag = tag;
		this.caption = caption;
		this.mAdLevel = adLevel;
	}
	
	@Override
	public void setListener(GridFragmentPagerAdapter.SwitchFragmentListener mListener){
		this.mListener = mListener;
	}
	
	/**
	 * Handing our listener to the new fragment first lets it switch or return in turn.
	 */
	@Override
	public void switchFragment(MyFragment myFragment){
		myFragment.setListener(this.mListener);
		mListener.onSwitchFragment(myFragment);	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be a GridHomeActivity, or onCreate throws
		// ClassCastException.
		mParent = (GridHomeActivity)getActivity();
		mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		mView = inflater.inflate(R.layout.fragment_promotion, container, false);
		bindLayoutObjects(mView);
		// Passing this to GestureDetector means the fragment itself serves as the gesture
		// listener.
		mGestureScanner = new GestureDetector(this);
		
		// This must come after bindLayoutObjects, because onPreExecute writes to mEmptyView.
		new UpdateDefaultProgramListTask().execute((String) null);
		
		return mView;
	}
	
	@Override
	public void onBackPressed(){
		if (mListener != null) {
	        if (mListener.getParentTag() != null) {
	        	mListener.onReturnFragment();
	        } else {
	        	mParent.quitApp();
	        }
		}else{
			mParent.quitApp();
		}
	}
	
	public void onDefaultProgramClick(Program program){
		if(program.programType.trim().equals("PDF") && program.programPDFSize != 0){
			getProgramPDF(program);
		} else if(program.programType.trim().equals("JPG") && program.programPDFSize != 0){
			getProgramJPG(program);
		} else if(program.programType.trim().equals("URL")){
			if(program.programLink.startsWith("func://".toLowerCase())){	
				internalLink(program.programLink);
			} else{
					try {
						ToolKit.openURL(mContext, program.programLink);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(mContext, 
								mContext.getResources().getString(R.string.Alert_FieldNotFound), 
								Toast.LENGTH_SHORT)
							.show();
					}
			}
		}			
	}

	/**
	 * Shows a blocking dialog, then works off the UI thread. The cache file is the program code
	 * inside the program folder. It is reused only if its length equals programPDFSize. For
	 * example, a cached 1024-byte file against an expected 2048 is fetched again. Any exception
	 * shows the not-found message, and finally always dismisses the dialog.
	 */
	private void getProgramPDF(final Program aProgram){
		mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_Wait));
		new Thread(){
			@Override
			public void run(){
				try{
					String destPath = AppConfig.getInstance().getProgramFolder();
					String deviceId = AppConfig.getInstance().getDeviceId();		
					File localFile = new File(destPath + aProgram.programCode);
					if(!localFile.exists()){
						GridParentActivity.fileBytes = 
								WebServiceUtil.getInstance()
									.getProgramDocument(
										GridHomeActivity.appComId, deviceId, aProgram.programCode);

						UItoolkit.openFile(
								mContext, 
								null,
								ToolKit.FileType.PDF_File, 
								aProgram.programCode, 
								ToolKit.DocumentType.Program_File, 
								GridHomeActivity.fileBytes, 
								destPath);       	
					}else{
						if(localFile.length() == aProgram.programPDFSize){
							ToolKit.openDocument(
									mContext, 
									null,
									destPath + aProgram.programCode,
									ToolKit.DocumentType.Program_File);
						} else {
							GridParentActivity.fileBytes = 
									WebServiceUtil.getInstance()
												  .getProgramDocument(
														  GridHomeActivity.appComId, deviceId, aProgram.programCode);
							
							UItoolkit.openFile(
									mContext, 
									null,
									ToolKit.FileType.PDF_File, 
									aProgram.programCode, 
									ToolKit.DocumentType.Program_File, 
									GridHomeActivity.fileBytes, 
									destPath); 
						}
			       	
					}
				} catch(Exception ex){
					ex.printStackTrace();
					showFileNotFound();
				} finally{
					mParent.dismissLoadingDialog();
				}
				return;
			}
		}.start();
	}
	
	/**
	 * Same flow as getProgramPDF but opens the file as JPG. The cached length is still checked
	 * against programPDFSize.
	 */
	private void getProgramJPG(final Program aProgram){
		mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_Wait));
		new Thread(){
			@Override
			public void run(){
				try{
					String destPath = AppConfig.getInstance().getProgramFolder();
					String deviceId = AppConfig.getInstance().getDeviceId();		
					File localFile = new File(destPath + aProgram.programCode);
					if(!localFile.exists()){
						GridParentActivity.fileBytes = 
								WebServiceUtil.getInstance()
											  .getProgramDocument(
													  GridHomeActivity.appComId, deviceId, aProgram.programCode);

						UItoolkit.openFile(
								mContext, 
								null,
								ToolKit.FileType.JPG_File, 
								aProgram.programCode, 
								ToolKit.DocumentType.Program_File, 
								GridHomeActivity.fileBytes, 
								destPath);       	
					}else{
						if(localFile.length() == aProgram.programPDFSize){
							ToolKit.openDocument(
									mContext, 
									null,
									destPath + aProgram.programCode,
									ToolKit.DocumentType.Program_File);
						} else {
							GridParentActivity.fileBytes = 
									WebServiceUtil.getInstance()
												  .getProgramDocument(
														  GridHomeActivity.appComId, deviceId, aProgram.programCode);
							
							UItoolkit.openFile(
									mContext, 
									null,
									ToolKit.FileType.JPG_File, 
									aProgram.programCode, 
									ToolKit.DocumentType.Program_File, 
									GridHomeActivity.fileBytes, 
									destPath); 
						}
			       	
					}
				} catch(Exception ex){
					ex.printStackTrace();
					showFileNotFound();
				} finally{
					mParent.dismissLoadingDialog();
				}
				return;
			}
		}.start();
	}
	
	private void internalLink(String url){
		mParent.switchPageByLink(url);
	}
    
    /**
     * The set holds full opacity for 3000 ms, then fades to zero over 1000 ms starting at the 3000
     * ms offset, so the arrows vanish after 4 seconds.
     */
    private void updateUpDownArrow(){
		AnimationSet fadeOutAnimation = new AnimationSet(false);
		Animation showing = new AlphaAnimation (1.0f,1.0f);
		showing.setDuration(3000);
		Animation fadeOut = new AlphaAnimation(1.0f,0.0f);
		fadeOut.setInterpolator(new DecelerateInterpolator());
		fadeOut.setStartOffset(3000);        
		fadeOut.setDuration(1000);           
		fadeOutAnimation.addAnimation(showing);
		fadeOutAnimation.addAnimation(fadeOut);
		// One set is started on both arrows. When it ends, both are hidden.
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            	
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            	ivUpArrow.setVisibility(View.GONE);
            	ivDownArrow.setVisibility(View.GONE);
            }
        });
        // Stopping any running fade keeps an earlier animation from hiding the arrows mid-display.
        ivUpArrow.clearAnimation();
        ivDownArrow.clearAnimation();
        
        // The int overload of ImageView.setAlpha takes 0 to 255, so 170 is about two-thirds
        // opaque.
        ivUpArrow.setAlpha(170);
        ivDownArrow.setAlpha(170);
        
		// On page 0 only the down arrow shows, even if there is just one page or none. On the last
		// page only the up arrow shows, and between them both show.
		if(mPager.getCurrentItem() == 0){
			ivUpArrow.setVisibility(View.GONE);
			ivDownArrow.setVisibility(View.VISIBLE);
			ivDownArrow.startAnimation(fadeOutAnimation);
		} else if(mPager.getCurrentItem() == mAdapter.getCount() -1){
			ivUpArrow.setVisibility(View.VISIBLE);
			ivDownArrow.setVisibility(View.GONE);
			ivUpArrow.startAnimation(fadeOutAnimation);
		} else{
			ivUpArrow.setVisibility(View.VISIBLE);
			ivDownArrow.setVisibility(View.VISIBLE);
			ivUpArrow.startAnimation(fadeOutAnimation);
			ivDownArrow.startAnimation(fadeOutAnimation);
		}
    }
    
    /**
     * Each page change restarts the arrow display for the new position.
     */
    private class FragmentPageListener extends VerticalViewPager.SimpleOnPageChangeListener {
    	@Override
        public void onPageSelected(int position) {  
            updateUpDownArrow();
       }
    }
	
    /**
     * Serves one page per entry in mDefaultProgramList, reading the list at each call, not a copy.
     */
    public class ProgramViewPagerAdapter extends VerticalPagerAdapter{
		private final Context context;
    	/**
    	 * Holds one entry per program, all starting at zero.
    	 */
    	private int[] scrollPosition = null;  

		public ProgramViewPagerAdapter(Context context){
			this.context = context;
			
   		    scrollPosition = new int[mDefaultProgramList.size()];

		    for(int i=0;i<mDefaultProgramList.size();i++){
	   			scrollPosition[i]=0;
	   		}
		}
    	
		@Override
		public int getCount() {
			return mDefaultProgramList.size();
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			Program program = (mDefaultProgramList.get(position));
			ProgramImageView programImageView = new ProgramImageView(context)
				.setProgramCode(program.programCode)
				.setFitCenter();			
			// Each page gets its own listener bound to its program, so a tap opens the right item.
			ProgramClickListener clickListener = new ProgramClickListener();
			clickListener.setProgram(program);
			programImageView.setOnClickListener(clickListener);

	        ((VerticalViewPager) pager).addView(programImageView, 0);
	        return programImageView;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((VerticalViewPager) pager).removeView((ProgramImageView) view);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Parcelable saveState(){
			return null;
		}
		
		/**
		 * Carries the program set at instantiation. It stays null until setProgram is called.
		 */
		private class ProgramClickListener implements View.OnClickListener{
			Program mProgram = null;
			
			@Override
			public void onClick(View v) {
				onDefaultProgramClick(mProgram);
			}
			
			public void setProgram(Program program){
				mProgram = program;
			}
		}					
    }   
    
	/**
	 * The empty-view text colour comes from the company's menu settings in DataStorage.
	 */
	private void bindLayoutObjects(View v) {
		this.mEmptyView = (TextView)v.findViewById(android.R.id.empty);	
		this.mEmptyView.setTextColor(DataStorage.getInstance().company.menuTextColor);

		ivUpArrow = (ImageView)v.findViewById(R.id.doubleArrowUp);
		ivDownArrow = (ImageView)v.findViewById(R.id.doubleArrowDown);			
    }
	

	/**
	 * Loads the list off the UI thread and builds the pager on it once done.
	 */
	private class UpdateDefaultProgramListTask extends AsyncTask<String, Integer, ArrayList<Program>>{

		@Override
		protected void onPreExecute(){
			mEmptyView.setText(R.string.Alert_DataLoading);
			mParent.showLoadingDialog(
				mContext, 
				false, 
				getResources().getString(R.string.Alert_DataLoading));
		}
		
		@Override
		protected ArrayList<Program> doInBackground(String... params) {
			ArrayList<Program> programList = null;

			try{
				String appComId = 
						AppConfig.getInstance().getAppComId(); 
				String deviceId = 
						AppConfig.getInstance().getDeviceId();
				programList = 
						WebServiceUtil.getInstance()
									  .getProgramByCategory(
											  				appComId, 
											  				deviceId, 
											  				"DEFAULT");
			} catch(Exception e){
				e.printStackTrace();
			}
			
			return programList;
		}

		@Override
		protected void onPostExecute(ArrayList<Program> programList){
			try{
				// Swaps the loading text for the empty-list text, which shows only if no pages are
				// added.
				mEmptyView.setText(R.string.Alert_emptyList);
				// A failed request yields null; show an empty list instead
				mDefaultProgramList = (programList != null) ? programList : new ArrayList<Program>();
				mAdapter = new ProgramViewPagerAdapter(mContext);
				
				FragmentPageListener mFragmentPageListener = new
						FragmentPageListener();       
				// The pager is looked up only here, so mPager stays null until loading ends, and
				// updateUpDownArrow cannot run before then.
				mPager = (VerticalViewPager) mView.findViewById(R.id.program_pager);        
				mPager.setAdapter(mAdapter);
				mPager.setOnPageChangeListener(mFragmentPageListener);
				
				// Raw touches go to the gesture detector, and its return value decides whether the
				// event is consumed.
				mPager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return mGestureScanner.onTouchEvent(event);
					}
				});
				// Sets the arrows for page 0 before any page-change event occurs.
				updateUpDownArrow();
			} finally{
				// Dismissing in finally closes the dialog even if building the pager throws.
				mParent.dismissLoadingDialog();
			}			
		}
		
		
	}
	
}
