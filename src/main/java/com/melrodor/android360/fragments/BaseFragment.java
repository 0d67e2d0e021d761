/*
 * Base fragment that caches app-wide objects for its subclasses. onCreate takes the application
 * singleton and its session, and onCreateView fills in the context, preferences store and device
 * id from the host activity, so these fields exist only after those lifecycle calls have run.
 * Helpers tint the status bar, show a custom long toast posted to the main thread, and save a
 * session as JSON under the "session" preference key. That last helper needs prefs, so
 * updateSession must come after onCreateView.
 */
package com.melrodor.android360.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.alriza.api.models.Session;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import app.features.PrefsStore;

public class BaseFragment extends Fragment {
    public static String TAG = BaseFragment.class.getSimpleName();
    AlriZa360App app;
    public Context mContext;
    public PrefsStore prefs;
    public Session session;
    public String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The session is read from the application object before super.onCreate, so a subclass can
        // use it as soon as its own call to super.onCreate returns.
        app = AlriZa360App.getInstance();
        session = app.session;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is the context used for the preferences and the device id, and it is
        // set only here, so mContext is null until the first onCreateView.
        mContext = getActivity();

        prefs = PrefsStore.getInstance(mContext);

        deviceId = AlriZa360App.getDeviceId(mContext);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * On API 19 and up the status bar is made translucent first, so the tint view from
     * SystemBarTintManager can show behind it. Any exception, such as having no attached activity,
     * is swallowed and leaves the bar as it was.
     */
    protected void setSytemBarTint(int resId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            }

            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);

            tintManager.setStatusBarTintResource(resId);

        } catch (Exception e) {

        }


    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS by editing the host window's layout params and
     * writing them back. getActivity must be non-null here.
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {

        Window win = getActivity().getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);

    }

    /**
     * Inflates the alriza_toast layout, puts the message in its toast_message text, and shows it
     * full width at the bottom for the long duration. show is posted to the main looper so the
     * toast appears on the UI thread, and failures are printed rather than thrown.
     */
    public void showAlriZaToast(String message) {
        try {
            final Context context = mContext;

            final View mLayout = getActivity().getLayoutInflater().inflate(R.layout.alriza_toast, null);

            TextView textView = (TextView) mLayout.findViewById(R.id.toast_message);
            textView.setText(message);

            final Toast toast = new Toast(context);
            toast.setView(mLayout);
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    toast.show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the given session with Gson and stores the JSON string under the "session" key.
     * Neither this.session nor the app's session is changed.
     */
    public void updateSession(Session session) {

        Gson gson = new Gson();

        String sessionJsonStr = gson.toJson(session);

        prefs.putString("session", sessionJsonStr);

    }

}
