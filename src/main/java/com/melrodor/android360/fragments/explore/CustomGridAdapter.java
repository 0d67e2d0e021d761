/*
 * Builds the explore grid's cells from a list of Feature items, sizing each cell as a fraction of
 * the display width. getView asks CustomGridLayout.getItemType for a type: type 0 or 1 inflates
 * the blog layout, type 2 or 3 inflates the place layout, and -1 or anything above 3 yields an
 * empty View. The integer getWidthForType and getHeightForType supply the sizes for the root view,
 * the card, the content, the image and the scrim. A click on the card opens a URL from the
 * feature's first shot through the fragment.
 */
package com.melrodor.android360.fragments.explore;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e.a.al;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Shot;
import com.melrodor.android360.AppFeatures;
import com.melrodor.android360.R;
import com.melrodor.android360.utils.ScrimUtil;
import com.melrodor.android360.views.CustomGridLayout;

import java.util.ArrayList;

public class CustomGridAdapter extends BaseAdapter {

    final PlaceFragment fragment;
    private final LayoutInflater mInflater;
    /**
     * Holds the list reference passed in, so changes the caller makes to that list show up here.
     */
    ArrayList<Feature> features;
    /**
     * Read once in the constructor, so every size below comes from this one width.
     */
    private float displayWidth;

    CustomGridAdapter(PlaceFragment fragment,ArrayList features) {
        this.fragment=fragment;
        mInflater = (LayoutInflater) fragment.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.features = features;
        displayWidth = AppFeatures.getDisplayWidth(fragment.mContext);
    }

    public int getCount() {

        return features.size();
    }

    public ArrayList<Feature> getFeatures(){
        return features;
    }



    /**
     * Any type other than 0, 1 or 2 gets three quarters of the width. With a width of 1080: type 0
     * gives 270, types 1 and 2 give 540, and type 3 gives 810.
     */
    int getHeightForType(int type)
    {
        int h = (int) (displayWidth*0.75f);

        switch (type)
        {
            case 0:
                h= (int) (displayWidth*0.25f);
                break;
            case 1:
                h= (int) (displayWidth*0.5f);
                break;
            case 2:
                h= (int) (displayWidth*0.5f);;
                break;

        }

        return h;
    }

    /**
     * Not called by getView, which passes an int type. An unrecognised or null type falls through
     * to half the width, and "blog" gets the full width.
     */
    int getHeightForType(String type)
    {
        int h = 0;

        if ("feature_place".equals(type))
            h = (int) (displayWidth*0.25f);
        else if ("feature_tag".equals(type))
            h = (int) (displayWidth*0.25f);
        else if ("feature_user".equals(type))
            h = (int) (displayWidth*0.5f);
        else if ("blog".equals(type))
            h = (int) (displayWidth);
        else if ("link".equals(type))
            h = (int) (displayWidth*0.5f);
        else
            h = (int) (displayWidth*0.5f);

        return h;
    }


    public Object getItem(int position) {

        return features.get(position);
    }

    /**
     * Every item reports id 0, so ids cannot tell items apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView is ignored and a new view is inflated on every call, so no recycled view carries
     * state from another item.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {

        Feature _f = features.get(position);
        int itemType = CustomGridLayout.getItemType(_f);

        int layoutId = -1;
        int padding = 10;

        View cv;
        if (itemType == -1)
        {
            cv = new View(fragment.mContext);
        }
        else
        {

            // Types 0 and 1 share the blog layout and 8dp padding, while types 2 and 3 share the
            // place layout and 10dp padding.
            if (itemType <= 1) {
                layoutId = R.layout.feature_blog;
                cv = mInflater.inflate(layoutId, null, false);
                padding = AppFeatures.dp2px(fragment.mContext,8);
            }
            else if (itemType <= 3) {
                layoutId = R.layout.feature_place;
                cv = mInflater.inflate(layoutId, null, false);
                padding = AppFeatures.dp2px(fragment.mContext,10);
            }
            else
                return new View(fragment.mContext);


            // For types 2 and 3 the width is -1, which is ViewGroup.LayoutParams.MATCH_PARENT, so
            // those cells fill the parent's width.
            cv.setLayoutParams(new ViewGroup.LayoutParams(getWidthForType(itemType),
                    getHeightForType(itemType)));

            View cardbg=(View)cv.findViewById(R.id.displayCard);

            RelativeLayout.LayoutParams cardparams = new RelativeLayout.LayoutParams(getWidthForType(itemType),
                    getHeightForType(itemType));

            cardbg.setLayoutParams(cardparams);



            View bgCard = (View) cv.findViewById(R.id.contentCard);


            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(getWidthForType(itemType),
                    getHeightForType(itemType));

            bgCard.setLayoutParams(rparams);
            // A quarter of the width is reserved on the right. With a width of 540 that is 135
            // plus the padding; for width -1 the integer division gives 0.
            bgCard.setPadding(padding, padding, getWidthForType(itemType)/4 + padding, padding);

            ImageView feature_image = (ImageView) cv.findViewById(R.id.feature_image);

            RelativeLayout.LayoutParams fparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    getHeightForType(itemType));
            feature_image.setLayoutParams(fparams);


            View scrimView = (View) cv.findViewById(R.id.scrim);

            RelativeLayout.LayoutParams sparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    getHeightForType(itemType));
            scrimView.setLayoutParams(sparams);

            // A scrim failure is only logged, and the cell still renders without it.
            try {
                scrimView.setBackgroundDrawable(ScrimUtil.makeCubicGradientScrimDrawable(0x33000000, 8, Gravity.BOTTOM));
            } catch (Exception e){
                e.printStackTrace();
            }

            TextView title_txt = ((TextView)cv.findViewById(R.id.name)) ;
            if (itemType == 1)
                title_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            TextView tags_txt = ((TextView)cv.findViewById(R.id.tags)) ;
            ImageView logo_image = ((ImageView) cv.findViewById(R.id.logo));

            String imageUrl = _f.getImage_url();
            String placeName = _f.getTitle();


            // An IllegalArgumentException here is logged, and the title and header below are still
            // set.
            try {
                al.a(fragment.mContext).a(imageUrl)
                        .a(feature_image);
            }
            catch(java.lang.IllegalArgumentException e)
            {
                e.printStackTrace();
            }

            title_txt.setText(placeName);
            tags_txt.setText(_f.getHeader());

            // The feature is stored on the card so the shared listener can read it back from the
            // clicked view.
            cardbg.setTag(features.get(position));


            cardbg.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    Feature _f = (Feature)view.getTag();
                    // Only the first shot is used; a feature with no shots does nothing.
                    if (_f.getShots().isEmpty())
                        return;
                    Shot shot = _f.getShots().entrySet().iterator().next().getValue();

                    // url_inside takes precedence over url_original; if both are empty, the click
                    // does nothing.
                    if (!TextUtils.isEmpty(shot.getUrl_inside()))
                        fragment.openURL(shot.getUrl_inside(),_f.getTitle(),_f.getHeader(),_f.getImage_url());
                    else if (!TextUtils.isEmpty(shot.getUrl_original()))
                        fragment.openURL(shot.getUrl_original(),_f.getTitle(),_f.getHeader(),_f.getImage_url());


                }

            });



        }
        return cv;
    }

    /**
     * Only types 0 and 1 get a real width: half the display, for example 540 of 1080. Every other
     * type returns -1, meaning MATCH_PARENT.
     */
    int getWidthForType(int type)
    {
        int h = -1;

        switch (type)
        {
            case 1:
            case 0:
                h= (int) (displayWidth*0.5f);
                break;
        }

        return h;
    }

    /**
     * Unknown, "blog" and "link" types return -1, and the three feature_ types return half the
     * width.
     */
    int getWidthForType(String type)
    {
        int h = -1;

        if ("feature_place".equals(type))
            h = (int) (displayWidth*0.5f);
        else if ("feature_tag".equals(type))
            h = (int) (displayWidth*0.5f);
        else if ("feature_user".equals(type))
            h = (int) (displayWidth*0.5f);
        else if ("blog".equals(type))
        {
            h = -1;
        }
        else if ("link".equals(type))
            h = -1;


        return h;
    }

    /**
     * Only swaps the reference; no change notification is sent from here.
     */
    public void setFeatures(ArrayList<Feature> features) {
        this.features = features;
    }


}
