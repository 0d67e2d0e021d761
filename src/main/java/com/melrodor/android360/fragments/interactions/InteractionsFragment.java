/*
 * Base class for the interaction tabs. It holds the app instance, the session, the environment,
 * the host interface and a composite of subscriptions. super.onActivityCreated pulls the session
 * and environment from the host, so subclasses may read them only after that call. The host must
 * be both a BaseNonSlidingActivity and an InteractionsInterface, or the casts throw
 * ClassCastException.
 */
package com.melrodor.android360.fragments.interactions;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alriza.api.models.Environment;
import com.alriza.api.models.Session;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;

import e.h.c_2;

public class InteractionsFragment extends Fragment {

    protected Session session;
    public AlriZa360App app;
    protected Environment environment;
    protected InteractionsInterface interactionsInterface;
    /**
     * Replaced in onCreate and after every onDestroyView, so each view gets a live composite.
     */
    public c_2 _subscriptions = new c_2();

    public InteractionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = AlriZa360App.getInstance();
        super.onCreate(savedInstanceState);
        _subscriptions = BaseNonSlidingActivity.getNewCompositeSubIfUnsubscribed(_subscriptions);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseNonSlidingActivity baseActivity = (BaseNonSlidingActivity) getActivity();
        session = baseActivity.getSession();



        interactionsInterface = (InteractionsInterface) getActivity();
        environment = interactionsInterface.getEnvironment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending requests whose callbacks would touch the destroyed views.
        BaseNonSlidingActivity.unsubscribeIfNotNull(_subscriptions);
        // A fresh composite is ready for the next view, which may be created without onCreate.
        _subscriptions = BaseNonSlidingActivity.getNewCompositeSubIfUnsubscribed(_subscriptions);
    }

}
