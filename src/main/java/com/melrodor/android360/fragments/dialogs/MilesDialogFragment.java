/*
 * Builds a bottom dialog that sums up the user's miles and visited places for the environment id
 * stored under "last_uploaded_env_id". onCreate collects the session, device id, preferences and
 * the first-post flag, and onCreateView binds the views and starts loadInfo. loadInfo chains four
 * lookups: environment, geocoded place label, place count, then miles. Each callback stores its
 * result in a field that the next step or initViews reads. The final callback saves the refreshed
 * totals into the persisted session and calls initViews. initViews and the button handlers choose
 * layouts and destinations from isFirstUpload, isGeotagged, increasedMiles, placeName and placeId.
 */
package com.melrodor.android360.fragments.dialogs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alriza.api.models.Environment;
import com.alriza.api.models.Place;
import com.alriza.api.models.Session;
import com.alriza.api.reponses.GeocodeResponse;
import com.alriza.api.reponses.GeocodeResponse.AddressComponent;
import com.alriza.api.reponses.LocationsResponse;
import com.alriza.api.reponses.environments.EnvironmentGetResponse;
import com.alriza.api.reponses.users.PlaceCountResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaPreferences;
import com.melrodor.android360.activities.EditShareActivity;
import com.melrodor.android360.activities.PanoramaMilesActivity;
import com.melrodor.android360.activities.PlaceActivity;
import com.melrodor.android360.utils.Logger;

import e.a.b.a_2;
import e.c.f;
import e.k;
import e.n;

import java.util.ArrayList;
import java.util.List;

public class MilesDialogFragment extends ap{

    final static String TAG =  MilesDialogFragment.class.getSimpleName();
    
    private View firstMilesLayout;
    private View noMilesLayout;
    private View increasedMilesLayout;
    private View placeLayout;
    private View loading;
    private View content;
    private TextView currentMilesTextView;
    private TextView increasedMilesTextView;
    private TextView placeNameTextView;
    private TextView placesVisitedTextView;
    private TextView milesIncreasedText;
    
    private Button travelMap;
    private AlriZaPreferences prefs;
    
    private AlriZa360App app;
    boolean isFirstUpload;
    /**
     * -1 means no miles value was fetched; initViews then hides the increased-miles layout, and
     * onNext skips the session update.
     */
    long increasedMiles = -1;
    /**
     * Read from the stored session in loadInfo before any fetch, so it keeps the pre-fetch total
     * even after onNext writes the new one.
     */
    private long currentMiles;
    String placeName;
    int placesVisited;
    private String deviceId;
    /**
     * Set true in loadInfo only when both coordinates are non-zero; it stays false if the
     * environment lookup fails.
     */
    boolean isGeotagged;
    Session session;
    Environment env;
    /**
     * Stays -1 unless getUserPlaces finds the geocoded label among the user's places; the
     * place-name click does nothing while it is -1.
     */
    long placeId = -1;
    
    public static MilesDialogFragment newInstance() {
        MilesDialogFragment f = new MilesDialogFragment();
        
        return f;
    }
    
    
    /**
     * Sends "lat,lng" to the geocode API and reduces the first result to a short label: the
     * country, prefixed by the nearest finer component found before it.
     */
    public k<String> geocodePlace(double lat, double lng) {
        
        
        String latLng = lat+","+lng;
        
        Logger.d(TAG, "latlng:"+latLng);
        
        return app.geocodeApiInterface.getGeocode(latLng)
                .b(e.g.a_2.a())
                .a(a_2.a())
                .b(new f<GeocodeResponse, String>() {

                    @Override
                    public String call(GeocodeResponse response) {
                        
                        
                        List<GeocodeResponse.Result> results = response.getResults();
                        // Only the first result is used; an empty result list gives null, so the
                        // later steps still run without a place name.
                        if (results == null || results.isEmpty())
                            return null;
                        GeocodeResponse.Result result = results.get(0);
                        List<AddressComponent> components = result.getAddressComponents();
                        int i = 0;
                        int index = 0;
                        String country = null;
                        String state = null;
                        String city = null;

                        // Finds the position of the first component typed "country". If none
                        // matches, index stays 0 and country stays null, so the method returns
                        // null.
                        for (AddressComponent component : components) {
                            List<String> types = component.getTypes();

                            if (types.contains("country")) {

                                country = component
                                        .getLongName();

                                index = i;

                                break;

                            }

                            i++;

                        }
                        
                        Logger.d(TAG, "index:"+index);

                        // With components [A, B, C] and C the country, index is 2, so city is A,
                        // state is B and the label is "A,C". With [B, C], only state is set,
                        // giving "B,C".
                        if (index > 1) {

                            city = components.get(index - 2)
                                    .getLongName();

                        }

                        if (index > 0) {

                            state = components.get(index - 1)
                                    .getLongName();

                        }

                        // City wins over state, so the label has at most two parts.
                        if (city != null) {

                            country = city + ","
                                    + country;

                        } else {

                            if (state != null) {

                                country = state + ","
                                        + country;

                            }

                        }
                        
                        return country;
                    }
                }).c();
    }
    
    public k<Environment> getEnvironment(long environment_id) {
        
        Logger.d(TAG,"Trying to get data for "+environment_id);
        
        // Uses the session's user id and token plus deviceId, which onCreate must have set, and
        // unwraps the Environment from the response.
        return app.tmApi.getEnvironment(environment_id, session.getUser_id(), session.getAccess_token(), "notification", deviceId).b(e.g.a_2.a()).a(a_2.a()).b(new f<EnvironmentGetResponse, Environment>(){

            @Override
            public Environment call(EnvironmentGetResponse response) {
                return response.getResponse().getEnvironment();
            }
            
        }).c();
        
    }
    
    public k<Long> getMiles(long userId) {
        
        // The returned value is the server's miles figure, which loadInfo stores as increasedMiles
        // and writes back to the session user.
        return app.tmApi.getMiles(userId).b(e.g.a_2.a()).a(a_2.a()).b(new f<LocationsResponse, Long>(){

            @Override
            public Long call(LocationsResponse response) {
                
                return response.getResponse().getMiles();
                
            }
            
        }).c();
        
    }
    
    /**
     * Starts from the server's place count and adds one when the current label is not among the
     * user's places, also recording the matching place's id when it is found.
     */
    public k<Integer> getUserPlaces(long userId, final String currentPlace) {
        
        
        return app.tmApi.getPlaceCount(userId).b(e.g.a_2.a()).a(a_2.a()).b(new f<PlaceCountResponse, Integer>(){

            @Override
            public Integer call(PlaceCountResponse response) {
                
                int count = response.getResponse().getPlaces_count();
                
                // A null or empty label skips matching, so the count is returned unchanged and
                // placeId keeps its value.
                if (!TextUtils.isEmpty(currentPlace)) {

                    boolean visited = false;

                    ArrayList<Place> places = response.getResponse()
                            .getPlaces();

                    if (places != null && places.size() > 0) {

                        for (Place place : places) {

                            // The match is exact string equality, so the geocoded "city,country"
                            // label must equal the stored full name character for character.
                            if (currentPlace.equals(place.getFull_name())) {

                                visited = true;
                                placeId = place.getId();

                                break;

                            }
                            
                        }

                    }

                    // Example: server count 4 and label "X,Y" absent from the list gives 5; if
                    // present, it stays 4 and placeId is set.
                    if (!visited) {

                        count++;

                    }

                }
                return count;
            }
            
        }).c();
    }


    /**
     * Called once from the end of loadInfo, on success or on error. It hides the spinner and
     * chooses one of three states: first upload, not geotagged (no miles added), or geotagged
     * (miles increased).
     */
    public void initViews() {

        // Fragment.getString throws IllegalStateException when the fragment is detached; the catch
        // stops the remaining view updates there instead of crashing.
        try {

            loading.setVisibility(View.GONE);

            if (isFirstUpload) {

                noMilesLayout.setVisibility(View.GONE);
                increasedMilesLayout.setVisibility(View.GONE);
                currentMilesTextView.setVisibility(View.GONE);
                firstMilesLayout.setVisibility(View.VISIBLE);
                travelMap.setText(R.string.see_map);

            } else {

                firstMilesLayout.setVisibility(View.GONE);
                increasedMilesLayout.setVisibility(View.VISIBLE);

                if (!isGeotagged) {

                    noMilesLayout.setVisibility(View.VISIBLE);
                    milesIncreasedText.setText(getString(R.string.no_miles_added));
                    currentMilesTextView.setVisibility(View.GONE);
                    travelMap.setText(R.string.geotag);

                } else {

                    noMilesLayout.setVisibility(View.GONE);
                    milesIncreasedText.setText(getString(R.string.miles_increased));
                    currentMilesTextView.setVisibility(View.VISIBLE);
                    travelMap.setText(R.string.see_in_miles);

                }

            }

            setMiles(currentMiles);

            // This overrides the VISIBLE set above, so a missing miles value hides the increased
            // row in every state.
            if (increasedMiles == -1)
                increasedMilesLayout.setVisibility(View.GONE);
            else
                increasedMilesTextView.setText(increasedMiles + "");

            if (TextUtils.isEmpty(placeName))
                placeLayout.setVisibility(View.GONE);
            else {
    
                placeNameTextView.setText(placeName);
    
            }
    
            placesVisitedTextView.setText(placesVisited + "");
            
            content.setVisibility(View.VISIBLE);
            
        } catch (IllegalStateException e) {
            e.printStackTrace();

        }
        
    }
    
    /**
     * The steps must run in this order: the geocoded label feeds getUserPlaces, and placesVisited
     * must be set before onNext copies it into the session.
     */
    public void loadInfo() {
        
        long envId = prefs.getLong("last_uploaded_env_id", -1);
        
        // Records which environment this dialog was shown for, before fetching, even when the
        // stored id is -1.
        prefs.putLong("last_miles_dialog_env_id", envId);
        
        currentMiles = session.getUser().getMiles();

        getEnvironment(envId).a(new f<Environment, k<String>>() {

            @Override
            public k<String> call(Environment environment) {
                
                env = environment;
                
                double lat = environment.getLat();
                double lng = environment.getLng();
                
                // A latitude or longitude of exactly 0 leaves isGeotagged false, yet geocoding
                // still runs with those coordinates.
                if (lat != 0 && lng != 0)
                    isGeotagged = true;
                
                return geocodePlace(lat,lng);
            }
        }).a(new f<String, k<Integer>>() {

            @Override
            public k<Integer> call(String name) {
                placeName = name;
                return getUserPlaces(session.getUser_id(), name);
            }
        }).a(new f<Integer, k<Long>>() {

            @Override
            public k<Long> call(Integer places) {
                placesVisited = places;
                return getMiles(session.getUser_id());
            }
        }).a(new n<Long>() {

            @Override
            public void onCompleted() {

            }

            // A failure at any step lands here, and the views are shown with whatever fields were
            // filled so far; for example, increasedMiles stays -1.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                initViews();
            }

            @Override
            public void onNext(Long miles) {
                increasedMiles = miles;
                
                // Only a real value updates the in-memory user and persists the session;
                // placesVisited comes from the earlier step.
                if(increasedMiles!=-1) {
                    
                    session.getUser().setMiles(increasedMiles);
                    session.getUser().setPlaces_count(placesVisited);
                    
                    updateSession(session);
                }
                
                initViews();

            }
        });
        
    }

    

    /**
     * app, session, deviceId and prefs are set here because loadInfo, started from onCreateView,
     * reads all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        app = AlriZa360App.getInstance();
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME
        setStyle(2, R.style.LoaderDialogTheme);
        
        session = app.session;

        deviceId = AlriZa360App.getDeviceId(getActivity());

        prefs = AlriZaPreferences.getInstance(getActivity());
        
        // True when "is_first_post" is absent or false.
        isFirstUpload = !prefs.getBoolean("is_first_post",false);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.miles_bottom, container);
        
        // Clears the window background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        view.findViewById(R.id.btnBack).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
            }
            
        });
        
        view.findViewById(R.id.btnLearn).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                
                dismiss();
                
            }
            
        });
        
        travelMap = (Button)view.findViewById(R.id.btnSeeMiles);
        travelMap.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                
                // First upload only dismisses. Otherwise, an untagged upload opens
                // EditShareActivity with the loaded environment (skipped if env is null), and a
                // tagged one opens PanoramaMilesActivity.
                if(!isFirstUpload) {
                    
                    if(!isGeotagged) {
                        
                        if(env!=null)
                            startActivity(new Intent(getActivity(), EditShareActivity.class).putExtra("environment", env));
                        
                    } else
                    
                            startActivity(new Intent(getActivity(), PanoramaMilesActivity.class));
                    
                }
                
                dismiss();
            }
            
        });
        
        loading = view.findViewById(R.id.progressLayout);
        
        content = view.findViewById(R.id.contentScroll);
        
        currentMilesTextView = (TextView)view.findViewById(R.id.tvCurrentMiles);
        increasedMilesTextView = (TextView)view.findViewById(R.id.tvIncreasedMiles);
        placeNameTextView = (TextView)view.findViewById(R.id.tvPlace);
        
        placeNameTextView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                
                if(placeId!=-1)
                    showPlace();
                
            }
            
            
        });
        
        placesVisitedTextView = (TextView)view.findViewById(R.id.tvPlacesVisited);
        
        increasedMilesLayout = view.findViewById(R.id.llIncreasedMiles);
        placeLayout = view.findViewById(R.id.llPlace);
        firstMilesLayout = view.findViewById(R.id.llViewMiles);
        noMilesLayout = view.findViewById(R.id.llNoMiles);

        milesIncreasedText = (TextView)view.findViewById(R.id.tvMilesIncrease);

        // Started only after every view field is bound, since its callbacks end in initViews,
        // which uses them all.
        loadInfo();
        
        return view;
    }
    
    /**
     * Up to 1000, the raw number is shown. Above 1000 it is shortened with a "k" suffix, using
     * precision that depends on the thousands.
     */
    void setMiles(long miles) {
        
        String sMiles = Long.toString(miles);
        
        if(miles > 1000) {
            
            long n = miles / 1000;
            double d;
            
            // Examples: 123456 gives n=123 and d=123.0 from long division, so "123.0k"; 12345
            // rounds 123.45 to 123, so "12.3k"; 1234 rounds 123.4 to 123, so "1.23k".
            if(n > 100)
                d = miles / 1000;
            else if(n > 10)
                d = Math.round(miles/1000f*10.0 )/ 10.0;
            else
                d = Math.round(miles/1000f*100.0 )/ 100.0;
            
            sMiles = d+"k";
        }
        
        try {

            currentMilesTextView.setText(getString(R.string.current_miles, sMiles));

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Opens PlaceActivity for the user and the matched placeId, then closes the dialog; it is
     * reached only when placeId is not -1.
     */
    public void showPlace() {
    
        Intent i = new Intent();
        i.setClass(getActivity(), PlaceActivity.class);
        i.putExtra("user_id", session.getUser_id());
        i.putExtra("place_id", placeId);
        
        startActivity(i);
        
        dismiss();
    }
    
    /**
     * Converts the updated session to a string and stores it under "session", so the new miles and
     * place count outlast this dialog.
     */
    public void updateSession(Session session) {
        
        String session_json = new com.google.a.k().a(session);
        prefs.putString("session", session_json);
        
    }
    
}
