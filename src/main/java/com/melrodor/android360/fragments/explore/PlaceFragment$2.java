/*
 * When the last list item comes into view, loads older entries, but only while the list is not
 * showing cached data.
 */
package com.melrodor.android360.fragments.explore;

class PlaceFragment$2 implements ExploreFragment$CustomOnScrollListener$OnLastItemVisibleListener {

		final PlaceFragment fragment;

		PlaceFragment$2(PlaceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLastItemVisible() {

			if(!fragment.isCache)
					fragment.loadOldActivities();
		}
	}
