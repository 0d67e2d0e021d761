/*
 * Extends CommentsFragment so that getComments and postNewComment pass the superclass call to
 * org.a.a.a_2.a wrapped in an org.a.a.c_2 task, while every other overridden action posts a
 * Runnable to a main-looper Handler and returns at once. The queued Runnable later calls the
 * superclass method, so even a call made on the main thread runs after the current work. The root
 * view is kept from onCreateView until onDestroyView, and findViewById resolves only inside that
 * window.
 */
package com.melrodor.android360.fragments.interactions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Comment;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class CommentsFragment_
    extends CommentsFragment
    implements a_2
{

    /**
     * Holds the root view returned by the superclass in onCreateView. It is null before that and
     * again once onDestroyView runs, which is what findViewById checks.
     */
    private View contentView_;
    private final c_2 onViewChangedNotifier_ = new c_2();
    // Runs UI updates on the main thread
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static CommentsFragment_$FragmentBuilder_ builder() {
        return new CommentsFragment_$FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void clearCommentText() {
        this.handler_.post(new Runnable() {


            public void run() {
                CommentsFragment_.super.clearCommentText();
            }

        }
        );
    }

    @Override
    public View findViewById(int id) {
        // Lookups made before the view exists or after it is destroyed return null instead of
        // failing on a missing root view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void finishCommentLoad(final ArrayList<Comment> comments) {
        // The Runnable captures the list reference, so the superclass later receives the same
        // ArrayList object, including any changes made to it before the Runnable runs.
        this.handler_.post(new Runnable() {


            public void run() {
                CommentsFragment_.super.finishCommentLoad(comments);
            }

        }
        );
    }

    @Override
    public void getComments() {
        // Loads the comments on a background thread
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                // Any Throwable from the superclass call is handed to the default uncaught
                // exception handler, together with the thread the task ran on.
                try {
                    CommentsFragment_.super.getComments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by c_2.a is kept and passed back after super.onCreate. As a result,
        // onViewChangedNotifier_ is in place only while init_ and super.onCreate run.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView so that findViewById returns null during and after
        // teardown.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void postNewComment(final String msg) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    CommentsFragment_.super.postNewComment(msg);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void rollbackLastAdded() {
        this.handler_.post(new Runnable() {


            public void run() {
                CommentsFragment_.super.rollbackLastAdded();
            }

        }
        );
    }

    @Override
    public void scrollToBottom() {
        this.handler_.post(new Runnable() {


            public void run() {
                CommentsFragment_.super.scrollToBottom();
            }

        }
        );
    }

    @Override
    public void setEmptyLoadingView() {
        this.handler_.post(new Runnable() {


            public void run() {
                CommentsFragment_.super.setEmptyLoadingView();
            }

        }
        );
    }

    @Override
    public void setEmptyNoNetwork() {
        this.handler_.post(new Runnable() {


            public void run() {
                CommentsFragment_.super.setEmptyNoNetwork();
            }

        }
        );
    }

    @Override
    public void showNoCommentView() {
        this.handler_.post(new Runnable() {


            public void run() {
                CommentsFragment_.super.showNoCommentView();
            }

        }
        );
    }

    @Override
    public void updateList(final Comment comment) {
        // Runnables posted to handler_ from one thread run in the order they were posted. For
        // example, updateList followed by scrollToBottom reaches the superclass in that same
        // order.
        this.handler_.post(new Runnable() {


            public void run() {
                CommentsFragment_.super.updateList(comment);
            }

        }
        );
    }

}
