/*
 * Subclass of FollowSuggestionsActivity that reroutes its overridable work. Six methods that touch
 * the screen post a Runnable to a main-looper Handler. The other six wrap their arguments in a c_2
 * task that is handed to org.a.a.a_2.a. Both routes end in a static run helper, which calls a
 * private super wrapper that reaches the base implementation. onCreate sets tmApi and installs a
 * view-change notifier. After every setContentView the notifier is given this activity, and
 * onViewChanged attaches click listeners that call showSearch.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Connection;
import com.melrodor.android360.api.TmApiClient_;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.b_2;
import org.a.a.b.c_2;
import org.a.a.e;

public final class FollowSuggestionsActivity_ extends FollowSuggestionsActivity
    implements a_2, b_2
{

    /**
     * Installed only for the span of onCreate, and given this activity after every setContentView
     * variant, once the base class has replaced the content.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main looper in the constructor, so each posted Runnable runs on the UI thread
     * whatever thread called the override, and only after that call has returned.
     */
    private Handler handler_;

    public FollowSuggestionsActivity_()
    {
        handler_ = new Handler(Looper.getMainLooper());
    }

    // Entry points that let the helper tasks run the base class implementations.
    static void runShowAlriZaToast(FollowSuggestionsActivity_ activity, String text)
    {
        activity.superShowAlriZaToast(text);
    }

    static void runLoadOldSuggestions(FollowSuggestionsActivity_ activity)
    {
        activity.superLoadOldSuggestions();
    }

    static void runOpenTranslate(FollowSuggestionsActivity_ activity, String text)
    {
        activity.superOpenTranslate(text);
    }

    static void runGetSuggestions(FollowSuggestionsActivity_ activity)
    {
        activity.superGetSuggestions();
    }

    static void runShowAlriZaToastTop(FollowSuggestionsActivity_ activity, String text)
    {
        activity.superShowAlriZaToastTop(text);
    }

    static void runUpdateUi(FollowSuggestionsActivity_ activity, ArrayList suggestions, boolean refresh)
    {
        activity.superUpdateUi(suggestions, refresh);
    }

    static void runHideFollowProgress(FollowSuggestionsActivity_ activity)
    {
        activity.superHideFollowProgress();
    }

    static void runShowFollowProgress(FollowSuggestionsActivity_ activity)
    {
        activity.superShowFollowProgress();
    }

    static void runSendEvent(FollowSuggestionsActivity_ activity, String category, String action, String label, long value)
    {
        activity.superSendEvent(category, action, label, value);
    }

    static void runFollowAll(FollowSuggestionsActivity_ activity)
    {
        activity.superFollowAll();
    }

    static void runUnfollowUser(FollowSuggestionsActivity_ activity, long targetUserId)
    {
        activity.superUnfollowUser(targetUserId);
    }

    static void runFollowUser(FollowSuggestionsActivity_ activity, long targetUserId)
    {
        activity.superFollowUser(targetUserId);
    }

    private void init_(Bundle bundle)
    {
        c_2.a((b_2) this);
        // This is set before super.onCreate, so the base class already has an API client when its
        // onCreate runs.
        tmApi = TmApiClient_.getInstance_(this);
    }

    public static FollowSuggestionsActivity_$IntentBuilder_ intent(Context context)
    {
        return new FollowSuggestionsActivity_$IntentBuilder_(context);
    }

    /**
     * With a Fragment, startForResult launches through that fragment, so the result goes back to
     * it rather than to the host activity.
     */
    public static FollowSuggestionsActivity_$IntentBuilder_ intent(Fragment fragment)
    {
        return new FollowSuggestionsActivity_$IntentBuilder_(fragment);
    }

    @Override
    public void followAll()
    {
        // The call returns once the task is handed over; the base followAll runs only when the
        // task's execute() does, via runFollowAll and superFollowAll. The "", 0, "" arguments pass
        // unchanged to c_2.
        org.a.a.a_2.a(new FollowSuggestionsActivity_$10(this, "", 0, ""));
    }

    @Override
    public void followUser(long targetUserId)
    {
        // targetUserId is captured in the task, so the base followUser gets the value from this
        // call; unfollowUser works the same way.
        org.a.a.a_2.a(new FollowSuggestionsActivity_$12(this, "", 0, "", targetUserId));
    }

    @Override
    public void getSuggestions()
    {
        org.a.a.a_2.a(new FollowSuggestionsActivity_$14(this, "", 0, ""));
    }

    @Override
    public void hideFollowProgress()
    {
        // This posts rather than calls, so it returns at once and the base method runs later on
        // the main thread; the other handler_.post overrides behave alike.
        handler_.post(new FollowSuggestionsActivity_$7(this));
    }

    @Override
    public void loadOldSuggestions()
    {
        org.a.a.a_2.a(new FollowSuggestionsActivity_$13(this, "", 0, ""));
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The value returned when onViewChangedNotifier_ is installed is kept and handed back
        // afterwards, so the swap covers only init_ and the base onCreate.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        c_2.a(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // onBackPressed is called here only when e.a() returns less than 5 and key code 4 arrives
        // on its first press (repeat count 0); every event still goes on to super.onKeyDown, whose
        // result is returned.
        if(e.a() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void onViewChanged(a_2 hasViews)
    {
        // Each id is looked up in the given views, and a view absent from the current layout is
        // skipped with no listener; both listeners call showSearch.
        View view = hasViews.findViewById(2131689596);
        if(view != null)
            view.setOnClickListener(new FollowSuggestionsActivity_$1(this));
        View view1 = hasViews.findViewById(2131689649);
        if(view1 != null)
            view1.setOnClickListener(new FollowSuggestionsActivity_$2(this));
    }

    @Override
    public void openTranslate(String text)
    {
        handler_.post(new FollowSuggestionsActivity_$4(this, text));
    }

    @Override
    public void sendEvent(String category, String action, String label, long value)
    {
        org.a.a.a_2.a(new FollowSuggestionsActivity_$9(this, "", 0, "", category, action, label, value));
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // The notifier runs only after the base call has installed the new content, so lookups in
        // onViewChanged see the new views; the two other overloads keep the same order.
        onViewChangedNotifier_.a((a_2) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.a((a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.a((a_2) this);
    }

    @Override
    public void showFollowProgress()
    {
        handler_.post(new FollowSuggestionsActivity_$8(this));
    }

    @Override
    public void showAlriZaToast(String text)
    {
        handler_.post(new FollowSuggestionsActivity_$3(this, text));
    }

    @Override
    public void showAlriZaToastTop(String text)
    {
        handler_.post(new FollowSuggestionsActivity_$5(this, text));
    }

    @Override
    public void unfollowUser(long targetUserId)
    {
        org.a.a.a_2.a(new FollowSuggestionsActivity_$11(this, "", 0, "", targetUserId));
    }

    @Override
    public void updateUi(ArrayList<Connection> suggestions, boolean refresh)
    {
        // The list goes by reference, so the base updateUi sees it as it stands when the Runnable
        // runs, not as it was at this call.
        handler_.post(new FollowSuggestionsActivity_$6(this, suggestions, refresh));
    }

    /**
     * Private bridges to the base class. The run helpers must call these, not the public methods,
     * because those are overridden here and would post or hand off the same work again without
     * ever reaching the base code.
     */
    private void superShowAlriZaToast(String text)
    {
        super.showAlriZaToast(text);
    }

    private void superLoadOldSuggestions()
    {
        super.loadOldSuggestions();
    }

    private void superOpenTranslate(String text)
    {
        super.openTranslate(text);
    }

    private void superGetSuggestions()
    {
        super.getSuggestions();
    }

    private void superShowAlriZaToastTop(String text)
    {
        super.showAlriZaToastTop(text);
    }

    private void superUpdateUi(ArrayList suggestions, boolean refresh)
    {
        super.updateUi(suggestions, refresh);
    }

    private void superHideFollowProgress()
    {
        super.hideFollowProgress();
    }

    private void superShowFollowProgress()
    {
        super.showFollowProgress();
    }

    private void superSendEvent(String category, String action, String label, long value)
    {
        super.sendEvent(category, action, label, value);
    }

    private void superFollowAll()
    {
        super.followAll();
    }

    private void superUnfollowUser(long targetUserId)
    {
        super.unfollowUser(targetUserId);
    }

    private void superFollowUser(long targetUserId)
    {
        super.followUser(targetUserId);
    }
}
