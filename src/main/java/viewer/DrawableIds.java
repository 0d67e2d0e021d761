package viewer;

import com.melrodor.android360.R;

/**
 * The viewport's icons (com.alriza.viewport).
 */
public class DrawableIds {
    public static final int gyroOn = R.drawable.ic_gyro_on;
    public static final int gyroOff = R.drawable.ic_gyro_off;
    public static final int gyro_on = R.drawable.ic_gyro_on;
    public static final int gyro_off = R.drawable.ic_gyro_off;
    /** The gaze buttons of the VR view, and the photo shown while none is loaded. */
    public static final int home = R.drawable.vp_home;
    public static final int previous = R.drawable.vp_previous;
    public static final int next = R.drawable.vp_next;
    public static final int defaultPhoto = R.drawable.vp_default_photo;
}
