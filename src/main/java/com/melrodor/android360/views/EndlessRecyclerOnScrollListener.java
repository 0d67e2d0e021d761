/*
 * Scroll listener that asks a DataFragment for the next page when the last adapter item becomes
 * visible. It loads at most once per start index: previousTotal records the start that triggered
 * the last load, and reset sets it back to 0 so loading can begin again.
 */
package com.melrodor.android360.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrodor.android360.fragments.data.DataFragment;
import com.melrodor.android360.utils.Logger;

public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener{
    private static String TAG = EndlessRecyclerOnScrollListener.class
            .getSimpleName();
    /**
     * Start index at the last load, or 0 before any load.
     */
    private int previousTotal = 0; 
    private DataFragment dataFragment;
    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, DataFragment fragment)
    {
        this.mLinearLayoutManager = linearLayoutManager;
        dataFragment = fragment;
    }
    
    public void reset()
    {
        previousTotal = 0;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        
        super.onScrolled(recyclerView, dx, dy);
        
        try
        {
            int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
            int totalItemCount = recyclerView.getAdapter().getItemCount();
            int start = dataFragment.getStartIndex();

            
            Logger.d(TAG, "lastVisible:"+lastVisibleItemPosition+" previousTotal:"+previousTotal+" itemCount:"+totalItemCount+" start:"+start);
            
            // Example: with start 20, previousTotal 0, 20 items and last visible position 19,
            // loadMore runs and 20 is stored; further scrolls do nothing until start passes 20. A
            // start of 0 never loads.
            if(start>previousTotal)
            {
                if (lastVisibleItemPosition == --totalItemCount )
                {
                    previousTotal = start;
                    
                    // End has been reached
                    Logger.d(TAG, "onLoadMore");
                    
                    dataFragment.loadMore();

                }
            }
        }catch(Exception e)
        {
            // Errors such as a null adapter are only printed.
            e.printStackTrace();
        }
    }
}
