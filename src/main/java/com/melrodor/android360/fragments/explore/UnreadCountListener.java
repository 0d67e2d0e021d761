package com.melrodor.android360.fragments.explore;

/**
 * Implemented by the host activity to update badges with a type and a count.
 */
public interface UnreadCountListener {
	public void updateUnreadBadge(int type,int count);
}
