/*
 * Binds a shared item list to a 2-column grid: getItemViewType sorts each item into panorama,
 * place, video, wide or loading. onCreateViewHolder inflates the video card or the common grid
 * layout, and spanSizeLookup gives one column to panoramas and places and two to the rest.
 * onBindViewHolder fills the holder by the item's class and wires taps to the
 * StreamActionListener, passing the screen tag. The owner of the list sets loading to add a
 * trailing row and isOwner to swap the like button for a "more" button.
 */
package com.melrodor.android360.fragments.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alriza.api.models.Activity;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Connection;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Notification;
import com.alriza.api.models.Place;
import com.alriza.api.models.RateUs;
import com.alriza.api.models.User;
import com.alriza.api.models.Video;
import com.melrodor.android360.R;
import com.melrodor.android360.views.HaloView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the 2-column stream grids. A panorama (an Activity's first environment, or an
 * Environment) or a place takes one column; features, notifications, users, the rate-us card, the
 * following placeholder and the loading row at the end take the whole width. Taps go to the
 * StreamActionListener, with the tag of the screen as the "from" of each call.
 */
public class StreamRecyclerAdapter extends RecyclerView.Adapter<StreamRecyclerAdapter.ViewHolder> {

    /** Action codes handed to StreamActionListener.show. */
    public static final int ACTION_FACEBOOK_LOGIN = 9;
    public static final int ACTION_EMAIL_LOGIN = 10;
    public static final int ACTION_FAVES = 19;
    public static final int ACTION_FOLLOW = 20;
    public static final int ACTION_UNFOLLOW = 21;

    /**
     * Only panorama and place rows take a single column; place spanSizeLookup on the same
     * GridLayoutManager with 2 spans for the layout to hold.
     */
    private static final int TYPE_PANORAMA = 0;
    private static final int TYPE_PLACE = 1;
    private static final int TYPE_WIDE = 2;
    private static final int TYPE_LOADING = 3;
    private static final int TYPE_VIDEO = 4;

    /**
     * Callbacks of the grid items.
     */
    public interface StreamActionListener {
        /**
         * The type is an action code, such as 12 for the subscription card.
         */
        void show(String from, BaseModel model, int type);

        void follow(String from, long userId);

        void unfollow(String from, long userId);

        void showLocation(String from, Environment environment);

        void showEditActions(String from, Environment environment);

        void showMoreActions(String from, Environment environment);

        void showPlace(String from, Place place);

        void showUserProfile(String from, View v, long userId);

        void showAd(String from, View v, Feature feature);

        void showComments(String from, Environment environment);

        void favPanorama(String from, Environment environment);

        void unfavPanorama(String from, Environment environment);

        void showEnvironment(String from, Environment environment);

        void onEmpty();
    }

    /**
     * The grid's layout manager.
     */
    public static class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
        public GridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
    }

    /**
     * The "find people to follow" row on top of the following stream.
     */
    public static class FollowingFeatureModel extends BaseModel {
    }

    /**
     * The upgrade card on top of the home of a user without the subscription: a tap buys it
     * (show, type 12).
     */
    public static class Subscription extends BaseModel {
        public String upgradeId = "subscription_9_99_mo";
    }

    /**
     * One holder class serves every layout: findViewById gives null for ids the inflated layout
     * lacks, so only the fields of the layout in use may be touched.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /** The card of a video (VideosAdapter's), which binds and plays it. */
        public VideosAdapter.ViewHolder video;
        public ImageView thumb;
        public TextView title;
        public TextView subtitle;
        public TextView location, comments;
        public Button action;

        /** The views of a profile header (NewsFragment binds its header through this holder). */
        public ImageView userThumb, thumbPlaceholder;
        public HaloView avatar;
        public View pointsButton, connectionsButton, followersButton, milesLayout, pointsLayout,
                collectionsLayout, placesLayout, levelStar, subscriberBadge;
        public TextView username, aboutMe, place, photosCount, followersCount, followingCount,
                collectionsCount, pointsCount, milesLabel, milesValue, placesCount, levelText, levelBadge;

        public ViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.stream_item_thumb);
            title = view.findViewById(R.id.stream_item_title);
            subtitle = view.findViewById(R.id.stream_item_subtitle);
            location = view.findViewById(R.id.stream_item_location);
            comments = view.findViewById(R.id.stream_item_comments_text);
            action = view.findViewById(R.id.stream_item_action);
            userThumb = view.findViewById(R.id.user_thumb);
            thumbPlaceholder = view.findViewById(R.id.thumb_placeholder);
            avatar = view.findViewById(R.id.avatar);
            pointsButton = view.findViewById(R.id.points_button);
            connectionsButton = view.findViewById(R.id.connections_button);
            followersButton = view.findViewById(R.id.followers_button);
            milesLayout = view.findViewById(R.id.miles_layout);
            pointsLayout = view.findViewById(R.id.points_layout);
            collectionsLayout = view.findViewById(R.id.collections_layout);
            placesLayout = view.findViewById(R.id.places_layout);
            levelStar = view.findViewById(R.id.level_star);
            subscriberBadge = view.findViewById(R.id.subscriber_badge);
            username = view.findViewById(R.id.username);
            aboutMe = view.findViewById(R.id.about_me);
            place = view.findViewById(R.id.place);
            photosCount = view.findViewById(R.id.photos_count);
            followersCount = view.findViewById(R.id.followers_count);
            followingCount = view.findViewById(R.id.following_count);
            collectionsCount = view.findViewById(R.id.collections_count);
            pointsCount = view.findViewById(R.id.points_count);
            milesLabel = view.findViewById(R.id.miles_label);
            milesValue = view.findViewById(R.id.miles_value);
            placesCount = view.findViewById(R.id.places_count);
            levelText = view.findViewById(R.id.level_text);
            levelBadge = view.findViewById(R.id.level_badge);
        }
    }

    /**
     * The tag is handed unchanged as the "from" of every listener call.
     */
    private final String tag;
    private final StreamActionListener listener;
    /**
     * The caller's list itself, not a copy, so rows change when the caller changes it and notifies
     * the adapter.
     */
    private final List items;
    /**
     * Changing this adds or removes a row without any notify call; the owner has to refresh the
     * adapter for the row to show or go.
     */
    private boolean loading;
    private boolean isOwner;
    /**
     * The position bound most recently, which is not always the highest one.
     */
    private int lastPosition;

    /**
     * Full width for everything but panoramas and places.
     */
    public final androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup =
            new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, items [Environment, Place, Feature] with loading on give spans
                    // 1, 1, 2 and 2; a video also spans 2.
                    int type = getItemViewType(position);
                    return type == TYPE_PANORAMA || type == TYPE_PLACE ? 1 : 2;
                }
            };

    public StreamRecyclerAdapter(String tag, StreamActionListener listener, List items) {
        this.tag = tag;
        this.listener = listener;
        // A null list becomes an empty one, so getItemCount and getItemViewType never meet null.
        this.items = items != null ? items : new ArrayList();
    }

    /**
     * Known codes get a fixed name and any other code gets "action_" plus its number, so 12 gives
     * "action_12".
     */
    public static String getActionName(int action) {
        switch (action) {
            case ACTION_FACEBOOK_LOGIN:
                return "facebook_login";
            case ACTION_EMAIL_LOGIN:
                return "email_login";
            case ACTION_FAVES:
                return "faves";
            case ACTION_FOLLOW:
                return "follow";
            case ACTION_UNFOLLOW:
                return "unfollow";
            default:
                return "action_" + action;
        }
    }

    public List getItems() {
        return items;
    }

    /**
     * Shows or hides the loading row after the last item.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public int getItemCount() {
        // For example, 10 items while loading give 11 rows, and position 10 is the loading row.
        return items.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size())
            return TYPE_LOADING;
        Object item = items.get(position);
        // The order matters: an Activity with no environments is not a panorama and falls through
        // to TYPE_WIDE.
        if (environmentOf(item) != null)
            return TYPE_PANORAMA;
        if (item instanceof Place)
            return TYPE_PLACE;
        if (item instanceof Video)
            return TYPE_VIDEO;
        return TYPE_WIDE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The video card gets a VideosAdapter holder as well, which onBindViewHolder hands to
        // VideosAdapter.bindPlaceHolder.
        if (viewType == TYPE_VIDEO) {
            View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_video_grid, parent, false);
            ViewHolder holder = new ViewHolder(card);
            holder.video = new VideosAdapter.ViewHolder(card);
            return holder;
        }
        // Every type but video and loading shares the stream_item_grid layout and is told apart
        // only at bind time.
        int layout = viewType == TYPE_LOADING ? R.layout.stream_item_loading : R.layout.stream_item_grid;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The loading row shows no data.
        if (position >= items.size())
            return;
        lastPosition = position;
        final BaseModel item = (BaseModel) items.get(position);
        if (item instanceof Video) {
            VideosAdapter.bindPlaceHolder(holder.video, (Video) item);
            return;
        }
        // Holders are recycled across item kinds: without this reset, a place could keep a
        // previous user's follow button or a panorama's tap handler.
        holder.action.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);
        final Environment environment = environmentOf(item);
        if (environment != null) {
            // The Activity's own user comes first and the environment's user second; with neither,
            // the subtitle falls back to the environment's username.
            final User user = item instanceof Activity && ((Activity) item).getUser() != null
                    ? ((Activity) item).getUser() : environment.getUser();
            bind(holder, environment.getThumb(), environment.getName(),
                    user != null ? nameOf(user) : environment.getUsername());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showEnvironment(tag, environment);
                }
            });
            // The owner gets "more" for edit-like actions; anyone else gets the like count as a
            // button, selected when the panorama is faved.
            if (isOwner) {
                showAction(holder, R.string.more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showMoreActions(tag, environment);
                    }
                });
            } else {
                // The faved state is read at bind time, so a tap acts on the state shown; the
                // button keeps it until the row is bound again.
                final boolean faved = environment.isFaved();
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setText(String.valueOf(environment.getLikes()));
                holder.action.setSelected(faved);
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (faved)
                            listener.unfavPanorama(tag, environment);
                        else
                            listener.favPanorama(tag, environment);
                    }
                });
            }
            holder.comments.setVisibility(View.VISIBLE);
            holder.comments.setText(String.valueOf(environment.getComments()));
            holder.comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showComments(tag, environment);
                }
            });
            holder.location.setText(environment.getDisplay_address());
            // TextUtils.isEmpty counts null as empty, so a missing address hides the line.
            holder.location.setVisibility(TextUtils.isEmpty(environment.getDisplay_address()) ? View.GONE : View.VISIBLE);
            holder.location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showLocation(tag, environment);
                }
            });
            if (user != null) {
                // The large profile picture URL rides on the subtitle view under the user_thumb
                // key; showUserProfile gets that view and can read it back.
                holder.subtitle.setTag(R.id.user_thumb, user.getProfile_pic_url_large());
                holder.subtitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showUserProfile(tag, v, user.getId());
                    }
                });
            }
        } else if (item instanceof Place) {
            final Place place = (Place) item;
            bind(holder, place.getThumb_url(), place.getFull_name(), place.getCategory_name());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showPlace(tag, place);
                }
            });
        } else if (item instanceof Feature) {
            final Feature feature = (Feature) item;
            bind(holder, feature.getImage_url(), feature.getTitle(), feature.getDescription());
            // A tile the app makes itself (e.g. the videos' "Offline" one) has a drawable instead.
            if (TextUtils.isEmpty(feature.getImage_url()) && feature.getImage_res() != 0) {
                holder.thumb.setVisibility(View.VISIBLE);
                holder.thumb.setImageResource(feature.getImage_res());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showAd(tag, v, feature);
                }
            });
        } else if (item instanceof Connection || item instanceof User) {
            // A Connection and a User carry the same data under different getters, so each value
            // is chosen by the item's class.
            final boolean connection = item instanceof Connection;
            final long userId = connection ? ((Connection) item).getUser_id() : ((User) item).getId();
            // Only 1 counts as following; 0 or any other value shows Follow.
            final boolean following = (connection ? ((Connection) item).getIs_following() : ((User) item).getIs_following()) == 1;
            bind(holder, connection ? ((Connection) item).getProfile_pic_url() : ((User) item).getProfile_pic_url(),
                    connection ? ((Connection) item).getUsername() : nameOf((User) item),
                    connection ? ((Connection) item).getPlace() : ((User) item).getPlace());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showUserProfile(tag, null, userId);
                }
            });
            // The label and the handler both use the following value captured here, so a tap does
            // what the button says.
            showAction(holder, following ? R.string.unfollow : R.string.follow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A person is followed by id (ConnectionFragment keeps its rows in step).
                    if (following)
                        listener.unfollow(tag, userId);
                    else
                        listener.follow(tag, userId);
                }
            });
        } else if (item instanceof Notification) {
            Notification notification = (Notification) item;
            final Environment notified = notification.getEnvironment();
            User user = notification.getUser();
            // The title is the user's display name, a space and the notification type, or the type
            // alone when there is no user.
            bind(holder, notified != null ? notified.getThumb() : null,
                    (user != null ? nameOf(user) + " " : "") + notification.getNotification_type(),
                    notified != null ? notified.getName() : null);
            // Without an environment the row has no tap handler and, through bind, no thumbnail.
            if (notified != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showEnvironment(tag, notified);
                    }
                });
            }
        } else if (item instanceof com.alriza.api.models.Collection) {
            com.alriza.api.models.Collection collection = (com.alriza.api.models.Collection) item;
            // The thumbnail comes from the BaseModel getter, the title and text from the
            // collection.
            bind(holder, item.getThumb(), collection.getTitle(), collection.getDescription());
        } else if (item instanceof RateUs) {
            // This card, like the follow placeholder below, has no tap handler here, because the
            // reset above cleared it.
            bind(holder, null, holder.itemView.getContext().getString(R.string.rate_us), null);
        } else if (item instanceof Subscription) {
            bind(holder, null, holder.itemView.getContext().getString(R.string.upgrades_pro_title), null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole card sends action code 12 along with the Subscription item.
                    listener.show(tag, item, 12);
                }
            });
        } else if (item instanceof FollowingFeatureModel) {
            bind(holder, null, holder.itemView.getContext().getString(R.string.find_people_to_follow), null);
        } else {
            // Any other model shows only its base thumbnail and username, with no title.
            bind(holder, item.getThumb(), null, item.getUsername());
        }
    }

    /**
     * Empty or null text hides its view, so rows with fewer fields collapse; an empty image hides
     * the thumbnail instead of going to Picasso.
     */
    private void bind(ViewHolder holder, String image, String title, String subtitle) {
        holder.title.setText(title);
        holder.title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        holder.subtitle.setText(subtitle);
        holder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(image)) {
            holder.thumb.setVisibility(View.GONE);
        } else {
            holder.thumb.setVisibility(View.VISIBLE);
            Picasso.get().load(image).into(holder.thumb);
        }
    }

    /**
     * setSelected(false) clears the faved look that a recycled panorama row may have left on the
     * button.
     */
    private void showAction(ViewHolder holder, int text, View.OnClickListener click) {
        holder.action.setVisibility(View.VISIBLE);
        holder.action.setText(text);
        holder.action.setSelected(false);
        holder.action.setOnClickListener(click);
    }

    /**
     * The display name, or the username when the name is null or empty.
     */
    private static String nameOf(User user) {
        return TextUtils.isEmpty(user.getName()) ? user.getUsername() : user.getName();
    }

    /**
     * The panorama an item shows: an Activity's first environment, or the Environment itself.
     */
    private static Environment environmentOf(Object item) {
        // An Activity with a null or empty list gives null, and getItemViewType then treats it as
        // a wide row.
        if (item instanceof Environment)
            return (Environment) item;
        if (item instanceof Activity) {
            ArrayList<Environment> environments = ((Activity) item).getEnvironments();
            if (environments != null && environments.size() > 0)
                return environments.get(0);
        }
        return null;
    }
}
