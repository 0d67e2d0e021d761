/*
 * Lets the user describe a captured panorama before sharing it: its title, place, tags, display
 * mode, target platform and private flag. onCreate reads an OfflinePhoto from the launching
 * intent, wires every listener and seeds automatic tags. If the photo has coordinates, it then
 * either reloads its stored place by id or searches for nearby places and shows them as tappable
 * chips. Each title or place edit writes the photo to the offline database on a background thread
 * and queues a sync job through saveOfflineAndSync. shareOrSavePanorama chooses between login, a
 * missing-location dialog or publish, which either queues an upload or pushes edits to the server,
 * then opens UploadActivity and closes. Results from login (request 24), place search (5) and the
 * upload screen (22) return through onActivityResult.
 */
package com.melrodor.android360.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import app.features.AppConfig;
import app.features.DeviceUtils;
import app.features.PrefsStore;
import app.fragments.SubscriptionDialog;
import app.photos.store.OfflinePhotoDbAdapter;

import com.squareup.picasso.Picasso;
import com.alriza.api.Observer;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Category;
import com.alriza.api.models.EnvironmentEdit;
import com.alriza.api.models.Location;
import com.alriza.api.models.Place;
import com.alriza.api.models.Tag;
import com.alriza.api.models.TagSuggestion;
import com.alriza.api.models.Tags;
import com.alriza.api.models.User;
import com.alriza.api.models.Venue;
import com.alriza.api.reponses.BaseResponse;
import com.alriza.api.reponses.SessionsResponse;
import com.alriza.api.reponses.TagSuggestionsResponse;
import com.alriza.api.reponses.VenueResponse;
import com.alriza.api.reponses.VenuesResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.melrodor.android360.services.PanoramaUploadService;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.GeoUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.location.NominatimPOIProvider;
import com.melrodor.android360.utils.location.POI;
import com.melrodor.android360.views.ChipsTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareActivity extends BaseNonSlidingActivity {
	
	private static final String TAG = "ShareActivity";
	/**
	 * Coordinates in microdegrees, meaning degrees times 1E06 truncated to int, as
	 * setPlaceLocation computes them; for example 48.8584 becomes 48858400. Both being zero is how
	 * the screen treats a photo as not geotagged.
	 */
	private int panoLat = 0;
	private int panoLng = 0;
	private OfflinePhoto photo;
	
	/**
	 * The index 0 to 3 matches the four selector views highlighted by selectMode, and modeName
	 * turns it into the analytics label.
	 */
	private int photoMode = 0; // modes: 360,video,projection,flat image
	/**
	 * -1 means no platform is chosen; tapping the chosen platform again sets it back to -1.
	 */
	private int platform = -1;
	
	private View othersSelector;
	private TextView fbLabel;
	private TextView whatsappLabel;
	private TextView twitterLabel;
	private TextView instagramLabel;
	private TextView othersLabel;
	private View signupLayout;
	
	/**
	 * Set when the user picks a place from the chips or from place search. Together with
	 * exifChanged it decides whether publish sends edits for an already uploaded photo, and
	 * publish clears it afterwards.
	 */
	private boolean placeChosen;
	private EditText whatEditText;
	private View selectedPlaceLayout;
	private View selectPlaceLayout;
	private View addPlaceLayout;
	private View addPlaceEmpty;
	private View mode360Selector;
	private View modeVideoSelector;
	private View modePlutoSelector;
	private View modeFlatSelector;
	private TextView mode360Label;
	private TextView modeVideoLabel;
	private TextView modePlutoLabel;
	private TextView modeFlatLabel;
	private TextView whereText;
	private FrameLayout titleOverlay;
	private TextView mapPlaceNameText;
	private ChipsTextView tagsView;
	private View fbSelector;
	private View whatsappSelector;
	private View twitterSelector;
	private View instagramSelector;
	/**
	 * Mirrors the title field's focus so that a back press first dismisses editing instead of
	 * leaving the screen.
	 */
	private boolean titleFocused;
	private SwitchCompat privateSwitch;
	
	/**
	 * Chooses between the places API and the NominatimPOIProvider for lookups, and between the
	 * foursquare_ and osm_ prefixes when reading a stored external id. It starts false.
	 */
	private boolean useFoursquare = false;
	/**
	 * Set by every title edit; it causes the EXIF comment to be written on publish or destroy and
	 * lets publish update an uploaded photo.
	 */
	private boolean exifChanged;
	private PurchaseHelper purchaseHelper;

	/**
	 * Tags are kept in separate lists by category so that a place change can replace only the
	 * venue tags and a chip tap can remove a tag from its own list.
	 */
	private final ArrayList autoTags = new ArrayList();
	private final ArrayList effectTags = new ArrayList();
	private final ArrayList venueTags = new ArrayList();
	
	/**
	 * Builds a new list on each call in a fixed order: auto, then effect, then venue. Duplicates
	 * across the lists are kept.
	 */
	private ArrayList getAllTags(){
		
		ArrayList tags = new ArrayList();
					
		tags.addAll(autoTags);
		tags.addAll(effectTags);
		tags.addAll(venueTags);
		
		return tags;
	}

	/**
	 * With the places API, fetches the venue on an io thread and applies it on the main thread; a
	 * null venue is ignored and errors are only printed. Otherwise the id is not used and a nearby
	 * search runs instead.
	 */
	private void loadPlaceById(String id) {
		
		if (useFoursquare) {
			
			app.placesApi.getPlace(id)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<VenueResponse>() {
						@Override
						public void onComplete() {
							
						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(VenueResponse venueResponse) {
							Venue venue = venueResponse.getResponse().getVenue();
							if (venue != null) {
								applyPlace(venue.getAsPlace());
							}
						}
					});
		} else {
			loadNearbyPlaces();
		}
		
	}
	
	/**
	 * setPlaceLocation stores the coordinates, reloads nearby places and saves. Tags then come
	 * from one of two sources: a category id starts an asynchronous suggestion request that later
	 * replaces the venue tags, and otherwise the place's own tags replace them at once. If there
	 * is neither, the venue tags stay as they were.
	 */
	private void applyPlace(Place place){
		
		TextUtils.isEmpty(place.getName());
		
		setPlaceLocation(place);
		
		String categoryId = place.getCategory_id();
		
		if (!TextUtils.isEmpty(categoryId)) {
			loadTagSuggestions(categoryId);
		} else if (place.getTags() != null) {
			
			venueTags.clear();
			venueTags.addAll(place.getTags());
			refreshTags();
		}

		
	}
	
	/**
	 * Reverse geocoding and the lookups may block, so they run off the main thread. The address
	 * and the chips are handed back through mHandler or the main-thread scheduler. A failed lookup
	 * only prints its error and leaves the chips as they were.
	 */
	private void loadNearbyPlaces(){
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					final String name = GeoUtils.convertPointToLocation(ShareActivity.this, photo.getDoubleLat(), photo
							.getDoubleLng());
					
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							showAddress(name);
						}
					});

					if (useFoursquare) {
						// The places API takes "lat,lng" as one string, for example
						// "48.8584,2.2945". The request asks for at most 5 venues within 800.0.
						String ll = "" + photo.getDoubleLat() + "," + photo.getDoubleLng();

						app.placesApi.getPlaces(ll, "", 5, 0, 800.0)
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())

								.subscribe(new Observer<VenuesResponse>() {
									@Override
									public void onComplete() {
										
									}

									@Override
									public void onError(Throwable e) {
										e.printStackTrace();
									}

									@Override
									public void onNext(VenuesResponse venuesResponse) {

										ArrayList<Venue> venues = venuesResponse.getResponse().getVenues();
										ArrayList places = new ArrayList();
										for (Venue v : venues) {
											places.add(v.getAsPlace());
											Logger.d(TAG, "name:" + v.getName() + " id:" + v.getId());
											Location location = v.getLocation();
											if (location != null)
												Logger.d(TAG, "distance:" + location.getDistance());
											ArrayList categories = v.getCategories();
											if (categories != null && categories.size() > 0)
												Logger.d(TAG, "Name:" + ((Category) categories.get(0)).getName());
										}

										showPlaceChips(places);

									}
								});
					} else {
						// The empty provider name does not matter, because this Location only
						// serves as the origin for the search and for distanceTo.
						final android.location.Location location = new android.location.Location("");
						location.setLatitude(photo.getDoubleLat());
						location.setLongitude(photo.getDoubleLng());

						Thread getPOIs = new Thread(new Runnable() {
							public void run() {

								try {
									NominatimPOIProvider poiProvider = new NominatimPOIProvider("OSMBonusPackTutoUserAgent");
									// Asks for up to 10 POIs of type "attraction" within 0.005 of
									// the photo, on a second thread started from the first.
									ArrayList<POI> pois = poiProvider.getPOICloseTo(location, "attraction", 10, 0.005);

									final ArrayList places = new ArrayList();
									for (POI p : pois) {
										Logger.d(TAG, p.toString());
										Place place = p.getAsPlace();
										// distanceTo gives meters; the value is stored on each
										// Place.
										float distance = location.distanceTo(p.mLocation);
										Logger.d(TAG, "distance:" + distance);
										
										place.setDistance(distance);
										places.add(place);
									}

									mHandler.post(new Runnable(){

										@Override
										public void run() {
											showPlaceChips(places);
										}
										
									});
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						getPOIs.start();
					}
					
				}
			}).start();
	}
		
	/**
	 * Only runs with a session. The large profile picture URL is preferred and recorded as a view
	 * tag under R.id.user_thumb; if it is null, the URL from UserHelper is used. An
	 * IllegalArgumentException from this block is printed and the icon is left unchanged.
	 */
	private void loadUserThumb() {

		if (session.isExists()) {
			try {
				ImageView thumbStrip = (ImageView) findViewById(R.id.profile_icon);
				User x = session.getUser();
				String thumbLargeUrl = x.getProfile_pic_url_large();

				Logger.d(TAG, "thumbLargeUrl:" + thumbLargeUrl);
				
				if (thumbLargeUrl != null) {
					Picasso.get().load(thumbLargeUrl).into(thumbStrip);
					thumbStrip.setTag(R.id.user_thumb, thumbLargeUrl);
				}else
				{
					thumbLargeUrl = UserHelper.getThumbUrl(x);
					
					Picasso.get().load(thumbLargeUrl).into(thumbStrip);
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Reveals the map place label, which onCreate hides for photos without coordinates.
	 */
	private void showAddress(String address){
		
		mapPlaceNameText.setVisibility(View.VISIBLE);
		mapPlaceNameText.setText(DeviceUtils.toLowerCaseSafe(address));
		
	}
	
	/**
	 * Highlights the chosen selector with the accent circle and a 12sp medium label; the other
	 * three get the plain circle and 10sp regular text. A value outside 0 to 3 is still stored but
	 * highlights nothing.
	 */
	private void selectMode(int mode){
		
		photoMode = mode;
		
		mode360Selector.setBackgroundResource(mode==0?R.drawable.background_circle_accent:R.drawable.background_circle_gainsboro1);
		modeVideoSelector.setBackgroundResource(mode==1?R.drawable.background_circle_accent:R.drawable.background_circle_gainsboro1);
		modePlutoSelector.setBackgroundResource(mode==2?R.drawable.background_circle_accent:R.drawable.background_circle_gainsboro1);
		modeFlatSelector.setBackgroundResource(mode==3?R.drawable.background_circle_accent:R.drawable.background_circle_gainsboro1);
		
		mode360Label.setTypeface(Typeface.create(mode==0?"sans-serif-medium":"sans-serif",0));
		mode360Label.setTextSize(mode==0?12:10);
		modeVideoLabel.setTypeface(Typeface.create(mode==1?"sans-serif-medium":"sans-serif",0));
		modeVideoLabel.setTextSize(mode==1?12:10);
		modePlutoLabel.setTypeface(Typeface.create(mode==2?"sans-serif-medium":"sans-serif",0));
		modePlutoLabel.setTextSize(mode==2?12:10);
		modeFlatLabel.setTypeface(Typeface.create(mode==3?"sans-serif-medium":"sans-serif",0));
		modeFlatLabel.setTextSize(mode==3?12:10);
	}
	
	/**
	 * Same highlighting as selectMode but for the five platform selectors; -1 clears every
	 * highlight.
	 */
	private void selectPlatform(int platform){
		
		this.platform = platform;
		
		fbSelector.setBackgroundResource(platform==0?R.drawable.background_circle_accent:R.drawable.background_circle_gainsboro1);
		whatsappSelector.setBackgroundResource(platform==1?R.drawable.background_circle_accent:R.drawable.background_circle_gainsboro1);
		twitterSelector.setBackgroundResource(platform==2?R.drawable.background_circle_accent:R.drawable.background_circle_gainsboro1);
		instagramSelector.setBackgroundResource(platform==3?R.drawable.background_circle_accent:R.drawable.background_circle_gainsboro1);
		othersSelector.setBackgroundResource(platform==4?R.drawable.background_circle_accent:R.drawable.background_circle_gainsboro1);
		
		fbLabel.setTypeface(Typeface.create(platform==0?"sans-serif-medium":"sans-serif",0));
		whatsappLabel.setTypeface(Typeface.create(platform==1?"sans-serif-medium":"sans-serif",0));
		twitterLabel.setTypeface(Typeface.create(platform==2?"sans-serif-medium":"sans-serif",0));
		instagramLabel.setTypeface(Typeface.create(platform==3?"sans-serif-medium":"sans-serif",0));
		othersLabel.setTypeface(Typeface.create(platform==4?"sans-serif-medium":"sans-serif",0));
	}
	
	/**
	 * Any value not listed, including 0, yields "360"; for example modeName(2) is "pluto".
	 */
	public static String modeName(int mode){
		
		if (mode==1) return "video";
		if (mode==2) return "pluto";
		if (mode==3) return "2d";
		if (mode==4) return "logo";
		if (mode==5) return "spherical";
		
		return "360";
	}
	
	/**
	 * -1, meaning no platform, and any other unlisted value yield "360". Combined with modeName,
	 * mode 1 and platform 1 give the share label "video_whatsapp".
	 */
	public static String platformName(int platform){
		
		if (platform==0) return "fb";
		if (platform==1) return "whatsapp";
		if (platform==2) return "twitter";
		if (platform==3) return "insta";
		if (platform==4) return "2d";
		
		return "360";
	}
	
	/**
	 * Takes each # followed by a run of non-whitespace, so "Sunset #beach, #sea" gives "beach,"
	 * and "sea", with the comma kept. The tags get category "user" and are appended to the photo's
	 * list, or become the list when it is null. Nothing checks for duplicates.
	 */
	private void parseHashtags(){
		
		String message = whatEditText.getText().toString();
		Pattern MY_PATTERN = Pattern.compile("#(\\S+)");
		Matcher mat = MY_PATTERN.matcher(message);
		ArrayList tags = new ArrayList();
		while (mat.find()) {
			String tagName = mat.group(1);
			Logger.d(TAG,"tagName:"+tagName);
			tags.add(new Tag(tagName,"user"));
		}
		if (tags.size()>0){
			ArrayList existingTags = photo.getTags();
			if (existingTags!=null){
				existingTags.addAll(tags);
			}else photo.setTags(tags);
		}
	}

	/**
	 * The "add new location" chip is recognised only by comparing its name with the string
	 * resource, and it opens place search. Any other place is applied, which reloads the chips
	 * around the new coordinates. An empty list swaps in the empty-state view.
	 */
	private void showPlaceChips(final ArrayList places) {
		
		ChipsTextView placeChips = (ChipsTextView)findViewById(R.id.place_chips);
		
		placeChips.setMovementMethod(LinkMovementMethod.getInstance());
		placeChips.setTagClickListener(new ChipsTextView.TagClickListener() {
			
			@Override
			public void onTagClick(View view, BaseModel model) {
				
				if (model instanceof Place){
					Place place = (Place)model;
					
					if (getString(R.string.add_new_location).equals(place.getName())){
						showPlacesSearch(null);
					}
					else
					{
						placeChosen = true;
						applyPlace(place);
					}
				}
			}
		});
		placeChips.setChips(places,R.layout.chips_place_text);
		
		if (places.size()==0){
			addPlaceLayout.setVisibility(View.GONE);
			addPlaceEmpty.setVisibility(View.VISIBLE);
		}
		else {
			addPlaceLayout.setVisibility(View.VISIBLE);
			addPlaceEmpty.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Hides the soft keyboard for the focused view. Nothing happens when no view has focus, and
	 * any exception is printed.
	 */
	public void hideKeyboard() {
		try {
			
			View view = this.getCurrentFocus();
			if (view != null) {  
			    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs after each keystroke. The watcher is attached before onCreate fills in the stored
	 * title, so loading a titled photo also runs it once and sets exifChanged. Each call starts a
	 * background save and a sync request.
	 */
	protected void onTitleChanged() {
		
		if (photo != null)
			photo.setPhotoTitle(whatEditText.getText().toString());
		
		saveOfflineAndSync();
		
		exifChanged = true;
	}
	
	/**
	 * Copies the shown place text into both the address and where fields. It also runs when
	 * setPlaceLocation or onCreate set the text from code.
	 */
	protected void onWhereChanged() {
		
		Logger.d(TAG, "onAfterTextChangeWhere called");
		photo.setAddress(whereText.getText().toString());
		photo.setPhotoWhere(whereText.getText().toString());
		
		saveOfflineAndSync();
		
	}
	

	/**
	 * Ticking the checkbox writes the preference at once, so shareOrSavePanorama skips this dialog
	 * from then on. "Post" continues the share without a location, and the other button opens
	 * place search. Both buttons cast the host to ShareActivity, so the dialog must be shown from
	 * that activity.
	 */
	public static class LocationMissingDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			View view = View.inflate(getActivity(), R.layout.alert_checkbox, null);

			CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					PrefsStore.getInstance(getContext()).putBoolean("is_hide_location_dialog",isChecked);
				}
			});
			checkBox.setText(getString(R.string.dont_show_this_again));
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(view)
			.setTitle(R.string.location_details_missing).setMessage(R.string.location_missing_msg)
			.setPositiveButton(R.string.post, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					((ShareActivity)getActivity()).continueShare();
					dialog.cancel();
				}
			}).setNegativeButton(getString(R.string.add_location), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					((ShareActivity)getActivity()).showPlacesSearch(null);
					dialog.cancel();
				}
			});

			return (builder.create());
		}
	}
	
	/**
	 * Entry point for the location dialog's positive button; it publishes without further checks.
	 */
	public void continueShare(){
		
		publish();
	}
	
	public void showLocationDialog(){
		showDialogFragment(new LocationMissingDialogFragment(),"LocationDialogFragment");
	}
	
	/**
	 * Each call starts its own thread. The database update is keyed by the photo's guid and is
	 * skipped when no adapter is available. A write task of type "offlinephoto" is then queued for
	 * OfflinePhotoSyncService either way.
	 */
	public void saveOfflineAndSync(){
	
		new Thread(new Runnable(){

			@Override
			public void run() {
				
				OfflinePhotoDbAdapter dbApdater = AlriZa360App.getDbAdapter(ShareActivity.this);
				if (dbApdater!=null){
					Logger.d(TAG, "Updated offline db with " + photo.getAddress());
					dbApdater.updatePhotoWhere(photo, "guid", photo.getGuid());
				}
				

				Intent intent = new Intent(getApplicationContext(), OfflinePhotoSyncService.class);
				intent.putExtra("type","offlinephoto");
				intent.putExtra("task","write");
				OfflinePhotoSyncService.enqueueWork(ShareActivity.this, intent);
				
			}
			
		}).start();
		
		
	}
	
	/**
	 * Records an analytics event, then sends the title, address, coordinates and external place id
	 * for the photo's environment id. Tags are sent in a second, independent request, and only
	 * when the photo has a tag list. Both run on io threads with no observeOn; results are ignored
	 * and errors are printed.
	 */
	public void updateEnvironment(){
		
		try{
			AppAnalytics aa = new AppAnalytics("panorama","update_"+modeName(photoMode)+"_"+platformName(platform),TAG,deviceId);
			postAnalytics(aa);
		}catch(Exception e){
			e.printStackTrace();
		}

		
		EnvironmentEdit edit = new EnvironmentEdit();
		edit.setName(photo.getPhotoTitle());
		edit.setPhoto_where(photo.getAddress());
		edit.setLat(photo.getDoubleLat());
		edit.setLng(photo.getDoubleLng());
		edit.setPlaceExternalId(photo.getPlaceExternalId());
		
		try {
			
			app.apiService.updateEnvironment(photo.getEnvironment_id(), edit)
					.subscribeOn(Schedulers.io())
					.subscribe(new Observer<BaseResponse>() {
						@Override
						public void onComplete() {
							

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(BaseResponse baseResponse) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ArrayList tags = photo.getTags();
		if (tags!=null){
			Tags t = new Tags();
			t.setTags(tags);
			
			try {
				
				app.apiService.updateTags(photo.getEnvironment_id(),t)
						.subscribeOn(Schedulers.io())
						.subscribe(new Observer<BaseResponse>() {
							@Override
							public void onComplete() {
								

							}

							@Override
							public void onError(Throwable e) {
								e.printStackTrace();
							}

							@Override
							public void onNext(BaseResponse baseResponse) {

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	public void setPlaceLocation(Place place) {

		// The cast truncates toward zero, so 37.7749 becomes 37774900 and -122.41946 becomes
		// -122419460. A full longitude range of ±180000000 fits in an int.
		panoLat = (int) (place.getLat() * 1E06);
		panoLng = (int) (place.getLng() * 1E06);
		
		photo.setLat(panoLat);
		photo.setLng(panoLng);
		photo.setExifLatLng();
		
		photo.setPlaceExternalId(place.getExternal_id());
		
		photo.setAddress(place.getName());
		Logger.d(TAG, "Address set to " + photo.getAddress());
		
		Logger.d(TAG, "panoLat " + panoLat);
		Logger.d(TAG, "panoLng " + panoLng);
		
		String name = place.getName();
		// Setting this text fires onWhereChanged, which replaces the address set above with the
		// text as shown after DeviceUtils processing, and saves again.
		whereText.setText(DeviceUtils.toLowerCaseSafe(name));

		selectedPlaceLayout.setVisibility(View.VISIBLE);
		selectPlaceLayout.setVisibility(View.GONE);
		
		// Reloads the nearby chips around the new coordinates and shows the new address.
		loadNearbyPlaces();
		
		saveOfflineAndSync();
	}
	
	/**
	 * Replaces the photo's tag list with a fresh merge of the three lists, so tags held only on
	 * the photo, such as parsed hashtags, do not survive a refresh.
	 */
	public void refreshTags(){
		ArrayList allTags = getAllTags();
		
		photo.setTags(allTags);
		
		tagsView.setChips(allTags);
	}
	
	
	/**
	 * The analytics screen name gets a "Signup" suffix when no session exists. Publishing copies
	 * the current title, place and private flag into the photo and writes EXIF if the title
	 * changed. It then parses hashtags and saves. A photo not yet uploaded, with a session
	 * present, is queued for upload together with the user id and access token. Otherwise the
	 * server copy is updated only if the title or place changed. Finally UploadActivity opens with
	 * request 22 and this screen finishes.
	 */
	public void publish(){
		
		try{
			AppAnalytics aa = new AppAnalytics("share",modeName(photoMode)+"_"+platformName(platform),TAG+(session.isExists()?"":"Signup"),deviceId);
			postAnalytics(aa);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if (photo==null) {
			showAlriZaToast(getString(R.string.something_went_wrong));
			return;
		}
		
		photo.setSharePhototourMap(true);
		photo.setPhotoTitle(whatEditText.getText().toString());
		photo.setPhotoWhere(whereText.getText().toString());
		photo.setAddress(whereText.getText().toString());
		photo.setPrivate(privateSwitch.isChecked());
		
		if (exifChanged)
			photo.saveExifComment();
		
		parseHashtags();
		
		saveOfflineAndSync();
		
		if (!photo.getIsUploaded() && session.isExists()){
			
			try{
				AppAnalytics aa1 = new AppAnalytics("panorama","upload_"+modeName(photoMode)+"_"+platformName(platform),TAG,deviceId);
				postAnalytics(aa1);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			Intent intent = new Intent(this, PanoramaUploadService.class);
			intent.putExtra("com.melrodor.android360.models.OfflinePhoto", photo);
			intent.putExtra("user_id", session.getUser_id());
			intent.putExtra("accessToken", session.getAccess_token());
			PanoramaUploadService.enqueueWork(this, intent);
			
		}else if (exifChanged || placeChosen){
			updateEnvironment();
		}		
		
		// Cleared so that onDestroy, which runs after finish, does not write the EXIF comment a
		// second time.
		exifChanged = false;
		placeChosen = false;
		
		startActivityForResult(new Intent(this,UploadActivity.class).putExtra("com.melrodor.android360.models.OfflinePhoto", photo).putExtra("mode", photoMode).putExtra("type", platform), 22, true);
		finish();
		
	}
	
	/**
	 * Every close path, including the close button, publish and a cancelled login, slides the
	 * screen out to the bottom.
	 */
	@Override
	public void finish() {
		super.finish();
		
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
		// isBuy is set only when the subscription dialog asks for a purchase, so other results are
		// not passed to the purchase helper.
		if (purchaseHelper != null && isBuy) {
			purchaseHelper.handleActivityResult(requestCode, resultCode, data);
		}
		
		// A login result (24) other than OK closes this screen, since sharing needs the sign-in.
		// On success the avatar is reloaded and Facebook is preselected if the login went through
		// it.
		if (requestCode == 24){
			
			if (resultCode == RESULT_OK) {
				loadUserThumb();
				
				boolean isFb = data.getBooleanExtra("is_fb",false);
				if (isFb) selectPlatform(0);
			}else
				finish();
		}
		else if (resultCode == RESULT_OK) {
			if (requestCode == 5) {
				Place place = data.getParcelableExtra("place");
				
				boolean foundPlace = data.getBooleanExtra("found_place", false);
				// Place search (5) applies its result only when "found_place" is true.
				if (foundPlace){
					placeChosen = true;

					applyPlace(place);
				}
				
			}else if (requestCode == 22){
				
				// The upload screen (22) returns the environment id; the default of -1, or any
				// value not above zero, marks the photo as not uploaded.
				long envId = data.getLongExtra("environment_id", -1);
				Logger.d(TAG, "envId:" + envId);
				
				photo.setEnvironment_id(envId);
				photo.setIsUploaded(envId>0);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// While the title is being edited, back only dismisses the keyboard and focus.
		if (titleFocused){
			hideKeyboard();
			whatEditText.clearFocus();
			titleFocused = false;
		}
		else super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dim transparent window makes the screen look like a sheet over the previous one.
		DeviceUtils.applyDimmedTransparentWindow(getWindow());
		
		setContentView(R.layout.activity_share);
		
		View closeBtn = findViewById(R.id.close);
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		purchaseHelper = PurchaseHelper.getInstance(this, this);

		findViewById(R.id.save_panorama).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareOrSavePanorama(v);
				
			}
		});
		
		signupLayout = findViewById(R.id.signup_layout);
		
		findViewById(R.id.signup).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoginDialog(TAG);
				
			}
		});
		
		titleOverlay = (FrameLayout) findViewById(R.id.title_overlay);
		titleOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				whatEditText.clearFocus();
				titleFocused = false;
			}

		});
		
		// Runs before the photo is read, because the avatar depends only on the session.
		loadUserThumb();
		
		
		// The photo arrives as a parcelable under its class name. If it is null, a toast is shown
		// and the place, title, tag and mode views are not set up.
		photo = getIntent().getParcelableExtra("com.melrodor.android360.models.OfflinePhoto");
		
		try {

			
			if (photo != null) {
				
				selectedPlaceLayout = findViewById(R.id.selected_place_layout);
				// Tapping the chosen place swaps back to the place picker.
				selectedPlaceLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectedPlaceLayout.setVisibility(View.GONE);
						selectPlaceLayout.setVisibility(View.VISIBLE);
					}
				});
				selectPlaceLayout = findViewById(R.id.select_place_layout);
				
				whereText = (TextView) findViewById(R.id.where);
				whereText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
						onWhereChanged();
					}
				});
				
				whatEditText = (EditText) findViewById(R.id.what);
				// Lets the title wrap over any number of lines, while the Done action still closes
				// the keyboard.
				whatEditText.setHorizontallyScrolling(false);
				whatEditText.setMaxLines(Integer.MAX_VALUE);
				whatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			        @Override
			        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			            if (actionId == EditorInfo.IME_ACTION_DONE) {
			            	hideKeyboard();
			            	v.clearFocus();
			                return true;
			            }
			            return false;
			        }
			    });
				// The overlay is shown only while the title has focus; tapping it ends editing, as
				// its listener above shows.
				whatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						titleFocused = hasFocus;
						
						titleOverlay.setVisibility(hasFocus?View.VISIBLE:View.GONE);


					}
				});
				whatEditText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
						onTitleChanged();
					}
				});
				
				tagsView = (ChipsTextView) findViewById(R.id.tags);
				tagsView.setNoTheme();
				tagsView.setChipsDrawable(R.drawable.ic_close_black_18dp);
				tagsView.setMovementMethod(LinkMovementMethod.getInstance());
				tagsView.setTagClickListener(new ChipsTextView.TagClickListener() {
					
						@Override
						public void onTagClick(View view, BaseModel model) {
							
							// Removes the clicked tag from the list matching its category; tags in
							// any other category are left alone. The photo's tag list and the
							// chips view are then rebuilt through refreshTags.
							Tag tag = (Tag)model;
							if ("auto".equals(tag.getCategory()))
								autoTags.remove(tag);
							else if ("effect".equals(tag.getCategory()))
								effectTags.remove(tag);
							else if ("venue".equals(tag.getCategory()))
								venueTags.remove(tag);
							
							refreshTags();
						}
					});
				
				findViewById(R.id._360_photo).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectMode(0);
					}
				});
				
				findViewById(R.id.video).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectMode(1);
					}
				});
				
				findViewById(R.id.pluto).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectMode(2);
					}
				});
				
				findViewById(R.id.flat_image).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectMode(3);
					}
				});
				
				
				Logger.d(TAG, "mOp address "+photo.getAddress());
				// A photo that already has an address opens with its place shown as chosen.
				if (!TextUtils.isEmpty(photo.getAddress())) {
					whereText.setText(DeviceUtils.toLowerCaseSafe(photo.getAddress()));
					selectedPlaceLayout.setVisibility(View.VISIBLE);
					selectPlaceLayout.setVisibility(View.GONE);
					
				}
				
				
				if (photo.getPhotoTitle()!=null)
					whatEditText.setText(photo.getPhotoTitle());
				
				// Auto tags come from the photo itself. A 360 field of view adds "360". A
				// photosphere adds its capture source when that is ricoh, lg, samsung or huawei,
				// and "photosphere" for anything else. For example, a photosphere from "lg" with
				// fov 360 gets the tags 360 and lg.
				if (photo.getFov()==360)
					autoTags.add(new Tag("360","auto"));
				
				Logger.d(TAG,"type:"+photo.getType()+" source:"+photo.getCaptureSource());
				if ("photosphere".equals(photo.getType())){
					String captureSource = photo.getCaptureSource();
					String sourceTag;
					if ("ricoh".equals(captureSource)) {
						sourceTag = "ricoh";
					} else if ("lg".equals(captureSource)) {
						sourceTag = "lg";
					} else if ("samsung".equals(captureSource)) {
						sourceTag = "samsung";
					} else if ("huawei".equals(captureSource)) {
						sourceTag = "huawei";
					} else {
						sourceTag = "photosphere";
					}
					autoTags.add(new Tag(sourceTag,"auto"));
				}
				
				// The photo already stores microdegrees, so no conversion is needed here.
				panoLat = photo.getLat();
				panoLng = photo.getLng();
				
				mapPlaceNameText = (TextView) findViewById(R.id.map_place_selector_name);
				
				
				View addPlace = findViewById(R.id.add_place);
				addPlace.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showPlacesSearch(v);
					}
				});
				
				addPlaceLayout = findViewById(R.id.add_place_layout);
				addPlaceEmpty = findViewById(R.id.add_place_empty);
				
				addPlaceEmpty.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPlacesSearch(v);
					}
				});
				
				
				// A stored id is reused only when its prefix matches the current provider. The
				// part after the last underscore is used, so "osm_way_42" gives "42". Any other
				// id, or none, falls back to a nearby search.
				if (panoLat != 0 && panoLng != 0) {

					String externalId = photo.getPlaceExternalId();
					Logger.d(TAG, "PlacesGraphSDKHelper extId:" + externalId);

					String id = null;
					String s = useFoursquare ? "foursquare_" : "osm_";
					if (!TextUtils.isEmpty(externalId) && externalId.startsWith(s)) {
						id = externalId.substring(externalId.lastIndexOf('_') + 1);

					}

					if (!TextUtils.isEmpty(id)) {
						loadPlaceById(id);

					} else
						loadNearbyPlaces();

				} else {
					// Without coordinates the label gets the "not geotagged" text but stays
					// hidden; showAddress can reveal it later.
					mapPlaceNameText.setText(getString(R.string.not_geotagged));
					mapPlaceNameText.setVisibility(View.GONE);
				}
				
				// Shows the auto tags gathered above and stores them on the photo.
				refreshTags();

			} else {
				showAlriZaToast(getString(R.string.something_went_wrong));
				Logger.d(TAG, "opdata null");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.d(TAG, "Exception e:" + e.getMessage());
			showAlriZaToast(getString(R.string.something_went_wrong));
		}
		
		// The private-share row appears in debug builds or when the "is_private_share_enabled"
		// preference is on.
		if (AppConfig.debugFlag ||prefs.getBoolean("is_private_share_enabled",false)) findViewById(R.id.private_share_layout).setVisibility(View.VISIBLE);

		privateSwitch = (SwitchCompat) findViewById(R.id.share_private);
		ImageView lockIcon = (ImageView) findViewById(R.id.lock);
		privateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Subscribers, or builds with the release flag, may toggle freely; the lock icon
				// takes the accent tint when the switch is on and loses it when it is off.
				if (prefs.getBoolean("is_subscriber",false) || AppConfig.releaseFlag){
					
					lockIcon.setColorFilter(isChecked?getResources().getColor(R.color.color_accent):0);
					
				}else if (isChecked){
					// Switching back off fires this listener again with false, which matches
					// neither branch, so no second dialog appears.
					privateSwitch.setChecked(false);
					
					showSubscriptionDialog(TAG,new SubscriptionDialog.PurchaseRequestListener() {
						
						@Override
						public void requestPurchase(String productCode) {
							if (purchaseHelper != null) {

								// Makes onActivityResult forward the purchase flow's result to the
								// purchase helper.
								isBuy = true;
								
								buyUpgrade(TAG, purchaseHelper, productCode);

							}
						}
					});
					
				}
			}
		});
		
		// The mode and platform views are looked up outside the photo check, so they exist even
		// when no photo was passed.
		mode360Selector = findViewById(R.id.selector0);
		modeVideoSelector = findViewById(R.id.selector1);
		modePlutoSelector = findViewById(R.id.selector2);
		modeFlatSelector = findViewById(R.id.selector3);
		
		mode360Label = (TextView) findViewById(R.id.text0);
		modeVideoLabel= (TextView) findViewById(R.id.text1);
		modePlutoLabel= (TextView) findViewById(R.id.text2);
		modeFlatLabel= (TextView) findViewById(R.id.text3);
		
		findViewById(R.id.fb).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each platform button toggles: tapping the chosen one clears the choice to -1.
				selectPlatform(platform==0?-1:0);
			}
		});
		findViewById(R.id.whatsapp).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPlatform(platform==1?-1:1);
			}
		});
		findViewById(R.id.twitter).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPlatform(platform==2?-1:2);
			}
		});
		findViewById(R.id.intsa).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPlatform(platform==3?-1:3);
			}
		});
		findViewById(R.id.others).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPlatform(platform==4?-1:4);
			}
		});
		
		fbSelector = findViewById(R.id.selector10);
		whatsappSelector = findViewById(R.id.selector11);
		twitterSelector = findViewById(R.id.selector12);
		instagramSelector = findViewById(R.id.selector13);
		othersSelector = findViewById(R.id.selector14);
		
		fbLabel = (TextView) findViewById(R.id.text10);
		whatsappLabel = (TextView) findViewById(R.id.text11);
		twitterLabel = (TextView) findViewById(R.id.text12);
		instagramLabel = (TextView) findViewById(R.id.text13);
		othersLabel = (TextView) findViewById(R.id.text14);
		
	}
	
	@Override
	protected void onDestroy() {
		
		// Writes a title change that was never published; exifChanged is cleared first so the
		// write happens once.
		if (exifChanged){
			exifChanged = false;
			photo.saveExifComment();
		}
		
		super.onDestroy();
		
		// Released after super.onDestroy, so an open purchase flow ends together with this screen.
		if (purchaseHelper != null)
			purchaseHelper.destroy();

	}

	@Override
	public void onLoginSuccess(SessionsResponse response, String email, String password) {
		// After login the session exists, so the sign-up row is hidden and shareOrSavePanorama no
		// longer asks for login.
		setAuth(response, email, password);
		app.handleLoginSuccess("share");
		
		signupLayout.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so while no session exists LoginActivity opens again; cancelling
		// it closes this screen through request 24.
		if (!session.isExists()) showSignupDialog();
		else AlriZa360App.trackScreenView(this,TAG);
	}
	
	public void shareOrSavePanorama(View view) {
		
		// The checks run in order. Mode 0 without a session asks for login. With a session and no
		// coordinates, the location dialog appears unless the user chose to hide it. Every other
		// case publishes, including the other modes without a session, which then skip the upload.
		if (photoMode==0 && !session.isExists()) {
			showLoginDialog(TAG);
		} else if (session.isExists() && (panoLat == 0 && panoLng == 0) && !prefs.getBoolean("is_hide_location_dialog",false)){
			
			showLocationDialog();
			
		} else
			publish();

	}

	public void showPlacesSearch(View view){
		
		try{
			AppAnalytics aa = new AppAnalytics("panorama","place_search",TAG,deviceId);
			app.postAnalytics(aa);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The search screen is started by action name. A geocoded photo sends its coordinates and
		// address as the title; otherwise both coordinates are 0.0. With no photo, no extras are
		// sent. The result returns as request 5.
		final Intent intent = new Intent();
		intent.setAction("com.melrodor.android360.activities.PlacesSearchActivity");
		if (photo != null) {
			if (photo.isGeocoded()) {
				Logger.d(TAG, "panoLat double = " + photo.getDoubleLat());
				Logger.d(TAG, "panoLng double = " + photo.getDoubleLng());
				intent.putExtra("panoLat", photo.getDoubleLat());
				intent.putExtra("panoLng", photo.getDoubleLng());
				intent.putExtra("title", photo.getAddress());
			} else {

				intent.putExtra("panoLat", 0.0);
				intent.putExtra("panoLng", 0.0);

			}
		}
		startActivityForResult(intent, 5, true);
	}
	
	@Override
	public void showSignupDialog() {
		
		// Passes the photo to LoginActivity; the outcome returns as request 24.
		startActivityForResult(new Intent(this, LoginActivity.class).putExtra("com.melrodor.android360.models.OfflinePhoto", photo), 24);
	}

	
	public void loadTagSuggestions(String categoryId) {


		try {
			
			// The subscription is added to _subscriptions. A result replaces the venue tags with
			// each suggestion's name and id under category "venue" and then refreshes. A null
			// suggestion list leaves the tags unchanged, and errors are only printed.
			_subscriptions.add(app.apiService.getTagSuggestions(categoryId)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(new Observer<TagSuggestionsResponse>() {

						@Override
						public void onComplete() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(TagSuggestionsResponse venue) {

							ArrayList<TagSuggestion> tagSuggestions = venue.getResponse().getTags();
							if (tagSuggestions != null) {

								venueTags.clear();
								for (TagSuggestion tag : tagSuggestions) {
									venueTags.add(new Tag(tag.getName(), "venue", tag.getId()));
								}

								refreshTags();
							}
						}
					}));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
