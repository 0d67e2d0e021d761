/*
 * Binds one mixed list of two item kinds to a RecyclerView, choosing the row layout by runtime
 * type: RawFrame items get the capture row, and anything else is cast to OfflinePhoto. The list is
 * the caller's own, and the removal and progress methods change it in place and notify only the
 * rows they touch. Selection lives on each OfflinePhoto's selected flag, while mode, selectionMode
 * and uploadStatusLoaded are adapter-wide flags read at bind time. Each row action goes to the
 * PanoramaActionListener, whose defaults route several calls on to other method names.
 */
package app.photos.store;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrodor.android360.R;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.RawFrame;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The local panoramas list: captures still stitching (RawFrame, with their progress) and the
 * stitched or imported panoramas (OfflinePhoto), in the order of the list it is given. Mode 0 is
 * the library with its share, tools and delete buttons; mode 1 picks panoramas for a share tool.
 * A long press starts selecting; while selecting, a tap toggles a panorama.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ItemHolder> {

    /**
     * The list's actions. The share picker (PanoramasShareActivity) implements them under its
     * own names (openEditor, onPhotoShare, ...), to which the defaults hand them on.
     */
    public interface PanoramaActionListener {
        default void onItemsChanged() {
        }

        /**
         * Six defaults forward to another member of this interface: onEditPhoto, onSharePhoto,
         * onShareTools, stitchRawFrame, onStitchRawFrame and openInGallery. An implementer may
         * override either name of a pair; overriding the first one means the second is no longer
         * reached through it.
         */
        default void onEditPhoto(OfflinePhoto photo) {
            openEditor(photo);
        }

        default void onSharePhoto(OfflinePhoto photo) {
            onPhotoShare(photo);
        }

        default void onShareTools(OfflinePhoto photo) {
            openShareTools(photo);
        }

        default void confirmDeletePhoto(OfflinePhoto photo) {
        }

        default void stitchRawFrame(RawFrame frame) {
            onRawFrameStitch(frame);
        }

        default void onStitchRawFrame(RawFrame frame) {
            onRawFrameStitchPending(frame);
        }

        default void onRawFrameClicked(RawFrame frame) {
        }

        default void onDeleteRawFrame(RawFrame frame) {
        }

        /** The "stitch later" / "view" button of a capture that is stitching. */
        default void onRawFrameDeleted(RawFrame frame) {
        }

        /**
         * Receives a new list built by getSelected on every toggle, so a list kept from an earlier
         * call does not follow later changes.
         */
        default void onSelectionChanged(ArrayList photos) {
        }

        /** Called after each change of the selection. */
        default void onSelectionCleared() {
        }

        default void finishActionMode() {
        }

        default void openInGallery(ArrayList photos) {
            onPhotosSelected(photos);
        }

        default void openEditor(OfflinePhoto photo) {
        }

        default void onPhotoShare(OfflinePhoto photo) {
        }

        default void openShareTools(OfflinePhoto photo) {
        }

        default void onRawFrameStitch(RawFrame frame) {
        }

        default void onRawFrameStitchPending(RawFrame frame) {
        }

        default void onPhotosSelected(ArrayList<OfflinePhoto> photos) {
        }
    }

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder picks the row layout from
     * them.
     */
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_RAW_FRAME = 1;

    private final Activity activity;
    /**
     * The caller's list of RawFrame and OfflinePhoto objects, held by reference: removeByFileTime
     * removes from the caller's list, and changes made outside need their own notify call.
     */
    private final ArrayList items;
    private final PanoramaActionListener listener;
    /**
     * 0 shows share, tools and delete on photo rows; any other value hides them. Only bindPhoto
     * reads it and setMode does not refresh, so set it before the first bind or notify afterwards.
     */
    private int mode;
    /**
     * Turned on by every toggle, tap or long press; only setSelectionMode(false) turns it off.
     */
    private boolean selectionMode;
    private boolean uploadStatusLoaded;

    public PhotoAdapter(Activity activity, ArrayList items, PanoramaActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Leaving selection mode clears every photo's selected flag, so the next selection starts
     * empty; entering it keeps the flags as they are. All rows are redrawn either way, because the
     * check marks and buttons depend on this flag. No listener method is called here.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            for (Object item : items) {
                if (item instanceof OfflinePhoto)
                    ((OfflinePhoto) item).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * No notify here: the uploaded badge changes only when rows are next bound.
     */
    public void setUploadStatusLoaded(boolean uploadStatusLoaded) {
        this.uploadStatusLoaded = uploadStatusLoaded;
    }

    /**
     * Rebuilds the selected list on each call, so it walks every item each time.
     */
    public int getSelectedCount() {
        return getSelected().size();
    }

    public boolean hasSelection() {
        return getSelectedCount() > 0;
    }

    /**
     * Collects in list order; RawFrame items never count, since only OfflinePhoto carries a
     * selected flag.
     */
    private ArrayList<OfflinePhoto> getSelected() {
        ArrayList<OfflinePhoto> selected = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof OfflinePhoto && ((OfflinePhoto) item).isSelected())
                selected.add((OfflinePhoto) item);
        }
        return selected;
    }

    /** Drops the capture with this file time from the list; false when it is not listed. */
    public boolean removeByFileTime(String fileTime) {
        // Stops at the first match, so one capture is removed even if several share the file time;
        // notifying with the removed index lets RecyclerView shift the rows below it.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof RawFrame && TextUtils.equals(((RawFrame) item).getFileTime(), fileTime)) {
                items.remove(i);
                notifyItemRemoved(i);
                return true;
            }
        }
        return false;
    }

    /** Progress of a stitch (id = the capture's file time) or of an upload (id = the guid). */
    public void updateProgress(String id, int progress) {
        // Does not stop at a match: every RawFrame whose file time equals the id and every
        // OfflinePhoto whose guid equals it is updated and redrawn.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof RawFrame && TextUtils.equals(((RawFrame) item).getFileTime(), id)) {
                ((RawFrame) item).setProgress(progress);
                notifyItemChanged(i);
            } else if (item instanceof OfflinePhoto && TextUtils.equals(((OfflinePhoto) item).getGuid(), id)) {
                OfflinePhoto photo = (OfflinePhoto) item;
                photo.setProgress(progress);
                // Below 100 the bar stays visible with that value; at 100 or more the bar is
                // hidden and the uploaded flag is set. Example: 40 shows 40%, then 100 hides the
                // bar and shows the badge if uploadStatusLoaded is on. A value below 100 never
                // clears an uploaded flag.
                photo.setIsUploadingNew(progress < 100);
                if (progress >= 100)
                    photo.setIsUploaded(true);
                notifyItemChanged(i);
            }
        }
    }

    /** A finished stitch: the capture shows its panorama (the path, when known) and "view". */
    public void updateStitchResult(String fileTime, int progress, String path) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof RawFrame && TextUtils.equals(((RawFrame) item).getFileTime(), fileTime)) {
                RawFrame frame = (RawFrame) item;
                frame.setProgress(progress);
                // bindRawFrame reads only progress, so the row shows as stitched only if progress
                // is 100 or more; a null path keeps the thumbnail it already had.
                frame.setIsStitching(0);
                if (path != null)
                    frame.setThumbPath(path);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything not a RawFrame is treated as a photo and cast to OfflinePhoto at bind, so any
        // other type in the list throws ClassCastException there.
        return items.get(position) instanceof RawFrame ? TYPE_RAW_FRAME : TYPE_PHOTO;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts share one ItemHolder; each bind method touches its own set of views, so its
        // layout must contain them or findViewById leaves the field null and the bind throws.
        View view = LayoutInflater.from(activity).inflate(
                viewType == TYPE_RAW_FRAME ? R.layout.item_raw_frame : R.layout.item_panorama, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof RawFrame)
            bindRawFrame(holder, (RawFrame) item);
        else
            bindPhoto(holder, (OfflinePhoto) item);
    }

    private void bindPhoto(final ItemHolder holder, final OfflinePhoto photo) {
        // Falls back to getTitle when the photo title is null or empty.
        holder.title.setText(TextUtils.isEmpty(photo.getPhotoTitle()) ? photo.getTitle() : photo.getPhotoTitle());
        holder.status.setText(photo.getCapturedAt());
        loadThumbnail(holder.thumb, photo.getGalleryFilepath());
        holder.selected.setVisibility(selectionMode && photo.isSelected() ? View.VISIBLE : View.GONE);
        holder.uploaded.setVisibility(uploadStatusLoaded && photo.getIsUploaded() ? View.VISIBLE : View.GONE);
        holder.progress.setVisibility(photo.getIsUploadingNew() ? View.VISIBLE : View.GONE);
        holder.progress.setProgress(photo.getProgress());

        // The buttons show only in mode 0 outside selection; their listeners are set regardless,
        // on hidden views too.
        int buttons = mode == 0 && !selectionMode ? View.VISIBLE : View.GONE;
        holder.share.setVisibility(buttons);
        holder.tools.setVisibility(buttons);
        holder.delete.setVisibility(buttons);
        holder.share.setOnClickListener(v -> listener.onSharePhoto(photo));
        holder.tools.setOnClickListener(v -> listener.onShareTools(photo));
        holder.delete.setOnClickListener(v -> listener.confirmDeletePhoto(photo));

        // Listeners are set anew on every bind because rows are recycled; each lambda captures the
        // photo of this bind, not of the row's earlier use.
        holder.itemView.setOnClickListener(v -> {
            if (selectionMode)
                toggle(photo);
            else
                listener.onEditPhoto(photo);
        });
        // A long press always toggles, and toggle turns selection mode on, so this is the way into
        // selecting; returning true consumes the press so no tap follows it.
        holder.itemView.setOnLongClickListener(v -> {
            toggle(photo);
            return true;
        });
    }

    /**
     * Rebinds every row, since entering selection mode changes the buttons of all of them, then
     * reports the new selection. Unselecting the last photo leaves selectionMode on; only
     * setSelectionMode(false) ends it.
     */
    private void toggle(OfflinePhoto photo) {
        photo.setSelected(!photo.isSelected());
        selectionMode = true;
        notifyDataSetChanged();
        listener.onSelectionChanged(getSelected());
        listener.onSelectionCleared();
    }

    private void bindRawFrame(ItemHolder holder, final RawFrame frame) {
        // Three states from progress: 100 or more is stitched, 0 to 99 is stitching, below 0 is
        // put off. Example: -1 shows 0%, hides later, shows stitch and delete; 50 shows 50% with
        // stitch later; 100 shows complete with view panorama.
        boolean stitched = frame.getProgress() >= 100;
        // A negative progress marks a capture put off with "stitch later".
        boolean stitching = !stitched && frame.getProgress() >= 0;
        holder.title.setText(frame.getFileTime());
        // Math.max keeps a put-off capture's negative progress from showing as a negative percent.
        holder.status.setText(stitched ? activity.getString(R.string.stitching_complete)
                : activity.getString(R.string.stitching_panorama) + " " + Math.max(frame.getProgress(), 0) + "%");
        loadThumbnail(holder.thumb, frame.getThumbPath());
        holder.progress.setVisibility(stitched ? View.GONE : View.VISIBLE);
        holder.progress.setProgress(Math.max(frame.getProgress(), 0));

        // While stitching: "stitch later"; once stitched: "view panorama".
        holder.later.setText(stitched ? R.string.view_panorama : R.string.stitch_later);
        holder.later.setVisibility(stitched || stitching ? View.VISIBLE : View.GONE);
        // One listener method receives both labels of this button and carries no flag for which
        // was shown, so the frame's progress is what tells them apart.
        holder.later.setOnClickListener(v -> listener.onRawFrameDeleted(frame));
        holder.stitch.setVisibility(stitched || stitching ? View.GONE : View.VISIBLE);
        holder.stitch.setOnClickListener(v -> listener.stitchRawFrame(frame));
        holder.delete.setVisibility(stitched || stitching ? View.GONE : View.VISIBLE);
        holder.delete.setOnClickListener(v -> listener.onDeleteRawFrame(frame));
        // A tap on the row reaches the listener in every state, stitched, stitching or put off.
        holder.itemView.setOnClickListener(v -> listener.onRawFrameClicked(frame));
    }

    private void loadThumbnail(ImageView view, String path) {
        // An empty path or a file no longer on disk gets the blank drawable directly, without a
        // Picasso request.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            view.setImageResource(R.drawable.blank_64_64);
            return;
        }
        // centerInside with resize(256, 128) scales the image to fit within 256 by 128 keeping its
        // aspect ratio: a 4000 by 2000 panorama becomes 256 by 128, a 1000 by 1000 image 128 by
        // 128.
        Picasso.get().load(new File(path)).resize(256, 128).centerInside()
                .placeholder(R.drawable.blank_64_64).into(view);
    }

    /**
     * One holder for both row layouts; a field whose id its layout lacks stays null.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;
        final TextView status;
        final ProgressBar progress;
        final View selected;
        final View uploaded;
        final View share;
        final View tools;
        final View delete;
        final TextView later;
        final View stitch;

        ItemHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.thumb);
            title = view.findViewById(R.id.title);
            status = view.findViewById(R.id.status);
            progress = view.findViewById(R.id.progress);
            selected = view.findViewById(R.id.selected);
            uploaded = view.findViewById(R.id.uploaded);
            share = view.findViewById(R.id.share);
            tools = view.findViewById(R.id.tools);
            delete = view.findViewById(R.id.delete);
            later = view.findViewById(R.id.stitch_later);
            stitch = view.findViewById(R.id.stitch);
        }
    }
}
