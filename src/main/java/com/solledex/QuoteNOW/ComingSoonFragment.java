/*
 * Shows a placeholder page for a tab whose page type the pager does not recognise. It sets the
 * shared header in the hosting activity to the "coming soon" text and applies the company's
 * caption and menu colours from DataStorage. onCreate must run before onCreateView, because
 * bindLayoutObjects reads the activity reference set there. A back press steps back through the
 * tab's history through the listener, or quits the app when there is nothing to return to.
 */
package com.solledex.QuoteNOW;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solledex.QuoteNOW.data.DataStorage;

public class ComingSoonFragment extends MyFragment implements View.OnClickListener {

    /**
     * The constructor is private, so this factory is the only way to build the page, and it always
     * attaches the pager's listener before returning.
     */
    public static ComingSoonFragment newInstance(GridFragmentPagerAdapter.SwitchFragmentListener mListener, String tag, String caption) {
        ComingSoonFragment comingSoonFragment = new ComingSoonFragment(tag, caption);

        comingSoonFragment.setListener(mListener);
        return comingSoonFragment;
    }

    private ComingSoonFragment(String tag, String caption) {
        this.tag = tag;
        this.caption = caption;
    }

    private TextView tvHeader = null;

    private ImageButton btnHome = null;
    private ImageButton btnBack = null;

    private ImageView ivCompanyMainButton02 = null;
    private ImageView ivCompanyMainButton04 = null;
    private ImageView ivNotice = null;
    private ImageView ivShoppingBasket = null;

    private RelativeLayout noticeLayout = null;

    private View v = null;

    @Override
    public void setListener(GridFragmentPagerAdapter.SwitchFragmentListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The listener is passed to the new fragment first, so that page can later step back within
     * the same tab.
     */
    @Override
    public void switchFragment(MyFragment myFragment) {
        myFragment.setListener(mListener);
        mListener.onSwitchFragment(myFragment);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a GridHomeActivity; bindLayoutObjects later writes to
        // that activity's header view.
        mParent = (GridHomeActivity) getActivity();
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_coming_soon, container, false);

        bindLayoutObjects(v);

        return v;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A non-null parent tag means this tab's back stack has an earlier page, so that page is
     * restored; otherwise, or without a listener, the app is closed.
     */
    @Override
    public void onBackPressed() {
        if (mListener != null) {
            if (mListener.getParentTag() != null) {
                mListener.onReturnFragment();
            } else {
                mParent.quitApp();
            }
        } else {
            mParent.quitApp();
        }

    }


    /**
     * The header text view belongs to the activity, not to this fragment's inflated layout.
     */
    private void bindLayoutObjects(View v) {
        mParent.tvHeader.setTextColor(DataStorage.getInstance().company.applicationCaptionColor);
        mParent.tvHeader.setText(R.string.coming_soon);

        TextView tvComingSoon = (TextView) v.findViewById(R.id.textview_CommingSoon);
        tvComingSoon.setTextColor(DataStorage.getInstance().company.menuTextColor);

    }
}
