/*
 * Extends PlacesSearchActivity with field injection, view bindings and thread hops. onCreate
 * installs this class's view notifier around init_, so the listener it registers and the two API
 * clients it sets are ready before the parent's onCreate runs. Each setContentView then notifies
 * onViewChanged, which binds the click and text listeners to the new views. The UI overrides post
 * the parent method to the main looper. getPlaces and fetchMapSelector run the parent method on
 * BackgroundExecutor, so the parent can fetch in the background and show results through the
 * posted UI methods.
 */
package com.melrodor.android360cn.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alriza.api.models.Place;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of PlacesSearchActivity that injects its clients, binds the clicks and the text watch
 * its annotations name, and runs the @Background methods on the executor and the @UiThread ones
 * on the main thread (AA finds the camelCase resource names in their snake_case form).
 */
public final class PlacesSearchActivity_
    extends PlacesSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener after init_ and calls onViewChanged after every
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper. A post from the main thread still runs later, not inline.
     */
    private final Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one while init_ registers with it, then restores the
        // previous one after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both clients are set before super.onCreate, so the parent can use them from its own
        // onCreate.
        tmApi = TmApiClient_.getInstance_(this);
        fsApiInterface = AlriZa360App.getInstance().placesApi;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View.OnClickListener addNewLocation = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PlacesSearchActivity_.this.onClickAddNewLocation();
            }
        };
        View v = hasViews.findViewById(R.id.add_new_location);
        if (v != null)
            v.setOnClickListener(addNewLocation);
        v = hasViews.findViewById(R.id.expand_map);
        // expand_map shares the same listener, so tapping it also calls onClickAddNewLocation.
        if (v != null)
            v.setOnClickListener(addNewLocation);
        // Final so that the watcher can pass this same view along.
        final TextView newPlaceName = (TextView) hasViews.findViewById(R.id.new_place_name);
        if (newPlaceName != null) {
            newPlaceName.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The arguments go on as text, view, before, start, count: before comes ahead
                    // of start, unlike the TextWatcher callback.
                    PlacesSearchActivity_.this.onTextChangesOnHelloTextView(s, newPlaceName, before, start, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    @Override
    public void setLoadingEmptyView() {
        // Returns at once, and the parent method runs when the main looper reaches this runnable.
        // Runnables posted to one handler run in the order posted.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PlacesSearchActivity_.super.setLoadingEmptyView();
            }
        });
    }

    @Override
    public void setNoPlaceEmptyView() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PlacesSearchActivity_.super.setNoPlaceEmptyView();
            }
        });
    }

    @Override
    public void setNoNetworkEmptyView() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PlacesSearchActivity_.super.setNoNetworkEmptyView();
            }
        });
    }

    @Override
    public void showNoPlaceFoundDialog() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PlacesSearchActivity_.super.showNoPlaceFoundDialog();
            }
        });
    }

    @Override
    public void updateUiWithPlaces(final ArrayList<Place> newPlaces) {
        // The runnable holds the same list object, so the list is read when the runnable runs, not
        // when this method is called.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PlacesSearchActivity_.super.updateUiWithPlaces(newPlaces);
            }
        });
    }

    @Override
    public void setMapSelector(final String placeName) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PlacesSearchActivity_.super.setMapSelector(placeName);
            }
        });
    }

    @Override
    public void getPlaces(final String type, final double lat, final double lng, final int count, final int start,
                          final double radius, final String name) {
        // The empty id and serial and the zero delay start the task at once, without tying it to
        // an id or a serial queue. Each call returns before the fetch runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    PlacesSearchActivity_.super.getPlaces(type, lat, lng, count, start, radius, name);
                } catch (Throwable e) {
                    // Any Throwable from the parent method goes to the default uncaught-exception
                    // handler, together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchMapSelector() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Runs the parent's map selector fetch on the executor in the same way as
                    // getPlaces.
                    PlacesSearchActivity_.super.fetchMapSelector();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
