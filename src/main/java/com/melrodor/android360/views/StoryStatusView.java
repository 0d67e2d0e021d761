/*
 * Draws one horizontal progress bar per story item and animates them in turn.
 * setStoriesCountWithDurations builds the bars, and playStories starts the first. start() keeps a
 * single ObjectAnimator for the running bar. When that animator ends, next() starts the following
 * bar or marks the story complete. skip and reverse cancel the animator and call start() with a
 * new index, so the `current` and `complete` fields always follow the last bar started. Progress
 * is reported through the optional listener.
 */
package com.melrodor.android360.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The bars above a story, one per item: the bar of the item on screen fills over the item's
 * duration, then the next item's bar starts. Skipping fills the current bar at once; reversing
 * empties it and goes back one.
 */
public class StoryStatusView extends LinearLayout {

    /**
     * Every bar runs from 0 to this value, so the animator steps in thousandths of an item. For a
     * 5000 ms item, one step is 5 ms.
     */
    private static final int MAX = 1000;

    /** What the bars report: the next or previous item to show, and the end of the story. */
    public interface UserInteractionListener {
        void onComplete();

        void onPrev(int index);

        void onNext(int index);
    }

    private final List<ProgressBar> bars = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();
    private UserInteractionListener listener;
    private ObjectAnimator animator;
    /**
     * -1 means playStories has not run yet; skip and reverse do nothing until it has.
     */
    private int current = -1;
    /**
     * Set by next() after the last bar finishes. It blocks skip, and reverse or playStories clears
     * it.
     */
    private boolean complete;

    public StoryStatusView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public StoryStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces any previous bars and durations, one bar per list entry. With an empty list there
     * are no bars, so playStories starts nothing and reports nothing.
     */
    public void setStoriesCountWithDurations(List<Long> itemDurations) {
        removeAllViews();
        bars.clear();
        durations.clear();
        durations.addAll(itemDurations);
        for (int i = 0; i < durations.size(); i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            // Zero width with weight 1 splits the row evenly between the bars.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(2, 0, 2, 0);
            addView(bar, params);
            bars.add(bar);
        }
    }

    public void setUserInteractionListener(UserInteractionListener listener) {
        this.listener = listener;
    }

    /** Starts the first bar. */
    public void playStories() {
        complete = false;
        start(0);
    }

    private void start(int index) {
        // Listeners are removed before cancel() because cancelling also fires onAnimationEnd.
        // Otherwise the old bar's end would call next() and jump one item further.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        current = index;
        // Bars before the index are shown full and the rest empty. For example, going back from
        // item 2 to 1 leaves bar 0 full and bars 1 and 2 empty.
        for (int i = 0; i < bars.size(); i++)
            bars.get(i).setProgress(i < index ? MAX : 0);
        // An index past the end leaves every bar full and no animation running.
        if (index >= bars.size())
            return;
        animator = ObjectAnimator.ofInt(bars.get(index), "progress", 0, MAX);
        animator.setDuration(durations.get(index));
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a bar that finishes by itself reaches here, since every cancel path strips
                // the listeners first.
                next();
            }
        });
        animator.start();
    }

    private void next() {
        int index = current + 1;
        // After the last bar, all bars are full, `complete` is set and onComplete is reported.
        // `current` stays at the last index.
        if (index >= bars.size()) {
            for (ProgressBar bar : bars)
                bar.setProgress(MAX);
            complete = true;
            if (listener != null)
                listener.onComplete();
            return;
        }
        // The next bar is already running when onNext is called.
        start(index);
        if (listener != null)
            listener.onNext(index);
    }

    public void pause() {
        if (animator != null)
            animator.pause();
    }

    public void resume() {
        if (animator != null)
            animator.resume();
    }

    /** The next item now. */
    public void skip() {
        // Does nothing before playStories and after the story has completed.
        if (complete || current < 0)
            return;
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // Shows the skipped bar as full before moving on. On the last bar, next() then reports
        // completion.
        bars.get(current).setProgress(MAX);
        next();
    }

    /** Back to the previous item (or the first again). */
    public void reverse() {
        if (current < 0)
            return;
        // On the first item this restarts item 0 and still reports onPrev(0). After a three-item
        // story has completed, `current` is still 2, so reverse goes to item 1.
        int index = Math.max(0, current - 1);
        complete = false;
        start(index);
        if (listener != null)
            listener.onPrev(index);
    }

    /** All bars empty, the first one running again. */
    public void reset() {
        // Restarts from item 0 with every bar emptied and `complete` cleared.
        playStories();
    }

    public boolean isComplete() {
        return complete;
    }

    public void destroy() {
        if (animator != null) {
            // Removes listeners before cancel, so destroying the view reports neither onNext nor
            // onComplete.
            animator.removeAllListeners();
            animator.cancel();
        }
        listener = null;
    }
}
