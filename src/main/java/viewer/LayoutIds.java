package viewer;

import com.melrodor.android360.R;

/**
 * The viewport's layouts (com.alriza.viewport).
 */
public class LayoutIds {
    public static final int viewerFragment = R.layout.vp_activity_pano_vr_no_controls;
    /** The VR (stereo) view and the flat view of the viewport's panorama screen. */
    public static final int vr_view = R.layout.vp_vr_view;
    public static final int panorama_view = R.layout.vp_panorama_view;
    /** The viewport's flat panorama screen (com.alriza.viewport.PanoramaVrCompatActivity). */
    public static final int activity_viewer = R.layout.vp_activity_viewer;
}
