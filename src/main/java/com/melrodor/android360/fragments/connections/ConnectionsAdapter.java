/*
 * Feeds a ListView with connection rows showing username, thumbnail, upload and follower counts,
 * place, and follow or unfollow buttons. Row views are recycled through a ConnectionsHolder kept
 * as the view's tag, so getView resets every field that can differ between rows. The Context given
 * to the constructor must also implement ConnectionsInterface. It supplies the session used to
 * pick the button state, and it receives clicks carrying the user id stored in each clicked view's
 * tag. The list is shared by reference, so fragments mutate it and then call notifyDataSetChanged.
 */
package com.melrodor.android360.fragments.connections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alriza.api.models.Connection;
import com.alriza.api.models.Session;
import com.alriza.api.models.User;
import com.melrodor.android360.R;

import java.util.ArrayList;

public class ConnectionsAdapter extends BaseAdapter {

    public String TAG = "ConnectionsAdapter";

    private ArrayList<Connection> connections;
    private final LayoutInflater inflater;
    /**
     * Cast to ConnectionsInterface in getView and in all three click listeners, so any other
     * Context fails with ClassCastException.
     */
    final Context context;

    /**
     * Returns the live list, not a copy; callers clear and extend it directly.
     */
    public ArrayList<Connection> getConnections() {
        return connections;
    }

    /**
     * Only swaps the reference; the caller still has to call notifyDataSetChanged.
     */
    public void setConnections(ArrayList<Connection> mConnections) {
        connections = mConnections;
    }

    public ConnectionsAdapter(Context c) {
        context = c;
        connections = new ArrayList<Connection>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return connections.size();
    }

    @Override
    public Object getItem(int position) {
        return connections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a connection when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ConnectionsHolder holder;
        Connection connection = connections.get(position);
        // A null entry hands back convertView unchanged, with no binding done.
        if (connection == null)
            return convertView;

        // Child views are looked up only when a row is inflated; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {

            holder = new ConnectionsHolder();

            convertView = inflater.inflate(R.layout.connection_item_twitter, parent, false);

            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.userThumb = (ImageView)convertView.findViewById(R.id.userProfileThumb);
            holder.followButton = (Button)convertView.findViewById(R.id.follow);
            holder.unfollowButton = (Button)convertView.findViewById(R.id.unfollow);

            holder.followers = (TextView) convertView.findViewById(R.id.followers);

            holder.uploads = (TextView) convertView.findViewById(R.id.uploads);

            holder.place = (TextView) convertView.findViewById(R.id.place);
            holder.statsLayout = convertView.findViewById(R.id.userStatsLayout);

            convertView.setTag(holder);

        } else {

            holder = (ConnectionsHolder) convertView.getTag();
        }

            holder.username.setText("");
            holder.username.setText(connection.getUsername());
            int photos = connection.getPhotos_uploaded();
            // Zero uploads hides the whole stats block, follower count included; e.g. 0 uploads
            // and 12 followers shows no stats.
            if (photos != 0) {
                holder.statsLayout.setVisibility(View.VISIBLE);
                holder.uploads.setText("");
                holder.uploads.setText(photos + "");

                holder.followers.setText("");
                holder.followers.setText(connection.getNum_followers() + "");

            } else {
                holder.statsLayout.setVisibility(View.GONE);
            }

                String place = connection.getPlace();
                // The explicit GONE branch matters because a recycled view may still show another
                // row's place.
                if(place!=null&&!place.equals("")) {
                    holder.place.setVisibility(View.VISIBLE);
                    holder.place.setText("");
                    holder.place.setText(connection.getPlace());
                }else
                    holder.place.setVisibility(View.GONE);

        User user = new User();

        // A user_id of 0 is treated as unset: the connection's own id is written back into the
        // Connection, so the tags and the session comparison below use it.
        if(connection.getUser_id()==0){
            connection.setUser_id(connection.getId());
            user.setId(connection.getId());
        }else{
            user.setId(connection.getUser_id());
        }

        String profilePicUrl = connection.getProfile_pic_url();

            // This URL tag is replaced by the user id at the end of getView, and that id is what
            // the click listener reads.
            holder.userThumb.setTag(profilePicUrl);

            // An IllegalArgumentException from the load is only printed, so the row is still
            // bound, just without a new image request.
            try {
                Picasso.get()
                        .load(profilePicUrl)
                        .placeholder(R.drawable.empty_photo)
                        .into(holder.userThumb);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }

            //show unfollow if already following, otherwise follow unless this is the session user
            boolean isFollowing = (connection.getIs_following() == 1) ? true : false;

            Session session = ((ConnectionsInterface)context).getSession();

            // Each branch sets both buttons, so a recycled view never keeps the previous row's
            // state.
            if (isFollowing) {
                holder.followButton.setVisibility(View.GONE);
                holder.unfollowButton.setVisibility(View.VISIBLE);
            }else if(session.getUser_id() != connection.getUser_id()) {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.unfollowButton.setVisibility(View.GONE);
            }else {
                // the session user's own row, also when the view was recycled from another row
                holder.followButton.setVisibility(View.GONE);
                holder.unfollowButton.setVisibility(View.GONE);
            }

        // The listeners cast these tags back to Long, so the stored id must box to Long.
        holder.userThumb.setTag(connection.getUser_id());
        holder.username.setTag(connection.getUser_id());
        holder.followButton.setTag(connection.getUser_id());
        holder.unfollowButton.setTag(connection.getUser_id());


        // One listener instance serves every row; the row is identified only by the clicked view's
        // tag.
        holder.username.setOnClickListener(usernameClickListener);
        holder.userThumb.setOnClickListener(usernameClickListener);
        holder.followButton.setOnClickListener(followClickListener);
        holder.unfollowButton.setOnClickListener(unfollowClickListener);

        return convertView;
    }

    private final View.OnClickListener usernameClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            ((ConnectionsInterface)context).showProfile(((Long) v.getTag()));

            // Brief fade to 0.6 alpha over 10 ms as tap feedback; with no fill-after, the view
            // returns to full opacity.
            final Animation anim = new AlphaAnimation(1, .6f);
            anim.setDuration(10);
            anim.setRepeatCount(0);
            v.startAnimation(anim);

        }
    };

    private final View.OnClickListener unfollowClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            ((ConnectionsInterface) context).unfollow(((Long) v.getTag()));
        }
    };
    private final View.OnClickListener followClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            ((ConnectionsInterface)context).follow(((Long) v.getTag()));

        }
    };

    /**
     * The child views of one row, cached so recycling skips findViewById.
     */
    public static class ConnectionsHolder {
        public TextView username;
        public ImageView userThumb;
        public Button followButton;
        public Button unfollowButton;
        public TextView followers;
        public TextView uploads;
        public TextView place;
        public View statsLayout;
    }

}
