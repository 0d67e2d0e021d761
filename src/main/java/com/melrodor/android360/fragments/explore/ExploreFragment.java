package com.melrodor.android360.fragments.explore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alriza.api.Observer;
import com.alriza.api.models.Activity;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Place;
import com.alriza.api.models.RateUs;
import com.alriza.api.models.Session;
import com.alriza.api.models.StreamNotifications;
import com.alriza.api.models.UnreadCounts;
import com.alriza.api.reponses.BaseResponse;
import com.alriza.api.reponses.UnreadCountResponse;
import com.alriza.api.reponses.users.FollowersPostResponse;
import com.alriza.api.reponses.votes.VotesPostResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.ExploreFragmentActivity;
import com.melrodor.android360.activities.InteractionsActivity;
import com.melrodor.android360.activities.PlaceActivity;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.upgrades.IPurchaseHelperListener;
import com.melrodor.android360.utils.Logger;

import app.features.AppConfig;
import app.features.PrefsStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment for the explore streams. It handles stream item actions (follow, favourite, open
 * place or profile), purchase callbacks and runtime permissions. Subclasses fill in loadStream,
 * scrollToTop and the permission hooks.
 */
public class ExploreFragment extends Fragment implements StreamRecyclerAdapter.StreamActionListener, IPurchaseHelperListener{


    public static final String TAG = "ExploreFragment";
    private static final int REQUEST_PERMISSIONS = 1;
    protected boolean notLoaded;
    protected Context mContext;
    public AlriZa360App app;
    protected int launchCount;
    protected String deviceId;
    protected String accessType = "";
    protected PrefsStore prefs;
    public static final int STREAM_POPULAR = 0;
    public static final int STREAM_FOLLOWING = 1;
    public static final int STREAM_RECENT = 2;
    /**
     * STREAM_USER and STREAM_PLACES share the value 4, so a switch on stream type cannot tell them
     * apart.
     */
    public static final int STREAM_USER = 4;
    public static final int STREAM_NEARBY = 3;
    public static final int STREAM_PLACES = 4;
    protected StreamRecyclerAdapter streamRecyclerAdapter;
    protected Session session;
    private Environment followEnv;
    protected boolean isBuy;


    public static final int STREAM_BLOG = 5;

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // Restores the flag written in onSaveInstanceState so a recreated fragment keeps its load
        // state.
        if (savedInstanceState != null)
            notLoaded = savedInstanceState.getBoolean("notLoaded");
        
		mContext = (Context) getActivity();

        // deviceId comes from the cached email and is sent with every analytics event posted here.
        deviceId = AppConfig.cachedEmail;
        prefs=PrefsStore.getInstance(getActivity());
        launchCount=prefs.getInt("launch_count", 0);

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		// app and session are set before super.onCreate, so they are ready before any later
		// lifecycle callback uses them.
		app=AlriZa360App.getInstance();
        session=app.getSession();
		super.onCreate(savedInstanceState);   
        
	}
	
	
	
	public void scrollToTop() {
		
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the pending follow, vote and unread-count requests, so their callbacks do not
        // touch a view that is gone.
        _subscriptions.clear();
    }



    public void loadStream() {
		
	}

     /**
      * The animation override must come after startActivity to apply to this transition. A failure
      * there is only logged.
      */
     public void startActivity(Intent intent, boolean animate) {
        startActivity(intent);
        if (animate) {
            try {
                getActivity().overridePendingTransition(
                        R.anim.slide_in_from_bottom, R.anim.hold);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
	
	public void startActivityForResult(Intent intent,int requestCode,boolean animate) {
        try {
            startActivityForResult(intent, requestCode);
            if (animate) {
                try {
                    getActivity().overridePendingTransition(
                            R.anim.slide_in_from_bottom, R.anim.hold);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putBoolean("notLoaded", notLoaded);
		// Ensures the saved bundle is never empty. The "notLoaded" entry above already makes it
		// non-empty, so this branch does not run as written.
		if (outState.isEmpty()) {
			outState.putBoolean("bug:fix", true);
		}
	}
	
	
	public final Handler mHandler = new Handler(Looper.getMainLooper());
    public CompositeDisposable _subscriptions = new CompositeDisposable();
	
	
	
	
	/**
	 * Builds a long, full-width toast at the bottom of the screen. show() is posted to the main
	 * looper, so this can be called from any thread. Any failure, such as a detached activity, is
	 * only logged.
	 */
	public void showAlriZaToast(String msg)
	{
		try{
		LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.alriza_toast, null);
        ((TextView)layout.findViewById(R.id.toast_message)).setText(msg);
		final Toast toast = new Toast(mContext);
	        toast.setView(layout);
	        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	        toast.setDuration(Toast.LENGTH_LONG);
	        mHandler.post(new Runnable() {
	            @Override
	            public void run() {
	                toast.show();
	            }
	      });
	        
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void postAnalytics(AppAnalytics analytics) {
		try{
		app.postAnalytics(analytics);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}

	/**
	 * Type 20 is follow and type 21 is unfollow, both handled here. Every other type goes to the
	 * hosting BaseNonSlidingActivity, which must be its type or the cast fails. For an Activity
	 * model, only its first environment's user is used.
	 */
	@Override
	public void show(String from,BaseModel model,int type) {
		switch(type){
		case 20:
			Environment e=null;
			if(model instanceof Activity)
				e=((Activity)model).getEnvironments().get(0);
			else if(model instanceof Environment)
				e=(Environment)model;
			if(e!=null && e.getUser()!=null)
			{
				// Only one followEnv is kept. If two follow requests overlap, both responses
				// update whichever environment was stored last.
				followEnv=e;
				follow(from,e.getUser().getId());
                postAnalytics(new AppAnalytics("explore", StreamRecyclerAdapter.getActionName(type), from, e.getUser().getId(), deviceId));
            }
			break;
		case 21:
			Environment env=null;
			if(model instanceof Activity)
				env=((Activity)model).getEnvironments().get(0);
			else if(model instanceof Environment)
				env=(Environment)model;
			if(env!=null && env.getUser()!=null)
			{
				followEnv=env;
				unfollow(from,env.getUser().getId());
                postAnalytics(new AppAnalytics("explore", StreamRecyclerAdapter.getActionName(type), from, env.getUser().getId(), deviceId));
            }
			break;
		default:
			((BaseNonSlidingActivity)getActivity()).show(from,model,type);
			
		}
	}

	@Override
	public void follow(String from,long followingId) {
		try{

		// The follow state in the list changes only after the server responds. An error is only
		// logged, so the UI keeps its old state.
		_subscriptions.add(app.apiService.postFollowers(followingId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new Observer<FollowersPostResponse>() {
					@Override
					public void onNext(FollowersPostResponse r) {
						updateFollowInList(followEnv, 1);
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onComplete() {
					}
				}));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
        // Runs even if the request could not be started.
        postAnalytics(new AppAnalytics("profile", "follow", from, deviceId));

    }
	
	@Override
	public void unfollow(String from,long followingId) {
		try{

		_subscriptions.add(app.apiService.deleteFollowers(followingId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new Observer<BaseResponse>() {
					@Override
					public void onNext(BaseResponse r) {
						updateFollowInList(followEnv, 0);
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onComplete() {
					}
				}));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
        postAnalytics(new AppAnalytics("profile", "unfollow", from, deviceId));

    }
	
	/**
	 * follow is 1 for following and 0 for not following. A null environment is ignored, but the
	 * environment must have a user.
	 */
	public void updateFollowInList(Environment environment, int follow) {
		
		if(environment!=null)
		{
			environment.getUser().setIs_following(follow);
			if(streamRecyclerAdapter!=null){
				streamRecyclerAdapter.notifyDataSetChanged();
			}
		}
		
	}


    public void updateFavCountInList(Environment environment, int fave_count, boolean faved) {

        environment.setLikes(fave_count);
        environment.setFaved(faved);
        if (streamRecyclerAdapter != null) {
            streamRecyclerAdapter.notifyDataSetChanged();
        }


    }
	
	@Override
	public void showLocation(String from,Environment environment) {
		// With no place attached, the location screen opens. Otherwise the place screen opens by
		// place id.
		if(environment.getPlace()==null)
		{
			Intent intent=new Intent("com.melrodor.android360.activities.PanoramaLocationActivity");
			intent.putExtra("environment", environment);
			startActivity(intent, true);
		}
		else
		{
			((BaseNonSlidingActivity)getActivity()).showPlace(environment.getPlace().getId());
		}
	}



    @Override
    public void showEditActions(String from,Environment environment) {

    }

    @Override
	public void showMoreActions(String from,Environment environment) {
		
	}

	/**
	 * Optimistic favourite. The count is shown as likes+1 straight away. On success it is replaced
	 * by the server's vote count. On error it goes back to the original count, unfaved. Example: 7
	 * likes shows 8 at once, and returns to 7 if the request fails.
	 */
	public void addFav(String from,final Environment environment) {

        final long vid=environment.getId();
        final int fave_count=environment.getLikes();
        final int fc=fave_count+1;
        try{
            // Marks the environment while its vote request is in flight.
            environment.setBeing_faved(true);
            updateFavCountInList(environment, fc, true);
            _subscriptions.add(app.apiService.postVote(vid,from,accessType, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer<VotesPostResponse>() {
                        @Override
                        public void onNext(VotesPostResponse v) {
                            updateFavCountInList(environment, v.getResponse().getVotes(), true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            updateFavCountInList(environment, fave_count, false);
                            showAlriZaToast(getString(R.string.something_went_wrong));
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // Logs the count as it was before the change.
        postAnalytics(new AppAnalytics("profile", "fav", from, fave_count, deviceId));

    }
	
	
	
	@Override
	public void showPlace(String from,Place place) {
		
		Intent intent = new Intent();
        intent.setClass(mContext, PlaceActivity.class);
        intent.putExtra("user_id",session.getUser_id());
        intent.putExtra("place",place);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold);
		
	}

	@Override
	public void showUserProfile(String from,View v,long user_id) {
		Intent intent = new Intent();
        intent.setClass(mContext, ExploreFragmentActivity.class);
        intent.putExtra("type", 14);
        intent.putExtra("user_id", user_id);
        if (v != null)
            intent.putExtra("imageUrl", (String) v.getTag(R.id.user_thumb));

        // Shared-element transition keyed "ProfileFragment", and the avatar URL passed along, when
        // the tapped view is known.
        ActivityOptionsCompat options = v != null ? ActivityOptionsCompat.
                makeSceneTransitionAnimation(getActivity(), v,"ProfileFragment") : ActivityOptionsCompat.makeBasic();
        ContextCompat.startActivity(getActivity(), intent, options.toBundle());

	}

	@Override
	public void showAd(String from,View v,Feature f) {
		if(getActivity()!=null)
			((BaseNonSlidingActivity)getActivity()).showAd(from,v,f);
		
	}

	@Override
	public void showComments(String from,Environment environment) {
		if(session.isExists())
        {
            Intent intent = new Intent();
            intent.setClass(mContext, InteractionsActivity.class);
            intent.putExtra("environment",environment);
            startActivity(intent, true);
        }
        else{
            ((BaseNonSlidingActivity)getActivity()).showLoginDialog(from);
        }
	}
	
    /**
     * Optimistic un-favourite. The count drops by one straight away and the success response is
     * ignored. On error the original count and faved state come back. Example: 8 shows 7, and goes
     * back to 8 if the request fails.
     */
    public void removeFav(String from,final Environment environment) {

        final long vid=environment.getId();
        final int fave_count=environment.getLikes();
        final int fc=fave_count-1;
        try{
            updateFavCountInList(environment, fc,false);
            _subscriptions.add(app.apiService.deleteVote(vid,from,accessType, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse v) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            updateFavCountInList(environment, fave_count, true);
                            showAlriZaToast(getString(R.string.something_went_wrong));
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        postAnalytics(new AppAnalytics("profile", "unfav", from, fave_count, deviceId));

    }

	@Override
	public void favPanorama(String from,Environment environment) {
		if(session.isExists())
        {
            addFav(from,environment);
        }
        else{
            ((BaseNonSlidingActivity)getActivity()).showLoginDialog(from);
        }
	}

	@Override
	public void unfavPanorama(String from,Environment environment) {
		if (session.isExists()) {
            removeFav(from,environment);
        } else {
            ((BaseNonSlidingActivity)getActivity()).showLoginDialog(from);
        }
		
	}

	@Override
	public void showEnvironment(String from,Environment e) {
        Intent intent = new Intent("com.melrodor.android360.activities.PanoramaViewActivity");
        intent.putExtra("environment",e);
        intent.putExtra("type", 0);
        intent.putExtra("access_type", accessType);
        startActivity(intent, true);
		
	}

	@Override
	public void onEmpty() {
		
	}

    public boolean showDialogFragment(DialogFragment df,String TAG){
        return showDialogFragment(df, TAG, false);
    }

    /**
     * When local is true, the screen is not tracked. Returns false instead of throwing if the
     * fragment state was already saved.
     */
    public boolean showDialogFragment(DialogFragment df,String member,boolean local){

        try{
            df.show(getChildFragmentManager(), member);
            if(!local)
                AlriZa360App.trackScreen(getActivity(), member);
            return true;
        }catch(IllegalStateException ex){

            ex.printStackTrace();
            return false;

        }
    }


    /**
     * Inserts one RateUs card on every third launch (3, 6, 9 …). It is skipped if the user hid it
     * or it was already shown at this launch count. This method never writes rate_us_launch_count
     * itself.
     */
    public void showRateUs(ArrayList<BaseModel> streamModels) {
        boolean isHidden=prefs.getBoolean("is_hide_rate_us",false);
        int currLaunchCount=prefs.getInt("launch_count",0);
        int lastShownLaunchCount=prefs.getInt("rate_us_launch_count", 0);

        int pos=0;
        if(!isHidden && currLaunchCount%3==0 && currLaunchCount!=lastShownLaunchCount) {

            int idx=0;
            for(BaseModel m:streamModels)
            {
                // idx is incremented before the check, so pos is the index just after the first
                // "x4" feature or activity/environment. The card lands below that item.
                idx++;
                if(m instanceof Feature)
                {
                    Feature f=(Feature)m;
                    if(f.getType()!=null && f.getType().toLowerCase().contains("x4"))
                    {
                        pos=idx;
                        break;
                    }

                }
                else if(m instanceof Activity || m instanceof Environment)
                {
                    pos=idx;
                    break;
                }
            }

            RateUs rm = new RateUs();
            // If no match is found, pos stays 0 and the card goes first. An empty list also gets
            // the card at index 0.
            if (pos < streamModels.size())
                streamModels.add(pos, rm);
            else
                streamModels.add(0, rm);
        }
    }

	

    protected void setUnreadCounts(UnreadCounts c,boolean setBaseValue)
    {

        if(getActivity()!=null && getActivity() instanceof UnreadCountListener)
        {
            UnreadCountListener uc=(UnreadCountListener)getActivity();
            if(uc!=null)
            {
                // The badge shows the growth over a stored base count. Example: a base of 5 and a
                // server count of 8 shows 3. When setBaseValue is true, the base is reset to the
                // current count, so the badge shows 0. Badge type 1 is the following count.
                int unreadCount=c.getFollowing();
                if(setBaseValue)
                    prefs.putInt("unread_following_count",unreadCount);

                int currCount=prefs.getInt("unread_following_count", 0);
                Logger.d(TAG,"setUnreadCounts:"+unreadCount+" currCount:"+currCount+" updateCount:"+setBaseValue);
                uc.updateUnreadBadge(1,unreadCount-currCount);
            }
        }
    }

    protected void setUnreadCount(int type,int count)
    {
        if(getActivity()!=null && getActivity() instanceof UnreadCountListener)
            ((UnreadCountListener)getActivity()).updateUnreadBadge(type, count);
    }

    protected void getUnreadCount(final boolean setBaseValue)
    {


        // Unread counts are fetched only for a logged-in session.
        if(!session.isExists())
            return;

        try{
            _subscriptions.add(app.apiService.getUnreadCount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer<UnreadCountResponse>() {
                        @Override
                        public void onNext(UnreadCountResponse unreadCountResponse) {
                            Logger.d(TAG, "getUnreadCount onNext");
                            StreamNotifications sn = unreadCountResponse.getResponse().getNotifications();
                            if (sn != null) {
                                try {
                                    if (sn.getUnread() != null) {
                                        setUnreadCounts(sn.getUnread(), setBaseValue);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }


                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void showMessage(String message) {
        // Any message ends the pending purchase state.
        isBuy=false;
        ((BaseNonSlidingActivity) mContext).showMessage(message);

    }

    @Override
    public void onPurchaseComplete(String purchase, String sku, long presentationTimeUs, String constraints, String drmScheme) {
        // The purchase is forwarded only if this fragment started a buy. isBuy is cleared first,
        // so a repeated callback is not forwarded twice.
        if(isBuy) {
            isBuy=false;
            ((BaseNonSlidingActivity) mContext).onPurchaseComplete(purchase, sku, presentationTimeUs, constraints, drmScheme);
        }
    }

    @Override
    public void onPurchaseCanceled() {
        isBuy=false;
        ((BaseNonSlidingActivity) mContext).onPurchaseCanceled();
    }

    @Override
    public void onQueryComplete() {

    }


    /**
     * Returns true only if every permission is granted. An empty array gives true.
     */
    public boolean hasPermissions(String[] permissions)
    {
        for(String permission:permissions){
            int permissionCheck = ContextCompat.checkSelfPermission(mContext,
                    permission);

            if (permissionCheck
                    != PackageManager.PERMISSION_GRANTED) {
                return false;

            }
        }

        return true;
    }

    /**
     * Requests only the permissions not yet granted. If all are granted, nothing is requested and
     * no callback follows.
     */
    public void requestPermissions(String[] permissions)
    {
        List<String> permissionRequests=new ArrayList<>();
        for(String permission:permissions){
            Logger.d(TAG, "requestPermissions:" + permission);
            int permissionCheck = ContextCompat.checkSelfPermission(mContext,
                    permission);

            if(permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                permissionRequests.add(permission);
            }
        }
        if(permissionRequests.size()>0) {
            ActivityCompat.requestPermissions(getActivity(),
                    permissionRequests.toArray(new String[permissionRequests.size()]),
                    REQUEST_PERMISSIONS);
        }
    }


    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Results for other request codes go to the default handling.
        if (requestCode == REQUEST_PERMISSIONS) {
            Logger.i(TAG, "Received response for permissions request.");

            // We have requested multiple permissions, so all of them need to be
            // checked.
            if (BaseNonSlidingActivity.verifyPermissions(grantResults)) {
                // All required permissions have been granted
                onPermissionGranted(permissions, grantResults);
            } else {
                onPermissionDenied(permissions, grantResults);
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onPermissionGranted(String[] permissions, int[] grantResults) {

    }

    protected void onPermissionDenied(String[] permissions, int[] grantResults) {

    }


}
