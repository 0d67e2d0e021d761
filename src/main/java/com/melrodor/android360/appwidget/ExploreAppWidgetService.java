/*
 * Background job that fills a home-screen widget with one activity from a chosen stream (popular,
 * following, recent, nearby or the user's own). onHandleWork reads the widget's stream type and
 * index from ExploreAppWidgetConfigure and applies the intent's refresh, forward or back extras to
 * the index. It then either renders from the app's stream cache or shows a loading state and calls
 * loadStream. loadStream's API callbacks funnel into handleResponse, which caches the items,
 * clamps the index and hands one Activity to buildViews. The fields activities, latitude,
 * longitude and locationFound are shared between the job thread and those callbacks.
 */
package com.melrodor.android360.appwidget;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import app.features.AppConfig;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.squareup.picasso.Picasso;
import com.alriza.api.Observer;
import com.alriza.api.models.Activity;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Session;
import com.alriza.api.models.User;
import com.alriza.api.reponses.BaseModelResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.utils.Logger;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * One service instance may handle several jobs, so locationFound and the coordinates can carry
 * over from an earlier job.
 */
public class ExploreAppWidgetService extends JobIntentService {

	/**
	 * Read once in onCreate; onHandleWork treats a null session as signed out.
	 */
	private Session session;
	private AlriZa360App app;
	/**
	 * Holds only Activity instances, filtered from either the cache or a response.
	 */
	private ArrayList activities;
	
	private FusedLocationProviderClient locationClient;
	
    private double latitude = 0.0, longitude = 0.0;
    private boolean locationFound = false;
    private String name;

	/**
	 * Every job for this service goes through the same fixed job id, as JobIntentService expects
	 * one id per service class.
	 */
	public static void enqueueWork(Context context, Intent work) {
		enqueueWork(context, ExploreAppWidgetService.class, 1001, work);
	}

	/**
	 * Does nothing once a location is known. It first takes the app-wide cached location, then, if
	 * either location permission is granted, asks the fused client for a fresher one.
	 */
	private void requestLocation(final int appWidgetId, final int index) {

		if (!locationFound) {

			Location location = AlriZa360App.lastLocation;

			if (location != null) {
				latitude = location.getLatitude();
				longitude = AlriZa360App.lastLocation.getLongitude();
				locationFound = true;
			}

			// When the cached location was already found, the fused request still runs, and its
			// success can trigger a second loadNearby call besides the one loadStream makes.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				if (locationClient != null)
				locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
					@Override
					public void onSuccess(Location location) {


						if (location != null) {


							// Stores the result in the app-wide cache so later jobs can use it
							// without a new request.
							AlriZa360App.lastLocation = location;
							latitude = location.getLatitude();
							longitude = location.getLongitude();


							Logger.d(TAG, "Last location found " + latitude + " " + longitude);

							locationFound = true;

							loadNearby(appWidgetId, index);

						}
						else if (!locationFound) {
							// Passing a null response makes handleResponse show error 1 on the
							// widget.
							handleResponse(null, "nearby", 3, appWidgetId, index);
						}
					}
				});
				else if (!locationFound)
					handleResponse(null, "nearby", 3, appWidgetId, index);


			} else if (!locationFound) {
				handleResponse(null, "nearby", 3, appWidgetId, index);
			}
		}
	}

	/**
	 * Builds the full panorama view for one activity. Back and forward arrows reflect the
	 * position: index 0 hides back, and isLast hides forward. Title, images and click intents are
	 * set only when the activity has at least one environment; otherwise only the visibility
	 * changes apply.
	 */
	private RemoteViews buildViews(Activity activity, int appWidgetId, int streamType, int index, boolean isLast) {


		RemoteViews rv = new RemoteViews(getPackageName(),
		                                 R.layout.widget_layout);



		rv.setViewVisibility(R.id.widget_loading_layout, View.GONE);
		rv.setViewVisibility(R.id.widget_panorama_layout, View.VISIBLE);
		rv.setViewVisibility(R.id.widget_header_overlay, View.VISIBLE);
		rv.setViewVisibility(R.id.home_icon, View.VISIBLE);
		rv.setViewVisibility(R.id.camera_icon, View.VISIBLE);
		rv.setViewVisibility(R.id.refresh_icon, View.VISIBLE);

		if(isLast){
			rv.setViewVisibility(R.id.forward_icon, View.GONE);
		}
		else{
			rv.setViewVisibility(R.id.forward_icon, View.VISIBLE);
		}


		rv.setViewVisibility(R.id.forward_progress, View.GONE);
		rv.setViewVisibility(R.id.back_progress, View.GONE);

		if(index==0){
			rv.setViewVisibility(R.id.back_icon, View.GONE);

		}
		else{
			rv.setViewVisibility(R.id.back_icon, View.VISIBLE);

		}

		if(activity!=null) {
			if (activity.getEnvironments().size() > 0) {
				// Only the first environment of an activity is shown.
				Environment environment = (Environment) activity.getEnvironments().get(0);

				User user = activity.getUser();

				// Attaches the activity's user to the environment, which is then passed into the
				// panorama click intent.
				environment.setUser(user);


				if (environment.getName() != null)
					rv.setTextViewText(R.id.title, environment.getName());
				else
					rv.setTextViewText(R.id.title, "");

				if (environment.getPhoto_where() != null)
					rv.setTextViewText(R.id.place, environment.getPhoto_where());
				else
					rv.setTextViewText(R.id.place, "");


				String thumbUrl = environment.getThumb();

				Logger.d(TAG, "thumbUrl:" + thumbUrl);


				Bitmap bitmap = null;
				Bitmap user_bitmap = null;

				// Picasso's get() downloads synchronously. It runs here on the job's worker thread
				// or the io thread the API call was subscribed on, never the main thread.
				try {

					bitmap = Picasso.get()
							.load(thumbUrl)
							.get();

				} catch (Exception e) {
					e.printStackTrace();
				}


				// If the download fails, pano_thumb and pano_progress keep whatever visibility the
				// layout gives them.
				if (bitmap != null) {

					rv.setImageViewBitmap(R.id.pano_thumb, bitmap);
					rv.setViewVisibility(R.id.pano_thumb, View.VISIBLE);
					rv.setViewVisibility(R.id.pano_progress, View.GONE);

				}

				thumbUrl = UserHelper.getThumbUrl(user);


				try {

					user_bitmap = Picasso.get()
							.load(thumbUrl)
							.get();

				} catch (Exception e) {
					e.printStackTrace();
				}


				if (user_bitmap != null) {

					rv.setImageViewBitmap(R.id.user_thumb, user_bitmap);
				}


				rv.setOnClickPendingIntent(R.id.widget_panorama_layout, ExploreAppWidgetProvider.getPanoramaIntent(this, environment, streamType));
				rv.setOnClickPendingIntent(R.id.camera_icon, ExploreAppWidgetProvider.getCameraIntent(this));
				rv.setOnClickPendingIntent(R.id.home_icon, ExploreAppWidgetProvider.getHomeIntent(this));
				rv.setOnClickPendingIntent(R.id.forward_icon, ExploreAppWidgetProvider.getNavigationIntent(this, appWidgetId, true));
				rv.setOnClickPendingIntent(R.id.back_icon, ExploreAppWidgetProvider.getNavigationIntent(this, appWidgetId, false));
				rv.setOnClickPendingIntent(R.id.refresh_icon, ExploreAppWidgetProvider.getRefreshIntent(this, appWidgetId));

			}
		}

		return rv;
	}
	
	/**
	 * Maps the configured refresh setting to milliseconds: 0 gives one hour, 1 three hours, 2 six
	 * hours, 3 one day. Any other value falls back to one hour.
	 */
	private long getRefreshInterval(int refresh_type){
		

		long refreshInterval = AlarmManager.INTERVAL_HOUR;
		
		switch(refresh_type){
		
		case 0:
			refreshInterval = AlarmManager.INTERVAL_HOUR;
		break;
		
		case 1:
		refreshInterval = 3*AlarmManager.INTERVAL_HOUR;
		break;
		
		case 2:
		refreshInterval = 6*AlarmManager.INTERVAL_HOUR;
		break;
		
		case 3:
		refreshInterval = AlarmManager.INTERVAL_DAY;
		break;
		}
		
		return refreshInterval;
	}
	
	/**
	 * Uses the same stream-type-to-key mapping as the network loaders. Unknown types read the
	 * "popular" entry. A missing cache entry leaves activities empty rather than null.
	 */
	private void loadActivities(int streamType){
		

		String key = "popular";
		
		switch(streamType){
		
		case 0:
		key = "popular";
		break;
		
		case 1:
		key = "following";
		break;
		
		case 2:
		key = "recent";
		break;
		
		case 3:
			key = "nearby";
		break;

		case 4:
			key = "user";
			break;
		
			
		}
		
		ArrayList sActivities = (ArrayList) AlriZa360App.getStreamCache().get(key);
		activities = new ArrayList();
		
		if (sActivities != null) {


			for (Object model:sActivities){
				
				if (model instanceof Activity)
					activities.add(model);
				
				
			}
		}
		

	}

	/**
	 * Uses the shared coordinates set by requestLocation. If no location was found, it makes no
	 * request and leaves the widget unchanged.
	 */
	private void loadNearby(final int appWidgetId,final int index){

		// Nearby results are always built with stream type 3, whatever type the caller used.
		final int streamType=3;

		if(locationFound) {


			// Callbacks arrive on an io thread because there is no observeOn, so handleResponse
			// and its blocking image loads run there.
			app.api.getNearbyStream("popular", "upload", 30, "", 0, latitude, longitude, "").subscribeOn(Schedulers.io()).subscribe(new Observer() {

				public void onResponse(BaseModelResponse baseModelResponse) {


					handleResponse(baseModelResponse, "nearby", streamType, appWidgetId, index);

				}

				@Override
				public void onComplete() {
				}

				@Override
				public void onError(Throwable throwable) {

					handleResponse(null, "nearby", streamType, appWidgetId, index);

					throwable.printStackTrace();
				}

				@Override
				public void onNext(Object response) {
					onResponse((BaseModelResponse) response);
				}
			});
		}

	}

	/**
	 * Starts the asynchronous fetch for the stream type. Each branch reports its result or failure
	 * through handleResponse with the matching cache key; a type outside 0 to 4 starts nothing.
	 * Only the subscription setup is inside the try blocks; errors during the request arrive
	 * through onError.
	 */
	private void loadStream(final int streamType,final int appWidgetId,final int index){
		
		switch(streamType){
		
		
		case 0:

		try{



			app.api.getStream("popular", "upload", 30, "", 0,0,"").subscribeOn(Schedulers.io()).subscribe(new Observer() {

				public void onResponse(BaseModelResponse baseModelResponse) {

					handleResponse(baseModelResponse, "popular", streamType, appWidgetId, index);
				}

				@Override
				public void onComplete() {
				}

				@Override
				public void onError(Throwable throwable) {

					throwable.printStackTrace();
					handleResponse(null, "recent", streamType, appWidgetId, index);
				}

				@Override
				public void onNext(Object response) {
					onResponse((BaseModelResponse) response);
				}
			});


		}
		
		catch (Exception e){
		
		e.printStackTrace();
		}
		break;
		
		case 1:
		
		try{

			app.api.getFollowingStream("upload", 30,"", 0,"").subscribeOn(Schedulers.io()).subscribe(new Observer() {

				public void onResponse(BaseModelResponse baseModelResponse) {

					handleResponse(baseModelResponse, "following", streamType, appWidgetId, index);
				}

				@Override
				public void onComplete() {
				}

				@Override
				public void onError(Throwable throwable) {

					throwable.printStackTrace();
					handleResponse(null, "recent", streamType, appWidgetId, index);

				}

				@Override
				public void onNext(Object response) {
					onResponse((BaseModelResponse) response);
				}
			});




		}catch (Exception e){
			
			e.printStackTrace();
		}
		
		break;
		
		
		case 2:
		
		try{


			app.api.getStream("index", "upload", 30, "", 0, 0, "").subscribeOn(Schedulers.io()).subscribe(new Observer() {

				public void onResponse(BaseModelResponse baseModelResponse) {
					handleResponse(baseModelResponse, "recent", streamType, appWidgetId, index);
				}

				@Override
				public void onComplete() {
				}

				@Override
				public void onError(Throwable throwable) {

					throwable.printStackTrace();
					handleResponse(null, "recent", streamType, appWidgetId, index);

				}

				@Override
				public void onNext(Object response) {
					onResponse((BaseModelResponse) response);
				}
			});


		}catch (Exception e){
			
			e.printStackTrace();
		}

		break;

		case 3:

				try {
					// requestLocation may start loadNearby itself from its listener, while this
					// direct call only proceeds if a location is already known.
					requestLocation(appWidgetId,index);
					loadNearby(appWidgetId, index);

				} catch (Exception e) {

					e.printStackTrace();
				}

				break;


		case 4:

			try{



				// Requests the signed-in user's own activities, using the session read in
				// onCreate.
				app.api.getUserActivities(session.getUser_id(),30,"",0).subscribeOn(Schedulers.io()).subscribe(new Observer() {

					public void onResponse(BaseModelResponse baseModelResponse) {

						handleResponse(baseModelResponse, "user", streamType, appWidgetId, index);
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onError(Throwable throwable) {

						throwable.printStackTrace();
						handleResponse(null, "user", streamType, appWidgetId, index);

					}

					@Override
					public void onNext(Object response) {
						onResponse((BaseModelResponse) response);
					}
				});


			}catch (Exception e){

				e.printStackTrace();
			}

			break;
		
		}
	}
	
	
	

	/**
     * Schedules an alarm to refresh the widgets.
     */
    private synchronized void scheduleUpdate() {
       
        // The target time is now plus the interval. For example, refresh type 1 schedules the
        // update intent three hours ahead.
        Context context  = this;

        PendingIntent pending = ExploreAppWidgetProvider.getUpdateIntent(context);
        
        int refresh_type = ExploreAppWidgetConfigure.getRefreshType(context);
        long refreshInterval = getRefreshInterval(refresh_type);
        
        
        Time time = new Time();
        time.set(System.currentTimeMillis()+ refreshInterval );
        final long timeInMillis = time.toMillis(false);
        
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first leaves a single pending alarm for this PendingIntent. RTC does not wake
        // a sleeping device; the alarm fires at the next wake.
        am.cancel(pending);
        
        am.set(AlarmManager.RTC, timeInMillis, pending);
    }
	
	
	/**
	 * Asks the provider to update each widget of this provider class, without touching indexes
	 * here.
	 */
	private void updateAllWidgets(AppWidgetManager appWidgetManager){

		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(
				this, ExploreAppWidgetProvider.class));

		for (int widgetId : appWidgetIds) {

			int type = ExploreAppWidgetConfigure.getStreamType(this,
					widgetId);

			// -1 means the widget has no stream type configured
			if (type != -1) {


				ExploreAppWidgetProvider.updateWidget(this,
						widgetId, true);
			}
		}
	}

	/**
	 * A null response shows error 1, and a response with no Activity items shows error 2.
	 * Otherwise the index is clamped to the last item. For example, with 5 activities and index 7,
	 * index becomes 4, is saved, and the forward arrow is hidden.
	 */
	private void handleResponse(BaseModelResponse baseModelResponse,String key,int streamType,int appWidgetId,int index){

		if (baseModelResponse != null) {


			ArrayList models = baseModelResponse.getResponse().getItems();
			activities = new ArrayList();


			for (Object model : models) {

				if (model instanceof Activity)
					activities.add(model);


			}

			int length = activities.size();


			if(length > 0){



				boolean last = false;


				// Reaching exactly the last item (index 4 of 5) also marks it last, but the saved
				// value is unchanged.
				if (index >= length - 1) {

					last = true;
					index = length - 1;
					ExploreAppWidgetConfigure.saveIndex(this,
							appWidgetId, index);
				}

				try {
					// The unfiltered item list is cached under the stream key, so loadActivities
					// filters it again on the next non-refresh job.
					AlriZa360App.getStreamCache().put(key, models);
				} catch (Exception e) {

				}

				Activity activity = (Activity) activities.get(index);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

				RemoteViews views = buildViews(activity, appWidgetId, streamType, index, last);

				appWidgetManager.updateAppWidget(appWidgetId, views);


			}



			else {
				ExploreAppWidgetProvider.showError(this, appWidgetId,
						2);
			}

		}
		else {
			ExploreAppWidgetProvider.showError(this, appWidgetId,
					1);
		}
	}

	/**
	 * app is assigned before super.onCreate, and session is taken from it once per service
	 * instance.
	 */
	@Override
	public void onCreate() {
		app = AlriZa360App.getInstance();
		super.onCreate();
		
		name = AppConfig.cachedEmail;

		session = app.getSession();
		
		try {
			// If this throws, locationClient stays null and requestLocation falls back to the
			// cached location only.
			locationClient = LocationServices.getFusedLocationProviderClient(this);


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

		@Override
	protected void onHandleWork(final Intent intent){


		int appWidgetId = intent.getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);

		boolean isRefresh = intent.getBooleanExtra("refresh", false);

		int streamType = ExploreAppWidgetConfigure.getStreamType(
				this, appWidgetId);
		int index = ExploreAppWidgetConfigure.getIndex(this,
				appWidgetId);

		boolean isSignedIn = false;
		if (session != null)
			isSignedIn = session.isExists();

		// A signed-out user gets error 0, and the alarm is still scheduled so the widget retries
		// later.
		if (!isSignedIn) {

			ExploreAppWidgetProvider.showError(this, appWidgetId,
					0);

			scheduleUpdate();

		} else {

			// A refresh restarts at the first item before any forward or back step is applied.
			if (isRefresh) {

				ExploreAppWidgetConfigure.saveIndex(this,
						appWidgetId, 0);
				index = 0;
			}

			if (intent.getBooleanExtra("forward", false)) {


				ExploreAppWidgetProvider.showNavigationProgress(this,
						appWidgetId, true);

				// Forward may move past the end. The index is clamped later once the list length
				// is known, in handleResponse or in the cached branch below.
				index = index + 1;
				ExploreAppWidgetConfigure.saveIndex(this,
						appWidgetId, index);


			}
			if (intent.getBooleanExtra("back", false)) {

				ExploreAppWidgetProvider.showNavigationProgress(this,
						appWidgetId, false);

				// Back from index 0 gives -1, which the check below resets to 0 and saves.
				index = index - 1;
				ExploreAppWidgetConfigure.saveIndex(this,
						appWidgetId, index);

			}

			boolean updateAllWidgets = intent.getBooleanExtra("update_all", false);

			// Handled before the widget-id check, so an update-all intent needs no widget id.
			if (updateAllWidgets) {

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

				updateAllWidgets(appWidgetManager);
				return;
			}



			if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				return;

			}

			if (index < 0) {
				index = 0;
				ExploreAppWidgetConfigure.saveIndex(this,
						appWidgetId, index);
			}

			// A non-refresh job reads the stream cache first. An empty or missing cache entry gives
			// an empty list, which is then fetched from the network.
			if (!isRefresh) {
				loadActivities(streamType);
			} else {
				activities = null;
			}

			// A refresh clears activities, so it always fetches from the network, as does an
			// empty cache.
			if (activities == null || activities.size() == 0) {
				ExploreAppWidgetProvider.showLoading(this, appWidgetId);

				loadStream(streamType, appWidgetId, index);
				scheduleUpdate();

			} else {
				// Only this branch can run here, because the enclosing check already excluded an
				// empty list.
				if (activities.size() > 0) {

					boolean last = false;


					// Same clamp as in handleResponse. With 3 cached items and index 5, the widget
					// shows item 2 and hides the forward arrow.
					if (index >= activities.size() - 1) {
						index = activities.size() - 1;
						last = true;
						ExploreAppWidgetConfigure.saveIndex(this,
								appWidgetId, index);
					}

					Activity activity = (Activity) activities.get(index);
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

					RemoteViews views = buildViews(activity, appWidgetId, streamType, index, last);

					appWidgetManager.updateAppWidget(appWidgetId, views);
					scheduleUpdate();

				} else {
					ExploreAppWidgetProvider.showError(this, appWidgetId,
							2);

					scheduleUpdate();

				}
			}

		}

	}

	/**
	 * Log tag used by the Logger calls in this class.
	 */
	private final static String TAG = "ExploreAppWidgetService";
}
