/*
 * Shows a pull-to-refresh grid or list of mixed cells (categories, items and programs) fetched
 * from a web service, and lets the user drill into categories without leaving the fragment. The
 * argument Bundle holds the current level's keys. init() copies them into fields, and
 * RefreshItemListTask reads those fields to load mCellList, which updateMixedView binds through
 * MixedItemGridAdapter. A tap on a category saves the current level as a ListParams on
 * mListParamsList, writes the chosen category into the Bundle, then calls init() and reloads.
 * onBackPressed pops the last ListParams and repeats the same init-and-reload steps. Item taps
 * open a detail screen, and program taps open a PDF, a JPG or a link.
 */
package com.solledex.QuoteNOW;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solledex.QuoteNOW.beans.Category;
import com.solledex.QuoteNOW.beans.Company;
import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.beans.MixedItem;
import com.solledex.QuoteNOW.beans.MixedItem.TableType;
import com.solledex.QuoteNOW.beans.Program;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;
import com.solledex.QuoteNOW.widget.CategoryImageView;
import com.solledex.QuoteNOW.widget.ELCellView;
import com.solledex.QuoteNOW.widget.ItemImageView;
import com.solledex.QuoteNOW.widget.ProgramImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Every drill-down level reuses the same fragment instance and the same views; only the Bundle,
 * the fields and the ad level change between levels.
 */
public class ItemListFragment extends MyFragment {


    /**
     * The fragment's argument Bundle, used as the live store for the current level. The click
     * handlers and onBackPressed write into it, and init() reads it back, so it must be non-null
     * before onCreateView runs.
     */
    private Bundle data;

    private LinearLayout gridLayout;

    private LinearLayout listLayout;

    /**
     * Number of child categories of the current category. A non-zero value makes doInBackground
     * fetch subcategories, and zero makes it fetch the category's items or programs.
     */
    private int mChildCount;

    private Display mDisplay;

    private GridView mGridViewMixed;

    private ListView mListViewMixed;

    /**
     * Chooses which web service call doInBackground makes. It is rebuilt from the stored ordinal
     * on each init() call.
     */
    private GridParentActivity.PageType mPageType;

    private PullToRefreshGridView mPullToRefreshGridViewMixed;

    private PullToRefreshListView mPullToRefreshListViewMixed;

    /**
     * 0 forces the grid, 1 forces the list, and -1 defers to the company's pageLayout setting. Any
     * other value matches no branch in updateMixedView or getView.
     */
    private int pageLayout;
    private View v = null;
    private String mCategoryCode = null;
    private String mCategoryDescription = null;
    /**
     * Used only when mPageType is SEARCH, as the keyword passed to getItemByKeyword.
     */
    private String mKeyword = null;
    private TextView mEmptyView = null;
    /**
     * Shared by the adapter, both click listeners and the refresh task. It is null until the first
     * load finishes, cleared in onPreExecute, and replaced by the new list in onPostExecute.
     */
    private ArrayList<MixedItem> mCellList = null;
    /**
     * When true, item cells show the vote count, unless the item is flagged as non-voting.
     */
    private boolean isCampaignEnabled = false;
    /**
     * Set for the length of one onBackPressed call, so a nested call made while it runs returns at
     * once. The finally block always clears it.
     */
    private boolean isBackPressed = false;
    /**
     * Stack of parent levels. The last element is the level that back returns to, and an empty
     * stack means the fragment is at its top level.
     */
    private ArrayList<ListParams> mListParamsList = new ArrayList<ListParams>();

    /**
     * This is a factory constructor helps assigning ItemListFragment to an adapter
     *
     * @param mListener the listener passed in from the adapter
     * @return the new fragment with the listener set
     */
    public static ItemListFragment newInstance(
            GridFragmentPagerAdapter.SwitchFragmentListener mListener,
            String tag, String caption, int adLevel) {
        // Creates the fragment through the private constructor, then attaches the pager adapter's
        // listener before handing the fragment back.
        ItemListFragment itemListFragment = new ItemListFragment(tag, caption, adLevel);
        itemListFragment.setListener(mListener);
        return itemListFragment;
    }

    /**
     * Fills the inherited tag, caption and starting ad level that the pager and banner code read.
     */
    private ItemListFragment(String tag, String caption, int adLevel) {
        this.tag = tag;
        this.caption = caption;
        this.mAdLevel = adLevel;
    }

    @Override
    public void setListener(GridFragmentPagerAdapter.SwitchFragmentListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void switchFragment(MyFragment fragment) {
        // The new fragment gets this fragment's listener first, so it can switch or return in its
        // turn.
        fragment.setListener(mListener);
        mListener.onSwitchFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a reference rather than a copy, so later put calls change the fragment's own
        // arguments.
        data = getArguments();
        // The cast requires the host activity to be a GridHomeActivity, whose pager, banner and
        // dialog methods are used throughout this class.
        mParent = (GridHomeActivity) getActivity();
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_item_list, container, false);
        // The order matters: views are bound before init() registers listeners on them, and init()
        // fills mPageType and the category fields before the task reads them.
        bindLayoutObjects(v);
        init();
        (new RefreshItemListTask()).execute((String) null);
        return v;
    }

    @Override
    public void onBackPressed() {
        // This guard only blocks re-entry within the same synchronous call. The next separate
        // press runs normally because the finally block resets the flag.
        if (!isBackPressed) {
            isBackPressed = true;
            try {

                // At the top level, the fragment returns to the parent fragment when the listener
                // names one. Otherwise it moves the pager to the "tagPromotion" page;
                // getPositionByTag returns -1 when no such page exists, and then nothing happens.
                if (mListParamsList.size() == 0) {
                    if (mListener != null) {
                        if (mListener.getParentTag() != null) {
                            mListener.onReturnFragment();
                        } else {
                            int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
                            if (position != -1)
                                mParent.pager.setCurrentItem(position);
                        }
                    } else {
                        int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
                        if (position != -1)
                            mParent.pager.setCurrentItem(position);
                    }
                } else {
                    // Takes the most recently saved level. For example, after drilling Main to A
                    // to B the stack holds [Main, A], so back restores A.
                    ListParams listParams = mListParamsList.get(mListParamsList.size() - 1);
                    GridParentActivity.PageType pageType = listParams.pageType;
                    String categoryCode = listParams.categoryCode;
                    String categoryDescription = listParams.categoryDescription;
                    int childCount = listParams.childCount;
                    int tempPageLayout = listParams.pageLayout;
                    // Restores the saved ad level, which undoes the increment that drilling in
                    // added.
                    mAdLevel = listParams.adLevel;

                    // Writes the saved level back into the Bundle so the init() call below
                    // rebuilds the fields from it.
                    data.putInt("Key_Page_Type", pageType.ordinal());
                    data.putString("Key_Category_CODE", categoryCode);
                    data.putString("Key_Category_Description", categoryDescription);
                    data.putInt("Key_Category_Child_Count", childCount);
                    data.putInt("Key_Page_Layout", tempPageLayout);

                    // The level is removed only after all its values have been copied out.
                    mListParamsList.remove(mListParamsList.size() - 1);

                    init();
                    // The back button stays visible while at least one parent level remains to
                    // return to.
                    if (mListParamsList.size() == 0)
                        mParent.showBackButton(false);
                    else
                        mParent.showBackButton(true);

                    // Returning to a level uses refreshBanner, whereas drilling in uses
                    // refreshBannerWithoutImpression.
                    mParent.refreshBanner(mAdLevel);
                    mParent.updatePageHeaderCaption(categoryDescription);

                    (new RefreshItemListTask()).execute((String) null);
                }
            } finally {
                isBackPressed = false;
            }
        }
    }

    /**
     * Chooses the view from pageLayout first and from the company setting only when pageLayout is
     * -1. For example, pageLayout -1 with company GRIDVIEW gives the grid, and pageLayout 1 gives
     * the list whatever the company setting is.
     */
    private void updateMixedView() {
        if (this.pageLayout == 0
                || (this.pageLayout == -1 && DataStorage.getInstance().company.pageLayout == Company.PageLayout.GRIDVIEW)) {
            this.updateGridView();
        } else if (this.pageLayout == 1
                || (this.pageLayout == -1 && DataStorage.getInstance().company.pageLayout == Company.PageLayout.LISTVIEW)) {
            this.updateListView();
        }
    }

    /**
     * No item-click listener is set on the grid, because getView attaches a GridViewClickListener
     * to each grid cell directly. A new adapter is built on each refresh.
     */
    private void updateGridView() {
        mGridViewMixed.setAdapter(new MixedItemGridAdapter(mContext));
        listLayout.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
    }

    /**
     * List cells built by getView carry no click listener of their own, so taps are handled here
     * through ItemClickListener, which looks the item up by position.
     */
    private void updateListView() {
        mListViewMixed.setAdapter(new MixedItemGridAdapter(mContext));
        gridLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);

        mListViewMixed.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Shows a wait dialog, then works on a background thread. With no cached file, it downloads
     * the document and opens it from the bytes. With a cached file whose length equals
     * programPDFSize, it opens the cached copy. Otherwise it downloads again. Any exception leads
     * to showFileNotFound.
     */
    private void getProgramPDF(final Program aProgram) {

        mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_Wait));

        Thread checkPicFileThread = new Thread() {
            @Override
            public void run() {
                try {
                    String programFolder = AppConfig.getInstance().getProgramFolder();
                    String deviceId = AppConfig.getInstance().getDeviceId();

                    // The cached copy is named by programCode inside the program folder.
                    File file = new File(programFolder + aProgram.programCode);

                    if (!file.exists()) {
                        // The downloaded bytes go through the static GridHomeActivity.fileBytes,
                        // which openFile then receives.
                        GridHomeActivity.fileBytes = WebServiceUtil
                                .getInstance().getProgramDocument(
                                        GridHomeActivity.appComId, deviceId,
                                        aProgram.programCode);

                        UItoolkit.openFile(mContext, null, ToolKit.FileType.PDF_File,
                                aProgram.programCode,
                                ToolKit.DocumentType.Program_File,
                                GridHomeActivity.fileBytes,
                                programFolder);
                    } else {
                        // For example, a 1000-byte cached file against a programPDFSize of 1200
                        // fails this check and is downloaded again.
                        if (file.length() == aProgram.programPDFSize) {
                            ToolKit.openDocument(
                                    mContext,
                                    null,
                                    programFolder + aProgram.programCode,
                                    ToolKit.DocumentType.Program_File);
                        } else {
                            GridHomeActivity.fileBytes = WebServiceUtil
                                    .getInstance()
                                    .getProgramDocument(
                                            GridHomeActivity.appComId,
                                            deviceId, aProgram.programCode);

                            UItoolkit.openFile(mContext, null,
                                    ToolKit.FileType.PDF_File,
                                    aProgram.programCode,
                                    ToolKit.DocumentType.Program_File,
                                    GridHomeActivity.fileBytes,
                                    programFolder);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showFileNotFound();
                } finally {
                    // The finally block dismisses the dialog whether the open succeeded or threw.
                    mParent.dismissLoadingDialog();
                }
            }
        };
        checkPicFileThread.start();
    }

    /**
     * JPG variant of getProgramPDF. It also compares against programPDFSize, and it also shows a
     * toast when anything in the download or open fails.
     */
    private void getProgramJPG(final Program aProgram) {

        mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_Wait));

        Thread checkPicFileThread = new Thread() {
            @Override
            public void run() {
                try {
                    String programFolder = AppConfig.getInstance().getProgramFolder();
                    String deviceId = AppConfig.getInstance().getDeviceId();

                    File file = new File(programFolder + aProgram.programCode);

                    if (!file.exists()) {
                        GridHomeActivity.fileBytes = WebServiceUtil
                                .getInstance().getProgramDocument(
                                        GridHomeActivity.appComId, deviceId,
                                        aProgram.programCode);

                        // The only difference from the PDF path is the JPG_File type passed to
                        // openFile.
                        UItoolkit.openFile(mContext, null, ToolKit.FileType.JPG_File,
                                aProgram.programCode,
                                ToolKit.DocumentType.Program_File, GridHomeActivity.fileBytes,
                                programFolder);
                    } else {
                        if (file.length() == aProgram.programPDFSize) {
                            ToolKit.openDocument(
                                    mContext,
                                    null,
                                    programFolder + aProgram.programCode,
                                    ToolKit.DocumentType.Program_File);
                        } else {
                            GridHomeActivity.fileBytes = WebServiceUtil
                                    .getInstance()
                                    .getProgramDocument(
                                            GridHomeActivity.appComId,
                                            deviceId, aProgram.programCode);

                            UItoolkit.openFile(mContext, null,
                                    ToolKit.FileType.JPG_File,
                                    aProgram.programCode,
                                    ToolKit.DocumentType.Program_File,
                                    GridHomeActivity.fileBytes,
                                    programFolder);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showFileNotFound();
                } finally {
                    // As in the PDF path, the dialog closes whether the open succeeded or failed.
                    mParent.dismissLoadingDialog();
                }
            }
        };
        checkPicFileThread.start();
    }

    private void internalLink(String url) {
        mParent.switchPageByLink(url);
    }

    private void init() {
        // The page type is stored as an enum ordinal, so values()[pageTypeInt] relies on the enum
        // order being the same when the value is written and when it is read. A missing key falls
        // back to MAINMENU.
        int pageTypeInt = data.getInt("Key_Page_Type",
                GridParentActivity.PageType.MAINMENU.ordinal());
        mPageType = GridParentActivity.PageType.values()[pageTypeInt];
        mKeyword = data.getString("Search_Key");
        mCategoryCode = data.getString("Key_Category_CODE");
        mCategoryDescription = data.getString("Key_Category_Description");
        // Missing keys fall back to 0 child categories, campaign off and layout -1, which means
        // the company default.
        mChildCount = data.getInt("Key_Category_Child_Count", 0);
        isCampaignEnabled = data.getBoolean("Key_Is_Campaign_Enabled", false);
        pageLayout = data.getInt("Key_Page_Layout", -1);

        // The empty-state text takes the company's menu text color, as the cell captions do.
        mEmptyView.setTextColor(DataStorage.getInstance().company.menuTextColor);

        // Set a listener to be invoked when the list/grid should be refreshed.
        mPullToRefreshGridViewMixed.setOnRefreshListener(new OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pulling in either direction reloads the same list. Because the mode below is set
                // to pull-down only, only this path is enabled.
                new RefreshItemListTask().execute((String) null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                new RefreshItemListTask().execute((String) null);
            }
        });

        // The list widget takes a single-direction listener, which starts the same reload.
        mPullToRefreshListViewMixed.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                new RefreshItemListTask().execute((String) null);
            }
        });

        // These inner views are fetched on every init() call. The refresh task and the adapters
        // use these fields.
        mGridViewMixed = mPullToRefreshGridViewMixed.getRefreshableView();
        mListViewMixed = mPullToRefreshListViewMixed.getRefreshableView();

        mGridViewMixed.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The result of the gesture detector is returned, so when it consumes an event the
                // grid's own touch handling is skipped.
                return mGestureScanner.onTouchEvent(event);
            }
        });

        mListViewMixed.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureScanner.onTouchEvent(event);
            }
        });

        // We Need To Set mEmptyView To One Of The PullToRefreshXXX_View Types.
        if (mPullToRefreshGridViewMixed != null)
            mPullToRefreshGridViewMixed.setEmptyView(mEmptyView);
        // Both widgets share one empty view, so the empty text appears in whichever layout is
        // visible.
        if (mPullToRefreshListViewMixed != null)
            mPullToRefreshListViewMixed.setEmptyView(mEmptyView);

        // Set Mode (Disable/Enable pull down)
        mPullToRefreshGridViewMixed.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // Pulling up does nothing on either widget.
        mPullToRefreshListViewMixed.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        // This first visibility comes only from the company setting and ignores pageLayout.
        // onPostExecute then applies pageLayout through updateMixedView after the load.
        if (DataStorage.getInstance().company.pageLayout == Company.PageLayout.GRIDVIEW) {
            listLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.VISIBLE);
        } else if (DataStorage.getInstance().company.pageLayout == Company.PageLayout.LISTVIEW) {
            gridLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must run before init(), which dereferences every view found here.
     */
    private void bindLayoutObjects(View v) {

        mEmptyView = (TextView) v.findViewById(android.R.id.empty);
        gridLayout = (LinearLayout) v.findViewById(R.id.gridLayout);
        listLayout = (LinearLayout) v.findViewById(R.id.listLayout);

        mPullToRefreshGridViewMixed = (PullToRefreshGridView) v
                .findViewById(R.id.gridView_mixed);
        mPullToRefreshListViewMixed = (PullToRefreshListView) v
                .findViewById(R.id.listView_mixed);
    }

    /**
     * One instance is made per grid cell, and setItem must be called before the listener is
     * attached, because onClick reads mixedItem without a null check.
     */
    private class GridViewClickListener implements OnClickListener {

        private MixedItem mixedItem = null;

        public void setItem(MixedItem item) {
            this.mixedItem = item;
        }

        @Override
        public void onClick(View v) {

            // A category tap drills down. It saves the current level, writes the tapped category
            // into the Bundle, and reloads in place.
            if (mixedItem.tableType == TableType.ITEMCATEGORY
                    || mixedItem.tableType == TableType.PROGRAMCATEGORY
                    || mixedItem.tableType == TableType.PRODUCTCATEGORY) {
                ListParams listParams = new ListParams();
                listParams.pageType = mPageType;
                listParams.categoryCode = mCategoryCode;
                listParams.categoryDescription = mCategoryDescription;
                listParams.childCount = mChildCount;
                listParams.pageLayout = pageLayout;
                listParams.adLevel = mAdLevel;
                // The push happens before the Bundle is overwritten, so the saved values describe
                // the level being left.
                mListParamsList.add(listParams);

                // Maps the cell's table type to the matching page type, which doInBackground later
                // uses to pick the web service call.
                if (mixedItem.tableType == TableType.ITEMCATEGORY)
                    data.putInt("Key_Page_Type",
                            GridParentActivity.PageType.ITEMCATEGORY.ordinal());
                else if (mixedItem.tableType == TableType.PROGRAMCATEGORY)
                    data.putInt("Key_Page_Type",
                            GridParentActivity.PageType.PROGRAMCATEGORY.ordinal());
                else if (mixedItem.tableType == TableType.PRODUCTCATEGORY)
                    data.putInt("Key_Page_Type",
                            GridParentActivity.PageType.PRODUCTCATEGORY.ordinal());
                data.putString("Key_Category_CODE", mixedItem.categoryCode);
                data.putString("Key_Category_Description", mixedItem.categoryDescription);
                data.putInt("Key_Category_Child_Count", mixedItem.childCount);

                // Only the value 1 enables the campaign; every other value stores false.
                if (mixedItem.isCampaignEnabled == 1)
                    data.putBoolean("Key_Is_Campaign_Enabled", true);
                else
                    data.putBoolean("Key_Is_Campaign_Enabled", false);

                // A cell's layout of 0 or 1 is kept as it is, and any other value becomes -1,
                // which defers to the company setting.
                if (mixedItem.pageLayout == 0)
                    data.putInt("Key_Page_Layout", 0);
                else if (mixedItem.pageLayout == 1)
                    data.putInt("Key_Page_Layout", 1);
                else
                    data.putInt("Key_Page_Layout", -1);

                // Each level in is one ad level deeper; onBackPressed restores the saved value.
                mAdLevel++;
                init();
                // The stack was just pushed, so its size is at least 1 here and the back button is
                // shown.
                if (mListParamsList.size() == 0)
                    mParent.showBackButton(false);
                else
                    mParent.showBackButton(true);

                mParent.refreshBannerWithoutImpression(mAdLevel);
                mParent.updatePageHeaderCaption(mixedItem.categoryDescription);

                (new RefreshItemListTask()).execute((String) null);

            } else if (mixedItem.tableType == TableType.ITEM) {
                // An item tap opens the detail screen, passing the tapped item number together
                // with the current category code and description.
                Item item = mixedItem.extractItem();

                Intent itItem = new Intent(mContext, ItemDetailActivity.class);
                itItem.putExtra("Key_ItemNO", item.itemNO);
                itItem.putExtra("Key_Category_CODE", mCategoryCode);
                itItem.putExtra("Key_Category_Description", mCategoryDescription);

                // Collects every item number in list order, skipping category and program cells,
                // so the detail screen has the whole set. For example, the cells [cat, item 7,
                // prog, item 9] give ["7", "9"].
                ArrayList<String> itemNoList = new ArrayList<String>();
                for (MixedItem itemCell : mCellList) {
                    if (itemCell.tableType == TableType.ITEM) {
                        itemNoList.add(itemCell.itemNo);
                    }
                }
                itItem.putStringArrayListExtra("Key_ItemNo_Array", itemNoList);
                // The detail screen gets an ad level one deeper, and this fragment's own mAdLevel
                // is left unchanged.
                itItem.putExtra("Key_Ad_Level", mAdLevel + 1);
                mContext.startActivity(itItem);
            } else if (mixedItem.tableType == TableType.PROGRAM) {
                Program program = mixedItem.extractProgram();

                // The type is trimmed before matching. Types other than PDF, JPG and URL do
                // nothing.
                if (program.programType.trim().equals("PDF")) {
                    getProgramPDF(program);
                } else if (program.programType.trim().equals("JPG")) {
                    getProgramJPG(program);
                } else if (program.programType.trim().equals("URL")) {
                    if (program.programLink.startsWith("func://".toLowerCase())) {

                        internalLink(program.programLink);

                    } else {
                        try {
                            // When openURL throws FileNotFoundException, the user sees a short
                            // toast instead of the link.
                            ToolKit.openURL(mContext, program.programLink);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, R.string.Alert_FieldNotFound,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (mixedItem.tableType == TableType.PRODUCT) {

            }
        }

    }

    /**
     * Handles taps in list mode. Its behaviour matches GridViewClickListener, but it finds the
     * tapped cell by position instead of holding one.
     */
    private class ItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0,
                                View arg1, int index, long arg3) {
            MixedItem mixedItem;

            // Grid positions match mCellList indexes directly. In list mode the code treats
            // positions as one ahead, so tapping the first cell reports index 1 and reads
            // mCellList.get(0).
            if (pageLayout == 0
                    || (pageLayout == -1 && DataStorage.getInstance().company.pageLayout == Company.PageLayout.GRIDVIEW)) {
                mixedItem = mCellList.get(index);
            } else if (pageLayout == 1
                    || (pageLayout == -1 && DataStorage.getInstance().company.pageLayout == Company.PageLayout.LISTVIEW)) {
                mixedItem = mCellList.get(index - 1);
            } else {
                mixedItem = mCellList.get(index);
            }

            if (mixedItem.tableType == TableType.ITEMCATEGORY
                    || mixedItem.tableType == TableType.PROGRAMCATEGORY
                    || mixedItem.tableType == TableType.PRODUCTCATEGORY) {
                ListParams listParams = new ListParams();
                listParams.pageType = mPageType;
                listParams.categoryCode = mCategoryCode;
                listParams.categoryDescription = mCategoryDescription;
                listParams.childCount = mChildCount;
                listParams.pageLayout = pageLayout;
                listParams.adLevel = mAdLevel;
                // As in the grid listener, the current level is pushed before the Bundle is
                // rewritten, so back can restore it.
                mListParamsList.add(listParams);

                if (mixedItem.tableType == TableType.ITEMCATEGORY)
                    data.putInt("Key_Page_Type",
                            GridParentActivity.PageType.ITEMCATEGORY.ordinal());
                else if (mixedItem.tableType == TableType.PROGRAMCATEGORY)
                    data.putInt("Key_Page_Type",
                            GridParentActivity.PageType.PROGRAMCATEGORY.ordinal());
                else if (mixedItem.tableType == TableType.PRODUCTCATEGORY)
                    data.putInt("Key_Page_Type",
                            GridParentActivity.PageType.PRODUCTCATEGORY.ordinal());
                data.putString("Key_Category_CODE", mixedItem.categoryCode);
                data.putString("Key_Category_Description", mixedItem.categoryDescription);
                data.putInt("Key_Category_Child_Count", mixedItem.childCount);

                if (mixedItem.isCampaignEnabled == 1)
                    data.putBoolean("Key_Is_Campaign_Enabled", true);
                else
                    data.putBoolean("Key_Is_Campaign_Enabled", false);

                if (mixedItem.pageLayout == 0)
                    data.putInt("Key_Page_Layout", 0);
                else if (mixedItem.pageLayout == 1)
                    data.putInt("Key_Page_Layout", 1);
                else
                    data.putInt("Key_Page_Layout", -1);

                // One level deeper for the banner, matching the grid listener; onBackPressed
                // restores the saved value.
                mAdLevel++;
                init();
                if (mListParamsList.size() == 0)
                    mParent.showBackButton(false);
                else
                    mParent.showBackButton(true);

                mParent.refreshBannerWithoutImpression(mAdLevel);
                mParent.updatePageHeaderCaption(mixedItem.categoryDescription);

                (new RefreshItemListTask()).execute((String) null);

            } else if (mixedItem.tableType == TableType.ITEM) {
                Item item = mixedItem.extractItem();

                Intent itItem = new Intent(mContext, ItemDetailActivity.class);
                itItem.putExtra("Key_ItemNO", item.itemNO);
                itItem.putExtra("Key_Category_CODE", mCategoryCode);
                itItem.putExtra("Key_Category_Description", mCategoryDescription);

                ArrayList<String> itemNoList = new ArrayList<String>();
                // Only ITEM cells feed the number list handed to the detail screen, in the order
                // they appear in mCellList.
                for (MixedItem itemCell : mCellList) {
                    if (itemCell.tableType == TableType.ITEM) {
                        itemNoList.add(itemCell.itemNo);
                    }
                }
                itItem.putStringArrayListExtra("Key_ItemNo_Array", itemNoList);
                itItem.putExtra("Key_Ad_Level", mAdLevel + 1);
                mContext.startActivity(itItem);
            } else if (mixedItem.tableType == TableType.PROGRAM) {
                Program program = mixedItem.extractProgram();

                if (program.programType.trim().equals("PDF")) {
                    getProgramPDF(program);
                } else if (program.programType.trim().equals("JPG")) {
                    getProgramJPG(program);
                } else if (program.programType.trim().equals("URL")) {
                    // The prefix match decides between internal navigation and an external URL, as
                    // in the grid listener.
                    if (program.programLink.startsWith("func://".toLowerCase())) {

                        internalLink(program.programLink);

                    } else {
                        try {
                            ToolKit.openURL(mContext, program.programLink);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, R.string.Alert_FieldNotFound,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (mixedItem.tableType == TableType.PRODUCT) {

            }

        }
    }

    /**
     * Snapshot of one level as it was before a drill-down. Its fields mirror the Bundle keys that
     * onBackPressed writes back.
     */
    private class ListParams {
        public GridParentActivity.PageType pageType = null;
        public String categoryCode = null;
        public String categoryDescription = null;
        public int childCount = 0;
        public int pageLayout = -1;
        /**
         * Defaults apply only to fields that the push code does not set; every push sets all six.
         */
        public int adLevel = 1;

    }

    /**
     * Reads the mCellList field directly in getCount, getItem and getView. convertView is never
     * reused, so every call builds a fresh cell.
     */
    private class MixedItemGridAdapter extends ArrayAdapter<MixedItem> {

        private Context mContext;

        public MixedItemGridAdapter(Context c) {
            // Resource id 0 is passed because getView builds each cell itself and never inflates
            // through the base adapter.
            super(c, 0, mCellList);
            mContext = c;
        }

        @Override
        public int getCount() {
            return mCellList.size();
        }

        @Override
        public MixedItem getItem(int position) {
            return mCellList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, which is also the index into mCellList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MixedItem mixedItem = mCellList.get(position);

            // The same dimension is passed as both width and height to ELCellView, so grid cells
            // are square.
            int columnWidth = (int) getResources().getDimension(R.dimen.gridview_column_width);

            View cellView = null;

            // Each image view fills the container it is placed in.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            if (mixedItem.tableType == TableType.ITEMCATEGORY
                    || mixedItem.tableType == TableType.PROGRAMCATEGORY
                    || mixedItem.tableType == TableType.PRODUCTCATEGORY) {
                Category.TableType tableType;
                if (mixedItem.tableType == TableType.ITEMCATEGORY)
                    tableType = Category.TableType.ITEMCATEGORY;
                else if (mixedItem.tableType == TableType.PROGRAMCATEGORY)
                    tableType = Category.TableType.PROGRAMCATEGORY;
                else if (mixedItem.tableType == TableType.PRODUCTCATEGORY)
                    tableType = Category.TableType.PRODUCTCATEGORY;
                else
                    return null;
                CategoryImageView categoryImageView = new CategoryImageView(mContext)
                        .setCategoryCode(mixedItem.categoryCode).setTableType(tableType)
                        .setCenterCrop();

                // The tag joins the table-type string and the category code with a dash, so a
                // category and an item that share a code get different tags.
                categoryImageView.setTag(mixedItem.getTableTypeString() + "-" + mixedItem.categoryCode);

                categoryImageView.setLayoutParams(lp);

                // Category, item and program cells pick grid or list styling as updateMixedView
                // picks the view: pageLayout 0 or 1, else the company setting.
                if (pageLayout == 0
                        || (pageLayout == -1 && DataStorage.getInstance().company.pageLayout == Company.PageLayout.GRIDVIEW)) {
                    // Categories have no price, so 0.00f is passed in the price slot.
                    ELCellView elCellView = new ELCellView(getContext(), mDisplay,
                            categoryImageView, mixedItem.categoryDescription, 0.00f,
                            columnWidth, columnWidth);
                    cellView = elCellView;

                    GridViewClickListener listener = new GridViewClickListener();
                    listener.setItem(mixedItem);
                    // In grid mode each cell handles its own click, since updateGridView sets no
                    // item-click listener.
                    cellView.setOnClickListener(listener);

                } else if (pageLayout == 1
                        || (pageLayout == -1 && DataStorage.getInstance().company.pageLayout == Company.PageLayout.LISTVIEW)) {
                    LayoutInflater inflater = (LayoutInflater) mParent
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null parent, so the list cell is not attached here; the
                    // ListView attaches the returned view.
                    View viewCell = inflater.inflate(R.layout.listcell_item_list, null);

                    LinearLayout llImage = (LinearLayout) viewCell
                            .findViewById(R.id.layout_image);
                    TextView tvCaption = (TextView) viewCell
                            .findViewById(R.id.textView_caption);
                    TextView tvPrice = (TextView) viewCell
                            .findViewById(R.id.textView_price);

                    llImage.addView(categoryImageView);
                    tvCaption.setTextColor(DataStorage.getInstance().company.menuTextColor);
                    tvCaption.setText(mixedItem.categoryDescription);
                    tvCaption.setSelected(true);
                    // Category rows never show a price.
                    tvPrice.setVisibility(View.GONE);

                    // When the category has no image (image size 0), the image area is hidden and
                    // the caption is centred in the row.
                    if (mixedItem.categoryImageSize == 0) {
                        llImage.setVisibility(View.GONE);
                        tvCaption.setGravity(Gravity.CENTER);
                    }

                    cellView = viewCell;
                }

            } else if (mixedItem.tableType == TableType.ITEM) {
                ItemImageView itemImageView = new ItemImageView(mContext)
                        .setItemNo(mixedItem.itemNo).setImageIndex(0).setCenterCrop();

                itemImageView.setTag(mixedItem.itemNo);
                itemImageView.setLayoutParams(lp);
                if (pageLayout == 0
                        || (pageLayout == -1 && DataStorage.getInstance().company.pageLayout == Company.PageLayout.GRIDVIEW)) {
                    ELCellView elCellView = null;
                    // The vote count is shown only when the campaign is on and the item is not
                    // flagged as non-voting (isNonVotingItem of 1).
                    if (mixedItem.isNonVotingItem == 1 || !isCampaignEnabled)
                        elCellView = new ELCellView(getContext(), mDisplay, itemImageView,
                                mixedItem.itemName,
                                mixedItem.sellingPrice, columnWidth, columnWidth);
                    else
                        elCellView = new ELCellView(getContext(), mDisplay, itemImageView,
                                mixedItem.itemName,
                                mixedItem.sellingPrice, columnWidth, columnWidth,
                                mixedItem.countOfVote);

                    cellView = elCellView;

                    GridViewClickListener listener = new GridViewClickListener();
                    listener.setItem(mixedItem);
                    cellView.setOnClickListener(listener);
                } else if (pageLayout == 1
                        || (pageLayout == -1 && DataStorage.getInstance().company.pageLayout == Company.PageLayout.LISTVIEW)) {
                    LayoutInflater inflater = (LayoutInflater) mParent
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewCell = inflater.inflate(R.layout.listcell_item_list, null);

                    LinearLayout llImage = (LinearLayout) viewCell
                            .findViewById(R.id.layout_image);
                    TextView tvCaption = (TextView) viewCell
                            .findViewById(R.id.textView_caption);
                    TextView tvPrice = (TextView) viewCell
                            .findViewById(R.id.textView_price);

                    llImage.addView(itemImageView);
                    tvCaption.setTextColor(DataStorage.getInstance().company.menuTextColor);
                    tvCaption.setSelected(true);
                    if (mixedItem.isNonVotingItem == 1 || !isCampaignEnabled)
                        tvCaption.setText(mixedItem.itemName);
                    else
                        tvCaption.setText(mixedItem.itemName + " (" + mixedItem.countOfVote + ")");
                    // A price of zero hides the price view. Otherwise the currency is prefixed to
                    // the locale-formatted number; for example, a currency of "$" and a price of
                    // 1234.5 give "$1,234.5" under a US locale.
                    if (mixedItem.sellingPrice != 0) {
                        tvPrice.setTextColor(DataStorage.getInstance().company.menuTextColor);
                        tvPrice.setText(DataStorage.getInstance().company.currency +
                                NumberFormat.getInstance().format(mixedItem.sellingPrice));
                        tvPrice.setVisibility(View.VISIBLE);
                    } else {
                        tvPrice.setVisibility(View.GONE);
                    }
                    // With no item image, the price moves into the centred caption and the
                    // separate price view is hidden. For example, "Tea" at 12 becomes "Tea $12",
                    // replacing any vote-count caption set above.
                    if (mixedItem.itemImageSize == 0) {
                        llImage.setVisibility(View.GONE);
                        if (mixedItem.sellingPrice != 0) {
                            tvCaption.setText(mixedItem.itemName + " "
                                    + DataStorage.getInstance().company.currency
                                    + NumberFormat.getInstance().format(mixedItem.sellingPrice));
                        }
                        tvCaption.setGravity(Gravity.CENTER);
                        tvPrice.setVisibility(View.GONE);
                    }
                    cellView = viewCell;
                }

            } else if (mixedItem.tableType == TableType.PROGRAM) {
                ProgramImageView programImageView = new ProgramImageView(mContext)
                        .setProgramCode(mixedItem.programCode).setCenterCrop();

                // Program image views are tagged with the bare program code.
                programImageView.setTag(mixedItem.programCode);
                programImageView.setLayoutParams(lp);

                if (pageLayout == 0
                        || (pageLayout == -1 && DataStorage.getInstance().company.pageLayout == Company.PageLayout.GRIDVIEW)) {
                    // Programs, like categories, pass a price of 0.00f to the grid cell.
                    ELCellView elCellView = new ELCellView(getContext(), mDisplay,
                            programImageView, mixedItem.programDescription, 0.00f,
                            columnWidth, columnWidth);
                    cellView = elCellView;

                    GridViewClickListener listener = new GridViewClickListener();
                    listener.setItem(mixedItem);
                    cellView.setOnClickListener(listener);
                } else if (pageLayout == 1
                        || (pageLayout == -1 && DataStorage.getInstance().company.pageLayout == Company.PageLayout.LISTVIEW)) {
                    LayoutInflater inflater = (LayoutInflater) mParent
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewCell = inflater.inflate(R.layout.listcell_item_list, null);

                    LinearLayout llImage = (LinearLayout) viewCell
                            .findViewById(R.id.layout_image);
                    TextView tvCaption = (TextView) viewCell
                            .findViewById(R.id.textView_caption);
                    TextView tvPrice = (TextView) viewCell
                            .findViewById(R.id.textView_price);

                    llImage.addView(programImageView);
                    tvCaption.setTextColor(DataStorage.getInstance().company.menuTextColor);
                    tvCaption.setText(mixedItem.programDescription);
                    tvCaption.setSelected(true);
                    tvPrice.setVisibility(View.GONE);

                    // When the program has no image, the row shows only its centred description.
                    if (mixedItem.programImageSize == 0) {
                        llImage.setVisibility(View.GONE);
                        tvCaption.setGravity(Gravity.CENTER);
                    }

                    cellView = viewCell;
                }

            } else if (mixedItem.tableType == TableType.PRODUCT) {

            }

            return cellView;
        }
    }

    /**
     * Runs a load cycle: on the UI thread it shows the loading state, in the background it fetches
     * cells for mPageType, and back on the UI thread it swaps in the result and picks the view.
     */
    private class RefreshItemListTask extends
            AsyncTask<String, Integer, ArrayList<MixedItem>> {

        @Override
        protected void onPreExecute() {
            // The empty view shows a loading message during the fetch; onPostExecute replaces it
            // with the empty-list message.
            mEmptyView.setText(R.string.Alert_DataLoading);
            mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
            // Clears the list the adapters read and unbinds them from both views, so the old cells
            // disappear while the new load runs and no view lays out cells that are gone.
            if (mCellList != null) {
                mCellList.clear();
                mGridViewMixed.setAdapter(null);
                mListViewMixed.setAdapter(null);
            }
        }

        @Override
        protected ArrayList<MixedItem> doInBackground(String... params) {
            // Starts as an empty list, so a failure or an unhandled page type returns zero cells
            // rather than null.
            ArrayList<MixedItem> cellList = new ArrayList<MixedItem>();
            try {
                String appComId = AppConfig.getInstance().getAppComId();
                String deviceId = AppConfig.getInstance().getDeviceId();

                // Only MAINMENU, ITEMCATEGORY, PROGRAMCATEGORY and SEARCH fetch anything; any
                // other page type returns the empty list.
                if (mPageType == GridParentActivity.PageType.MAINMENU) {
                    cellList = WebServiceUtil
                            .getInstance().getMainMenuItemList2(appComId, deviceId);
                } else if (mPageType == GridParentActivity.PageType.ITEMCATEGORY) {
                    // For example, a category with 3 children lists those subcategories, and a
                    // category with 0 children lists its items.
                    if (mChildCount != 0) {
                        ArrayList<Category> categoryList = WebServiceUtil
                                .getInstance().getItemCategory(appComId, deviceId,
                                        mCategoryCode);
                        for (Category category : categoryList) {
                            MixedItem mixedItem = new MixedItem();
                            // Each fetched object is wrapped in a MixedItem, so the adapter
                            // handles one cell type whatever was fetched.
                            mixedItem.copyFrom(category);
                            cellList.add(mixedItem);
                        }
                    } else {
                        ArrayList<Item> itemList = WebServiceUtil.getInstance()
                                .getItemByCategory(appComId, deviceId,
                                        mCategoryCode);
                        for (Item item : itemList) {
                            MixedItem mixedItem = new MixedItem();
                            mixedItem.copyFrom(item);
                            cellList.add(mixedItem);
                        }
                    }
                } else if (mPageType == GridParentActivity.PageType.PROGRAMCATEGORY) {
                    // Program categories follow the same rule: child categories when there are
                    // some, programs otherwise.
                    if (mChildCount != 0) {
                        ArrayList<Category> categoryList = WebServiceUtil
                                .getInstance().getProgramCategory(appComId, deviceId,
                                        mCategoryCode);
                        for (Category category : categoryList) {
                            MixedItem mixedItem = new MixedItem();
                            mixedItem.copyFrom(category);
                            cellList.add(mixedItem);
                        }
                    } else {
                        ArrayList<Program> programList = WebServiceUtil
                                .getInstance().getProgramByCategory(appComId,
                                        deviceId, mCategoryCode);
                        for (Program program : programList) {
                            MixedItem mixedItem = new MixedItem();
                            mixedItem.copyFrom(program);
                            cellList.add(mixedItem);
                        }
                    }
                } else if (mPageType == GridParentActivity.PageType.SEARCH) {
                    // The search returns items only, never categories or programs.
                    ArrayList<Item> itemList = WebServiceUtil.getInstance()
                            .getItemByKeyword(appComId, deviceId, mKeyword);

                    for (Item item : itemList) {
                        MixedItem mixedItem = new MixedItem();
                        mixedItem.copyFrom(item);
                        cellList.add(mixedItem);
                    }
                }
            } catch (Exception ex) {
                // After a failure, the user sees a server-busy alert, and the method returns
                // cellList in whatever state it reached.
                ex.printStackTrace();
                ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly,
                        R.string.Alert_ServerBusy, null, R.string.Menu_OK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
            return cellList;
        }

        @Override
        protected void onPostExecute(ArrayList<MixedItem> cellList) {
            try {
                mEmptyView.setText(R.string.Alert_emptyList);
                // The new list replaces the old one before updateMixedView builds an adapter over
                // it.
                mCellList = cellList;
                // On an empty result, the list layout is shown whatever pageLayout says, so the
                // shared empty view with its empty-list text is visible.
                if (mCellList.size() == 0) {
                    gridLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    updateMixedView();
                }
                // Both widgets are told the refresh is done, since either one may have started
                // it, whether the result is empty or not.
                mPullToRefreshGridViewMixed.onRefreshComplete();
                mPullToRefreshListViewMixed.onRefreshComplete();
            } finally {
                // The finally block dismisses the loading dialog even when binding the result
                // throws.
                mParent.dismissLoadingDialog();
            }

        }
    }

    /**
     * Inner interface allowing listening to a successful selection of an item.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
