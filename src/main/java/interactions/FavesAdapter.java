/*
 * Binds a caller-owned list of Fav entries, one row per user who faved, with avatar, name and a
 * follow toggle. Tapping the name or avatar opens that user's profile. Tapping the follow button
 * asks the listener to follow or unfollow, based on the entry's current flag. The adapter never
 * changes that flag itself. A row's icon updates only after the Fav is changed and the adapter is
 * notified, as FavesFragment.markFollowed does.
 */
package interactions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.alriza.api.models.Fav;
import com.alriza.api.models.User;
import com.melrodor.android360.R;
import com.melrodor.android360.api.utils.UserHelper;

import java.util.ArrayList;

public class FavesAdapter extends RecyclerView.Adapter<FavesAdapter.FaveViewHolder> {

	/**
	 * Passed as the type argument of showUserProfile, so the listener can tell which list a
	 * profile tap came from.
	 */
	public String logTag = "FavesAdapter";

	public static class FaveViewHolder extends RecyclerView.ViewHolder {
		public TextView usernameView;
		public ImageView thumbView;
		public ImageView followButton;

		public FaveViewHolder(View v) {
			super(v);
			usernameView = (TextView) v.findViewById(R.id.fav_username);
			thumbView = (ImageView) v.findViewById(R.id.fav_thumb);
			followButton = (ImageView) v.findViewById(R.id.follow);
		}
	}

	private ArrayList faves;
	private final InteractionsListener listener;
	/**
	 * Compared with each row's user id, so the follow button is hidden on the viewer's own row.
	 */
	private final long currentUserId;

	public FavesAdapter(InteractionsListener listener,
	                    long currentUserId,
	                    ArrayList faves) {

		this.listener = listener;
		this.currentUserId = currentUserId;
		this.faves = faves;
	}




	@Override
	public int getItemCount() {
		return faves.size();
	}

	@Override
	public void onBindViewHolder(FaveViewHolder holder, int position) {

		Fav favJson = (Fav) faves.get(position);


		holder.usernameView.setText("");

		holder.usernameView.setText(favJson.getUsername());

		User u = new User();
		u.setId(favJson.getUser_id());

		// When there is no profile picture URL, a thumbnail URL is derived from the user id alone,
		// through a temporary User.
		String url = favJson.getProfile_pic_url();

		if(url == null) {
			url = UserHelper.getThumbUrl(u);
		}
		holder.thumbView.setTag(R.id.user_thumb,url);
		try {
			Picasso.get().load(url)
					.placeholder(R.drawable.blank_64_64)
					.into(holder.thumbView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// The plain tag holds the user id that profileClickListener casts to Long; the URL stays
		// under the separate keyed user_thumb tag.
		holder.thumbView.setTag(favJson.getUser_id());
		holder.usernameView.setTag(favJson.getUser_id());

		holder.followButton.setTag(favJson);

		// An is_following value of 1 shows the followed icon; any other value, such as 0, shows
		// the add-person icon.
		holder.followButton.setImageResource(favJson.getIs_following() == 1 ? R.drawable.ic_how_to_reg_white_24dp : R.drawable.ic_person_add_white_24dp);

		holder.followButton.setVisibility(currentUserId == favJson.getUser_id() ? View.GONE : View.VISIBLE);
		holder.followButton.setOnClickListener(followClickListener);
		holder.usernameView.setOnClickListener(profileClickListener);
		holder.thumbView.setOnClickListener(profileClickListener);

	}

	private final View.OnClickListener profileClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Long id = (Long) v.getTag();
			listener.showUserProfile(logTag,v,id);
			Animation anim = new AlphaAnimation(1.0f,0.6f);
			anim.setDuration(10);
			anim.setRepeatCount(0);
			v.startAnimation(anim);
		}
	};

	private final View.OnClickListener followClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Reads the Fav bound to this recycled row from its tag, so the request always targets
			// the user currently shown.
			Fav favJson = (Fav)v.getTag();
			if(favJson.getIs_following() == 1) {
				listener.unfollowUser(favJson.getUser_id());
			}
			else {
				listener.followUser(favJson.getUser_id());
			}
		}
	};

	@Override
	public FaveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_fav, parent, false);
		FaveViewHolder holder = new FaveViewHolder(v);

		return holder;
	}

	
}
