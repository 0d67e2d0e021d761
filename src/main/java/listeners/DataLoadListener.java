package listeners;

import com.melrodor.android360.fragments.data.DataInterface;

/**
 * Receives the load progress of a headless DataFragment: onLoadStart(refresh) when a first page
 * (true) or a next page (false) is requested, onLoadEnd(refresh, success) when it has arrived.
 */
public interface DataLoadListener extends DataInterface {
}
