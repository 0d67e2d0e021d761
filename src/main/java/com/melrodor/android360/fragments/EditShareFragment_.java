/*
 * Extends EditShareFragment so its API clients are set before the base onCreate and its inflated
 * view backs findViewById. setLocationName and uploadPanorama are each wrapped in a task handed to
 * a_2.a, and that task's execute calls back into the superSetLocationName or superUploadPanorama
 * bridge. showEditProgress, showAlriZaToast, updateMapPlaceSelector and updateTags are posted to a
 * main-looper Handler, so their base code runs on the main thread after the call returns.
 */
package com.melrodor.android360.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class EditShareFragment_ extends EditShareFragment
    implements a_2
{

    private View contentView_;
    private final c_2 onViewChangedNotifier_ = new c_2();
    private Handler handler_;

    public EditShareFragment_()
    {
        handler_ = new Handler(Looper.getMainLooper());
    }

    public static EditShareFragment_$FragmentBuilder_ builder()
    {
        return new EditShareFragment_$FragmentBuilder_();
    }

    private void init_(Bundle bundle)
    {
        // Runs from onCreate before super.onCreate, so tmApiDebug and tmApi are already set when
        // the base onCreate runs; getActivity() is used here rather than in the constructor, where
        // the fragment is not yet attached.
        tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
        tmApi = TmApiClient_.getInstance_(getActivity());
        tmApi = TmApiClient_.getInstance_(getActivity());
    }

    public View findViewById(int id)
    {
        if (contentView_ == null)
        {
            return null;
        } else
        {
            return contentView_.findViewById(id);
        }
    }

    public void onCreate(Bundle bundle)
    {
        // The instance's own notifier is passed in for init_ and the base onCreate, and the value
        // returned is passed back afterwards; keep that pairing if steps are added between them.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        c_2.a(previousNotifier);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        return contentView_;
    }

    public void onDestroyView()
    {
        // Nulled before the base teardown so findViewById returns null afterwards.
        contentView_ = null;
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.a(this);
    }

    public void setLocationName()
    {
        // The base setLocationName is not called here; it runs only when
        // SetLocationNameTask.execute reaches superSetLocationName.
        org.a.a.a_2.a(new SetLocationNameTask(this, "", 0, ""));
    }

    public void showEditProgress()
    {
        // The runnable calls the base through EditShareFragment_.super, because calling
        // showEditProgress() on this would only post again without end.
        handler_.post(new Runnable() {

            public void run()
            {
                EditShareFragment_.super.showEditProgress();
            }
        });
    }

    public void showAlriZaToast(final String message)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                EditShareFragment_.super.showAlriZaToast(message);
            }
        });
    }

    public void updateMapPlaceSelector(final String name)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                EditShareFragment_.super.updateMapPlaceSelector(name);
            }
        });
    }

    public void updateTags()
    {
        handler_.post(new Runnable() {

            public void run()
            {
                EditShareFragment_.super.updateTags();
            }
        });
    }

    public void uploadPanorama()
    {
        // As with setLocationName, the base upload runs only through UploadPanoramaTask.execute
        // and superUploadPanorama.
        org.a.a.a_2.a(new UploadPanoramaTask(this, "", 0, ""));
    }

    // Runs the base implementation; called from the background task
    void superSetLocationName()
    {
        super.setLocationName();
    }

    // Runs the base implementation; called from the background task
    void superUploadPanorama()
    {
        super.uploadPanorama();
    }

}
