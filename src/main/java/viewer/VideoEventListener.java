package viewer;

import android.view.MotionEvent;

/**
 * What a viewer (com.alriza.viewport.ViewerFragment) reports to its host screen: taps, errors,
 * the VR button and the close button.
 */
public interface VideoEventListener {

    boolean onSingleTapUp(MotionEvent motionEvent);

    void onError(Throwable throwable);

    void openInVr();

    /**
     * Empty by default; ViewerUtils shows the close button for any implementing host.
     */
    default void onClose() {
    }
}
