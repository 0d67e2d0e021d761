/*
 * Callback the hosting Context implements to receive the Place tapped in PlacesAdapter.
 */
package com.melrodor.android360.adapters;

import com.alriza.api.models.Place;

public interface PlacesInterface {
    public void setPlace(Place place);
}
