/*
 * Keeps the fetched panoramas in activities, the one being placed in selected, and the place
 * chosen for it in place. A list tap or a reload goes through select(), which also drops any
 * earlier place choice and redraws the marker. The place search's answer comes back through
 * onActivityResult, which shows the place and then saves it. A successful save records the
 * panorama in placed, fetches tag suggestions for the place's category and reloads the list, so
 * the tag chips stay tied to the saved panorama while the selection moves on. The map arrives
 * asynchronously, and every map step checks that it is set.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alriza.api.GeocodeApiInterface;
import com.alriza.api.models.Activity;
import com.alriza.api.models.EnvironmentEdit;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Place;
import com.alriza.api.models.Tag;
import com.alriza.api.models.Tags;
import com.alriza.api.models.TagSuggestion;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.TmApiDebugClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The signed-in user's panoramas that have no place (PlacesFragment opens it from the "not
 * geotagged" entry of the user's places). The user picks a panorama, then its place through the
 * place search; the panorama is saved there and leaves the list, and the place's tag suggestions
 * can be added to it. NoGeoPanoramaActivity_ runs the network calls in the background and the view
 * updates on the main thread.
 */
public class NoGeoPanoramaActivity extends BaseNonSlidingActivity implements OnMapReadyCallback {

    private static final String TAG = "NoGeoPanoramaActivity";
    /**
     * Matched in onActivityResult to tell the place search's answer apart from other results.
     */
    private static final int REQUEST_PLACE = 5;

    public TmApiClient tmApi;
    public TmApiDebugClient tmApiDebug;
    public GeocodeApiInterface geocodeApiInterface;

    /**
     * Read once from the session; each reload reuses it, including the retry from the no-network
     * view.
     */
    private long userId;
    /**
     * Backs the adapter: rows, list taps and the count banner all index into it, so it is changed
     * in place rather than replaced.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();
    /** The panorama being placed. */
    private Environment selected;
    /** The panorama last placed, which the tag suggestions are for. */
    private Environment placed;
    /**
     * Set by updatePlace and reset to null by select(), so the marker shows only between a place
     * choice and the next selection.
     */
    private Place place;
    /**
     * Names shown as chips; chosenTags holds the ones switched on, and both are cleared together.
     */
    private final ArrayList<String> suggestions = new ArrayList<>();
    private final ArrayList<String> chosenTags = new ArrayList<>();

    private PanoramasAdapter adapter;
    private GoogleMap map;
    private View notGeotaggedLayout, emptyView, emptyNoNetwork, tagsLayout;
    private TextView placeName;
    private LinearLayout tagsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_geo_panorama);

        userId = session.getUser_id();
        notGeotaggedLayout = findViewById(R.id.not_geotagged_layout);
        emptyView = findViewById(R.id.emptyView);
        emptyNoNetwork = findViewById(R.id.emptyNoNetwork);
        placeName = (TextView) findViewById(R.id.place_name);
        tagsLayout = findViewById(R.id.tags_layout);
        tagsView = (LinearLayout) findViewById(R.id.tag_suggestions);

        ListView listView = (ListView) findViewById(R.id.panoramas_list);
        adapter = new PanoramasAdapter();
        listView.setAdapter(adapter);
        // Adapter rows map one to one onto activities, so the row position indexes it directly.
        listView.setOnItemClickListener((parent, view, position, id) -> select(activities.get(position)));

        findViewById(R.id.set_place).setOnClickListener(v -> showPlacesSearch());
        findViewById(R.id.save_tags).setOnClickListener(v -> updatePanoTags());
        emptyNoNetwork.setOnClickListener(v -> initializeActivities(userId));
        findViewById(R.id.close).setOnClickListener(v -> finish());

        // If the map fragment is absent or of another type, the exception is swallowed and map
        // stays null; clearMap, updateMarker and moveCamera then do nothing.
        try {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both panels wait for data: refreshList shows the count banner and updateTags shows the
        // tag panel.
        notGeotaggedLayout.setVisibility(View.GONE);
        tagsLayout.setVisibility(View.GONE);
        initializeActivities(userId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, TAG);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // A place may already have been chosen before the map was ready, so the marker is drawn
        // now.
        updateMarker();
    }

    private static Environment environment(Activity a) {
        // Gives the first environment, or null when the list is null or empty; rows and selection
        // treat null as no panorama.
        return a.getEnvironments() == null || a.getEnvironments().isEmpty() ? null : a.getEnvironments().get(0);
    }

    private void select(Activity a) {
        selected = environment(a);
        // Picking another panorama forgets the earlier place, so the marker clears and the label
        // shows the panorama's own name until a new place is chosen.
        place = null;
        placeName.setText(selected == null ? "" : selected.getName());
        // Redraws the rows so the marking in getView follows the new selection.
        adapter.notifyDataSetChanged();
        updateMarker();
    }

    /** The place search, near the last known location, for the selected panorama. */
    private void showPlacesSearch() {
        if (selected == null)
            return;
        Intent intent = new Intent("com.melrodor.android360.activities.PlacesSearchActivity");
        // Limits the implicit action to this app's own activity.
        intent.setPackage(getPackageName());
        // Without a last known location, no coordinates are sent and the search gets only the
        // title.
        if (AlriZa360App.lastLocation != null) {
            intent.putExtra("panoLat", AlriZa360App.lastLocation.getLatitude());
            intent.putExtra("panoLng", AlriZa360App.lastLocation.getLongitude());
        }
        intent.putExtra("title", selected.getName());
        startActivityForResult(intent, REQUEST_PLACE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, an answer without found_place, or a selection lost in the meantime
        // leaves everything as it was.
        if (requestCode == REQUEST_PLACE && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("found_place", false) && selected != null) {
            Place chosen = data.getParcelableExtra("place");
            if (chosen != null) {
                // The place is shown first and then saved; the save's reload calls select(), which
                // clears place, so the marker lasts until the reload finishes.
                updatePlace(chosen);
                updatePanoPlace(chosen);
            }
        }
    }

    // ---------------------------------------------------------------- background work

    /** The user's panoramas without a place (the server answers them in one list). */
    public void initializeActivities(long userId) {
        try {
            ArrayList<Activity> list = tmApi.client("getUserNongeotagActivities", "" + userId)
                    .getUserNongeotagActivities(userId, session.getAccess_token()).getResponse().getActivities();
            // A null list counts as empty, so the empty view shows rather than the no-network one.
            refreshList(list == null ? new ArrayList<Activity>() : list, true);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a network error or a missing response body, shows the
            // no-network view, which retries on tap.
            setEmptyNoNetwork();
        }
    }

    /** The list is one page: there is nothing older to load. */
    public void loadOldActivities(long userId) {
    }

    /** Saves the selected panorama at the place; it then leaves the list. */
    public void updatePanoPlace(Place place) {
        // The parameter place shadows the field; the panorama comes from selected, copied into a
        // local.
        Environment env = selected;
        if (env == null)
            return;
        try {
            // The edit repeats the panorama's own name and privacy alongside the new location
            // fields.
            EnvironmentEdit edit = new EnvironmentEdit();
            edit.setName(env.getName());
            edit.setPhoto_where(place.getName());
            edit.setLat(place.getLat());
            edit.setLng(place.getLng());
            edit.setPlaceExternalId(place.getExternal_id());
            edit.setIs_baidu(place.isIs_baidu());
            edit.setIs_private(env.getIs_private());
            tmApi.client("updateEnvironment", "" + env.getId()).updateEnvironment(env.getId(), session.getUser_id(),
                    session.getAccess_token(), edit);
            // Tags chosen later go to this panorama, even after the reload selects another one.
            placed = env;
            sendEvent("panorama", "geotag", TAG, env.getId());
            showAlriZaToast(getString(R.string.place_saved, place.getName()));
            // Suggestions are fetched only when the place has a non-empty category id.
            if (place.getCategory_id() != null && !place.getCategory_id().isEmpty())
                getTagSuggestions(place.getCategory_id());
            // Runs last, after placed and the suggestions are set; its refresh reselects the first
            // remaining panorama and leaves placed alone.
            initializeActivities(userId);
        } catch (Exception e) {
            e.printStackTrace();
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    /** Tags that panoramas of places of this kind carry. */
    public void getTagSuggestions(String categoryId) {
        try {
            ArrayList<TagSuggestion> tags = tmApi.client("getTagSuggestions", categoryId).getTagSuggestions(categoryId)
                    .getResponse().getTags();
            // Cleared before filling, so an earlier place's suggestions and their on-states don't
            // carry over; if the request fails, the old chips stay.
            suggestions.clear();
            chosenTags.clear();
            if (tags != null)
                for (TagSuggestion t : tags)
                    suggestions.add(t.getName());
            updateTags();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Adds the chosen suggestions to the panorama last placed. */
    public void updatePanoTags() {
        Environment env = placed;
        // Nothing is sent until a panorama has been placed and at least one chip is on.
        if (env == null || chosenTags.isEmpty())
            return;
        try {
            // Existing tags come first and the chosen ones follow: existing [a] with chosen [b, c]
            // sends [a, b, c].
            ArrayList<Tag> list = new ArrayList<>();
            if (env.getTags() != null)
                list.addAll(env.getTags());
            for (String name : chosenTags)
                list.add(new Tag(name, ""));
            Tags tags = new Tags();
            tags.setTags(list);
            tmApi.client("updateTags", "" + env.getId()).updateTags(env.getId(), session.getUser_id(),
                    session.getAccess_token(), tags);
            // With suggestions empty, updateTags removes the chips and hides the tag panel.
            suggestions.clear();
            chosenTags.clear();
            updateTags();
            showAlriZaToast(getString(R.string.tags_saved));
        } catch (Exception e) {
            e.printStackTrace();
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    // ---------------------------------------------------------------- view updates

    public void refreshList(ArrayList<Activity> list, boolean refresh) {
        // With refresh true the list is replaced; with false the page is appended.
        if (refresh)
            activities.clear();
        activities.addAll(list);
        // Clearing the selection first lets the loop pick the first panorama that has an
        // environment; if none has one, selected stays null.
        selected = null;
        for (Activity a : activities)
            if (environment(a) != null) {
                select(a);
                break;
            }
        adapter.notifyDataSetChanged();
        emptyNoNetwork.setVisibility(View.GONE);
        showEmptyView(activities.isEmpty());
        animateNotGeotaggedLayout();
    }

    public void showEmptyView(boolean noActivities) {
        emptyView.setVisibility(noActivities ? View.VISIBLE : View.GONE);
    }

    public void setEmptyNoNetwork() {
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.VISIBLE);
    }

    /** The count of panoramas still without a place slides in above the list. */
    public void animateNotGeotaggedLayout() {
        ((TextView) findViewById(R.id.not_geotagged_count)).setText(getResources()
                .getQuantityString(R.plurals.panoramas_without_place, activities.size(), activities.size()));
        // The banner slides in only when it goes from hidden to a non-empty list. If it is already
        // visible, only the text changes, so a count going from 3 to 2 does not animate again.
        if (activities.isEmpty() || notGeotaggedLayout.getVisibility() == View.VISIBLE) {
            notGeotaggedLayout.setVisibility(activities.isEmpty() ? View.GONE : View.VISIBLE);
            return;
        }
        notGeotaggedLayout.setVisibility(View.VISIBLE);
        // Starts one banner height above its resting place and moves down to it in 300 ms.
        notGeotaggedLayout.setTranslationY(-notGeotaggedLayout.getHeight());
        notGeotaggedLayout.animate().translationY(0).setDuration(300).start();
    }

    /** Shows the place chosen for the selected panorama. */
    public void updatePlace(Place place) {
        this.place = place;
        placeName.setText(place.getName());
        moveCamera(new LatLng(place.getLat(), place.getLng()));
        updateMarker();
    }

    /** The suggestions as chips that the user turns on and off. */
    public void updateTags() {
        tagsView.removeAllViews();
        for (final String name : suggestions) {
            final TextView chip = (TextView) LayoutInflater.from(this).inflate(R.layout.tag_suggestion_chip, tagsView, false);
            chip.setText("#" + name);
            chip.setSelected(chosenTags.contains(name));
            chip.setOnClickListener(v -> {
                // remove returns false when the name was off, so it is added instead; two taps
                // turn a chip on, then off.
                if (!chosenTags.remove(name))
                    chosenTags.add(name);
                chip.setSelected(chosenTags.contains(name));
            });
            tagsView.addView(chip);
        }
        tagsLayout.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void clearMap() {
        if (map != null)
            map.clear();
    }

    /** A marker at the place chosen, if any. */
    public void updateMarker() {
        clearMap();
        // clearMap removes any earlier marker first; a new one needs both the map and a chosen
        // place.
        if (map != null && place != null)
            map.addMarker(new MarkerOptions().position(new LatLng(place.getLat(), place.getLng())).title(place.getName()));
    }

    public void moveCamera(LatLng target) {
        if (map != null)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 14));
    }

    /** One row a panorama: its image and name; the selected one is marked. */
    private class PanoramasAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public Object getItem(int position) {
            return activities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView
                    : LayoutInflater.from(NoGeoPanoramaActivity.this).inflate(R.layout.place_panorama_item, parent, false);
            Environment e = environment(activities.get(position));
            ((TextView) v.findViewById(R.id.title)).setText(e == null ? "" : e.getName());
            ((TextView) v.findViewById(R.id.user_name)).setText(e != null && e == selected ? getString(R.string.set_its_place) : "");
            v.findViewById(R.id.faves).setVisibility(View.GONE);
            v.setSelected(e != null && e == selected);
            ImageView thumb = (ImageView) v.findViewById(R.id.thumb);
            // Sends no image request when the URL is null or empty.
            if (e != null && e.getImage_url() != null && !e.getImage_url().isEmpty())
                Picasso.get().load(e.getImage_url()).placeholder(R.drawable.empty_photo).fit().centerCrop().into(thumb);
            return v;
        }
    }
}
