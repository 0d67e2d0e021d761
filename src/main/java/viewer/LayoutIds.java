package viewer;

import com.melrodor.android360.R;

/**
 * The viewport's layouts (com.alriza.viewport).
 */
public class LayoutIds {
    public static final int viewerFragment = R.layout.vp_activity_pano_vr_no_controls;
}
