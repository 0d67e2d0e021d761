package com.melrodor.android360.fragments.data;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.melrodor.android360.AlriZa360App;

import java.util.ArrayList;

import listeners.DataLoadListener;

/**
 * Headless fragment that holds a list across configuration changes (retained instance), loads
 * its first page (refresh) and the next ones (loadMore), and reports to a DataLoadListener, the
 * fragment that shows the list.
 */
public class DataFragment extends Fragment {

    /**
     * Taken once, when the fragment object is built.
     */
    protected AlriZa360App app = AlriZa360App.getInstance();

    /**
     * The list the screen's adapter is built on; loads change it in place.
     */
    protected ArrayList items = new ArrayList();

    protected DataLoadListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same instance, with its items and count, outlives a configuration change. The
        // listener set by the old screen stays until the new one calls setListener.
        setRetainInstance(true);
    }

    public void setListener(DataLoadListener listener) {
        this.listener = listener;
    }

    public void setDataLoadListener(DataLoadListener listener) {
        setListener(listener);
    }

    public void setLoadListener(DataLoadListener listener) {
        setListener(listener);
    }

    /**
     * Loads the first page again.
     */
    public void loadData() {
        refresh();
    }

    /**
     * Does nothing here. Subclasses load the first page.
     */
    public void refresh() {
    }

    /**
     * Does nothing here. Subclasses load the next page.
     */
    public void loadMore() {
    }

    /**
     * The server offset of the next page; it grows with every page loaded.
     */
    public int getStartIndex() {
        // By default the number of items held. BaseGridFragment uses its own count instead.
        return items.size();
    }

    public ArrayList getItems() {
        return items;
    }

    public Object getData() {
        return items;
    }
}
