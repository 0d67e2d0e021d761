/*
 * Hosts framework preferences inside an androidx Fragment. The hidden PreferenceManager is created
 * through reflection in onCreate, and its lifecycle methods are called by name.
 * addPreferencesFromResource inflates XML into the manager's screen. The screen is bound to the
 * ListView made in onCreateView on a later main-thread turn, so the two calls may come in either
 * order. onStop and onDestroy forward the matching dispatch calls. The class also caches app-wide
 * objects in onAttach and offers toast, analytics and activity-start helpers that use
 * BaseNonSlidingActivity when the host is one.
 */
package com.melrodor.android360.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.features.PrefsStore;

import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Session;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A preference screen on an androidx Fragment: the framework's PreferenceManager inflates the
 * preference XML into the fragment's list, stores the values in the default shared preferences
 * (the ones PrefsStore reads) and hands clicks to each preference. The manager's own entry points
 * are not public API, so they are called by name.
 */
public class PreferenceFragment extends Fragment {

    /**
     * Passed to the manager's constructor as its first request code.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    /**
     * These public fields are set in onAttach and are null before the first attach.
     */
    public AlriZa360App app;
    public Session session;
    public PrefsStore prefs;
    public Context mContext;
    public String deviceId;

    private PreferenceManager mPreferenceManager;
    private ListView mList;
    /**
     * Main-looper handler, so binding always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Binds only when both a screen and a live list exist; if either is missing, a later post has
     * to do it.
     */
    private final Runnable mBindPreferences = new Runnable() {
        @Override
        public void run() {
            PreferenceScreen screen = getPreferenceScreen();
            if (screen != null && mList != null) {
                screen.bind(mList);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        app = AlriZa360App.getInstance();
        session = app.getSession();
        prefs = PrefsStore.getInstance(context);
        deviceId = AlriZa360App.getDeviceId(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The constructor is not public, so setAccessible is required; without a manager
            // nothing else works, so failure aborts creation.
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            mPreferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager not available", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(inflater.getContext());
        mList.setId(android.R.id.list);
        // Posted rather than run, so a screen added after this returns is still bound, after the
        // view is in place.
        mHandler.post(mBindPreferences);
        return mList;
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending bind and drops the list, so a late post cannot bind to a destroyed
        // view.
        mHandler.removeCallbacks(mBindPreferences);
        mList = null;
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // callManager logs failures and returns null instead of throwing.
        callManager("dispatchActivityStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callManager("dispatchActivityDestroy");
    }

    public PreferenceScreen getPreferenceScreen() {
        // Null when no screen is set yet or the reflective call fails.
        return (PreferenceScreen) callManager("getPreferenceScreen");
    }

    /**
     * Inflates the XML into the current screen (a new one if none is set yet) and shows it.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        try {
            // The current screen is passed in so the XML merges into it; when it is null a new
            // screen is created.
            Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource", Context.class, int.class, PreferenceScreen.class);
            inflate.setAccessible(true);
            PreferenceScreen screen = (PreferenceScreen) inflate.invoke(mPreferenceManager, getActivity(), preferencesResId, getPreferenceScreen());
            Method setPreferences = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
            setPreferences.setAccessible(true);
            // setPreferences is true only when the screen changed; the earlier post is removed
            // first so at most one bind is queued.
            if ((Boolean) setPreferences.invoke(mPreferenceManager, screen)) {
                mHandler.removeCallbacks(mBindPreferences);
                mHandler.post(mBindPreferences);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Preferences not inflated", e);
        }
    }

    public Preference findPreference(CharSequence key) {
        // Null before onCreate has built the manager.
        return mPreferenceManager == null ? null : mPreferenceManager.findPreference(key);
    }

    private Object callManager(String name) {
        try {
            // Only no-argument methods can be called this way.
            Method method = PreferenceManager.class.getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(mPreferenceManager);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showAlriZaToast(String message) {
        // Non-BaseNonSlidingActivity hosts get a long Toast; before the first attach nothing is
        // shown.
        if (getActivity() instanceof BaseNonSlidingActivity) {
            ((BaseNonSlidingActivity) getActivity()).showAlriZaToast(message);
        } else if (mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }
    }

    public void postAnalytics(AppAnalytics appAnalytics) {
        // app is set in onAttach, so this must be called after attach.
        app.postAnalytics(appAnalytics);
    }

    public void startActivity(Intent intent, boolean animate) {
        // The transition runs after the start, and only for BaseNonSlidingActivity hosts.
        startActivity(intent);
        if (animate && getActivity() instanceof BaseNonSlidingActivity) {
            ((BaseNonSlidingActivity) getActivity()).transitionOnNewActivity();
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, boolean animate) {
        // Same order as startActivity: start first, then the host's transition.
        startActivityForResult(intent, requestCode);
        if (animate && getActivity() instanceof BaseNonSlidingActivity) {
            ((BaseNonSlidingActivity) getActivity()).transitionOnNewActivity();
        }
    }
}
