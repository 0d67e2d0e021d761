/*
 * Adapts a list of Activity models into rows for a ListView-style view, in three row kinds:
 * feature ads, place ads and panorama posts. getItemViewType picks the kind from which model
 * fields are set, and getView inflates or reuses the matching layout and binds the data to it.
 * Panorama rows cache their child views in a StreamViewHolder kept as the row's tag. Shared click
 * listeners read a position, user id or model back from the clicked view's tag and forward it to
 * an OnStreamActivityEventListener. Each constructor stores the context and list, derives pixel
 * sizes from the display width, then calls init().
 */
package com.melrodor.android360.fragments.explore;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.alriza.api.models.Activity;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Place;
import com.alriza.api.models.Session;
import com.alriza.api.models.Tag;
import com.alriza.api.models.User;
import app.features.DeviceUtils;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.api.utils.EnvironmentHelper;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.ChipsTextView;
import com.melrodor.android360.views.ChipsTextView.TagClickListener;

import java.util.ArrayList;

/**
 * Implementing TagClickListener lets the tag chips in panorama rows report clicks back here
 * through onTagClick.
 */
public class StreamAdapter extends BaseAdapter implements TagClickListener
{
    /**
     * Log tag passed to Logger.
     */
    private static final String TAG = "StreamAdapter";
    /**
     * Backing list that getCount, getItem and getView read directly. setActivities swaps the
     * reference without calling notifyDataSetChanged, so the view refreshes only once that is
     * called.
     */
    private ArrayList<Activity> activities;
    
    /**
     * Set by init from the session when the context is a BaseNonSlidingActivity with a session;
     * otherwise it stays 0.
     */
    long userId;
    private final LayoutInflater inflater;
    /**
     * Drawable ids assigned in init: the fav pair is picked by isFaved, the comment pair by
     * whether the comment count is nonzero.
     */
    int favRes;
    int commentRes;
    int favActiveRes;
    int commentActiveRes;
    /**
     * Read once in init from DeviceUtils; it gates the fav fade animation and whether the fav
     * overlay is hidden on bind.
     */
    boolean isFavTransitionAvailable;
    public interface OnImageNotFoundListener {
        void onImageNotFound(long id);
    }
    
    /**
     * Highest position that has played the slide-in animation. It starts at 0 and only grows, so
     * position 0 never slides in and rows reached again by scrolling back up do not animate.
     */
    private int mLastPosition;
    OnImageNotFoundListener onImageNotFoundListener;
    
    /**
     * Screen width in pixels from DeviceUtils; row heights are derived from it.
     */
    private int displayWidth;
    
    /**
     * Panorama and feature thumbnail height: displayWidth times the constructor's ratio,
     * truncated.
     */
    private int displayHeight;

    /**
     * When true, getView shows the more and edit buttons on panorama rows and wires their
     * listeners.
     */
    private boolean isMoreEnabled = false;
    
    /**
     * View cache for a panorama row, filled once when the row is inflated and stored as the row's
     * tag so a recycled row skips the findViewById lookups.
     */
    public static class StreamViewHolder {
        public ImageView panoThumb;
        public ImageView userThumb;
        public TextView username;
        public TextView distance;
        public TextView place, placeSub;
        public TextView faves;
        public TextView comments;
        public View favesContainer,commentsContainer;
        public ChipsTextView tagsText;

        public View sound;
        
        public View thumbClick;
        
        /**
         * Assigned only when the row is first inflated and never updated on reuse.
         */
        public Activity item;
        
        public View moreActions;
        public ImageButton moreAction;
        public ImageButton editAction;
        
        ImageView favOverlay;
        public View placeContainer;
        ImageView favIcon;
        ImageView commentIcon;
            
    }
    
    /**
     * Target of every click callback. The constructor that takes a heightRatio never assigns it,
     * so it stays null there.
     */
    OnStreamActivityEventListener listener;
    
    public interface OnStreamActivityEventListener {

        void showEditActions(Environment environment);

        void showMoreActions(Environment environment);

        void showEnvironment(Environment environment);

        void showComments(Activity activity);

        void showAd(Feature item);

        void showUserProfile(View view,long id);

        void showLocation(Environment item);

        void showPlace(Place item);

        void favPanorama(Environment env);

        void unfavPanorama(Environment env);

    }
    
    /**
     * Opens the panorama of the clicked row. The thumbClick view carries its row position as tag,
     * set in getView.
     */
    final View.OnClickListener panoThumbListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            try {
                int position = (int)v.getTag();
                Activity a = (Activity) getItem(position);
                Environment e = a.getEnvironments().get(0);
                
                // The environment is handed over alone, so the activity's author and creation time
                // are copied onto it first.
                e.setUser(a.getUser());
                e.setCreated_at(a.getCreated_at());
                
                listener.showEnvironment(e);
                
                // A 10 ms fade from full to 0.8 alpha gives a brief touch flash; without
                // setFillAfter the view returns to full opacity.
                Animation a2 = new AlphaAnimation(1, 0.8f);
                a2.setDuration(10);
                a2.setRepeatCount(0);
                v.startAnimation(a2);
                
            } catch (Exception e) {e.printStackTrace();}
            
        }

    };
    
    /**
     * Forwards the first environment of the row whose more button was tapped; the button's tag is
     * the position set in getView.
     */
    private final View.OnClickListener moreActionsListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            try {
                int position = (int)v.getTag();
                Activity a = (Activity) getItem(position);
                Environment e = a.getEnvironments().get(0);
                
                listener.showMoreActions(e);
                
            } catch (Exception e) {e.printStackTrace();}
            
        }

    };
    
    /**
     * Forwards the first environment of the row whose edit button was tapped, found by the
     * position tag set in getView.
     */
    private final View.OnClickListener editActionsListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            try {
                int position = (int)v.getTag();
                Activity a = (Activity) getItem(position);
                Environment e = a.getEnvironments().get(0);
                
                listener.showEditActions(e);
            } catch (Exception e) {e.printStackTrace();}
            
        }

    };
    
    /**
     * The tag is the author's id, set on both the avatar and the name in getView; a missing or
     * non-Long tag throws inside the try and the click is ignored.
     */
    private final View.OnClickListener userListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            try {
                long id = (Long)v.getTag();
                
                listener.showUserProfile(v,id);
                
                Animation a2 = new AlphaAnimation(1, 0.6f);
                a2.setDuration(10);
                a2.setRepeatCount(0);
                v.startAnimation(a2);
            } catch (Exception e) {e.printStackTrace();}
            
        }

    };
    

    /**
     * Toggles the fav state of the row's first environment through the listener, using the
     * position tag on favesContainer. This method changes no model field itself.
     */
    private final View.OnClickListener favListener = new View.OnClickListener()
    {
        

        @Override
        public void onClick(View v)
        {
            try {
                
                
                int position = (int)v.getTag();
                Activity a = (Activity) getItem(position);
                Environment env = a.getEnvironments().get(0);
                
                // An unfav is only sent while likes is above 0; getView raises a faved item's
                // count from 0 to 1, so a bound faved row passes this check.
                if (env.isFaved())
                {
                    if (env.getLikes() > 0)
                    {
                        listener.unfavPanorama(env);
                    }
                    
                }
                else
                {
                    listener.favPanorama(env);
                    
                    //do local animation
                    if (isFavTransitionAvailable)
                    {
                        // Finds the thumbnail by walking up two parents from the tapped container
                        // and taking the first child. This depends on the stream_item layout: if
                        // the nesting changes, a cast fails, the exception is caught, and no
                        // animation plays.
                        ViewGroup llAction = (ViewGroup)v.getParent().getParent();
                        ViewGroup fl = (ViewGroup)llAction.getChildAt(0);
                        ImageView favOverlay = (ImageView) fl.findViewById(R.id.iconFeaturedCheck);
                        ImageView panoThumb = (ImageView) fl.findViewById(R.id.panoThumb);
                        
                        if(favOverlay != null) {
                            AnimatorSet anim = new AnimatorSet();
                            // The overlay fades in over 500 ms and out over 500 ms while the
                            // thumbnail dims to 0.3 and back over the same second.
                            anim.playSequentially(ObjectAnimator.ofFloat(favOverlay, "alpha", 0, 1).setDuration(500), ObjectAnimator.ofFloat(favOverlay, "alpha", 1, 0).setDuration(500));
                            anim.start();
                        }
                        
                        if(panoThumb != null)
                        {
                            AnimatorSet anim = new AnimatorSet();
                            anim.playSequentially(ObjectAnimator.ofFloat(panoThumb,"alpha",1,0.3f).setDuration(500),ObjectAnimator.ofFloat(panoThumb,"alpha",0.3f,1).setDuration(500));
                            anim.start();
                        } 
                    }
                    
                    
                }
                
            } catch (Exception e) {e.printStackTrace();}
            
        }

    };
    

    /**
     * Opens comments for the tapped row. The author and date are copied onto the environment even
     * though the whole activity is passed, so code reading them from the environment finds them
     * set.
     */
    private final View.OnClickListener commentListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            try {
                int position = (int)v.getTag();
                Activity a = (Activity) getItem(position);
                Environment e = a.getEnvironments().get(0);
                
                e.setUser(a.getUser());
                e.setCreated_at(a.getCreated_at());
                
                listener.showComments(a);
                
            } catch (Exception e) {e.printStackTrace();}
            
        }
        
    };

    /**
     * Ad rows carry their Feature as the row tag, set in getView, so no list lookup is needed.
     */
    private final View.OnClickListener categoryListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            try {
                Feature f = (Feature) v.getTag();
                listener.showAd(f);
            } catch (Exception e) {e.printStackTrace();}
            
        }

        
        
    };


    /**
     * Opens the location of the row's first environment. Only the creation time is copied onto the
     * environment here, not the author.
     */
    private final View.OnClickListener locationListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            try {
                int position = (int)v.getTag();
                Activity a = (Activity) getItem(position);
                Environment e = a.getEnvironments().get(0);
                e.setCreated_at(a.getCreated_at());
                listener.showLocation(e);
            } catch (Exception e) {e.printStackTrace();}
            
        }
        
    };

    /**
     * Place rows carry their Place as the row tag, set in getView.
     */
    private final View.OnClickListener placeListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            try {
                Place place = (Place)v.getTag();
                listener.showPlace(place);
            } catch (Exception e) {e.printStackTrace();}
            
        }
    };
    
    
    /**
     * Returns the adapter's own list reference, so changes to it show up in the adapter.
     */
    public ArrayList<Activity> getActivities() {
        return activities;
    }

    final Context context;
    /**
     * Read by getView on each panorama bind, so a change shows once rows are rebound.
     */
    public boolean isMoreEnabled()
    {
        return isMoreEnabled;
    }
    
    /**
     * Turns a tapped tag chip into a Feature with action "feature_tag", the tag's name as title
     * and its tag id, and opens it through the same showAd path as ad rows. The cast sits outside
     * the try, so a model that is not a Tag throws to the caller.
     */
    @Override
    public void onTagClick(View v, BaseModel model) {
        Tag t = (Tag) model;
        
        try {
            Feature f = new Feature();
            f.setAction("feature_tag");
            f.setTitle(t.getName());
            f.setTag_id(t.getTag_id());
            listener.showAd(f);
            
            // Same 10 ms touch flash as the user listener, applied to the tapped chip.
            Animation a = new AlphaAnimation(1, 0.6f);
            a.setDuration(10);
            a.setRepeatCount(0);
            v.startAnimation(a);
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Counts every entry, including null ones; getView binds nothing for a null entry.
     */
    public int getCount()
    {
        return activities.size();
    }

    public Object getItem(int position)
    {
        return activities.get(position);
    }

    /**
     * The position doubles as the id, which is why hasStableIds returns false.
     */
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * A set feature takes priority, so an activity with both a feature and a place is an ad row
     * (1). A place alone gives a place row (2); anything else is a panorama row (0). Every value
     * must stay below getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        Activity a = (Activity) getItem(position);
        
        if(a.getFeature() == null) {
            if(a.getPlace() != null)
                return 2;
            
            return 0;
        }
        
        return 1;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns (0, 1 and 2) so the list
     * recycles views per kind.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
   }

    /**
     * Binds one row. The list only hands back a convertView of the same view type, so each branch
     * can reuse it as its own layout. A null activity binds nothing and returns convertView as
     * passed.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Only panorama rows use a holder; the two ad row kinds look up their few views on every
        // bind.
        StreamViewHolder holder = null;
        Activity a = activities.get(position);
        if (a != null)
        {
            
            if (getItemViewType(position) == 1) {
                
                Feature f = a.getFeature();

                if (convertView == null) {
                    
                    convertView = inflater.inflate(R.layout.stream_item_category_ad, parent, false);
                }
                
                ImageView panoThumb = (ImageView) convertView.findViewById(R.id.panoThumb);
                // Ad thumbnails use the same height as panorama thumbnails.
                panoThumb.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, displayHeight));
                String image_url = f.getImage_url();
                
                // With no image URL, no load is started and a recycled row keeps the image it
                // showed before.
                if (image_url!=null)
                {
                    try
                    {
                        // An IllegalArgumentException from Picasso is printed and the row keeps
                        // its current image.
                        Picasso.get().load(image_url).placeholder(R.drawable.placeholder_split_stream)
                        .into(panoThumb); 
                        
                    }
                    catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }
                }
                
                TextView tvCat = (TextView) convertView.findViewById(R.id.tvCat);

                // Places a non-breaking space after each character but the last, so n characters
                // become 2n-1; for example "# ab" becomes #, nbsp, space, nbsp, a, nbsp, b.
                String title = "# " + f.getTitle();
                
                // non-breaking space between every character
                StringBuilder sbTitle = new StringBuilder();
                for (int i =0 ; i < title.length();i++) {
                    sbTitle.append(title.charAt(i));
                    if (i+1 < title.length())
                        sbTitle.append("\u00A0");
                }
                
                tvCat.setText(sbTitle);
                
                // categoryListener reads this Feature back from the row tag.
                convertView.setTag(f);
                convertView.setOnClickListener(categoryListener);

            }
            else if (getItemViewType(position) == 2) {
                
                if(convertView == null)
                    convertView = inflater.inflate(R.layout.stream_item_place_ad,null,false);

                ImageView panoThumb = (ImageView) convertView.findViewById(R.id.panoThumb);
                // Place thumbnails and their frame are sized to 0.374 of the width: 1080 px gives
                // 403 px.
                panoThumb.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(displayWidth*0.374f)));
                
                View flStreamContainer = convertView.findViewById(R.id.flStreamContainer);
                flStreamContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(displayWidth*0.374f)));
                
                TextView tvPlace = (TextView) convertView.findViewById(R.id.tvPlace);
                
                Place place = a.getPlace();
                String url = place.getThumb_url();
                
                // The URL is chosen in order: thumb_url with "app_stream.jpg" appended (for
                // example "x/" becomes "x/app_stream.jpg"), else map_url; if that is null or "0",
                // image_url is used.
                if (url!=null)
                {
                    StringBuilder sbUrl = new StringBuilder(url);
                    sbUrl.append("app_stream");
                    sbUrl.append(".jpg");
                    url = sbUrl.toString(); 
                }
                else
                {
                    url = place.getMap_url();
                }
                if(url == null || "0".equals(url))
                    url = place.getImage_url();
                
                String name = place.getFull_name();
                
                // non-breaking space between every character
                StringBuilder sbTitle = new StringBuilder();
                // Same spacing as ad titles: each character is followed by a non-breaking space
                // except the last.
                for (int i =0 ; i < name.length();i++) {
                    sbTitle.append(name.charAt(i));
                    if (i+1 < name.length())
                        sbTitle.append("\u00A0");
                }
                
                // A position of 0,0 is treated as having no location, so the pin icon is removed;
                // otherwise a white pin is drawn left of the name.
                if (place.getLng() == 0 && place.getLat() == 0)
                    tvPlace.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                else
                    tvPlace.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_place_white,0,0,0);             

                try
                {
                Picasso.get().load(url).into(panoThumb);
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                
                tvPlace.setText(sbTitle);
                
                // placeListener reads this Place back from the row tag.
                convertView.setTag(place);
                convertView.setOnClickListener(placeListener);
                
            }
            else {
                // Panorama row: inflate and cache views once, otherwise take the cached holder.
                if (convertView == null)
                {
                    holder = new StreamViewHolder();

                    convertView = inflater.inflate(R.layout.stream_item, parent, false);
                    
                    holder.panoThumb = (ImageView) convertView.findViewById(R.id.panoThumb);
                    // Thumbnail and its click overlay share the displayHeight so the tappable area
                    // covers the image.
                    holder.panoThumb.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, displayHeight));
                    
                    holder.thumbClick = convertView.findViewById(R.id.thumbClick);
                    holder.thumbClick.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, displayHeight));
                    
                    holder.userThumb = (ImageView) convertView.findViewById(R.id.userThumb);
                        
                    holder.moreActions = convertView.findViewById(R.id.moreActions);
                    holder.moreAction = (ImageButton) convertView.findViewById(R.id.imgMore);
                    holder.editAction = (ImageButton) convertView.findViewById(R.id.imgEdit);
                    
                    holder.username = (TextView) convertView.findViewById(R.id.itemUserName);
                    holder.distance = (TextView) convertView.findViewById(R.id.tvDistance);
                    holder.place = (TextView) convertView.findViewById(R.id.tvLocation);
                    holder.placeSub = (TextView) convertView.findViewById(R.id.tvLocationSub);
                    holder.placeContainer = convertView.findViewById(R.id.placeContainer);
                    
                    holder.favOverlay = (ImageView) convertView.findViewById(R.id.iconFeaturedCheck);
            
                    holder.favIcon = (ImageView) convertView.findViewById(R.id.imgFav);
                    holder.commentIcon = (ImageView) convertView.findViewById(R.id.imgComments);
    
                    holder.faves = (TextView) convertView.findViewById(R.id.tvFaves);
                    holder.comments = (TextView) convertView.findViewById(R.id.tvComments);
                    holder.favesContainer = convertView.findViewById(R.id.favesContainer);
                    holder.commentsContainer = convertView.findViewById(R.id.commentsContainer);
                    
                    holder.tagsText = (ChipsTextView) convertView.findViewById(R.id.tagsTextView);
                    // Needed so link-like chip spans in the tags text receive touch events.
                    holder.tagsText.setMovementMethod(LinkMovementMethod.getInstance());
                    
                    holder.sound = convertView.findViewById(R.id.soundItem);
                    
                    holder.item = a;
                    
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (StreamViewHolder) convertView.getTag();
                }

                
                //all this to make sure the views are re-filled
                holder.comments.setText("");
                holder.faves.setText("");
                holder.place.setText("");
                holder.placeContainer.setVisibility(View.GONE);
                
                holder.username.setText("");
                
                // With the transition available, the overlay is left alone because favListener
                // animates its alpha.
                if (!isFavTransitionAvailable)
                    holder.favOverlay.setVisibility(View.GONE);
                
                holder.moreActions.setVisibility(View.GONE);
                
                if (a.getEnvironments().size() > 0)
                {
                    Environment env = a.getEnvironments().get(0);
    
                    double distance = env.getDistance();
                    
                    // A distance of -1 means unknown and blanks the field. Otherwise the format
                    // depends on size: 3.456 shows "3.46 mi", 42.37 shows "42.4 mi", and 99 or
                    // more shows no decimals (150.6 becomes "151 mi"). String.format uses the
                    // default locale, so the decimal mark may be a comma.
                    if (distance != -1)
                    {

                        if (distance < 10)
                        {
                            holder.distance.setText(String.format("%.2f mi",distance));
                        }
                        else if (distance < 99)
                        {
                            holder.distance.setText(String.format("%.1f mi",distance));
                        }
                        else
                            holder.distance.setText(String.format("%.0f mi",distance));
                    }
                    else
                        holder.distance.setText("");
                    
                    // The sound marker shows only when the environment has a non-empty sound list.
                    if (env.getSound()!=null && env.getSound().size() > 0)
                        holder.sound.setVisibility(View.VISIBLE);
                    else
                        holder.sound.setVisibility(View.GONE);
                    
                    User u = a.getUser();
                    
                    int comments = env.getComments();
                    int likes = env.getLikes();
                    
                    String commentsText;
                    
                    // Zero comments shows "0" with the inactive icon; any other count shows the
                    // number with the active icon.
                    if (comments != 0)
                    {
                        commentsText = comments + "";
                        holder.comments.setText(commentsText);
                        holder.commentIcon.setImageResource(commentActiveRes);
                    }
                    else
                    {
                        holder.comments.setText("0");
                        holder.commentIcon.setImageResource(commentRes);
                    }
                    
                    // A negative like count leaves the field blank from the reset above.
                    if (likes >= 0)
                        holder.faves.setText(likes + "");
                    
                    String loc = env.getDisplay_address();
                    // A faved item reporting 0 likes is raised to 1 in the model itself, so the
                    // count never reads 0 for a faved item and favListener's likes above 0 check
                    // lets it be unfaved.
                    if (env.getLikes() == 0 && env.isFaved())
                    {

                        env.setLikes(1);
                        String favesText = env.getLikes() + "";
                        holder.faves.setText(favesText);
                    }
                    
                    
                    // The address is split after its first comma: "Main St, Springfield" shows
                    // "Main St," on the first line and " Springfield", with its leading space,
                    // below it. Without a comma the whole address goes on the first line.
                    if (loc != null)
                    {
                        int start = loc.indexOf(",");
                        if (start != -1)
                        {
                            
                            holder.place.setText(loc.substring(0,start+1));
                            holder.placeSub.setText(loc.substring(start+1));
                        }
                        else
                        {
                            holder.place.setText(loc);
                            holder.placeSub.setText("");
                        }
                        holder.placeContainer.setVisibility(View.VISIBLE);
                    }
                    
                    
                      // Passing null clears chips left by a recycled row.
                      if (env.getTags()!=null)
                      {
                          holder.tagsText.setChips(env.getTags());
                          holder.tagsText.setTagClickListener(this);
                      }
                      else
                          holder.tagsText.setChips(null);
                      
                    
                    if (u.getName() != null)
                        holder.username.setText(u.getName().trim());
                    
                    // The listeners read these tags back: thumbClick holds the position, and the
                    // avatar and name hold the user id boxed as a Long for userListener's cast.
                    holder.thumbClick.setTag(position);
                    
                    holder.userThumb.setTag(u.getId());
                    holder.username.setTag(u.getId());
                    
                    String thumbUrl = env.getThumb();  
                    
                    if(thumbUrl != null)
                    {
                        // Final copy so the anonymous callback can reach the holder.
                        final StreamViewHolder thumbHolder = holder;
                        try
                        {
                        
                            Picasso.get().load(thumbUrl)
                              .placeholder(R.drawable.placeholder_split_stream)
                              .into(holder.panoThumb,
                                      new Callback()
                                      {
                                        // If the main thumbnail fails, a second load tries the URL
                                        // EnvironmentHelper builds for an 800 by 300 size.
                                        @Override
                                        public void onError(Exception error)
                                        {
                                            Logger.d(TAG,"onError");
                                            
                                            try
                                            {
                                            String fallbackUrl = EnvironmentHelper.getThumb(env, 800, 300);
                                            Picasso.get().load(fallbackUrl)
                                            .placeholder(R.drawable.placeholder_split_stream)
                                            .into(thumbHolder.panoThumb); 
                                            }
                                            catch (IllegalArgumentException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                
                                        @Override
                                        public void onSuccess()
                                        {
                                        }
                                    }
                                            
                                      );
                        }
                        catch (IllegalArgumentException e)
                        {
                            e.printStackTrace();
                        }
                    
                    }
                    
                    
                    String userThumb = UserHelper.getThumbUrl(u);
                    try {
                        Picasso.get().load(userThumb)
                            .placeholder(R.drawable.profile_cover_placeholder_medium)
                            .into(holder.userThumb);
                        
                        // Stored under a keyed tag so it does not replace the plain tag holding
                        // the user id.
                        holder.userThumb.setTag(R.id.userThumb, userThumb);
                        
                    }
                    catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }
                    
                    if (env.isFaved())
                        holder.favIcon.setImageResource(favActiveRes);
                    else
                        holder.favIcon.setImageResource(favRes);

    
                    
                    // favListener and commentListener read these positions to find the activity.
                    holder.favesContainer.setTag(position);
                    holder.commentsContainer.setTag(position);
                    
                    // When disabled, moreActions stays hidden from the reset above; old listeners
                    // may remain on the hidden buttons.
                    if (isMoreEnabled()) {
                        holder.moreActions.setVisibility(View.VISIBLE);
                        holder.moreAction.setTag(position);
                        holder.moreAction.setOnClickListener(moreActionsListener);
                        
                        holder.editAction.setTag(position);
                        holder.editAction.setOnClickListener(editActionsListener);
                    }
                    
                    // The listeners are shared instances, so rebinding on every call allocates
                    // nothing.
                    holder.userThumb.setOnClickListener(userListener);
                    holder.username.setOnClickListener(userListener);
                    holder.thumbClick.setOnClickListener(panoThumbListener);

                    holder.favesContainer.setOnClickListener(favListener);
                    holder.commentsContainer.setOnClickListener(commentListener);
                    holder.placeContainer.setOnClickListener(locationListener);
                    holder.placeContainer.setTag(position);

                }
                
                // Rows further down than any seen before slide up from one row height below to
                // their place over 600 ms. Only panorama rows reach this code. On first layout,
                // positions 1, 2, 3 and so on each exceed the last, so every row but the first
                // animates.
                if(position > mLastPosition) {
                    TranslateAnimation anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                            ,Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                    
                    anim.setDuration(600);
                    convertView.startAnimation(anim);
                    
                    mLastPosition = position;
                }
            }
        }

        return convertView;
    }

    /**
     * Fills the icon ids and the transition flag, and takes the signed-in user id only when the
     * context is a BaseNonSlidingActivity with a session.
     */
    void init()
    {
         favRes = R.drawable.ic_heart;
         favActiveRes = R.drawable.ic_heart_active;
         commentRes  = R.drawable.ic_speech_bubble;
         commentActiveRes  = R.drawable.ic_speech_bubble_active;
         isFavTransitionAvailable = DeviceUtils.isStreamFavTransitionAvailable();
         
         if (context instanceof BaseNonSlidingActivity)
         {
             Session session = ((BaseNonSlidingActivity)context).getSession();
             
             if (session != null)
             {
                 userId = session.getUser_id();
             }
         }

    }
    
    /**
     * Ids are positions, which change when the list changes, so they are not stable.
     */
    public boolean hasStableIds()
    {
        return false;
    }



    /**
     * Takes effect on the next getView; nothing is rebound here.
     */
    public void setMoreEnabled(boolean isMoreEnabled)
    {
        this.isMoreEnabled = isMoreEnabled;
    }


    /**
     * Height follows the caller's ratio; with a 1080 px width and a 0.5 ratio, rows are 540 px
     * high. No event listener is assigned.
     */
    public StreamAdapter(Context c, ArrayList<Activity> list,float heightRatio)
    {
        context = c;
        activities = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayWidth = DeviceUtils.getDisplayWidth(context);
        displayHeight = (int)(displayWidth*heightRatio);
        

        Logger.d(TAG,"height:" + displayHeight);
        // init runs last because it reads context, which must already be set.
        init();
    }

    /**
     * Uses the given listener and the fixed 0.374 height ratio.
     */
    public StreamAdapter(Context c, ArrayList<Activity> list,OnStreamActivityEventListener l)
    {
        context = c;
        listener = l;
        activities = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayWidth = DeviceUtils.getDisplayWidth(context);
        displayHeight = (int)(displayWidth*0.374f);

        Logger.d(TAG,"height:" + displayHeight);
        init();
    }


    public StreamAdapter(Context c, ArrayList<Activity> list)
    {
        context = c;
        // The context itself must implement OnStreamActivityEventListener; otherwise this cast
        // throws a ClassCastException from the constructor.
        listener = (OnStreamActivityEventListener) c;
        activities = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayWidth = DeviceUtils.getDisplayWidth(context);
        displayHeight = (int)(displayWidth*0.374f);

        Logger.d(TAG,"height:" + displayHeight);
        init();
    }
    

    /**
     * Replaces the list reference without notifying the view.
     */
    public void setActivities(ArrayList<Activity> activities)
    {
        this.activities = activities;
    }

    
    /**
     * Does nothing when no listener is registered.
     */
    void notifyOnImageNotFoundListener(long id)
    {
        if (onImageNotFoundListener != null)
            onImageNotFoundListener.onImageNotFound(id);
    }
    


    /**
     * Passing null removes the listener, so later notifications are ignored.
     */
    void setOnImageNotFoundListener(OnImageNotFoundListener onImageNotFoundListener)
    {
        this.onImageNotFoundListener = onImageNotFoundListener;
    }
    

}
