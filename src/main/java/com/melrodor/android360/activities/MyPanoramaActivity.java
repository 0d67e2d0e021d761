package com.melrodor.android360.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alriza.api.models.Place;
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
import com.melrodor.android360.models.OfflinePhoto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.photos.store.OfflinePhotoDbAdapter;

/**
 * The panoramas on this device on a map, with a list that shows all of them, those without a
 * location, or those captured but not stitched. For a signed-in user the panoramas already on the
 * server (by their guid) are marked uploaded in the local store. MyPanoramaActivity_ runs the store
 * and network work in the background and the view updates on the main thread.
 */
public class MyPanoramaActivity extends BaseNonSlidingActivity implements OnMapReadyCallback {

    private static final String TAG = "MyPanoramaActivity";

    public TmApiClient tmApi;
    public TmApiDebugClient tmApiDebug;

    private final ArrayList<OfflinePhoto> photos = new ArrayList<>();
    private final ArrayList<OfflinePhoto> shown = new ArrayList<>();
    private final Set<String> uploadedGuids = new HashSet<>();
    private boolean noGeoTagOnly, unstitchedOnly;

    private PhotosAdapter adapter;
    private GoogleMap map;
    private TextView allFilter, noGeoTagFilter, unstitchedFilter, placeName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_panorama);

        placeName = (TextView) findViewById(R.id.place_name);
        allFilter = (TextView) findViewById(R.id.filter_all);
        noGeoTagFilter = (TextView) findViewById(R.id.filter_no_geotag);
        unstitchedFilter = (TextView) findViewById(R.id.filter_unstitched);
        allFilter.setOnClickListener(v -> updateIndicator(true, false, false));
        noGeoTagFilter.setOnClickListener(v -> updateIndicator(false, true, false));
        unstitchedFilter.setOnClickListener(v -> updateIndicator(false, false, true));
        findViewById(R.id.close).setOnClickListener(v -> finish());

        ListView list = (ListView) findViewById(R.id.photos_list);
        list.setEmptyView(findViewById(R.id.emptyView));
        adapter = new PhotosAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            OfflinePhoto op = shown.get(position);
            if (!op.isGeocoded())
                return;
            Place place = new Place();
            place.setName(TextUtils.isEmpty(op.getPlaceName()) ? op.getPhotoWhere() : op.getPlaceName());
            place.setLat(op.getDoubleLat());
            place.setLng(op.getDoubleLng());
            updatePlace(place);
        });

        try {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateIndicator(true, false, false);
        getOfflinePhotos();
        if (session.isExists())
            getGuids();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, TAG);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        updateMarker();
    }

    // ---------------------------------------------------------------- background work

    private OfflinePhotoDbAdapter store() {
        return AlriZa360App.getOfflinePhotoDb(getApplicationContext());
    }

    @SuppressWarnings("unchecked")
    public void getOfflinePhotos() {
        try {
            refreshList(new ArrayList<OfflinePhoto>(store().getAllPhotos()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The guids of the user's panoramas on the server. */
    public void getGuids() {
        try {
            ArrayList<String> guids = tmApi.client("getGuids", "").getGuids(session.getUser_id(),
                    session.getAccess_token(), session.getUser_id()).getResponse().getGuids();
            if (guids != null) {
                uploadedGuids.addAll(guids);
                updateOfflineDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Marks the local panoramas whose guid the server holds as uploaded. */
    @SuppressWarnings("unchecked")
    public void updateOfflineDatabase() {
        try {
            OfflinePhotoDbAdapter db = store();
            for (OfflinePhoto op : (ArrayList<OfflinePhoto>) db.getAllPhotos())
                if (op.getGuid() != null && uploadedGuids.contains(op.getGuid()) && !op.getIsUploaded()) {
                    op.setIsUploaded(true);
                    db.updateUploadStatus(op);
                }
            addOfflinePhotos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the store again into the list and the map. */
    public void addOfflinePhotos() {
        getOfflinePhotos();
    }

    // ---------------------------------------------------------------- view updates

    public void refreshList(ArrayList<OfflinePhoto> folders) {
        photos.clear();
        photos.addAll(folders);
        shown.clear();
        for (OfflinePhoto op : photos) {
            boolean unstitched = OfflinePhoto.TYPE_PANORAMA.equals(op.getType()) && op.getStitchTime() == 0;
            if ((!noGeoTagOnly || !op.isGeocoded()) && (!unstitchedOnly || unstitched))
                shown.add(op);
        }
        adapter.notifyDataSetChanged();
        updateMarker();
    }

    /** Which of the three lists shows (all, no location, not stitched). */
    public void updateIndicator(boolean all, boolean noGeoTag, boolean unstitched) {
        noGeoTagOnly = noGeoTag;
        unstitchedOnly = unstitched;
        allFilter.setSelected(all);
        noGeoTagFilter.setSelected(noGeoTag);
        unstitchedFilter.setSelected(unstitched);
        refreshList(new ArrayList<>(photos));
    }

    public void updatePlace(Place place) {
        placeName.setText(place.getName());
        moveCamera(new LatLng(place.getLat(), place.getLng()));
    }

    public void moveCamera(LatLng ll) {
        if (map != null)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 12));
    }

    public void clearMap() {
        if (map != null)
            map.clear();
    }

    /** A marker at each panorama of the list that has a location. */
    public void updateMarker() {
        clearMap();
        if (map == null)
            return;
        for (OfflinePhoto op : shown)
            if (op.isGeocoded())
                map.addMarker(new MarkerOptions().position(new LatLng(op.getDoubleLat(), op.getDoubleLng()))
                        .title(op.getTitle()));
    }

    /** One row a panorama: its title, and its place or that it has none. */
    private class PhotosAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView
                    : LayoutInflater.from(MyPanoramaActivity.this).inflate(R.layout.place_panorama_item, parent, false);
            OfflinePhoto op = shown.get(position);
            ((TextView) v.findViewById(R.id.title)).setText(op.getTitle());
            ((TextView) v.findViewById(R.id.user_name)).setText(op.isGeocoded() ? op.getPhotoWhere()
                    : getString(R.string.no_location));
            ((TextView) v.findViewById(R.id.faves)).setText(op.getIsUploaded() ? getString(R.string.uploaded) : "");
            return v;
        }
    }
}
