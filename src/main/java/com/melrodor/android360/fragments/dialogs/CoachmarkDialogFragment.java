/*
 * Shows a full-screen overlay with an image whose path comes from the argument string, above a
 * panel sized to fill the rest of the screen. The image area's height is derived from the display
 * width, and the panel gets the height left after the status bar and that area. The close and OK
 * controls both simply dismiss.
 */
package com.melrodor.android360.fragments.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.e.a.al;
import com.melrodor.android360.AppFeatures;
import com.melrodor.android360.R;

public class CoachmarkDialogFragment extends ap {
    private static final String TAG = "CoachmarkDialogFragment";


    public CoachmarkDialogFragment()
    {

    }

    public static CoachmarkDialogFragment newInstance(String content)
    {
        CoachmarkDialogFragment f = new CoachmarkDialogFragment();
        // Supply input as an argument.
        Bundle args = new Bundle();
        // The string is read back in onCreateView as the image path; null skips image loading.
        args.putString("data", content);
        f.setArguments(args);
        return f;
    }

    public String getData()
    {

        return getArguments().getString("data");
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 2 = no-frame dialog style
        setStyle(2, 2131361849);




    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(2130968721, container);

        ImageView image=(ImageView)v.findViewById(R.id.img);


        String path=getData();

        if(path!=null)
            try
            {
                // The path goes to the al call chain with the image view as target; an
                // IllegalArgumentException from it is printed and the dialog still opens.
                al.a(getActivity()).a(path).a(image);
            }catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }

        int statusH=AppFeatures.getStatusBarHeight(getActivity());

        // Usable height excludes the status bar.
        int hToConsider=AppFeatures.getDisplayHeight(getActivity())-statusH;
        int wToConsider=AppFeatures.getDisplayWidth(getActivity());

        // Image area height: 37.4% of the width plus 110 dp in pixels, truncated to int; for a
        // width of 1000 px that is 374 plus the pixel value of 110 dp.
        int imgH=(int)(wToConsider*0.374f+AppFeatures.dp2px(getActivity(),110));

        View panel=v.findViewById(R.id.panel);

        // The panel takes the remaining height; with 1848 px usable and an image area of 704 px it
        // gets 1144 px.
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(hToConsider-imgH));

        panel.setLayoutParams(lp);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The window's open and close animations come from a style resource.
        getDialog().getWindow().getAttributes().windowAnimations = 2131362021;

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        v.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Closing needs no cleanup, since the fragment holds no state beyond its
                // arguments.
                dismiss();
            }
        });

        v.findViewById(R.id.okBt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                dismiss();
            }
        });


        return v;
    }
}
