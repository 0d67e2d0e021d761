/*
 * Lets the user edit one of their panoramas: its name, place, tags and privacy. The panorama comes
 * either as an "environment" extra or is fetched by id from a view or notification URI.
 * applyEnvironment then copies it into the fields and views. Tags are held in three category lists
 * (auto, effect, venue). Chip taps, place-search results and tag suggestions all change those
 * lists. Hashtags typed in the name are added when saving. savePanorama sends the edits and tags
 * as two requests and closes the screen without waiting for either reply.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.features.AppConfig;
import app.features.DeviceUtils;
import app.fragments.SubscriptionDialog;

import com.squareup.picasso.Picasso;
import com.alriza.api.Observer;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Environment;
import com.alriza.api.models.EnvironmentEdit;
import com.alriza.api.models.Place;
import com.alriza.api.models.Session;
import com.alriza.api.models.Tag;
import com.alriza.api.models.TagSuggestion;
import com.alriza.api.models.Tags;
import com.alriza.api.reponses.BaseResponse;
import com.alriza.api.reponses.TagSuggestionsResponse;
import com.alriza.api.reponses.environments.EnvironmentGetResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.GeoUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.ChipsTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.squareup.picasso.Callback;

public class EditShareActivity extends BaseNonSlidingActivity{

	private static final String TAG = "EditShareActivity";

	/**
	 * Both start at zero, and applyEnvironment treats a zero in either one as having no location.
	 */
	private double panoLat = 0;
	private double panoLng = 0;
	private String photoWhere;
	/**
	 * Sent as is with every save. It stays empty unless a place has been chosen in place search.
	 */
	private String placeExternalId = "";

	private ImageView thumbView;
	private TextView whereView,placeNameView;
	private EditText nameInput;
	private ChipsTextView tagsView;

	private View placeFindButton;
	private SwitchCompat privateSwitch;

	private Environment environment;

	/**
	 * Tags are kept split by category so that each source can replace its own share. For example,
	 * a new place swaps only venueTags and leaves auto and effect tags in place.
	 */
	private final ArrayList<Tag> autoTags = new ArrayList<>();
	private final ArrayList<Tag> effectTags = new ArrayList<>();
	private final ArrayList<Tag> venueTags = new ArrayList<>();
	private boolean hasPlace;
	private boolean isBaidu;

	private PurchaseHelper purchaseHelper;
	private boolean fromViewIntent;

	/**
	 * The result is always a new, non-null list in auto, effect, venue order, and that is the
	 * order the chips are shown in.
	 */
	private ArrayList<Tag> getAllTags(){
		final ArrayList<Tag> tags = new ArrayList<>();
		tags.addAll(autoTags);
		tags.addAll(effectTags);
		tags.addAll(venueTags);
		return tags;
	}
	
	/**
	 * Hashtags in the name are parsed again on every call and are never kept in the category
	 * lists. For example, "Sunset #beach #sky!" adds user tags "beach" and "sky!", because \S+
	 * takes everything up to the next whitespace. A hashtag deleted from the name is therefore not
	 * sent.
	 */
	private ArrayList<Tag> collectTags(){
		
		ArrayList<Tag> tags = getAllTags();
		final ArrayList<Tag> userTagsList = new ArrayList<>();
		final Pattern tagMatcher = Pattern.compile("#(\\S+)");
		final String name = nameInput.getText().toString();
		final Matcher matcher = tagMatcher.matcher(name);
		while (matcher.find()) {
			final String tagName = matcher.group(1);
            Logger.d(TAG,"tagName:"+tagName);
			userTagsList.add(new Tag(tagName,"user"));
		}

		if(userTagsList.size() > 0){
			if(tags != null){
				tags.addAll(userTagsList);
			}
			else{
				tags = userTagsList;
			}
		}
		return tags;
		
	}
	
	private void loadThumbnail(){

		// If the thumb URL fails to load, the error callback tries getThumbAlt once, with no
		// further fallback.
		final String url = environment.getThumb();
		if(!TextUtils.isEmpty(url)){
			try{
				Picasso.get().load(url).placeholder(R.color.transparent).into(thumbView, new Callback() {
					@Override
					public void onError(Exception ex) {
                        ex.printStackTrace();
						Picasso.get().load(environment.getThumbAlt())
								.placeholder(R.color.transparent).into(thumbView);
					}

					@Override
					public void onSuccess() {
					}
				});
			}catch(IllegalArgumentException ex){
                ex.printStackTrace();
			}
		}
        
	}
	
	/**
	 * Tags whose category is not auto, effect or venue are dropped here. That includes "user"
	 * tags, which collectTags rebuilds from the name anyway. A null list just leaves all three
	 * lists empty.
	 */
	private void sortTags(ArrayList<Tag> list){
		autoTags.clear();
		effectTags.clear();
		venueTags.clear();
		if(list != null){
			for(Tag tag:list){
				if("auto".equals(tag.getCategory())){
					autoTags.add(tag);
				}
				else if("effect".equals(tag.getCategory())){
					effectTags.add(tag);
				}
				else if("venue".equals(tag.getCategory())){
					venueTags.add(tag);
				}
			}
		}
	}

	@Override
	public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}
	
	public void savePanorama(){
		try{
			// An analytics failure is caught, so it cannot stop the save.
			AppAnalytics a = new AppAnalytics("profile", "edit_pano", TAG, deviceId);
			postAnalytics(a);
		}catch(Exception ex){
            ex.printStackTrace();
		}
		EnvironmentEdit _edit = new EnvironmentEdit();
		_edit.setName(nameInput.getText().toString());
		_edit.setPhoto_where(whereView.getText().toString());
		_edit.setLat(panoLat);
		_edit.setLng(panoLng);
		_edit.setPlaceExternalId(placeExternalId);
		_edit.setIs_baidu(isBaidu);
		// The server field is an int flag, so the switch state is stored as 1 or 0.
		_edit.setIs_private(privateSwitch.isChecked()?1:0);
		
		try {
			
			// Subscribes on the io scheduler with no main-thread observer. The callbacks only log,
			// so a failed update is never shown to the user.
			app.apiService.updateEnvironment(environment.getId(), _edit)
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<BaseResponse>() {

					@Override
					public void onError(Throwable e) {
                        e.printStackTrace();
					}

					@Override
					public void onNext(BaseResponse response) {

					}

					@Override
					public void onComplete() {

					}
				});
			
		} catch (Exception e) {
            e.printStackTrace();
		}
		
		Tags tags = new Tags();
		// Sends the category tags plus the name's hashtags. This is a separate request from the
		// edit above, so one can succeed while the other fails.
		ArrayList<Tag> list = collectTags();
		tags.setTags(list);
		try {
			
			app.apiService.updateTags(environment.getId(), tags)
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<BaseResponse>() {

					@Override
					public void onError(Throwable e) {
                        e.printStackTrace();
					}

					@Override
					public void onNext(BaseResponse response) {

					}

					@Override
					public void onComplete() {

					}
				});
			
		} catch (Exception e) {
            e.printStackTrace();
		}
		
		// RESULT_OK is set as soon as both requests are started, so it says the user saved, not
		// that the server accepted the changes.
		setResult(Activity.RESULT_OK);

		finish();
	}
	
	@Override
	public Session getSession() {
		return session;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// isBuy is set only when a purchase is requested from the subscription dialog. So the
		// purchase helper sees results only after such a request.
		if(purchaseHelper != null && isBuy){
			purchaseHelper.handleActivityResult(requestCode, resultCode, intent);
		}

		switch(requestCode){
			// Request code 5 is the place search started by showPlacesSearch.
			case 5:
				if(resultCode == Activity.RESULT_OK){
					Place place = intent.getParcelableExtra("place");
					boolean foundPlace = intent.getBooleanExtra("found_place", false);
					// When found_place is true, the place is applied. Its venue tags come either
					// from the server by category id (async) or from the place's own tag list. If
					// neither is available, venueTags stays as it was.
					if(foundPlace){
						applyPlace(place);

						String categoryId = place.getCategory_id();

						if(categoryId != null && !categoryId.equals("")){
							loadTagSuggestions(categoryId);
						}
						else{
							if(place.getTags() != null){
								venueTags.clear();
								venueTags.addAll(place.getTags());
								refreshTagChips();
							}
						}
					}
				}
				break;
			// Skips place handling but still reaches the tags_array check below.
			case 6:
				break;
			default:
				// Unknown codes return right away, so their extras can never replace the tags.
				super.onActivityResult(requestCode, resultCode, intent);
				return;
		}

		// Only a result that carries a "tags_array" extra replaces the tags; a place choice
		// keeps the tags it has.
		if(resultCode == Activity.RESULT_OK && intent.hasExtra("tags_array")){
			ArrayList<Tag> tags = intent.getParcelableArrayListExtra("tags_array");
			sortTags(tags);
			refreshTagChips();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, so opening explore follows the close when the screen
		// came from a link or notification.
		if(fromViewIntent){
			showExplore();
		}
	}
	
	@SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceUtils.applyDimmedTransparentWindow(getWindow());

        setContentView(R.layout.activity_edit_share);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save_panorama).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(v);
            }
        });

		//connect purchases
		purchaseHelper = PurchaseHelper.getInstance(this,this);
        thumbView = (ImageView)findViewById(R.id.pano_thumb); 
        int w = DeviceUtils.getDisplayWidth(this);

        // The thumbnail is a 3:1 strip; for example, a 1080 px display width gives a height of 360
        // px.
        int h = w/3; 
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        thumbView.setLayoutParams(lParams);
        whereView = (TextView)findViewById(R.id.where);
        whereView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPlacesSearch(view);
			}
		});
        nameInput = (EditText)findViewById(R.id.what);
        placeNameView = (TextView)findViewById(R.id.map_place_selector_name);
        placeFindButton = findViewById(R.id.place_find_button);
		placeFindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPlacesSearch(view);
			}
		});
		
		tagsView = (ChipsTextView)findViewById(R.id.tags);
		tagsView.setNoTheme();
		tagsView.setChipsDrawable(R.drawable.ic_close_black_18dp);
		tagsView.setMovementMethod(LinkMovementMethod.getInstance());
		tagsView.setTagClickListener(new ChipsTextView.TagClickListener() {
			@Override
			public void onTagClick(View view, BaseModel tag) {
				Tag tgr = (Tag)tag;
				if("auto".equals(tgr.getCategory())){
					autoTags.remove(tgr);
				}
				else if("effect".equals(tgr.getCategory())){
					effectTags.remove(tgr);
				}
				else if("venue".equals(tgr.getCategory())){
					venueTags.remove(tgr);
				}
				tagsView.setChips(getAllTags());
			}
		});

        privateSwitch = ((SwitchCompat)findViewById(R.id.share_private));
		final ImageView lock = (ImageView)findViewById(R.id.lock);
		privateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int color = 0;
				// Non-subscribers can only turn privacy on when releaseFlag is set. Otherwise the
				// switch is flipped back and the subscription dialog opens. That flip fires this
				// listener again with isChecked false, which returns at once.
				if(!prefs.getBoolean("is_subscriber", false) && !AppConfig.releaseFlag){
					if(isChecked){
						privateSwitch.setChecked(false);
						showSubscriptionDialog("EditShareActivity", new SubscriptionDialog.PurchaseRequestListener() {
							@Override
							public void requestPurchase(String sku) {
								if(purchaseHelper != null){
									isBuy = true;
                                    buyUpgrade("EditShareActivity",purchaseHelper,sku);
								}
							}
						});
					}
					return;
				}
				if (isChecked) {
				    color = getResources().getColor(R.color.color_accent);
				}
				// A color of 0 is fully transparent, so unchecking leaves the lock untinted.
				lock.setColorFilter(color);
			}
		});
		
	    
		Intent intent = getIntent();
		String action = intent.getAction();
        if(Intent.ACTION_VIEW.equals(action) || "com.melrodor.android360.notification.EditShareActivity".equals(action)){
        	fromViewIntent = true;
			Uri data = intent.getData();
            if(data != null){
            	String path = data.getPath();
            	// The id is taken from the last path segment. For example, "/pano/123/" splits to
            	// ["", "pano", "123"], since split drops trailing empties. A non-numeric segment
            	// leaves envId at 0, and then nothing is loaded.
            	String[] pathSegments = path.split("/");
            	long envId = 0;
            	if(pathSegments.length > 0){
            		try{
            			envId = Long.parseLong(pathSegments[pathSegments.length-1]);
            		}catch(NumberFormatException ex){
                        ex.printStackTrace();
            		}
            	}
				Logger.d(TAG,"path:"+path+" envId:"+envId);

            	String shareKey = data.getQueryParameter("share_key");
            	if(envId > 0){
            		loadEnvironment(envId, shareKey);
            	}
            }
        }
		else{
			// In this branch the extra must be present, because applyEnvironment reads it without
			// a null check.
			environment =  intent.getParcelableExtra("environment");
			applyEnvironment(environment);
		}

        // The private-share controls stay in the layout's default state unless this is a debug
        // build or the preference enables them.
        if(AppConfig.debugFlag || prefs.getBoolean("is_private_share_enabled",false)){
            findViewById(R.id.private_share_layout).setVisibility(View.VISIBLE);
        }
    }
	
    protected void onDestroy() {
    	super.onDestroy();

		if(purchaseHelper != null)
			purchaseHelper.destroy();
    }

    protected void onResume() {
		super.onResume();

    	AlriZa360App.trackScreen(this,TAG);
    	
    }
    
	public void loadEnvironment(long envId,String shareKey){
		
		try {
			Logger.d(TAG,"Trying to get data for "+envId);
			String type = "url";
			if(TextUtils.isEmpty(shareKey)){
				// An absent share key is sent as an empty string rather than null.
				shareKey = "";
			}
			_subscriptions.add(app.apiService.getEnvironment(envId,shareKey,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new Observer<EnvironmentGetResponse>() {
					
					public void handleEnvironmentResponse(EnvironmentGetResponse response) {

						environment = response.getResponse().getEnvironment();
						if(environment != null){
							applyEnvironment(environment);
						}
						else{
							Logger.d(TAG,"Environment is null");
						}
					}

                    @Override
                    public void onError(Throwable e) {
                    	e.printStackTrace();												
                    }

                    @Override
                    public void onNext(EnvironmentGetResponse environmentGetResponse) {
                        handleEnvironmentResponse(environmentGetResponse);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));

		} catch (Exception e) {
            e.printStackTrace();
		}

	}

	public void loadTagSuggestions(String categoryId){
		try {
			_subscriptions.add(app.apiService.getTagSuggestions(categoryId)
				  .subscribeOn(Schedulers.io())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribeWith(new Observer<TagSuggestionsResponse>() {
					  public void handleTagSuggestionsResponse(TagSuggestionsResponse response) {
						  ArrayList<TagSuggestion> tags = response.getResponse().getTags();
						  if(tags != null){
							  venueTags.clear();
							  for(TagSuggestion tag:tags){
								  // Suggestions become venue tags carrying the suggestion id. An
								  // empty list clears the venue tags, while a null list leaves
								  // them unchanged.
								  venueTags.add(new Tag(tag.getName(), "venue", tag.getId()));
							  }
							  refreshTagChips();
						  }
					  }

					  @Override
					  public void onError(Throwable e) {
						  e.printStackTrace();
					  }

					  @Override
					  public void onNext(TagSuggestionsResponse tagSuggestionsResponse) {
						  handleTagSuggestionsResponse(tagSuggestionsResponse);
					  }

					  @Override
					  public void onComplete() {
					  }
				  }));

		} catch (Exception ex) {
            ex.printStackTrace();
		}
	}

    @SuppressWarnings("UnusedParameters")
    public void shareOrSavePanorama(View view){
    	savePanorama();
    }

    public void showPlacesSearch(View view){
		try {
			app.sendAnalytics(new AppAnalytics("panorama", "place_search", TAG, deviceId));
		}catch(Exception ex){
            ex.printStackTrace();
		}

		Intent intent = new Intent();
        intent.setAction("com.melrodor.android360.activities.PlacesSearchActivity");
		intent.putExtra("panoLat", panoLat);
		intent.putExtra("panoLng", panoLng);
		intent.putExtra("title",photoWhere);
    	// Uses request code 5, which onActivityResult handles as the place-search result. The
    	// current coordinates and name are passed so the search can start from them.
    	startActivityForResult(intent, 5, true);
	}

	public void showShare(View view){
        savePanorama();
	}
	
	public void applyEnvironment(Environment environment){
		panoLat = environment.getLat();
		panoLng = environment.getLng();
		photoWhere = environment.getPhoto_where();
		
		// Both coordinates must be non-zero to count as geotagged. A point with lat 0 and lng 10
		// is shown as not geotagged and no address lookup runs.
		if(panoLat != 0 && panoLng != 0){
			fetchAddress();
            placeFindButton.setBackgroundResource(R.drawable.background_green_light_button);
			hasPlace = true;
		}
		else{
			placeNameView.setText(getString(R.string.not_geotagged));
            placeFindButton.setBackgroundResource(R.drawable.background_black_light_button);
			hasPlace = false;
		}
		loadThumbnail();
		whereView.setText(photoWhere);
		nameInput.setText(environment.getName());

		// Replaces all three category lists with the environment's tags, which discards any
		// earlier edits.
		sortTags(environment.getTags());
		refreshTagChips();

		// Setting the switch fires its listener. For a non-subscriber loading a private panorama
		// outside release mode, that flips it back off and opens the subscription dialog.
		privateSwitch.setChecked(environment.getIs_private() == 1);
	}
	
	void fetchAddress() {
		
        // The address lookup runs on a new thread so it does not block the UI. The result is
        // posted through mHandler to set the label.
        new Thread(new Runnable() {
            public void run() {
                
            	final String address = GeoUtils.convertPointToLocation(EditShareActivity.this, panoLat, panoLng);
                mHandler.post(new Runnable() {
                    public void run() {
                    	setLocationText(address);
                    }
                });
            }
        }).start();
		
	}
	
	void setLocationText(String address){
		placeNameView.setText(address);
	}

	public void applyPlace(Place place){
		panoLat = place.getLat();
		panoLng = place.getLng();
		// The external id and Baidu flag are kept only in fields here and go to the server on the
		// next save.
		placeExternalId = place.getExternal_id();
		isBaidu = place.isIs_baidu();
		whereView.setText(place.getName());
		fetchAddress();

        placeFindButton.setBackgroundResource(R.drawable.background_green_light_button);
		hasPlace = true;
	}
	
	public void refreshTagChips(){
		ArrayList<Tag> list = getAllTags();
		tagsView.setChips(list);
		tagsView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
	}
}
