package com.melrodor.android360.fragments.explore;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

public class ExploreFragment$CustomOnScrollListener implements AbsListView.OnScrollListener {
    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final ExploreFragment$CustomOnScrollListener$OnLastItemVisibleListener mOnLastItemVisibleListener;
    public int mSavedLastVisibleIndex = -1;

    public ExploreFragment$CustomOnScrollListener(SwipeRefreshLayout swipeRefreshLayout, ExploreFragment$CustomOnScrollListener$OnLastItemVisibleListener onLastItemVisibleListener) {
        super();
        mSwipeRefreshLayout = swipeRefreshLayout;
        mOnLastItemVisibleListener = onLastItemVisibleListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is only enabled while the list is scrolled to its top.
        if (mSwipeRefreshLayout != null) {
            // An empty or null list counts as at the top, so refresh stays enabled.
            int topRowVerticalPosition = 0;
            if (view != null && view.getChildCount() != 0) {
                // A negative top, or any first item other than 0, marks the list as scrolled away
                // from its top.
                topRowVerticalPosition = (firstVisibleItem == 0) ? view.getChildAt(0).getTop() : -1;
            }
            mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
        }

        if (mOnLastItemVisibleListener != null) {
            int lastVisibleIndex = firstVisibleItem + visibleItemCount;
            // Fires once per distinct index, when firstVisibleItem + visibleItemCount equals
            // totalItemCount. For example, first 5 and visible 4 give 9, which fires for a
            // total of 9. Repeated scroll callbacks at the same position do not fire again.
            if ((visibleItemCount > 0) && (lastVisibleIndex == totalItemCount) && (lastVisibleIndex != mSavedLastVisibleIndex)) {
                mSavedLastVisibleIndex = lastVisibleIndex;
                mOnLastItemVisibleListener.onLastItemVisible();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * After this reset, the listener can fire again for the same index.
     */
    public void resetLastVisibleIndex() {
        mSavedLastVisibleIndex = -1;
    }
}
