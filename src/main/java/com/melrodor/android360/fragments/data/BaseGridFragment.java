package com.melrodor.android360.fragments.data;

import java.util.ArrayList;

/**
 * Base of the data fragments behind the 2-column grids. A subclass requests a page in refresh or
 * loadMore, announces it with setLoading/startLoading, adds what arrives to items (dataList), keeps
 * the raw server count in count (itemOffset) for the next page, and ends with
 * onDataLoaded/onLoadFinished.
 */
public class BaseGridFragment extends DataFragment {

    /**
     * Items received from the server so far, the offset of the next page.
     */
    protected int count;
    protected int itemOffset;

    /**
     * The same list as items.
     */
    protected ArrayList dataList = items;

    @Override
    public int getStartIndex() {
        // E.g. 40 items received with itemOffset 0 gives 40. itemOffset stays 0 unless a subclass
        // sets it.
        return count + itemOffset;
    }

    protected void setLoading(boolean refresh) {
        // With no listener set, load events are dropped.
        if (listener != null)
            listener.onLoadStart(refresh);
    }

    protected void startLoading(boolean refresh) {
        setLoading(refresh);
    }

    protected void onDataLoaded(boolean refresh, boolean success) {
        if (listener != null)
            listener.onLoadEnd(refresh, success);
    }

    protected void onLoadFinished(boolean refresh, boolean success) {
        onDataLoaded(refresh, success);
    }
}
