/*
 * Shows and posts the comments of one environment inside a list whose empty view switches between
 * loading, no-network and no-comments layouts. After the views are bound, initialize (run
 * automatically when autoLoad is set) builds the adapter and starts loadComments, which fetches
 * comments on an IO thread and hands the result to showComments on the main thread. Posting is
 * optimistic: postComment appends the new comment at once, and restoreComment undoes that append
 * and refills the input if the request fails. The fields session, host, environment and user are
 * filled in initialize and read by the load and post paths.
 */
package com.melrodor.android360.fragments.interactions;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alriza.api.Observer;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Comment;
import com.alriza.api.models.Session;
import com.alriza.api.models.User;
import com.alriza.api.reponses.CommentsResponse;
import com.alriza.api.reponses.comments.CommentsPostResponse;
import com.melrodor.android360.Constants;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.SessionActivity;
import com.melrodor.android360.api.utils.UserHelper;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommentsFragment extends BaseFragment {

    public static String TAG = "CommentsFragment";

    /* UI */
    private ListView commentsList;
    private TextView newCommentText;
    private Button submitButton;
    private View noCommentsLayout;
    private View noNetworkLayout;
    private View loadingLayout;

    /**
     * Holds the raw, untrimmed input text so restoreComment can put back exactly what was typed,
     * e.g. "  hi " is posted as "hi" but restored as "  hi ".
     */
    private String pendingComment;
    private Context context;
    User user;
    private CommentsAdapter adapter;

    /**
     * When false, the owner must call initialize itself; loadComments relies on the adapter and
     * environment that initialize sets up.
     */
    boolean autoLoad;

    public void setAutoLoad(boolean autoLoad)
    {
        this.autoLoad = autoLoad;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_comments,container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        commentsList = (ListView)getView().findViewById(R.id.comments_container);
        newCommentText = (TextView) getView().findViewById(R.id.new_comment_text);
        submitButton = (Button) getView().findViewById(R.id.new_comment_submit);

        // The three state layouts live inside the shared empty view, which ListView shows only
        // while the adapter has no rows.
        View emptyView = getView().findViewById(android.R.id.empty);
        noNetworkLayout = emptyView.findViewById(R.id.no_network_layout);
        // Tapping the no-network layout retries the fetch.
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadComments();
            }
        });

        noCommentsLayout = emptyView.findViewById(R.id.no_comments_layout);
        loadingLayout = emptyView.findViewById(R.id.loading_layout);

        commentsList.setEmptyView(emptyView);

        // The activity must implement CommentsHost or this cast throws ClassCastException.
        host = (CommentsHost)getActivity();
        if(autoLoad)
            initialize();
    }

    public void initialize() {
        // Posting to the main looper defers setup until after the current main-thread work, so the
        // views bound in onActivityCreated exist when it runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                session = ((SessionActivity)context).getSession();
                host = (CommentsHost)context;
                environment = host.getEnvironment();
                user = host.getUser();
                // The adapter gets the viewer's id, from the host user when present and otherwise
                // from the session user id.
                adapter = new CommentsAdapter(context,user==null?session.getUser_id():user.getId());
                commentsList.setAdapter(adapter);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitComment();
                    }
                });

                loadComments();

            }
        });

    }

    public void loadComments() {

        try {
            showLoading();
            Session se = app.getSession();
            // The request uses the app-level session's credentials, while postComment uses the
            // session obtained in initialize.
            app.api.getEnvironmentComments(environment.getId(),se.getUser_id(),se.getAccess_token())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object value) {
                            onResponse((CommentsResponse) value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            showNoNetwork();
                        }

                        @Override
                        public void onComplete() {

                        }

                        // The environment's own name is shown as a first comment by its author,
                        // placed at index 0 with added id -1L. It is skipped when the name is null
                        // or blank, or when neither the host user nor the session user exists.
                        public void onResponse(CommentsResponse data) {
                            ArrayList<Comment> comments = data.getResponse().getComments();
                            //create my own comment
                            String comment = environment.getName();
                            String created_at = environment.getCreated_at();
                            if(comment!=null&&comment.trim().length()!=0)
                            {
                                User u = user;
                                if(u==null)
                                    u = se.getUser();
                                if(u!=null) {

                                    Comment c = new Comment();
                                    c.setComment(comment);
                                    c.setCreated_at(created_at);
                                    c.setUser_id(u.getId());
                                    c.setUsername(u.getName());
                                    c.setProfile_pic_url(u.getProfile_pic_url());
                                    c.setAdded_id(-1L);
                                    comments.add(0,c);
                                }

                            }
                            showComments(comments);

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showComments(ArrayList<Comment> comments) {
        // Replaces the adapter's whole list, including the synthetic first comment.
        adapter.setComments(comments);
        adapter.notifyDataSetChanged();
        scrollToBottom();
        showContent();
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        noCommentsLayout.setVisibility(View.GONE);
    }

    public void showNoNetwork() {
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        noCommentsLayout.setVisibility(View.GONE);
    }

    /**
     * Hides loading and no-network and shows the no-comments layout, which appears only when the
     * list is empty because it sits in the empty view.
     */
    public void showContent() {
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        noCommentsLayout.setVisibility(View.VISIBLE);
    }

    private void submitComment() {
        hideKeyboard();
        pendingComment = newCommentText.getText().toString();
        // Whitespace-only input is ignored and leaves the field as typed; otherwise the field is
        // cleared before the request starts.
        String comment = pendingComment.trim();
        if (!TextUtils.isEmpty(comment)) {
            newCommentText.setText("");
            postComment(comment);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(newCommentText.getWindowToken(), 0);
    }

    /**
     * With no session, nothing is added, sent or tracked.
     */
    public void postComment(final String comment) {

        if (session == null)
            return;

        Comment c = new Comment();
        // The optimistic comment carries the session user's thumbnail, id and username, so it can
        // be displayed before the server responds.
        c.setProfile_pic_url(UserHelper.getThumbUrl(session.getUser()));
        c.setUser_id(session.getUser_id());
        if (session.getUser() != null)
            c.setUsername(session.getUser().getUsername());
        c.setComment(comment);
        // Added before the request so the comment appears at once; on failure restoreComment
        // removes it again.
        addComment(c);

        try {
            app.api.postEnvironmentComment(environment.getId(),session.getUser_id(),session.getAccess_token(),c)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object value) {
                            onPostResponse((CommentsPostResponse) value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            restoreComment();
                        }

                        @Override
                        public void onComplete() {

                        }

                        public void onPostResponse(CommentsPostResponse response) {
                            // On success only the input is cleared; the optimistic entry stays in
                            // the list as is.
                            clearInput();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tracked once the comment is added, whether or not the request later fails.
        app.trackEvent(new AppAnalytics("profile", "comment", TAG, Constants.ANALYTICS_SOURCE));

    }

    public void scrollToBottom() {
        // Targets the last row, so the newest comment, appended at the end, comes into view.
        commentsList.smoothScrollToPosition(commentsList.getCount() - 1);
    }

    /**
     * Appends at the end of the adapter's list, then notifies the host and updates the state
     * layouts.
     */
    public void addComment(Comment c) {

        adapter.getComments().add(c);
        adapter.notifyDataSetChanged();
        scrollToBottom();
        host.onCommentAdded();
        showContent();
    }

    public void clearInput() {
        newCommentText.setText("");
    }

    public void restoreComment() {
        newCommentText.setText(pendingComment);
        // Removes the last row, which assumes the optimistic comment from postComment is still the
        // final item.
        adapter.getComments().remove(adapter.getComments().size() - 1);
        adapter.notifyDataSetChanged();
        host.onCommentPostFailed();
    }

    public void removeComment(long id) {
        // Removal by id is delegated entirely to the adapter; the server is not contacted here.
        adapter.deleteComment(id);
    }
}
