/*
 * Extends UsernameDialogFragment so that onCreate sets both the tmApi and tmApiDebug clients from
 * the host activity before the base onCreate runs. The inflated view is kept from onCreateView
 * until onDestroyView so findViewById can search it. onViewCreated passes this fragment to the
 * notifier after the base onViewCreated. No method here moves work to another thread.
 */
package com.melrodor.android360.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class UsernameDialogFragment_
    extends UsernameDialogFragment
    implements a_2
{

    private final c_2 onViewChangedNotifier_ = new c_2();
    private View contentView_;

    public static UsernameDialogFragment_$FragmentBuilder_ builder() {
        return new UsernameDialogFragment_$FragmentBuilder_();
    }

    public UsernameDialogFragment_ () {
    }

    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, while contentView_ is unset.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's notifier current while injecting, then restore the previous one
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so both clients are already set if the base onCreate reads them.
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public void onDestroyView() {
        // Cleared ahead of the base teardown, so no stale view is returned during or after it.
        contentView_ = null;
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a(this);
    }

    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(getActivity());
        tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
    }

}
