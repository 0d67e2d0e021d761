/*
 * Shows the comments on the current environment. It fetches them from the API on a background
 * thread and puts the environment's name first as a comment by the viewing user. It keeps one list
 * that CommentsAdapter also reads. onActivityCreated wires the views but builds the adapter and
 * loads only if setShouldLoad(true) came first; otherwise setupAdapter must be called later, and
 * every method that touches the adapter depends on it having run. The loading, no-network and
 * no-comments views form mutually exclusive states switched by the show and hide methods.
 */
package interactions;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alriza.api.Observer;
import com.alriza.api.models.Comment;
import com.alriza.api.models.Session;
import com.alriza.api.models.User;
import com.alriza.api.reponses.CommentsResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CommentsFragment extends InteractionsFragment {

    private RecyclerView commentsList;
    private CommentsAdapter adapter;
    private boolean shouldLoad;
    private View noNetworkView;
    private View noCommentsView;
    private Context context;
    private View loadingView;
    private User currentUser;

    /**
     * This same instance is handed to CommentsAdapter, so it is only changed in place and never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private ArrayList comments = new ArrayList();

    public void removeComment(long addedId) {
        adapter.removeComment(addedId);
    }

    /**
     * Copies the new items into the shared list, refreshes, and scrolls to the newest entry. It
     * then picks the empty or content state from the resulting size.
     */
    public void setComments(ArrayList comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        adapter.notifyDataSetChanged();
        scrollToLastComment();
        if (this.comments.size() == 0) {
            showNoComments();
        } else {
            hideStatusViews();
        }
    }

    public void loadComments() {
        try {
            showLoading();
            // The session is read once here, and its user is used inside the callback as the
            // fallback author of the environment-name comment.
            final Session session = app.getSession();
            app.api.getEnvironmentComments(environment.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        public void onCommentsLoaded(CommentsResponse response) {
                            ArrayList<Comment> comments = response.getResponse().getComments();
                            String envComment = environment.getName();
                            String createdAt = environment.getCreated_at();

                            // The environment's name is shown as the uploader's first comment
                            if (envComment != null && envComment.trim().length() != 0) {

                                // Prefers the current user supplied by the listener and falls back
                                // to the session user. If neither exists, the environment name is
                                // not shown as a comment.
                                User u;
                                if (currentUser == null) {
                                    u = session.getUser();
                                } else {
                                    u = currentUser;
                                }
                                if (u != null) {
                                    Comment comment = new Comment();
                                    comment.setComment(envComment);
                                    comment.setCreated_at(createdAt);
                                    comment.setUser_id(u.getId());
                                    comment.setUsername(u.getName());
                                    comment.setProfile_pic_url(u.getProfile_pic_url());
                                    // Added id -1 tags this entry, which is built locally rather
                                    // than loaded. Inserting it at index 0 places it above the
                                    // server comments.
                                    comment.setAdded_id(-1);

                                    comments.add(0, comment);
                                }
                            }
                            setComments(comments);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            showNoNetwork();
                        }

                        // The response arrives typed as Object and is cast, so this stream must
                        // emit a CommentsResponse.
                        @Override
                        public void onNext(Object response) {
                            onCommentsLoaded((CommentsResponse) response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void hideStatusViews() {
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        noCommentsView.setVisibility(View.GONE);
    }


    public void setupAdapter() {
        // The work is posted to the main looper, so it runs on a later pass of the UI thread
        // rather than inside the caller. It re-reads session, listener, environment and current
        // user from the activity. It passes the session user id when there is no current user,
        // then starts loading.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                session = ((BaseNonSlidingActivity) context).getSession();
                listener = (InteractionsListener) context;
                environment = listener.getEnvironment2();
                currentUser = listener.getCurrentUser();
                adapter = new CommentsAdapter(listener, (currentUser == null) ? session.getUser_id() : currentUser.getId(), comments);
                commentsList.setAdapter(adapter);
                loadComments();
            }
        });
    }

    public void setShouldLoad(boolean shouldLoad) {
        this.shouldLoad = shouldLoad;
    }


    /**
     * Requires at least one comment, since it removes the item at size-1. It then updates the
     * status views and tells the listener a comment was removed.
     */
    public void removeLastComment() {
        comments.remove(comments.size() - 1);
        adapter.notifyDataSetChanged();

        if (comments.size() == 0) {
            showNoComments();
        } else {
            hideStatusViews();
        }
        listener.onCommentRemoved();
    }

    /**
     * Position size-1 is the newest entry, because new comments are appended at the end; any error
     * from the scroll is logged.
     */
    public void scrollToLastComment() {
        try {
            commentsList.scrollToPosition(comments.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
        noCommentsView.setVisibility(View.GONE);
    }

    public void showNoNetwork() {
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
        noCommentsView.setVisibility(View.GONE);
    }

    public void showNoComments() {
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        noCommentsView.setVisibility(View.VISIBLE);
    }

    public void addComment(Comment commentJson) {

        // Appends at the end, so scrollToLastComment below brings the new comment into view before
        // the listener is told it was added.
        comments.add(commentJson);
        adapter.notifyDataSetChanged();

        if (comments.size() == 0) {
            showNoComments();
        } else {
            hideStatusViews();
        }
        scrollToLastComment();
        listener.onCommentAdded();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is kept as the context because setupAdapter later casts it to read the
        // session and listener.
        context = getActivity();
        commentsList = (RecyclerView) getView().findViewById(R.id.recycler_view);
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        commentsList.setLayoutManager(lm);
        View emptyView = getView().findViewById(android.R.id.empty);
        noNetworkView = emptyView.findViewById(R.id.no_network_layout);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments();
            }
        });

        noCommentsView = emptyView.findViewById(R.id.no_comments_layout);
        loadingView = emptyView.findViewById(R.id.loading_layout);

        listener = (InteractionsListener) getActivity();
        // Without a prior setShouldLoad(true), the adapter stays null until setupAdapter is called
        // from elsewhere.
        if (shouldLoad)
            setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_comments, container, false);
    }


}
