/*
 * Shows a list of locally stored panorama photos, one row per photo, with thumbnails, capture
 * dates, upload progress and a multi-select mode. getView fills each row from an OfflinePhoto and
 * binds shared click listeners; every listener finds its photo through the view tag and passes the
 * action to the OnOfflineActivityEventListener. Missing thumbnails are decoded on background
 * threads by cacheBitmap, stored in the app-wide bitmap cache, and the list is refreshed on the
 * main thread. Upload progress comes in through updateProgress, and selection state is kept both
 * on each photo and in selectionCount.
 */
package com.melrodor.android360.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.features.DeviceUtils;
import app.photos.store.OfflinePhotoDbAdapter;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Every row uses the same layout, so there is one view type. A recycled row keeps its
 * OfflinePhotoHolder in its tag, so rows are looked up without repeated findViewById calls.
 */
public class OfflinePhotosListAdapter extends BaseAdapter {
    private static final String TAG = "OfflinePhotosListAdapter";
    private final Context mCtx;
    final OnOfflineActivityEventListener listener;
    private LayoutInflater inflater = null;
    /**
     * Set once in the constructor from the display width. The height is a third of the width, and
     * together they size rows, thumbnails and decode targets.
     */
    private float panoWidth;
    private float panoHeight;
    /**
     * Kept in step by hand with the selected flags on the photos: long press and select taps add
     * or subtract one, clearSelection sets it to 0 and selectAll sets it to the list size.
     */
    int selectionCount;
    private boolean selectionMode;
    private ArrayList<OfflinePhoto> mPhotos;
    /**
     * Used only by the clear button to save the reset upload status.
     */
    final OfflinePhotoDbAdapter mDbHelper;
    /**
     * Only switches the shared label between VISIBLE and INVISIBLE; the label text is still set
     * either way.
     */
    private boolean showShared;

    /**
     * Casts the context to OnOfflineActivityEventListener, so a context that does not implement it
     * throws ClassCastException right here.
     */
    public OfflinePhotosListAdapter(Context context,
                                    ArrayList<OfflinePhoto> photos) {
        super();
        mPhotos = photos;
        mCtx = context;
        listener = (OnOfflineActivityEventListener) mCtx;
        mDbHelper = AlriZa360App.getOfflinePhotosDbAdapter(mCtx);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        panoWidth = DeviceUtils.getDisplayWidth(mCtx);
        // For example, a display width of 1080 gives panoHeight 360, so thumbnails are decoded to
        // about 540 by 180.
        panoHeight = panoWidth / 3;
    }

    /**
     * Same setup as the other constructor, except that the listener is passed in instead of being
     * taken from the context.
     */
    public OfflinePhotosListAdapter(Context context,
                                    ArrayList<OfflinePhoto> photos,
                                    OnOfflineActivityEventListener listener) {
        super();
        mPhotos = photos;
        mCtx = context;
        this.listener = listener;
        mDbHelper = AlriZa360App.getOfflinePhotosDbAdapter(mCtx);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        panoWidth = DeviceUtils.getDisplayWidth(mCtx);
        panoHeight = panoWidth / 3;
    }

    public static class OfflinePhotoHolder {
        public PanoImageView thumb1;
        public ImageButton galleryViewButton;
        public TextView place;
        public TextView title;
        public TextView day, month, year, time, ampm;
        public TextView shared;
        public View uploadLayout;
        public ProgressBar progressBar;
        public TextView progressText;
        public TextView uploadTitle;
        public ImageButton deleteButton, uploadButton;
        ImageButton retryButton, clearButton;

        public RelativeLayout selector;
        public View selectorIcon;

    }

    /**
     * White placeholder shown while a thumbnail is still being decoded.
     */
    final ColorDrawable defaultDrawable = new ColorDrawable(Color.WHITE);
    /**
     * File paths whose decode is running or has finished, so a second request for the same path is
     * skipped. It is only read and changed inside the synchronized cacheBitmap, except for the
     * removal in getView.
     */
    private final ArrayList<String> queue = new ArrayList<>();
    /**
     * Bound to the main looper so that the refresh after a background decode runs on the UI
     * thread.
     */
    private final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
    NotifyListener notifyListener;

    /**
     * Runs on a worker thread started from getView. Because the method is synchronized on the
     * adapter, decodes run one at a time, and the queue check and add happen as a single step.
     */
    final synchronized void cacheBitmap(final String filepath) {

        if (!queue.contains(filepath)) {
            queue.add(filepath);
            try {
                //minimizing the memory
                Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(filepath,
                        (int) (panoWidth / 2), (int) (panoHeight / 2));

                // Once stored, the next getView for this path finds the bitmap and draws it
                // instead of the placeholder.
                AlriZa360App.getBitmapCache().put(filepath, bitmap);
                // notifyDataSetChanged must run on the UI thread, so the refresh is posted through
                // the main-looper handler instead of being called on the worker.
                handler.post(new Runnable() {
                    public void run() {
                        if (notifyListener != null)
                            notifyListener.notifyChange();
                        notifyDataSetChanged();
                    }
                });


            } catch (Exception e) {
                // Dropping the path after a failed decode lets a later getView request it again.
                // Successful paths stay in the queue.
                queue.remove(filepath);
            }
        }

    }

    @Override
    public int getCount() {

        return mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotos.get(position);
    }

    /**
     * Linear scan that returns the first photo with a matching guid, or null if none matches. A
     * photo with a null guid would throw here.
     */
    public OfflinePhoto getItemByGuid(String guid) {
        for (OfflinePhoto photo : mPhotos) {
            if (photo.getGuid().equals(guid))
                return photo;
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Opens the photo stored in the thumbnail's tag. Any exception, such as a missing tag, is
     * swallowed and the tap does nothing.
     */
    private final View.OnClickListener thumbListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                OfflinePhoto p = (OfflinePhoto) v.getTag();
                listener.showPhoto(p);

                Logger.v(TAG, "showPhoto");
            } catch (Exception e) {
            }
        }
    };
    /**
     * A long press enters selection mode, which clears all selections, and then selects the
     * pressed photo, so the count starts at 1. Returning true consumes the press, so the ordinary
     * click handler does not run afterwards.
     */
    private final View.OnLongClickListener thumbLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            setSelectionMode(true);
            OfflinePhoto p = (OfflinePhoto) v.getTag();
            selectionCount++;
            p.setSelected(true);
            notifyDataSetChanged();
            listener.notifySelectionChange();

            return true;
        }
    };

    /**
     * Dims the thumbnail while it is pressed and restores it on release, cancel or outside touch.
     */
    private final View.OnTouchListener thumbTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            Animation anim = null;

            // Masking drops the pointer index bits, so multi-touch events still match the plain
            // action constants.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    // Set the animation
                    anim = new AlphaAnimation(0.7f, 0.7f);
                    // A zero-length animation with fillAfter holds the alpha at once and keeps it
                    // after the animation ends.
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    v.startAnimation(anim);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Set the animation
                    anim = new AlphaAnimation(1.0f, 1.0f);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    v.startAnimation(anim);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }

            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // on the same view still fire.
            return false;
        }
    };

    private final View.OnClickListener galleryViewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                OfflinePhoto p = (OfflinePhoto) v.getTag();
                listener.showPhotoInGallery(p);
            } catch (Exception e) {
            }
        }
    };
    /**
     * Also bound to the retry button, so a retry after a failed upload calls uploadPhoto just as a
     * first upload does.
     */
    private final View.OnClickListener uploadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                OfflinePhoto p = (OfflinePhoto) v.getTag();
                listener.uploadPhoto(p);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Dismisses the failed-upload panel: the photo leaves the uploading state and its progress
     * goes back to -2, the value getView treats as no upload panel.
     */
    private final View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                OfflinePhoto p = (OfflinePhoto) v.getTag();
                p.setIsUploadingNew(false);
                p.setProgress(-2);
                if (mDbHelper != null)
                    mDbHelper.updateUploadStatus(p);
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    };


    /**
     * Bound to the selection overlay, which only shows and only has a photo tag in selection mode.
     * It flips the photo's selected flag and moves the count by one in the matching direction.
     */
    private final View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                OfflinePhoto p = (OfflinePhoto) v.getTag();
                boolean selected = p.isSelected();
                if (selected)
                    selectionCount--;
                else
                    selectionCount++;
                p.setSelected(!selected);
                notifyDataSetChanged();
                listener.notifySelectionChange();
            } catch (Exception e) {
            }
        }
    };

    public int getSelectionCount() {
        return selectionCount;
    }

    /**
     * Deletion is not done here; the listener is asked to confirm and carry it out.
     */
    private final View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                OfflinePhoto p = (OfflinePhoto) view.getTag();
                listener.confirmDeletePhoto(p);

            } catch (Exception e) {
            }

        }
    };

    @Override
    public int getViewTypeCount() {

        return 1;
    }

    /**
     * Builds or reuses the row, then sets in order: the upload panel, the selection overlay,
     * listeners, thumbnail, tags, place, title, shared label and date. A null photo at this
     * position returns the recycled view unchanged, and a null convertView in that case returns
     * null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        final OfflinePhoto p = mPhotos.get(position);

        if (p != null) {

            OfflinePhotoHolder holder;

            // Inflated with attachToRoot false so the list adds the row itself. The layout params
            // taken from the inflated views are resized in place below.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.adapter_item_photo, parent, false);

                RelativeLayout contentHolder = (RelativeLayout) vi.findViewById(R.id.contentHolder);
                LayoutParams params = contentHolder.getLayoutParams();
                // For example, with panoHeight 360 the content area is 360 px tall.
                params.height = (int) panoHeight;

                holder = new OfflinePhotoHolder();
                holder.galleryViewButton = (ImageButton) vi
                        .findViewById(R.id.gallery_view_button);
                holder.uploadButton = (ImageButton) vi.findViewById(R.id.upload_button);
                holder.thumb1 = (PanoImageView) vi.findViewById(R.id.thumb1);
                holder.deleteButton = (ImageButton) vi.findViewById(R.id.delete_button);
                holder.place = (TextView) vi.findViewById(R.id.place);
                holder.title = (TextView) vi.findViewById(R.id.title);
                holder.shared = (TextView) vi.findViewById(R.id.shared);
                holder.day = (TextView) vi.findViewById(R.id.day);
                holder.month = (TextView) vi.findViewById(R.id.month);
                holder.year = (TextView) vi.findViewById(R.id.year);
                holder.time = (TextView) vi.findViewById(R.id.time);
                holder.ampm = (TextView) vi.findViewById(R.id.ampm);


                holder.uploadLayout = vi.findViewById(R.id.uploadLayout);
                LayoutParams uploadParams = holder.uploadLayout.getLayoutParams();
                // The upload panel is 56 dp taller than the content row, so it also covers the
                // strip below the thumbnail.
                uploadParams.height = (int) (panoHeight + DeviceUtils.dpToPx(mCtx, 56));
                holder.progressBar = (ProgressBar) vi.findViewById(R.id.progress_bar);
                holder.progressText = (TextView) vi.findViewById(R.id.progress_text);
                holder.retryButton = (ImageButton) vi.findViewById(R.id.retry_button);
                holder.clearButton = (ImageButton) vi.findViewById(R.id.clear_button);
                holder.uploadTitle = (TextView) vi.findViewById(R.id.upload_title);
                holder.selector = (RelativeLayout) vi.findViewById(R.id.selector);
                // Attached once per inflated row; the photo it acts on comes from the tag set
                // later in selection mode.
                holder.selector.setOnClickListener(selectListener);
                LayoutParams selectorParams = holder.selector.getLayoutParams();
                selectorParams.height = (int) panoHeight;
                holder.selectorIcon = vi.findViewById(R.id.selector_icon);

                vi.setTag(holder);
            } else {
                holder = (OfflinePhotoHolder) vi.getTag();
            }

            // Progress values: -2 means no upload panel, -1 means the upload failed, and any other
            // value is shown as a percentage.
            int progress = p.getProgress();

            // The panel shows only when the photo is marked as uploading and its progress is not
            // -2. For example, progress 40 shows the uploading title, a bar at 40 and the text
            // 40%.
            if (progress!=-2 && p.getIsUploadingNew()) {
                holder.uploadLayout.setVisibility(View.VISIBLE);
                // -1 swaps the bar and percentage for the retry and clear buttons, under the
                // failed title.
                if (progress != -1) {
                    holder.uploadTitle.setText(R.string.uploading_photo);
                    holder.progressBar.setProgress(progress);
                    holder.progressText.setText(progress + "%");
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.retryButton.setVisibility(View.GONE);
                    holder.clearButton.setVisibility(View.GONE);

                } else {
                    holder.uploadTitle.setText(R.string.upload_failed);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.VISIBLE);
                    holder.clearButton.setVisibility(View.VISIBLE);
                }

            } else {
                holder.uploadLayout.setVisibility(View.GONE);
            }

            // In selection mode the overlay covers the row and the upload and delete buttons are
            // hidden, so a tap on the overlay toggles selection instead.
            if (selectionMode) {
                holder.selector.setTag(p);
                holder.selector.setVisibility(View.VISIBLE);
                holder.uploadButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);

               if (p.isSelected()){
                   holder.selectorIcon.setVisibility(View.VISIBLE);
                   // A mostly opaque black tint marks a selected row; unselected rows get a fully
                   // transparent overlay.
                   holder.selector.setBackgroundColor(0xCC000000);
               }
               else  {
                   holder.selector.setBackgroundColor(0x00000000);
                   holder.selectorIcon.setVisibility(View.GONE);
               }
            } else {
                holder.selector.setVisibility(View.GONE);
                holder.uploadButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }


            if (mPhotos.size() == 0)
                return vi;

            try {

                // Listeners are attached again on every call. They are shared instances, so this
                // is cheap, and it makes sure recycled rows have them too.
                holder.thumb1.setOnClickListener(thumbListener);
                holder.thumb1.setOnLongClickListener(thumbLongClickListener);
                holder.thumb1.setOnTouchListener(thumbTouchListener);
                holder.galleryViewButton.setOnClickListener(galleryViewListener);
                holder.uploadButton.setOnClickListener(uploadListener);
                holder.retryButton.setOnClickListener(uploadListener);
                holder.clearButton.setOnClickListener(clearListener);
                holder.deleteButton.setOnClickListener(deleteListener);
                final String galleryFilepath = p.getGalleryFilepath();
                Bitmap bitmap = (Bitmap) AlriZa360App.getBitmapCache().get(galleryFilepath);


                if (bitmap == null) {
                    // Not cached yet: show a placeholder and decode in the background
                    if (queue.contains(galleryFilepath))
                        queue.remove(galleryFilepath);
                    holder.thumb1.setImageDrawable(defaultDrawable);

                    // Clearing the queue entry above lets a path whose bitmap has left the cache
                    // be decoded again. Each cache miss starts its own thread, and the
                    // synchronized cacheBitmap runs them one at a time.
                    new Thread() {
                        @Override
                        public void run() {
                            cacheBitmap(galleryFilepath);
                        }
                    }.start();

                } else {

                    // Cached bitmaps are drawn at the full row size even though they were decoded
                    // at half size.
                    holder.thumb1.setImage(bitmap, (int) panoWidth, (int) panoHeight);
                }

                // The tags tell each shared listener which photo its button belongs to. They are
                // reset on every bind, so recycled rows do not act on an old photo.
                holder.thumb1.setTag(p);
                holder.galleryViewButton.setTag(p);
                holder.deleteButton.setTag(p);
                holder.uploadButton.setTag(p);
                holder.retryButton.setTag(p);
                holder.clearButton.setTag(p);

                // The pin icon appears only when the address is not empty; a null address takes
                // the pin branch.
                if ("".equals(p.getAddress())) {
                    holder.place.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    holder.place.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.bg_pin_white_shadow, 0, 0, 0);
                }
                holder.place.setText(p.getAddress());
                holder.title.setText(p.getPhotoTitle());

                // INVISIBLE, unlike GONE, keeps the label's space, so rows keep the same layout
                // whichever way the flag is set.
                holder.shared.setVisibility(showShared ? View.VISIBLE : View.INVISIBLE);

                holder.shared.setText(mCtx.getString(p.getIsUploaded() ? R.string.shared : R.string.not_shared));
                holder.shared.setCompoundDrawablesWithIntrinsicBounds(p
                                .getIsUploaded() ? R.drawable.bg_share_on : R.drawable.bg_share_off, 0, 0,
                        0);

                // The capture time is parsed as UTC, trying three patterns one after another:
                // yyyy-MM-dd HH:mm:ss, then dd-MM-yyyy hh.mm.ss, then ISO form with milliseconds
                // and a literal Z.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // If all three patterns fail, the date stays at the current time, so the row shows
                // now.
                Date date = new Date();
                try {
                    date = sdf.parse(p
                            .getCapturedAt());
                } catch (ParseException e) {
                    try {
                        SimpleDateFormat sdf1 = new SimpleDateFormat(
                                "dd-MM-yyyy hh.mm.ss");
                        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
                        date = sdf1.parse(p
                                .getCapturedAt());
                    } catch (ParseException e1) {
                        try {
                            SimpleDateFormat sdf1 = new SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
                            date = sdf1.parse(p
                                    .getCapturedAt());
                        } catch (ParseException e2) {

                            e2.printStackTrace();
                        }
                    }
                }

                // These formatters use the device's default time zone and locale, so a UTC time is
                // shown in local time. For example, 2 March at 14:05 shows as 02/, Mar/, the
                // two-digit year, 14:05 and PM.
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd");
                holder.day.setText(sdf1.format(date) + "/");
                sdf1 = new SimpleDateFormat("MMM");
                holder.month.setText(sdf1.format(date) + "/");
                sdf1 = new SimpleDateFormat("yy");
                holder.year.setText("" + sdf1.format(date));
                sdf1 = new SimpleDateFormat("HH:mm");
                holder.time.setText("" + sdf1.format(date));
                sdf1 = new SimpleDateFormat("a");
                holder.ampm.setText("" + sdf1.format(date));

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return vi;
    }


    /**
     * Empties the current list before switching the adapter to the new one. Neither this nor
     * changeActivities calls notifyDataSetChanged, so the caller must refresh.
     */
    public void addPhotos(ArrayList<OfflinePhoto> photos) {
        mPhotos.clear();
        mPhotos = photos;

    }

    /**
     * Replaces the list reference without touching the old list's contents.
     */
    public void changeActivities(ArrayList<OfflinePhoto> photos) {
        mPhotos = photos;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Entering or leaving selection mode always clears every selection, which refreshes the list
     * and notifies the listener.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        clearSelection();
    }

    /**
     * Resets every photo and the count to zero, then redraws and tells the listener about the new
     * count.
     */
    public void clearSelection() {
        for (OfflinePhoto photo:mPhotos) {
            photo.setSelected(false);
        }
        selectionCount =0;
        notifyDataSetChanged();
        listener.notifySelectionChange();
    }

    /**
     * Marks every photo and sets the count to the list size, so an empty list gives 0.
     */
    public void selectAll() {
        for (OfflinePhoto photo:mPhotos) {
           photo.setSelected(true);
        }
        selectionCount =mPhotos.size();
        notifyDataSetChanged();
        listener.notifySelectionChange();
    }

    /**
     * Finds the photo by guid, marks it as uploading and stores the progress, then redraws. It
     * returns the photo, or null when no photo has that guid, in which case nothing changes.
     */
    public OfflinePhoto updateProgress(String guid, int progress) {

        for (OfflinePhoto photo:mPhotos) {
            if (photo.getGuid().equals(guid)) {
                photo.setIsUploadingNew(true);
                // A finished upload becomes -2 with the uploaded flag set and uploading cleared,
                // so the panel hides and the shared label switches to shared. For example, 100 is
                // stored as -2 while 57 is stored as is.
                if (progress==100)
                {
                    progress =-2;
                    photo.setIsUploaded(true);
                    photo.setIsUploadingNew(false);
                }
                photo.setProgress(progress);
                notifyDataSetChanged();
                return photo;
            }
        }

        return null;
    }

    public interface OnOfflineActivityEventListener {
        void showPhoto(OfflinePhoto p);

        void uploadPhoto(OfflinePhoto p);

        void showPhotoInGallery(final OfflinePhoto p);

        void confirmDeletePhoto(final OfflinePhoto p);

        void notifySelectionChange();

    }

    /**
     * Only stores the flag; it takes effect the next time rows are bound.
     */
    public void showShared(boolean visibility) {
        showShared=visibility;

    }

    public void setNotifyListener(NotifyListener listener) {
        this.notifyListener = listener;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public interface NotifyListener {
        void notifyChange();
    }
}
