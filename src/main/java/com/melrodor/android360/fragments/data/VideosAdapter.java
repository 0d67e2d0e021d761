/*
 * Binds a list of videos to a RecyclerView as cards, optionally followed by one progress-footer
 * row. Item rows get a thumbnail loaded with Picasso, a title, and a click that opens the video
 * player and posts an analytics event. The footer row only inflates a loader layout. A card slides
 * up the first time a position beyond lastPosition is bound, and the animation is cleared when the
 * view leaves the window.
 */
package com.melrodor.android360.fragments.data;

import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Video;
import com.alriza.cardboard.viewer.rajawali.VideoActivity;
import app.features.DeviceUtils;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = VideosAdapter.class.getSimpleName();

    /**
     * Holder for the footer row; onBindViewHolder never binds data to it.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holder for a video card; video is set on each bind and backs the getters below.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        Video video;
        ImageView thumb;
        TextView title;
        ImageView titleImage;
        View click;
        public final View mView;

        public ViewHolder(View view) {
            super(view);
            // Card images are half the display width tall, e.g. 540 px on a 1080 px wide display;
            // the click overlay, thumbnail and shade all get that height.
            int height = (int) (DeviceUtils.getDisplayWidth(view.getContext()) * 0.5f);
            mView = view;

            click = view.findViewById(R.id.click);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            click.setLayoutParams(params);

            thumb = (ImageView) view.findViewById(R.id.icon);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            thumb.setLayoutParams(params);

            View temp = view.findViewById(R.id.shade);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            temp.setLayoutParams(params);
            
            title = (TextView) view.findViewById(R.id.title);
            titleImage = (ImageView) view.findViewById(R.id.title_image);

        }

        public String getDescription() {
            return video.getDescription();
        }

        public String getImageUrl() {
            return video.getThumbnail();
        }

        public String getName() {
            return video.getName();
        }

        public String getVideoUrl() {
            return video.getVideo_url();
        }
    }

    private static final int THUMB_HEIGHT = 150;

    private static final int THUMB_WIDTH = 450;

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear once the
     * adapter is notified.
     */
    protected ArrayList<Video> videos;

    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_PROGRESSBAR = 0;

    /**
     * When true, one extra row after the last video shows the loader footer.
     */
    private boolean isFooterEnabled = false;

    /**
     * Highest position already animated; starts at -1 so that position 0 animates on its first
     * bind.
     */
    private int lastPosition = -1;

    public VideosAdapter(ArrayList<Video> data) {
        videos = data;
    }

    /**
     * Also records the video on the holder; the click handler reads it later through the holder's
     * getters.
     */
    public static void bindPlaceHolder(final ViewHolder holder, Video model) {

        holder.video = model;
        try {
            // Picasso throws IllegalArgumentException for a URL it rejects; the exception is only
            // printed, so the title and click handler are still set.
            Picasso.get().load(holder.getImageUrl()).into(holder.thumb);

        } catch (IllegalArgumentException e) {

            e.printStackTrace();

        }

        String name = holder.getName();

        Logger.d(TAG, "name:" + name);

        // A blank name still writes an empty title, so a recycled card doesn't keep the previous
        // video's text.
        if (!TextUtils.isEmpty(name)) {
            holder.title.setText(name);
           
        } else {
            holder.title.setText("");
         
        }

        holder.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                Context context = v.getContext();
                
                // Reads the URL through the holder at click time, so it uses whichever video the
                // holder is bound to at that moment.
                context.startActivity(VideoActivity.createIntent(context, Uri.parse(holder.getVideoUrl()), holder.getDescription(), false));
                AlriZa360App app = (AlriZa360App)context.getApplicationContext();
                app.postAnalytics(new AppAnalytics("ui_action", "360_videos", holder.getVideoUrl(),AlriZa360App.getDeviceId(context)));
            }
        });
       
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's
        // animated
       
        if (position > lastPosition) {
            // Moves from a Y offset of one view height (1f relative to self) to 0 over 600 ms, so
            // the card slides up into place; raising lastPosition keeps scrolling back from
            // replaying it.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(600);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public void enableFooter(boolean addFooter) {
        this.isFooterEnabled = addFooter;
    }

    @Override
    public int getItemCount() {

        // Example: 10 videos with the footer enabled give 11 rows, the last of which is the
        // loader.
        return isFooterEnabled ? videos.size() + 1 : videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When enabled, every position at or past videos.size() is the footer; with 10 videos,
        // position 10 gets VIEW_TYPE_PROGRESSBAR.
        return isFooterEnabled && (position >= videos.size()) ? VIEW_TYPE_PROGRESSBAR
                : VIEW_TYPE_ITEM;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            bindPlaceHolder(viewHolder, videos.get(position));
            setAnimation(viewHolder.mView, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Any type other than VIEW_TYPE_ITEM gets the footer layout.
        if (viewType == VIEW_TYPE_ITEM) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_video_grid,
                    parent, false);

            holder = new ViewHolder(v);

        } else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loader_footer,
                    parent, false);

            holder = new ProgressViewHolder(v);
        }

        return holder;

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Stops a running slide-in so a recycled view isn't reused in the middle of its
            // animation.
            viewHolder.mView.clearAnimation();
        }

    }

    /**
     * Setting it back to -1 makes every position animate again on its next bind.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Only swaps the list reference; the adapter must be notified for the rows to change.
     */
    public void setPlaces(ArrayList<Video> places) {
        videos = places;
    }

}
