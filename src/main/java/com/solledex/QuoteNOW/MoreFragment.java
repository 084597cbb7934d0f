/*
 * Shows, as a tappable list, the visible tab pages that follow the MORE entry in the parent
 * activity's tab page list, and opens the matching fragment when one is tapped. onCreate caches
 * the parent GridHomeActivity, and onCreateView binds the views and starts RefreshTabPageListTask,
 * which filters the list off the UI thread, stores the result in mCellList and then attaches
 * TabPageGridAdapter and ItemClickListener. A tap builds a fragment for that tab page's type, one
 * ad level deeper, and hands it to the shared SwitchFragmentListener. Back goes either to the
 * parent fragment or to the pager page tagged "tagPromotion".
 */
package com.solledex.QuoteNOW;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solledex.QuoteNOW.beans.TabPage;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.widget.ProgramTabPageIconView;

import java.util.ArrayList;

public class MoreFragment extends MyFragment implements View.OnClickListener {
	
	private ListView mListViewTabPage;
	
	private TextView mEmptyView = null;
	/**
	 * Stays null until RefreshTabPageListTask finishes; the adapter and click listener are
	 * attached only after it is set, so they never read it while it is null.
	 */
	private ArrayList<TabPage> mCellList = null;
	
	private View v = null;
	
    /**
     * The listener is set as a field rather than stored in the arguments bundle, and the private
     * constructor fixes the tag, caption and ad level at creation.
     */
    public static MoreFragment newInstance(GridFragmentPagerAdapter.SwitchFragmentListener mListener, String tag, String caption, int adLevel) {
    	MoreFragment moreFragment = new MoreFragment(tag, caption, adLevel);
    	moreFragment.setListener(mListener);
        return moreFragment;
    }
    
    private MoreFragment(String tag, String caption, int adLevel) {
    	this.tag = tag;
        this.caption = caption;
        mAdLevel = adLevel;
	}
    
    @Override
    public void setListener(GridFragmentPagerAdapter.SwitchFragmentListener mListener) {
    	this.mListener = mListener;
    }
    
    /**
     * Gives the new fragment this fragment's listener before switching, so that fragment can
     * switch onward or return through the same listener.
     */
    @Override
    public void switchFragment(MyFragment myFragment) {
    	myFragment.setListener(mListener);
    	mListener.onSwitchFragment(myFragment);
    }
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before onCreateView, which reads mParent.mTabPageList and uses mParent's
		// loading dialog.
		this.mParent = (GridHomeActivity) getActivity();
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Get the view from fragment_more.xml
    	v = inflater.inflate(R.layout.fragment_more, container, false);
    	
    	// Bind layout objects to variables
    	bindLayoutObjects(v);
		
		// Relies on bindLayoutObjects having already set mListViewTabPage and mEmptyView.
		initView();
		
		// The parent's list is passed as the task's single parameter; the task reads only param[0]
		// and builds a new list without modifying the original.
		new RefreshTabPageListTask().execute(new ArrayList[]{mParent.mTabPageList});
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
  
    
    
	/**
	 * No id is matched, so every click falls through to default and nothing happens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;		
		}
	}

	@Override
	public void onBackPressed() {
		// With a parent tag, the listener's onReturnFragment handles the return; without one, or
		// without any listener, the pager jumps to the page tagged "tagPromotion".
		if (mListener != null) {
			if (mListener.getParentTag() != null) {
				mListener.onReturnFragment();
			}
			else {
				// Return to "Promotion" page
				int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");				
				// A position of -1 is treated as not found, and the back press then does nothing.
				if (position != -1) {
					mParent.pager.setCurrentItem(position);
				}
			}
		} else {
			// Return to "Promotion" page
			int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");				
			if (position != -1) {
				mParent.pager.setCurrentItem(position);
			}
		}
	}
    
    
	
    
    /**
     * Called only from onPostExecute after mCellList is set, because the adapter reads that list
     * on every call.
     */
    private void updateMixedView() {
    	mListViewTabPage.setAdapter(new TabPageGridAdapter(mContext));
    	mListViewTabPage.setOnItemClickListener(new ItemClickListener());
    }   
    

	/**
	 * With the empty view set, the list shows mEmptyView's text whenever there are no cells: first
	 * the loading text, then the empty-list text.
	 */
	private void initView() {		
		// Bind the EmptyView
		if (mListViewTabPage != null) {
			mListViewTabPage.setEmptyView(mEmptyView);
		}
        
		// Bind the touch listener for gesture detection
		mListViewTabPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	return mGestureScanner.onTouchEvent(event);
            }            
        });

	}	

	/**
	 * Bind all layout objects to variables
	 */	
	private void bindLayoutObjects(View v) {
		// ListView
		mListViewTabPage = (ListView)v.findViewById(R.id.listView_tabPage);
		mEmptyView = (TextView)v.findViewById(android.R.id.empty);
	}

	
	
	/**
	 * Reads count and items straight from mCellList, the same list given to the ArrayAdapter
	 * constructor; the resource id is 0 because getView builds each row itself.
	 */
	private class TabPageGridAdapter extends ArrayAdapter<TabPage> {
		private Context mContext;
		
		public TabPageGridAdapter(Context context) {
			super(context, 0, mCellList);
			this.mContext = context;

		}
		
		@Override 
		public int getCount() { 
			return mCellList.size(); 
		} 
		
		@Override 
		public TabPage getItem(int position) { 
			return mCellList.get(position); 
		} 
		
		@Override 
		public long getItemId(int position) { 
			return position; 
		}		
		
		@Override 
		public View getView(int position, View convertView, ViewGroup parent) { 
			// Each call inflates a new cell and ignores convertView.
			TabPage tabPage = mCellList.get(position);
			
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			// The icon view is tagged with its program code.
			ProgramTabPageIconView programTabPageIconView = new ProgramTabPageIconView(mContext).setProgramCode(tabPage.tabPageProgramCode).setImageIndex(3);
			programTabPageIconView.setTag(tabPage.tabPageProgramCode);

			programTabPageIconView.setLayoutParams(lp);
			
			LayoutInflater inflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
			View viewCell = inflater.inflate(R.layout.listcell_item_list, null);
	        
	        LinearLayout llImage = (LinearLayout) viewCell.findViewById(R.id.layout_image);
	        TextView tvCaption = (TextView) viewCell.findViewById(R.id.textView_caption);
	        TextView tvPrice = (TextView) viewCell.findViewById(R.id.textView_price);
			
		    llImage.addView(programTabPageIconView);
		    
		    // The caption colour comes from the shared company settings, and the price field is
		    // always hidden in these tab page rows.
		    tvCaption.setTextColor(DataStorage.getInstance().company.menuTextColor);
		    tvCaption.setText(tabPage.caption);
		    tvPrice.setVisibility(View.GONE);
		    

		    return viewCell;
			
		} 
		
	}
	
	
	
	/**
	 * Maps the tapped tab page's type to a fragment and fills an arguments bundle. Every branch
	 * assigns myFragment, so setArguments always runs, with an empty bundle for types that add no
	 * keys.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {						
			TabPage tabPage = mCellList.get(position);
			
			String mTag = tabPage.tag;
			String mCaption = tabPage.caption;
			// Child fragments get one ad level deeper; for example, 1 here gives 2.
			// ItemDetailFragment and ComingSoonFragment take no level.
			int adLevel = mAdLevel + 1;
			
	    	Bundle newFragmentData = new Bundle();  	
			MyFragment myFragment; 
	    		    		    			
   			if (tabPage.tabPageType == TabPage.TabPageType.PROMOTION) {
   				myFragment = PromotionFragment.newInstance(mListener, mTag, mCaption, adLevel);
	    				    						
			}
			else if (tabPage.tabPageType == TabPage.TabPageType.HOTITEM) {
				myFragment = HotItemFragment.newInstance(mListener, mTag, mCaption, adLevel);				

			}
			else if (tabPage.tabPageType == TabPage.TabPageType.MAINMENU) {
				// Page types are stored as enum ordinals, so the reader must decode them with the
				// same PageType order; reordering that enum changes the stored numbers.
				newFragmentData.putInt("Key_Page_Type", GridParentActivity.PageType.MAINMENU.ordinal());
				newFragmentData.putString("Key_Category_CODE", "");
				newFragmentData.putString("Key_Category_Description", tabPage.caption);	
				newFragmentData.putInt("Key_Category_Child_Count", -1);

		    	myFragment = ItemListFragment.newInstance(mListener, mTag, mCaption, adLevel);				

			}
			else if (tabPage.tabPageType == TabPage.TabPageType.ITEMCATEGORY) {
				// Example: a category page with itemNo null opens ItemListFragment with its
				// category code and childCount. With an item number, it opens ItemDetailFragment
				// with Key_ItemNO and a one-element Key_ItemNo_Array, and no Key_Page_Type.
				if (tabPage.itemNo == null) {
					// List all items under this category
					newFragmentData.putInt("Key_Page_Type", GridParentActivity.PageType.ITEMCATEGORY.ordinal());
					newFragmentData.putString("Key_Category_CODE", tabPage.categoryCode);
					newFragmentData.putString("Key_Category_Description", tabPage.caption);	
					newFragmentData.putInt("Key_Category_Child_Count", tabPage.childCount);
					
				}
				else {
					// List the specific item
					newFragmentData.putString("Key_ItemNO", tabPage.itemNo);
					newFragmentData.putString("Key_Category_CODE", tabPage.categoryCode);
					newFragmentData.putString("Key_Category_Description", tabPage.caption);							
					
					ArrayList<String> itemNoList = new ArrayList<String>();
					itemNoList.add(tabPage.itemNo);
					newFragmentData.putStringArrayList("Key_ItemNo_Array", itemNoList);

				}
				
				myFragment = (tabPage.itemNo == null) ? ItemListFragment.newInstance(mListener, mTag, mCaption, adLevel) : ItemDetailFragment.newInstance(mListener, mTag, mCaption);

			}
			else if (tabPage.tabPageType == TabPage.TabPageType.PROGRAMCATEGORY) {				
		    	// The following are needed by "ItemListFragment"
				newFragmentData.putInt("Key_Page_Type", GridParentActivity.PageType.PROGRAMCATEGORY.ordinal());
				newFragmentData.putString("Key_Category_CODE", tabPage.categoryCode);
				newFragmentData.putString("Key_Category_Description", tabPage.caption);	
				newFragmentData.putInt("Key_Category_Child_Count", tabPage.childCount);
				
				myFragment = ItemListFragment.newInstance(mListener, mTag, mCaption, adLevel);
				
			}			
			else if (tabPage.tabPageType == TabPage.TabPageType.NOTICE) {
				myFragment = NoticeFragment.newInstance(mListener, mTag, mCaption, adLevel);
				
			}
			else if (tabPage.tabPageType == TabPage.TabPageType.RESERVATION) {
	    		myFragment = ReservationFragment.newInstance(mListener, mTag, mCaption, adLevel);

			}
			else if (tabPage.tabPageType == TabPage.TabPageType.TAKEAWAYITEMLIST) {
				newFragmentData.putInt("Key_Page_Type", GridParentActivity.PageType.TAKEAWAYITEMLIST.ordinal());
				newFragmentData.putString("Key_Page_Code", "");				
				newFragmentData.putString("Key_Page_Description", tabPage.caption);
				
	    		myFragment = TakeawayItemListFragment.newInstance(mListener, mTag, mCaption, adLevel);
				
			}
			else if (tabPage.tabPageType == TabPage.TabPageType.SEARCH) {
				myFragment = SearchFragment.newInstance(mListener, mTag, mCaption, adLevel);	

			}
			else {
				// Any type not matched above opens ComingSoonFragment with an empty bundle.
				myFragment = ComingSoonFragment.newInstance(mListener, mTag, mCaption);															
			}
   			
	    	// Arguments are attached before the switch so the new fragment can read them once it
	    	// is created.
	    	myFragment.setArguments(newFragmentData);
			
			// Switch to the corresponding fragment
			mListener.onSwitchFragment(myFragment);	
			
		}
	}
	


	/**
	 * 
	 * Collect the visible tabPages that follow the MORE tabPage
	 *
	 */
	private class RefreshTabPageListTask extends AsyncTask<ArrayList<TabPage>, Integer, ArrayList<TabPage>> {
		
		/**
		 * Runs on the UI thread before the filtering: it puts the loading text in the empty view
		 * and shows the parent's loading dialog.
		 */
		@Override
		protected void onPreExecute() {						
			mEmptyView.setText(R.string.Alert_DataLoading);
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));			
		}
		
		@Override
		protected ArrayList<TabPage> doInBackground(ArrayList<TabPage>... param) {
			
			ArrayList<TabPage> tabPageList = param[0];
			ArrayList<TabPage> cellList = new ArrayList<TabPage>();
			
			boolean isTabPageMoreFound = false;
			// Example: [A, MORE, B visible, C hidden, D visible] gives [B, D]; A is skipped
			// because it comes before MORE. Without a MORE entry the result is empty, and the
			// empty view shows the empty-list text. A second MORE entry is neither added nor
			// resets the flag.
			for (TabPage tabPage : tabPageList) {
				if (tabPage.tabPageType == TabPage.TabPageType.MORE) {
					isTabPageMoreFound = true;					
				}					
				// Add visible TabPages that come after the MORE tabPage
				else if (isTabPageMoreFound==true && tabPage.visible==true) {					
					cellList.add(tabPage);
				}			
			}			
			return cellList;
		}
		
		
		@Override
		protected void onPostExecute(ArrayList<TabPage> cellList) {
			// The finally block dismisses the loading dialog even if updating the view throws.
			try {
				// All tabPages loaded successfully
				mEmptyView.setText(R.string.Alert_emptyList);				          
				
	        	mCellList = cellList;
	        	
				updateMixedView();
			}
			finally {
				mParent.dismissLoadingDialog();
			}
		}


		
	}
	



	
}
