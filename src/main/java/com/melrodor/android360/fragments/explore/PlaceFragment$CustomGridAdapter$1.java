/*
 * Click listener for grid cells that opens the feature stored as the clicked view's tag. Each
 * cell's tag must therefore be a Feature, or the cast fails.
 */
package com.melrodor.android360.fragments.explore;

import android.view.View;

import com.alriza.api.models.Feature;

class PlaceFragment$CustomGridAdapter$1 implements View.OnClickListener {
				
				final PlaceFragment$CustomGridAdapter adapter;

				PlaceFragment$CustomGridAdapter$1(PlaceFragment$CustomGridAdapter adapter) {
					this.adapter = adapter;
				}
				
				@Override
				public void onClick(View v) {
					adapter.fragment.showFeature(v, (Feature) v.getTag());
				}
			}
