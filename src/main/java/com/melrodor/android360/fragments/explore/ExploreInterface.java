/*
 * Declares one callback that takes two integer counts, icount and openCount.
 */
package com.melrodor.android360.fragments.explore;

public interface ExploreInterface {
	
	public void setUnreadCount(int icount, int openCount);
}
