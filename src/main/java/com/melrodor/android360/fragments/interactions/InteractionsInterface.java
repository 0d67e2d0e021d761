/*
 * Callbacks a host activity gives interaction fragments: the environment, the user, follow and
 * unfollow by id, comment actions, fave and comment counters, and opening a profile.
 */
package com.melrodor.android360.fragments.interactions;

import com.alriza.api.models.Comment;
import com.alriza.api.models.Environment;
import com.alriza.api.models.User;

public interface InteractionsInterface {

	public Environment getEnvironment();
	public void incrementFavCount();
	public User getUser_2();
	public void follow(long userId);
	public void unfollow(long userId);

	public void deleteComment(Comment comment);
	public void translateComment(Comment comment);
	public void incrementCommentCount();
	public void decrementCommentCount();
	public void decrementFavCount();
	public void showProfile(long userId);
	
}
