/*
 * Defines the callbacks a host activity implements for the comment and fave lists. Through them it
 * supplies the environment and current user, and handles profile, follow, hashtag, comment-option,
 * translation and comment-count events.
 */
package interactions;

import android.view.View;

import com.alriza.api.models.Comment;
import com.alriza.api.models.Environment;
import com.alriza.api.models.User;

public interface InteractionsListener {

	void onHashTagSelected(String tag);

	void onCommentRemoved();

	void onCommentAdded();

	Environment getEnvironment2();

	void unfollowUser(long followerId);

	void followUser(long followerId);

	void showCommentOptions(Comment comment);

	void translateComment(Comment comment);

	User getCurrentUser();

	void showUserProfile(String type, View v, long user_id);
}
