/*
 * Shows captured raw frames that are waiting to be stitched, one row each. A row holds a thumbnail
 * decoded from the frame's thumbnail path, the capture date split into day, month, year, time and
 * am/pm fields, and stitch and delete buttons. Both buttons use shared listeners that read the
 * RawFrame from the button's tag and forward it to an UnstitchedPanoramasInterface; stitching
 * first confirms that the frame is still in the raw-frame database. The frame list is replaced as
 * a whole through addFrames.
 */
package com.melrodor.android360.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.photos.store.RawFrameDatabase;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.models.RawFrame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class RawFramesListAdapter extends BaseAdapter {
    private ArrayList<RawFrame> mRawFrames;
    private LayoutInflater inflater;
    Context mCtx;
    UnstitchedPanoramasInterface activity;

    public static final String TAG = "RawFramesListAdapter";

    
    

    /**
     * The Context is cast to UnstitchedPanoramasInterface, so it must implement that interface or
     * construction throws ClassCastException; the second constructor takes the callback
     * separately.
     */
    public RawFramesListAdapter(Context context) 
    {
        mCtx=context;
        activity = (UnstitchedPanoramasInterface)mCtx;
        mRawFrames = new ArrayList<RawFrame>();
        

        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public RawFramesListAdapter(Context context,UnstitchedPanoramasInterface activity2) 
    {
        mCtx=context;
        activity = activity2;
        
        mRawFrames = new ArrayList<RawFrame>();
        

        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Looks the frame up again by its file time and calls stitchFrame only when the lookup returns
     * a frame, so a frame removed from storage since the list was built is ignored.
     */
    View.OnClickListener stitchListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            RawFrame rawFrame = (RawFrame)v.getTag();
            //check if exists
            RawFrameDatabase rawFramesDb = AlriZa360App.getRawFramesDbAdapter(mCtx);
            RawFrame rf = rawFramesDb.getRawFrameBy("filetime", rawFrame.getFileTime());
            if(rf!=null)
                activity.stitchFrame(rawFrame);
            
        }
    };

    /**
     * Deletion is left entirely to the callback; this adapter does not change its own list here.
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            RawFrame rawFrame = (RawFrame)v.getTag();
            activity.deleteFrame(rawFrame);
            
        }
    };
    
    /**
     * Replaces the whole list with the caller's own instance instead of appending to it; no change
     * notification is raised here.
     */
    public void addFrames(ArrayList<RawFrame> frames)
    {
        mRawFrames = frames;
        
    }
    
    
    @Override
    public int getCount() {
        return mRawFrames.size();

    }

    @Override
    public Object getItem(int position) {
        return mRawFrames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        RawFrame rawFrame = mRawFrames.get(position);
        if (rawFrame != null) {

           
                RawFrameHolder holder;

                // Listeners are attached once, when the row is inflated, since they are shared;
                // each bind only refreshes the tags that tell them which frame the row shows.
                if (v == null) {
                                     
                        
                    v = inflater.inflate(R.layout.raw_frames_list_row, parent,false);
                    holder = new RawFrameHolder();                    
                    holder.stitchButton = (ImageButton) v.findViewById(R.id.thumb_stitch);
                    holder.thumb = (ImageView) v.findViewById(R.id.thumb);                    
                    holder.deleteButton = (ImageButton) v.findViewById(R.id.thumb_delete);

                    holder.day = (TextView) v.findViewById(R.id.item_day);
                    holder.month = (TextView) v.findViewById(R.id.item_month);
                    holder.year = (TextView) v.findViewById(R.id.item_year);
                    holder.time = (TextView) v.findViewById(R.id.item_time);
                    holder.ampm = (TextView) v.findViewById(R.id.item_ampm);
                    
                    holder.stitchButton.setOnClickListener(stitchListener);
                    holder.deleteButton.setOnClickListener(deleteListener);
                    v.setTag(holder);
                } else {
                    holder = (RawFrameHolder) v.getTag();
                }
 
                if(mRawFrames.size()==0)
                    return v;
                
                try {

                                       
                    Bitmap bitmap = null;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPurgeable = true;
                   
                    // The first decode uses no options. Only if it throws is the file decoded
                    // again with options, where an inSampleSize of 4 reads a quarter of the width
                    // and height, a sixteenth of the pixels. A null bitmap from a missing or
                    // unreadable file simply clears the thumbnail.
                    try {
                        // decode the thumbnail
                        bitmap = BitmapFactory.decodeFile(rawFrame.getThumbPath());
                        
                    } catch (Exception e) {

                        options.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeFile(rawFrame.getThumbPath(), options);
                        

                    }
  
                    holder.thumb.setImageBitmap(bitmap);
                    
                    holder.thumb.setTag(rawFrame);
                    
                    // Tags are reset on every bind because a recycled row may still point at the
                    // frame it showed before.
                    holder.deleteButton.setTag(rawFrame);
                        
                    holder.stitchButton.setTag(rawFrame);
                       
                    
                    // Show the capture date of this frame
                    String filtTime = rawFrame.getFileTime();

                  
                    // The file time is parsed as UTC with a 12-hour hour field, while the output
                    // formats below use the device's default time zone, so the shown values are
                    // shifted into local time.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh.mm.ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = new Date();
                    // If parsing fails, the exception is only printed and date keeps the current
                    // time from new Date(), so the row shows the present moment instead of the
                    // capture time.
                    try {
                        date = formatter.parse(filtTime);

                    } catch (Exception pe) {
                        pe.printStackTrace();
                    }
                    
                    SimpleDateFormat fmtOut = new SimpleDateFormat("dd");
                    
                    holder.day.setText(fmtOut.format(date)+"/");

                    SimpleDateFormat fmtOut2 = new SimpleDateFormat("MMM");
                    holder.month.setText(fmtOut2.format(date)+"/");
                    
                    SimpleDateFormat fmtOut3 = new SimpleDateFormat("yy");
                    holder.year.setText(""+fmtOut3.format(date));

                    // Hours are printed in 24-hour form here, while the next field still adds an
                    // am/pm marker from the same date.
                    SimpleDateFormat fmtOut4 = new SimpleDateFormat("HH:mm");
                    holder.time.setText(""+fmtOut4.format(date));
                    
                    SimpleDateFormat fmtOut5 = new SimpleDateFormat("a");
                    holder.ampm.setText(""+fmtOut5.format(date));
                    
                    
                }
                catch(Exception e)
                {
                    // Any failure while binding is printed, and the row is returned partly filled
                    // instead of breaking the list.
                    e.printStackTrace();
                }

           
        }
        return v;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById; the holder is stored as the
     * row view's tag.
     */
    class RawFrameHolder {
        public ImageButton deleteButton,stitchButton;
        public ImageView thumb;
        public TextView day;
        public TextView month;
        public TextView year;
        public TextView time;
        public TextView ampm;

    }

    /**
     * Implemented by the screen hosting the list, to carry out stitching and deletion for the
     * frame a button belongs to.
     */
    public interface UnstitchedPanoramasInterface{
        
        public void stitchFrame(RawFrame frame);
        public void deleteFrame(RawFrame frame);    
        
    }
}
