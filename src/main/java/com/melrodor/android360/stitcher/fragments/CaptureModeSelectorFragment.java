/*
 * Shows a capture-mode spinner filled from the capture_modes string array through a
 * CaptureModeSelectorAdapter, and the spinner starts hidden. The item listener is attached later
 * in a posted Runnable. It comes from the parent fragment if that implements
 * OnItemSelectedListener, otherwise from the activity. removeModes deletes entries by index from
 * the list the adapter shows. show() only reveals the spinner after setInitialSelection has run,
 * since that is the only place isInitialized becomes true. hide, show and setInitialSelection do
 * nothing until onCreateView sets the spinner.
 */
package com.melrodor.android360.stitcher.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrodor.android360.R;
import com.melrodor.android360.stitcher.adapters.CaptureModeSelectorAdapter;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.CustomSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public class CaptureModeSelectorFragment extends Fragment{

	public static final String TAG = "CaptureModeSelectorFragment";

	public static final int MODE_NORMAL = 0;
	public static final int MODE_MANUAL = 1;

	private ArrayList<CharSequence> modeArray;
	private CaptureModeSelectorAdapter modeSelectorAdapter;
	private CustomSpinner mSpinner;
	/**
	 * Set only by setInitialSelection, so the spinner stays hidden through show() until a
	 * selection has been made.
	 */
	private boolean isInitialized = false;

	public void hide(){
		if(mSpinner!=null){
			mSpinner.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with container for layout params only, without attaching, returns the layout
		// root, so the spinner is looked up from there.
		View parentContainer = inflater.inflate(R.layout.capture_mode_selector_parent, container, false);
		mSpinner = (CustomSpinner) parentContainer.findViewById(R.id.capture_mode_selector_spinner);

		// get the list of items(modes)
		String[] items = getActivity().getResources().getStringArray(R.array.capture_modes);
		modeArray = new ArrayList<CharSequence>(Arrays.asList(items));
		Logger.d(TAG, "modeArray count "+modeArray.size());

		// Create adapter
		modeSelectorAdapter = new CaptureModeSelectorAdapter(getActivity(), R.layout.capture_mode_selector_spinner_dropdown, modeArray);
		mSpinner.setAdapter(modeSelectorAdapter);

		// hook-up listener - either parent fragment or activity
		mSpinner.post(new Runnable() {

			@Override
			public void run(){
				Fragment parentFragment = getParentFragment();
				FragmentActivity mActivity = getActivity();
				AdapterView.OnItemSelectedListener listener = null;

				// The parent fragment takes priority over the activity; if neither implements the
				// interface, null is passed and no listener is set.
				if(parentFragment != null && parentFragment instanceof AdapterView.OnItemSelectedListener) {
					listener = (AdapterView.OnItemSelectedListener)parentFragment;
				} else if(mActivity != null && mActivity instanceof AdapterView.OnItemSelectedListener) {
					listener = (AdapterView.OnItemSelectedListener)mActivity;
				}
				mSpinner.setOnItemSelectedEvenIfUnchangedListener(listener);			
			}
		});
		hide();
		return parentContainer;
	}

	// remove from the highest id down so lower indices stay valid
	public void removeModes(ArrayList<Integer> modeIds){
		// Sorting descending keeps the remaining indices valid: ids [0,2] on [A,B,C] become [2,0],
		// removing C and then A to leave [B]. This sorts the caller's list in place, and a
		// duplicate id removes one entry per copy, so [1,1] on [A,B,C] removes B and then C.
		Collections.sort(modeIds,Collections.reverseOrder());
		if(modeArray != null){
			Iterator<Integer> modeId = modeIds.iterator();
			while(modeId.hasNext()){
				Integer currentModeId = modeId.next();
				Logger.d(TAG,"Mode id to remove "+currentModeId);
				// skip ids outside the current list
				if(currentModeId >= modeArray.size()){
					continue;
				}
				Logger.d(TAG,"Removing modeId "+currentModeId);
				// The int cast selects remove(int index) rather than remove(Object), which would
				// search for an Integer element instead.
				modeArray.remove((int)currentModeId);
				if(modeSelectorAdapter != null){
					modeSelectorAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public void setInitialSelection(int initialModeId){
		if(mSpinner!=null){
			isInitialized = true;
			mSpinner.setVisibility(View.VISIBLE);
			// The index refers to the list as it stands after any removeModes calls, not to the
			// original resource array.
			mSpinner.setSelection(initialModeId);
		}
	}

	public void show() {
		if(mSpinner != null && isInitialized){
			mSpinner.setVisibility(View.VISIBLE);
		}
	}
}
