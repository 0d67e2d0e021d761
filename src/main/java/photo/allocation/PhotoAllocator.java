package photo.allocation;

import com.hw.photomovie.segment.MovieSegment;

import photo.PhotoItem;
import source.PhotoGroup;

import java.util.List;

/**
 * <p>Allocate pictures for the segment model with special requirements.<p>
 */
public interface PhotoAllocator {
    /**
     * Returns the photos a segment should show, drawn from the group, for the segment's required
     * count.
     */
    public List<PhotoItem> allocate(PhotoGroup group,MovieSegment renderer);
}
