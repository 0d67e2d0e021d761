package photo.allocation;

import com.hw.photomovie.segment.MovieSegment;

import photo.PhotoItem;
import source.PhotoGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fills a segment up to its required photo count, keeping its current photos whose quality is 2 or
 * more and topping up at random from the group's photos that also have quality 2 or more.
 */
public class RandomPhotoAllocator implements PhotoAllocator {
    @Override
    public List<PhotoItem> allocate(PhotoGroup group, MovieSegment renderer) {
        // Without a segment there is no required count, so null is returned rather than an empty
        // list.
        if(renderer == null) {
            return null;
        }
        // If there is no photo group for choosing, do nothing.
        if(group == null || group.getPhotoSet()== null) {
            // With nothing to choose from, the segment's current allocation is returned unchanged,
            // including low-quality photos.
            return renderer.getAllocatedPhotos();
        }
        final int segmentRequiredCount = renderer.getRequiredPhotoNum();

        // Collect already allocated photos, removing photos whose Quality is BAD.
        final List<PhotoItem> segmentAllocateReults = new LinkedList<PhotoItem>(renderer.getAllocatedPhotos());
        for(int i=segmentAllocateReults.size()-1;i>=0;i--) {
            // Quality below 2 is dropped, so those photos are never kept or picked.
            if(segmentAllocateReults.get(i).getQuality() < 2) {
                segmentAllocateReults.remove(i);
            }
        }
        // How many pictures are still needed
        int needAllocateCount = segmentRequiredCount - segmentAllocateReults.size();

        final List<PhotoItem> availablePhotoItems = group.getPhotoSet().getPhotos();
        final List<PhotoItem> choosablePhotoItems = new ArrayList<PhotoItem>();
        for(PhotoItem direction:availablePhotoItems) {
            // Photos already kept are skipped so the candidate list holds only new ones.
            if(direction.getQuality() >= 2 && !segmentAllocateReults.contains(direction)) {
                if(needAllocateCount > 0) {
                    choosablePhotoItems.add(direction);
                } else {
                    // Once the kept photos already meet the count, they are returned as soon as
                    // any candidate is met. If no candidate exists, the method falls through and
                    // returns the same list.
                    return segmentAllocateReults;
                }
            }
        }

        // Each candidate is drawn at most once while enough of them remain; if the number of
        // available pictures is not enough to reach the requirement, the randomization is
        // repeated until the pictures are enough
        while(needAllocateCount > 0 &&
                choosablePhotoItems.size() > 0) {
            // The index is in 0..size-1 because Math.random() is below 1.0. Picks are removed
            // from the candidate list while it holds at least as many photos as are still needed.
            final int choosingIndex = (int)(Math.random() * choosablePhotoItems.size());
            segmentAllocateReults.add(choosablePhotoItems.size() >= needAllocateCount
                    ? choosablePhotoItems.remove(choosingIndex) : choosablePhotoItems.get(choosingIndex));
            needAllocateCount --;
        }
        
        // still not enough data? fuck it, put stuff in there anyways
        final int existingAllocations = segmentAllocateReults.size();
        int index = 0;
        // Repeats earlier entries in order, at most once each. For example, with 5 required, 2
        // kept and no candidates, the 2 kept photos are copied to give 4, so the result can still
        // be short. With nothing kept it stays empty.
        while(needAllocateCount > 0 && index < existingAllocations) {
        	segmentAllocateReults.add(segmentAllocateReults.get(index));
        	needAllocateCount--;
        	index++;
        }

        return segmentAllocateReults;
    }
}
