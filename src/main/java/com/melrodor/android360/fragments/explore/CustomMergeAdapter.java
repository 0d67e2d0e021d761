/*
 * Shows a header view followed by the rows of a wrapped adapter in a single merged list.
 */
package com.melrodor.android360.fragments.explore;

import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.commonsware.cwac.merge.MergeAdapter;

class CustomMergeAdapter extends MergeAdapter {

    final PlaceFragment fragment;
    private BaseAdapter adapter;
    private ViewGroup header;

    public CustomMergeAdapter(PlaceFragment fragment,ViewGroup header, BaseAdapter adapter)
    {
        super();
        this.fragment = fragment;
        this.header = header;
        addView(header);
        this.adapter = adapter;
        addAdapter(adapter);
    }



    /**
     * Reports empty only when the header has no children and the wrapped adapter has no items; a
     * null header or adapter counts as zero.
     */
    @Override
    public boolean isEmpty() {

        int headerCount = header != null ? header.getChildCount() : 0;
        int itemCount = adapter != null ? adapter.getCount() : 0;

        return (headerCount == 0 && itemCount == 0);
    }
}
