/*
 * Feeds a view pager one fragment per TabPage and caches the built fragments by position in
 * mFragmentList. getItem chooses the fragment class from the page type and passes category data
 * through an arguments Bundle. Each position gets a SwitchPageFragmentListener that keeps that
 * tab's back stack. On a switch, the listener swaps the array entry, removes the old fragment from
 * the FragmentManager, updates the activity's header and banner, and calls notifyDataSetChanged.
 * Because getItemPosition answers POSITION_NONE, the pager then asks getItem again and shows the
 * swapped entry.
 */
package com.solledex.QuoteNOW;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solledex.QuoteNOW.beans.TabPage;

import java.util.ArrayList;

public class GridFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Contract that each page uses to navigate inside its own tab; the parent getters return null
     * when the tab has no earlier page.
     */
    public interface SwitchFragmentListener {
        void onSwitchFragment(MyFragment myFragment);

        void onReturnFragment();

        void onReturnToFirstFragment();

        String getParentTag();

        String getParentCaption();
    }   //interface

    private FragmentManager fm;
    private GridHomeActivity gridHomeActivity;
    /**
     * Entries stay null until getItem builds them, and navigation later replaces an entry with
     * whatever page the tab is currently showing.
     */
    private MyFragment[] mFragmentList;
    /**
     * Last position getItem saw holding a PROMOTION page, and 0 until such a page is requested.
     */
    private int homeScreenPosition = 0;

    private ArrayList<TabPage> tabPageList = null;

    public GridFragmentPagerAdapter(FragmentManager fm, ArrayList<TabPage> mTabPageList, GridHomeActivity activity) {
        super(fm);
        this.fm = fm;
        gridHomeActivity = activity;
        tabPageList = mTabPageList;
        // The page count is fixed here; entries added to the list later are never counted.
        PAGE_COUNT = tabPageList.size();
        mFragmentList = new MyFragment[PAGE_COUNT];
    }

    private int PAGE_COUNT;

    @Override
    public String getPageTitle(int position) {
        return tabPageList.get(position).caption;
    }

    public String getCaption(int position) {
        return tabPageList.get(position).caption;
    }

    public String getTag(int position) {
        return tabPageList.get(position).tag;
    }

    public MyFragment getFragment(int position) {
        return mFragmentList[position];
    }

    /**
     * Scans the current fragments in position order and returns the first match, or null. A null
     * tag matches only a fragment whose own tag is null.
     */
    public MyFragment getFragmentByTag(String tag) {
        for (int i = 0; i < mFragmentList.length; i++) {
            String fragmentTag = mFragmentList[i].tag;
            if (fragmentTag == null ? tag == null : fragmentTag.equals(tag)) {
                return mFragmentList[i];
            }
        }
        return null;
    }

    /**
     * The match ignores case, so "Home" finds a fragment tagged "home"; the method returns -1 when
     * nothing matches.
     */
    public int getPositionByTag(String tag) {
        for (int i = 0; i < mFragmentList.length; i++) {
            if (mFragmentList[i].tag.equalsIgnoreCase(tag)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds each page once and returns the cached instance on later calls. The listener made
     * below is attached only when a fragment is newly created, so a cached page keeps its original
     * listener.
     */
    @Override
    public MyFragment getItem(int position) {
        TabPage tabPage = tabPageList.get(position);
        String mTag = tabPage.tag;
        String mCaption = tabPage.caption;
        int mAdLevel = tabPage.adLevel;

        // Binding the position tells the listener which array slot and back stack it manages.
        SwitchPageFragmentListener listener = new SwitchPageFragmentListener();
        listener.setPosition(position);

        if (tabPage.tabPageType == TabPage.TabPageType.PROMOTION) {    // 1.Promotion Page
            // This is updated on every request for the promotion page, even when the fragment is
            // already cached.
            homeScreenPosition = position;
            if (mFragmentList[position] == null) {
                mFragmentList[position] = PromotionFragment.newInstance(listener, mTag, mCaption, mAdLevel);
            }
            return mFragmentList[position];
        } else if (tabPage.tabPageType == TabPage.TabPageType.HOTITEM) {   // 2.Hot Item Page
            if (mFragmentList[position] == null) {
                mFragmentList[position] = HotItemFragment.newInstance(listener, mTag, mCaption, mAdLevel);
            }
            return mFragmentList[position];
        } else if (tabPage.tabPageType == TabPage.TabPageType.MAINMENU) { // 3.Main Menu Page
            if (mFragmentList[position] == null) {
                mFragmentList[position] = ItemListFragment.newInstance(listener, mTag, mCaption, mAdLevel);
                // Arguments are set right after creation. The main menu has no category, so it
                // passes an empty code and a child count of -1.
                Bundle data = new Bundle();
                data.putString("Key_Tag_Name", tabPage.tag);
                data.putString("Key_TItle_Text", tabPage.caption);
                data.putString("Key_Parent_Tag", tabPage.parentTag);
                data.putInt("Key_Page_Type", GridParentActivity.PageType.MAINMENU.ordinal());
                data.putString("Key_Category_CODE", "");
                data.putString("Key_Category_Description", tabPage.caption);
                data.putInt("Key_Category_Child_Count", -1);
                mFragmentList[position].setArguments(data);
            }
            return mFragmentList[position];
        } else if (tabPage.tabPageType == TabPage.TabPageType.ITEMCATEGORY) {    // 4.Item Category Page
            if (mFragmentList[position] == null) {
                // Category pages carry their category code and child count from the TabPage.
                Bundle data = new Bundle();
                data.putString("Key_Tag_Name", tabPage.tag);
                data.putString("Key_TItle_Text", tabPage.caption);
                data.putString("Key_Parent_Tag", tabPage.parentTag);
                data.putInt("Key_Page_Type", GridParentActivity.PageType.ITEMCATEGORY.ordinal());
                data.putString("Key_Category_CODE", tabPage.categoryCode);
                data.putString("Key_Category_Description", tabPage.caption);
                data.putInt("Key_Category_Child_Count", tabPage.childCount);
                mFragmentList[position] = ItemListFragment.newInstance(listener, mTag, mCaption, mAdLevel);
                mFragmentList[position].setArguments(data);
            }
            return mFragmentList[position];
        } else if (tabPage.tabPageType == TabPage.TabPageType.PROGRAMCATEGORY) {  // 5.Program Page
            if (mFragmentList[position] == null) {
                Bundle data = new Bundle();
                data.putString("Key_Tag_Name", tabPage.tag);
                data.putString("Key_TItle_Text", tabPage.caption);
                data.putString("Key_Parent_Tag", tabPage.parentTag);
                data.putInt("Key_Page_Type", GridParentActivity.PageType.PROGRAMCATEGORY.ordinal());
                data.putString("Key_Category_CODE", tabPage.categoryCode);
                data.putString("Key_Category_Description", tabPage.caption);
                data.putInt("Key_Category_Child_Count", tabPage.childCount);
                mFragmentList[position] = ItemListFragment.newInstance(listener, mTag, mCaption, mAdLevel);
                mFragmentList[position].setArguments(data);
            }
            return mFragmentList[position];
        } else if (tabPage.tabPageType == TabPage.TabPageType.NOTICE) { //6.Notice List
            if (mFragmentList[position] == null) {
                mFragmentList[position] = NoticeFragment.newInstance(listener, mTag, mCaption, mAdLevel);
            }
            return mFragmentList[position];
        } else if (tabPage.tabPageType == TabPage.TabPageType.RESERVATION) {  // 7.Reservation Page
            if (mFragmentList[position] == null) {
                mFragmentList[position] = ReservationFragment.newInstance(listener, mTag, mCaption, mAdLevel);
            }
            return mFragmentList[position];
        } else if (tabPage.tabPageType == TabPage.TabPageType.TAKEAWAYITEMLIST) {  // 8.TakeAway Page
            if (mFragmentList[position] == null) {
                // Takeaway pages use the page code and description keys instead of the category
                // keys.
                Bundle data = new Bundle();
                data.putString("Key_Tag_Name", tabPage.tag);
                data.putString("Key_TItle_Text", tabPage.caption);
                data.putString("Key_Parent_Tag", tabPage.parentTag);
                data.putInt("Key_Page_Type", GridParentActivity.PageType.TAKEAWAYITEMLIST.ordinal());
                data.putString("Key_Page_Code", "");
                data.putString("Key_Page_Description", tabPage.caption);

                mFragmentList[position] = TakeawayItemListFragment.newInstance(listener, mTag, mCaption, mAdLevel);
                mFragmentList[position].setArguments(data);
            }
            return mFragmentList[position];
        } else if (tabPage.tabPageType == TabPage.TabPageType.MORE) {  // 9.More Page
            if (mFragmentList[position] == null) {
                mFragmentList[position] = MoreFragment.newInstance(listener, mTag, mCaption, mAdLevel);
            }
            return mFragmentList[position];
        } else if (tabPage.tabPageType == TabPage.TabPageType.SEARCH) {  // 10.Search Page
            if (mFragmentList[position] == null) {
                mFragmentList[position] = SearchFragment.newInstance(listener, mTag, mCaption, mAdLevel);
            }
            return mFragmentList[position];
        }else if (tabPage.tabPageType == TabPage.TabPageType.STAMPMAIN) {  // 11.Stamp Page
            if (mFragmentList[position] == null) {
                mFragmentList[position] = StampMainFragment.newInstance(listener, mTag, mCaption, mAdLevel);
            }
            return mFragmentList[position];
        } else {     // Not Found
            mFragmentList[position] = ComingSoonFragment.newInstance(listener, mTag, mCaption);
            return mFragmentList[position];
        }

    }   //getItem

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /** The pages and their back stacks live in this adapter only; a recreated home screen builds them anew. */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Per-tab navigator. parentList holds the earlier pages of this tab, oldest first, and the
     * array slot holds the page now shown.
     */
    private final class SwitchPageFragmentListener implements SwitchFragmentListener {
        int position = -1;
        private ArrayList<MyFragment> parentList = new ArrayList<>();

        /**
         * Pushes the shown page, then puts the new one in its slot. For example, with A shown,
         * switching to B gives stack [A] and slot B; switching on to C gives stack [A,B] and slot
         * C. The header and banner follow the new page's caption and ad level.
         */
        public void onSwitchFragment(MyFragment myFragment) {
            parentList.add(mFragmentList[position]);
            fm.beginTransaction().remove(mFragmentList[position]).commit();
            mFragmentList[position] = myFragment;

            gridHomeActivity.updatePageHeaderCaption(mFragmentList[position].caption);
            gridHomeActivity.refreshBannerWithoutImpression(mFragmentList[position].mAdLevel);
            gridHomeActivity.updatePageHeaderIcons(mFragmentList[position]);

            notifyDataSetChanged();
        }

        /**
         * Does nothing on an empty stack. From stack [A,B] with slot C, this restores B and leaves
         * the stack as [A].
         */
        public void onReturnFragment() {
            if (parentList.size() > 0) {
                fm.beginTransaction().remove(mFragmentList[position]).commit();
                mFragmentList[position] = parentList.get(parentList.size() - 1);
                parentList.remove(parentList.size() - 1);

                gridHomeActivity.updatePageHeaderCaption(mFragmentList[position].caption);
                gridHomeActivity.refreshBannerWithoutImpression(mFragmentList[position].mAdLevel);
                gridHomeActivity.updatePageHeaderIcons(mFragmentList[position]);

                notifyDataSetChanged();
            }

        }

        /**
         * Jumps to the oldest page and empties the history. From stack [A,B] with slot C, this
         * leaves slot A and an empty stack.
         */
        public void onReturnToFirstFragment() {
            if (parentList.size() > 0) {

                fm.beginTransaction().remove(mFragmentList[position]).commit();
                mFragmentList[position] = parentList.get(0);
                parentList.clear();

                gridHomeActivity.updatePageHeaderCaption(mFragmentList[position].caption);
                gridHomeActivity.refreshBannerWithoutImpression(mFragmentList[position].mAdLevel);
                gridHomeActivity.updatePageHeaderIcons(mFragmentList[position]);

                notifyDataSetChanged();
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Returns the tag of the page a back step would restore. ComingSoonFragment quits the app
         * when this is null.
         */
        public String getParentTag() {
            return (parentList.size() > 0) ? parentList.get(parentList.size() - 1).tag : null;
        }

        public String getParentCaption() {
            return (parentList.size() > 0) ? parentList.get(parentList.size() - 1).caption : null;
        }
    }   //SwitchPageFragmentListener

    /**
     * POSITION_NONE makes the pager drop and refetch every page after notifyDataSetChanged, which
     * is how a swapped array entry reaches the screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public int getHomeScreenPosition() {
        return homeScreenPosition;
    }
}
