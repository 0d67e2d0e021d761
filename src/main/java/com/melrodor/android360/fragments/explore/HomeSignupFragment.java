/*
 * Inflates the fragment_home_signup layout and wires its two buttons. Signup opens the host
 * activity's login dialog tagged "HomeSignupFragment_overlay", and settings opens the settings
 * screen with the tapped view. Both handlers cast getActivity() to BaseNonSlidingActivity, so the
 * host must be one.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.utils.Logger;

public class HomeSignupFragment extends ExploreFragment {

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Logger.d("HomeSignupFragment","onActivityCreated");

        // Listeners are attached here rather than in onCreateView because getView() returns the
        // inflated layout only after onCreateView has returned it.
        getView().findViewById(R.id.signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((BaseNonSlidingActivity) getActivity()).showLoginDialog("HomeSignupFragment_overlay");
            }
        });

        getView().findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showSettings(view);
            }
        });



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("HomeSignupFragment", "onCreateView");

        // attachToRoot is false; the fragment framework adds the view to the container.
        View rootView = inflater.inflate(R.layout.fragment_home_signup, container, false);

        return rootView;
    }

}
