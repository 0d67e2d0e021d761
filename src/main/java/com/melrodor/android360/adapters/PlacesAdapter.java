/*
 * Backs a list of Place objects: each row shows a place's name and its rounded distance in miles,
 * except the last entry, which is drawn as a footer layout. Rows keep a view holder, so a recycled
 * view skips its lookups. Tapping a row's container hands its Place to the hosting Context, which
 * must implement PlacesInterface. The list starts empty and is replaced as a whole through
 * setPlaces.
 */
package com.melrodor.android360.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alriza.api.models.Place;
import com.melrodor.android360.R;

import java.util.ArrayList;

public class PlacesAdapter extends BaseAdapter {
    public static final String TAG = "PlacesAdapter";
    final Context context;
    private final LayoutInflater inflater;
    private ArrayList<Place> places;
    /**
     * One listener is shared by every row. It reads the Place that getView stored on the tapped
     * view's tag and casts the adapter's Context to PlacesInterface, so a Context that doesn't
     * implement it throws ClassCastException on the first tap.
     */
    private final View.OnClickListener placeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Place place = (Place)v.getTag();
            ((PlacesInterface)context).setPlace(place);
        }
    };

    public PlacesAdapter(Context context) {
        this.context = context;
        places = new ArrayList<Place>();
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return places.size();

    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so once the list is replaced an id names a slot rather than a
        // particular Place.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks only the final position. With three places, positions 0 and 1 give normal
        // rows and position 2 gives the footer; with one place, the sole entry is the footer.
        // getViewTypeCount returning 2 keeps the two layouts in separate recycling pools.
        if (position == getCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    public ArrayList<Place> getPlaces() {
        return places;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        Place place = places.get(position);
        if (place != null) {

            // The footer is inflated anew on each call and gets no holder or click listener.
            if (getItemViewType(position) == 1) {
                // The last item is shown as the list footer
                v = inflater.inflate(R.layout.views_list_footter, parent,false);
            } else {
                PlacesHolder holder;

                // A recycled view already carries its holder; otherwise build a new one

                if (v == null) {
                    holder = new PlacesHolder();
                    v = inflater.inflate(R.layout.places_list_item, parent, false);
                    holder.placeName = ((TextView) v.findViewById(R.id.list_text1));
                    holder.placeDistance = ((TextView) v.findViewById(R.id.item_text2));
                    holder.placeContainer = v.findViewById(R.id.item_container);
                    v.setTag(holder);
                } else {
                    holder = (PlacesHolder) v.getTag();
                }

                // We update the TextViews of this place item
                holder.placeName.setText("");
                holder.placeDistance.setText("");
                holder.placeName.setText(place.getName());
                holder.placeDistance.setText(place.getRoundedDistance() +" "+context.getString(R.string.miles));
                // The Place rides on the container's tag so the shared click listener can find it.
                holder.placeContainer.setTag(place);
                holder.placeContainer.setOnClickListener(placeClickListener);
            }
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Keeps the caller's list itself, not a copy, and raises no change notification here.
     */
    public void setPlaces(ArrayList<Place> places) {
        this.places = places;

    }

    public static class PlacesHolder {

        View placeContainer;
        public TextView placeName,placeDistance;

    }

}
