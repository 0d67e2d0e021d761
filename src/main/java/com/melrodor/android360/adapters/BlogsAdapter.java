/*
 * Supplies list rows for blog posts. Each row shows a title, a diary-or-blog label and icon, a
 * Picasso-loaded thumbnail, and a gradient overlay chosen by position. Rows are inflated once and
 * reused through a holder kept in the view's tag. The list starts empty and is replaced whole by
 * setConnections. Tapping a row's click area opens BlogPostActivity with the post's permalink and
 * title.
 */
package com.melrodor.android360.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alriza.api.models.BlogPost;
import app.features.DeviceUtils;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BlogPostActivity;

import java.util.ArrayList;

public class BlogsAdapter extends BaseAdapter{

	/**
	 * Picked by position modulo four, so rows 0 to 3 get gradients 1 to 4 and row 4 starts over.
	 */
	final int[] gradient = {
			R.drawable.gradient_1,
			R.drawable.gradient_2,
			R.drawable.gradient_3,
			R.drawable.gradient_4
			};



	final Context context;
	private ArrayList<BlogPost> blogs;

	private final LayoutInflater inflater;

	public String TAG = "BlogsAdapter";
	private final int displayHeight;

    public BlogsAdapter(Context contx)
    {
		context = contx;
        blogs = new ArrayList<BlogPost>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        int displayWidth = DeviceUtils.getDisplayWidth(context);

		// Thumbnail, overlay and click area all use half the display width as their height, so a
		// 1080-pixel-wide display gives 540 pixels.
		displayHeight = (int) (displayWidth*(0.5f));

    }

    public ArrayList<BlogPost> getBlogs()
    {
        return blogs;
    }

	@Override
	public int getCount() {
		return blogs.size();
	}



	@Override
	public Object getItem(int position) {
		return blogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		BlogsHolder holder;

		final BlogPost post = blogs.get(position);

        // For a null entry nothing is inflated or bound, and convertView is returned as given.
        if(post!=null){

			if (convertView == null) {	

				holder = new BlogsHolder();

				convertView = inflater.inflate(R.layout.blog_item, parent, false);

				holder.title = (TextView) convertView.findViewById(R.id.title);

				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.typeIcon = (ImageView) convertView.findViewById(R.id.type_icon);

				holder.blogThumb = (ImageView) convertView.findViewById(R.id.imageView1);
				// Layout params are set only at inflation, since a recycled view keeps them.
				holder.blogThumb.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, displayHeight));

				holder.overlay = convertView.findViewById(R.id.overlay);
				holder.overlay.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, displayHeight));

				holder.click = convertView.findViewById(R.id.click);
				holder.click.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, displayHeight));


				convertView.setTag(holder);

			} else {
				holder = (BlogsHolder) convertView.getTag();
			}

			holder.title.setText("");

			holder.title.setText(post.getTitle());

			// Any other update type, including null, is labeled as a blog; calling equals on the
			// literal avoids a null dereference.
			if("diary".equals(post.getUpdate_type()))
			{
				holder.type.setText(context.getString(R.string.diary));
				holder.typeIcon.setImageResource(R.drawable.ic_diary);

			}
			else
			{
				holder.type.setText(context.getString(R.string.blog));
				holder.typeIcon.setImageResource(R.drawable.ic_blog);
			}

			String featured_image = post.getFeatured_image();

			// A null or empty image URL shows the placeholder directly, and a load that throws
			// IllegalArgumentException is only logged.
			if(featured_image!=null&&!"".equals(featured_image)) {
				try {
					Picasso.get().load(post.getFeatured_image()).placeholder(R.drawable.empty_photo).into(holder.blogThumb);
				}catch (IllegalArgumentException e){
					e.printStackTrace();
				}
			}
			else
				holder.blogThumb.setImageResource(R.drawable.empty_photo);


			holder.overlay.setBackgroundResource(gradient[position % gradient.length]);
			
			// A fresh listener on every bind makes a recycled row open the post it now shows.
			holder.click.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					context.startActivity(new Intent(context, BlogPostActivity.class)
							.putExtra("url", post.getPermalink())
							.putExtra("title", post.getTitle()));

				}
			});
			
		}

		return convertView;

	}


	/**
	 * Keeps the caller's list itself, so later changes to that list show through this adapter.
	 */
	public void setConnections(ArrayList<BlogPost> blogs) {
		this.blogs = blogs;
	}

	/**
	 * Caches child views so findViewById runs only when a row is first inflated.
	 */
	public static class BlogsHolder {

        public TextView title;

		public TextView type;

		public ImageView blogThumb;

		public ImageView typeIcon;

        public View overlay;
        public View click;
	}

    
}
