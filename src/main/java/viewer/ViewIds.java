package viewer;

import com.melrodor.android360.R;

/**
 * The view ids the viewport's layouts give the viewer (com.alriza.viewport).
 */
public class ViewIds {
    public static final int loading = R.id.loading;
    public static final int close = R.id.close;
    public static final int gyro = R.id.gyro;
    public static final int container = R.id.container;
    public static final int gvr_view = R.id.gvr_view;
    public static final int vr_button = R.id.vr_button;
    public static final int gyro_button = R.id.gyro_button;
    public static final int panorama_container = R.id.panorama_container;
}
