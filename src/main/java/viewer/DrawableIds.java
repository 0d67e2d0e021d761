package viewer;

import com.melrodor.android360.R;

/**
 * The viewport's icons (com.alriza.viewport).
 */
public class DrawableIds {
    public static final int gyroOn = R.drawable.ic_gyro_on;
    public static final int gyroOff = R.drawable.ic_gyro_off;
}
