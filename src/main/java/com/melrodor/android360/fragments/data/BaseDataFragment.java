/*
 * Base for fragments that load list data and keep it apart from the UI. setRetainInstance keeps
 * the instance, along with data and start, when the activity is recreated. Load progress goes to
 * the host through DataInterface, and subclasses override loadData and loadMoreData, which do
 * nothing here.
 */
package com.melrodor.android360.fragments.data;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.melrodor.android360.AlriZa360App;

public class BaseDataFragment extends Fragment {

    protected int start;
    protected AlriZa360App app;
    protected Object data;
    protected DataInterface dataInterface;

    public BaseDataFragment() {

        app = AlriZa360App.getInstance();
    }

    public Object getData() {
        return data;
    }

    public void loadData() {

    }

    public void loadMoreData() {

    }

    @Override
    public void onAttach(Context activity) {

        super.onAttach(activity);
        if (activity instanceof DataInterface)
            dataInterface = (DataInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {

        super.onDetach();

        // Cleared so that results arriving after detach are not reported; subclasses check it for
        // null.
        dataInterface = null;

    }
}
