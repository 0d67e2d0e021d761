/*
 * Hosts a deep-zoom panorama view and loads one scene into it as a cylinder, a sphere (sky box) or
 * a flat photo. The scene comes either from an online Environment or from an offline photo whose
 * tile folder sits on disk. viewerType, spherical and the offline* fields record the source, and
 * the load method for the current mode builds a descriptor from them. That method passes the
 * descriptor to load(), which hands it to the view. The view calls back through the progress
 * delegate methods to drive the progress bar, the one-time auto-pan and a five-second pause of
 * tile fetching after a failed texture load.
 */
package com.melrodor.android360.viewer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.fenrevia.deepzoom.AndroidDZCylinderDescriptor;
import com.fenrevia.deepzoom.AndroidDZDescriptor;
import com.fenrevia.deepzoom.AndroidDZException;
import com.fenrevia.deepzoom.AndroidDZFlatDescriptor;
import com.fenrevia.deepzoom.AndroidDZGLSurfaceView;
import com.fenrevia.deepzoom.AndroidDZGLSurfaceView.PanoramaMode2d;
import com.fenrevia.deepzoom.AndroidDZGLSurfaceView.ProgressDelegate;
import com.fenrevia.deepzoom.AndroidDZSkyBoxDescriptor;
import com.fenrevia.deepzoom.AndroidDZThreeVector;
import com.fenrevia.deepzoom.AndroidDZViewDirectionInfo;
import com.fenrevia.deepzoom.DemoSharedResources;
import com.alriza.api.models.Environment;
import com.alriza.common.effect.BaseEffect;
import com.alriza.common.effect.FogEffect;
import com.alriza.common.effect.LensFlareEffect;
import com.melrodor.android360.R;
import com.melrodor.android360.ScreenDimensions;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.ProjectionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;

/**
 * Touch events from the deep-zoom view pass through this listener into a GestureDetector. As the
 * view's ProgressDelegate, it also receives texture start, progress, completion and failure
 * callbacks.
 */
public class MultiresFragment extends ViewerFragment implements OnTouchListener,
        ProgressDelegate
{
    
    public static final String TAG = "MultiresFragment";
    private static final int VIEWER_TYPE_OFFLINE = 0;
    private static final int VIEWER_TYPE_ONLINE = 1;

    /**
     * Intent key to get a custom serialized descriptor object for the scene to
     * display.
     */
    public static final String PANO_DESCRIPTOR_INTENT_KEY = "pano_descriptor_intent_key";
    /**
     * Key under which the shared resources track whether HTTP tile loading is suspended; every
     * suspend, resume and load call in this class passes this same id.
     */
    private static final int PANO_SCENE_ID_DEFAULT = -1;
    private int m_sceneID = PANO_SCENE_ID_DEFAULT;
    /**
     * Delay before tile fetching resumes after a failure; each new failure restarts the wait.
     */
    private static final int TEXTURE_LOAD_FAIL_SUSPEND_MILLISECONDS = 5000;
    public static final String PANO_TILES_URI_INTENT_KEY = "pano_tiles_uri_intent_key";
    /**
     * Bound to the main looper, so the resume runnable always runs on the UI thread whatever
     * thread reported the failure.
     */
    private Handler m_delayedHandler = new Handler(Looper.getMainLooper());
    /**
     * Intent key to get the 2D display mode.
     */
    public static final String PANO_2D_MODE_KEY = "pnao_2d_mode_key";

    /**
     * Default 2D display mode.
     */
    public static final PanoramaMode2d PANO_2D_MODE_DEFAULT = PanoramaMode2d.PanoramaMode2dFlat;

    /**
     * Intent key to set whether or not cylinder vertical panning is allowed.
     */
    public static final String PANO_ALLOW_CYLINDER_VERT_PAN_KEY = "pano_allow_cylinder_vert_pan_key";

    /**
     * Defaults to allowing cylinder vertical panning.
     */
    public static final boolean PANO_ALLOW_CYLINDER_VERT_PAN_DEFAULT = true;
    private GestureDetector gestureDetector;


    /**
     * Resumes HTTP tile fetching for this scene after a failure suspended it, then asks the view
     * to update so the missing tiles are requested again.
     */
    private class ResumeTextureLoadRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // Does nothing when the flag is already clear, for example because load() cleared it
            // before the delay ran out.
            if (DemoSharedResources.theSharedResources().getHttpTextureLoadingSuspendedForScene(
                    m_sceneID))
            {
                DemoSharedResources.theSharedResources().setHttpTextureLoadingSuspendedForScene(
                        m_sceneID, false);
                // A disposed view must not be asked to update, so the flag is cleared but no fetch
                // is started.
                if (!m_deepZoomView.isDisposed())
                {
                    m_deepZoomView.asynchronousUpdate(0);
                }
            }
        }
    }

    /**
     * One shared instance, so removeCallbacks in scheduleHttpFetchResume can find and cancel a
     * resume that is still pending.
     */
    private ResumeTextureLoadRunnable m_resumeTextureLoadRunnable = new ResumeTextureLoadRunnable();

    private AndroidDZGLSurfaceView m_deepZoomView;
    private ProgressBar m_progressBar;

    private PanoramaMode2d m_pano2dMode = PANO_2D_MODE_DEFAULT;
    private boolean m_allowCylinderVertPan = PANO_ALLOW_CYLINDER_VERT_PAN_DEFAULT; // derived
    // from
    // intent

    private AndroidDZDescriptor m_descriptor = null;
    private URI m_uriToTiles;

    private Environment environment;

    // value for initial cylinder on a new mulitres,using eyeball
    private final static float DEFAULT_INITIAL_CYLINDER_FOV = 50.0f;

    private final static float DEFAULT_INITIAL_CYLINDER_ANGLE = 20.0f;

    /**
     * Offline scene parameters, filled by the setOfflineParams methods before a load. They keep
     * their last values, so a later mode switch reloads the same photo.
     */
    private int offlineWidth = -1;
    private int offlineHeight = -1;
    private float offlineFov = 0.0f;
    private float offlineVFov = 0.0f;
    private float offlineStartX = 0.0f;
    private float offlineStartY = 0.0f;
    private float offlineStartScale = 0.0f;
    private String offlinePath = "";
    private String offlineImage = "";
    private OfflinePhoto offlinePhoto;
    public static final int DISPLAY_MODE_PHOTO = 0;
    public static final int DISPLAY_MODE_3D = 1;
    public static final int DISPLAY_MODE_LOADING = 2;
    public static final int DISPLAY_MODE_INIT = 3;
    /**
     * Chooses whether the load methods read the Environment or the offline fields, and whether
     * load() uses a tile suffix.
     */
    private int viewerType = VIEWER_TYPE_ONLINE;
    /**
     * Set by the load methods after a successful load() call. toggleDisplayMode reads it to pick
     * the other mode.
     */
    private int displayMode = DISPLAY_MODE_INIT;
    /**
     * Lets mode switches reload a 3D view as a sphere rather than a cylinder.
     */
    private boolean spherical = false;
    
    /**
     * Once true, start and progress callbacks are ignored and auto-pan is not triggered again.
     * load() and the 3D loaders reset it so the next scene gets one more auto-pan.
     */
    private boolean mOneTextureLoadComplete = false;


    /**
     * Builds a cylinder descriptor from the horizontal field of view and the image size, and picks
     * an initial view angle that fits the screen's aspect ratio. Exceptions are logged, and
     * displayMode then keeps its previous value.
     */
    private void loadCylinder(){
    	Logger.d(TAG, "Trying to load the cylinder");
		try
		{
			float fov = 0.0f;			
			// Nothing is loaded until the chosen source has data: an Environment for online, a
			// tile path for offline.
			if ((viewerType == VIEWER_TYPE_ONLINE && environment == null) || (viewerType == VIEWER_TYPE_OFFLINE && TextUtils.isEmpty(offlinePath)))
				return;
			int width = 0, height = 0;
			URI tileURI = null;
			float realFOV;
			
			if (viewerType==VIEWER_TYPE_ONLINE)
			{
				width = environment.getMultires_width();
				height = environment.getMultires_height();
				// Online FOV is rounded to whole degrees, while the offline value is used as
				// stored.
				realFOV = Math.round(environment.getSource().getFov());
				
				// Pixels per radian of the cylinder: width 4000 over 90 degrees (1.5708 rad) gives
				// about 2546. A zero FOV makes this Infinity, which later ends in the default
				// angle.
				fov = width /((float)Math.toRadians(realFOV));
				
				tileURI = new URI(environment.getTileFiles_url());
			}
			else
			{
				width = offlineWidth;
				height = offlineHeight;
				realFOV = offlineFov;
				fov = width / ((float)Math.toRadians(realFOV));
				Uri uri = Uri.fromFile(new File(offlinePath));
				tileURI = new URI(uri.toString());
			}
			
			float angle = DEFAULT_INITIAL_CYLINDER_FOV;
			
			try
			{
				float deviceWidth = m_deepZoomView.getWidth();
				float deviceHeight = m_deepZoomView.getHeight();

				// Before layout the view reports a size of 0, so the screen size stands in.
				if (deviceWidth == 0 || deviceHeight == 0)
				{
					deviceWidth = ScreenDimensions.getWidth(getActivity());
					deviceHeight = ScreenDimensions.getHeight(getActivity());
				}
				
				
				// Twice the angle whose tangent is the screen aspect over the cylinder's pixels
				// per radian per half-height. Example: 1080x1920 gives 0.5625; height 1000 makes
				// the half-height 500 (integer division), and 2546/500 is 5.09. atan2 gives 0.110
				// rad, which doubles to about 12.6 degrees.
				angle = (float)Math.toDegrees(2*Math.atan2(deviceWidth/deviceHeight,fov/(height/2)));
				
				Logger.d(TAG, "loadCylinderw:"+deviceWidth+" h:"+deviceHeight+" fov:"+angle);
				
				// NaN becomes 0 so that the check below replaces it with the default.
				if (Float.isNaN(angle))
				{
					angle = 0;
				}
			}
			catch (Exception e)
			{
				try
				{
					FirebaseCrash.report(e);
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
			
			// Angles under 10 degrees, including the 0 from NaN or an infinite fov, fall back to
			// 50 degrees.
			if (angle<10)
				angle = DEFAULT_INITIAL_CYLINDER_FOV;
			
			// The maximum is the panorama's own FOV, capped at 180 degrees.
			float maxAngle = realFOV<180?realFOV:180;
			
			AndroidDZCylinderDescriptor desc = new AndroidDZCylinderDescriptor("jpg", width, height,
					256, 256, 0, 0, 0, 0, 0,realFOV,maxAngle,0,angle);
			
			// Mode value 2 is also used for the sphere, and 1 for the flat photo.
			load(desc, tileURI, false,
					AndroidDZGLSurfaceView.PanoramaMode2d.fromInt(2));
			
			displayMode = DISPLAY_MODE_3D;
			mOneTextureLoadComplete = false;
		}
		catch (Exception e)
		{
			Logger.d(TAG, "Something went wrong");
			e.printStackTrace();
		}
    }
    
    /**
     * Loads the scene as a flat image using 256-pixel tiles. Online it uses the Environment's
     * plain width and height, not the multires size the cylinder uses.
     */
    private void loadFlatImage(){
    	try
		{
			if ((viewerType == VIEWER_TYPE_ONLINE && environment == null) || (viewerType == VIEWER_TYPE_OFFLINE && TextUtils.isEmpty(offlinePath)))
				return;
			
			int width = 0, height = 0;
			URI tileURI = null;

			if (viewerType==VIEWER_TYPE_ONLINE)
			{
				width = environment.getWidth();
				height = environment.getHeight();
				tileURI = new URI(environment.getTileFiles_url());
			}
			else
			{
				width = offlineWidth;
				height = offlineHeight;
				Uri uri = Uri.fromFile(new File(offlinePath));
				tileURI = new URI(uri.toString());
			}
			
			
			AndroidDZFlatDescriptor desc = new AndroidDZFlatDescriptor("jpg", width, height,
					256, 256, 0, 0, 0, 0, 0);
			
			load(desc, tileURI, false,
					AndroidDZGLSurfaceView.PanoramaMode2d.fromInt(1));
			
			displayMode = DISPLAY_MODE_PHOTO;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    	
    	
    }
    
    
    /**
     * Builds a sky box descriptor for a photosphere that may cover less than the full sphere. It
     * does this by scaling the stored size up to the full 360x180 image and limiting longitude to
     * the covered range.
     */
    private void loadSpherical(){
    	try
		{
			
			if ((viewerType == VIEWER_TYPE_ONLINE && environment == null) || (viewerType == VIEWER_TYPE_OFFLINE && TextUtils.isEmpty(offlinePath)))
				return;
			
			// v1 is passed with v2 to the descriptor; the start direction is checked against its y
			// axis below.
			AndroidDZThreeVector v1 = new AndroidDZThreeVector(
					0.0f, 1.0f,0);
			
			int width = 0, height = 0;
			URI tileURI = null;
			
			float realHFOV = 360, realVFOV = 180;
			int startX, startY;
			float minLon, maxLon;
			
			if (viewerType==VIEWER_TYPE_ONLINE)
			{
				tileURI = new URI(environment.getTileFiles_url());
				realHFOV = environment.getSource().getFov();
				realVFOV = environment.getSource().getVertical_fov();
				
				// width and height of full spherical image
				width = (int) (360 / realHFOV * environment.getWidth());
				height = (int) (180 / realVFOV * environment.getHeight());
				
				minLon = -environment.getSource().getFov()/2;
				maxLon = environment.getSource().getFov()/2;
				
				startX = environment.getSource().getStartx();
				startY = environment.getSource().getStarty();
				
				Logger.d(TAG, "Startx "+startX+" starty "+startY);
			}
			else
			{
				Uri uri = Uri.fromFile(new File(offlinePath));
				tileURI = new URI(uri.toString());
				
				realHFOV = offlineFov;
				realVFOV = offlineVFov;
				
				
				// width and height of full spherical image
				width = (int) (360 / realHFOV * offlineWidth);
				height = (int) (180 / realVFOV * offlineHeight);
				
				// Longitude range centred on zero: FOV 180 gives -90 to 90.
				minLon = -offlineFov/2;
				maxLon = offlineFov/2;
				
				Logger.d(TAG, "offlineStartX "+offlineStartX+" Y "+offlineStartY);
				Logger.d(TAG, "fullwidth "+width+" h "+height);
				
				// The float start values are truncated toward zero before use.
				startX = (int) offlineStartX;
				startY = (int) offlineStartY;
			}
			
			AndroidDZThreeVector v2;
			
			// A start position of (0, 0) means none was given, so the view faces (0, 0, -1).
			if (startX == 0 && startY == 0)
				v2 = new AndroidDZThreeVector(0.0f, 0.0f,-1.0f);
			else
				v2 = ProjectionUtils.getDirectionFromStartParams(startX, startY, width, height);
			
			// A direction with a y component of exactly ±1 lies on v1's axis, so the default
			// direction replaces it.
			if (Math.abs(v2.getY()) == 1)
				v2 = new AndroidDZThreeVector(0.0f, 0.0f,-1.0f);
			
			// Full width divided by pi; for a full width of 8000 this is 2546, used as the sky
			// box's width and height and as its final argument.
			int skyBoxSize = (int) (width/Math.PI);
			
			
			AndroidDZSkyBoxDescriptor desc = new AndroidDZSkyBoxDescriptor(
					"jpg",
					skyBoxSize,
					skyBoxSize,
					256,
					256,
					1,
					1,
					1,
					1,
					1,
					v2,
					v1,
					90,
					minLon,maxLon,
					0,
					0,
					0,
					0,
					0,
					180,
					skyBoxSize);
			load(desc, tileURI, false,
					AndroidDZGLSurfaceView.PanoramaMode2d.fromInt(2));
			
			
			
			displayMode = DISPLAY_MODE_3D;
			mOneTextureLoadComplete = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    	
    	
    }

    /**
     * Configures the view, clears any tile-fetch suspension for the scene and starts loading. Any
     * AndroidDZException is shown to the user in a dialog, not thrown.
     */
    public void load(AndroidDZDescriptor descriptor, final URI uriToLoadFrom,
            boolean allowVerticalPan, PanoramaMode2d mode2d)
    {
        try
        {

            m_deepZoomView.setAllowsCylindricalVerticalPan(allowVerticalPan);
            m_deepZoomView.setResolutionAdjustment(0.75f);
            // Clearing the flag first stops an earlier failure's pause from holding back the new
            // scene's tiles.
            DemoSharedResources.theSharedResources().setHttpTextureLoadingSuspendedForScene(
                    m_sceneID, false);

            // Online tile names get a .jpg suffix; offline tile paths are passed with no suffix.
            final String extension = viewerType == VIEWER_TYPE_OFFLINE ? "" : ".jpg";


            m_deepZoomView.load(descriptor, extension, uriToLoadFrom, mode2d, m_sceneID);
            Logger.d(TAG, "load tiles");

        }
        catch (AndroidDZException e)
        {
            e.printStackTrace();

            // The OK handler is empty; the dialog dismisses itself when the button is pressed.
            AlertDialog.Builder box = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.error))
                    .setMessage(getString(R.string.loading_pano_failed) + e.getErrorMessage())
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });

            box.show();
        }

        // Reset even when loading failed, so progress callbacks are handled again for the next
        // attempt.
        mOneTextureLoadComplete = false;

    }




    /**
     * Switches to online mode and loads the Environment as a sphere or a cylinder, depending on
     * its spherical flag.
     */
    @Override
    public void loadEnvironment(final Environment env)
    {
        // The Handler is bound to the calling thread's looper, so the load runs in a later message
        // on that thread, not inside this call.
        new Handler().post(new Runnable()
        {

            @Override
            public void run()
            {
                environment = env;                
                viewerType = VIEWER_TYPE_ONLINE;
                // Spherical sets the flag after loading, so later mode switches reload as a
                // sphere; the cylindrical path clears it.
                if (env.getIs_spherical()==1)
            	{
                	loadSpherical();
                	spherical = true;
            	}
                else
                {
                	spherical = false;
                	loadCylinder();
                }

            }
        });

    }

    /**
     * Wires the deep-zoom view to the shared resources and to this fragment's callbacks, then
     * resets the progress bar to 0 of 100 and shows it. Runs after onCreateView has inflated the
     * layout that holds both views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated");
        try
        {
            m_deepZoomView = (AndroidDZGLSurfaceView) getView().findViewById(R.id.androidDZGLSurfaceView1);
            m_deepZoomView.setSharedResources(DemoSharedResources.theSharedResources());
            // From here the view reports texture start, progress, completion and failure to this
            // fragment.
            m_deepZoomView.setProgressDelegate(this);
            m_deepZoomView.setAllowsCylindricalVerticalPan(m_allowCylinderVertPan);

        }
        catch (IllegalArgumentException e)
        {
            showAlriZaToast(getString(R.string.could_not_init_viewer));
        }
        catch (Exception e)
        {
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
        m_progressBar = (ProgressBar) getView().findViewById(R.id.progressBar1);
        m_progressBar.setMax(100);
        m_progressBar.setProgress(0);
        m_progressBar.setVisibility(View.VISIBLE);
        // All touches go to this detector through onTouch below.
        gestureDetector = new GestureDetector(new MyGestureDetector());
        m_deepZoomView.setOnTouchListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_multires, container, false);
    }

    /**
     * Pauses the deep-zoom view together with the fragment.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (m_deepZoomView != null)
        {
            m_deepZoomView.onPause();
        }
    }

    /**
     * Resumes the view and schedules a tile-fetch resume, so a suspension left from before the
     * pause clears after the usual delay. It then requests a frame and attaches the touch listener
     * again.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Logger.d(TAG, "onResume called");

        if (m_deepZoomView != null)
        {
            Logger.d(TAG, "Refresh deepzoom view");
            m_deepZoomView.onResume();
            scheduleHttpFetchResume();
            m_deepZoomView.requestRender();
            m_deepZoomView.setOnTouchListener(this);
        }
        


    }

    /**
     * Forwards gestures: scrolls and taps notify the activity, and flings go to the deep-zoom
     * view.
     */
    class MyGestureDetector extends SimpleOnGestureListener
    {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {

            try
            {
                // If the activity is missing or does not implement ViewerInterface, the exception
                // is swallowed and the scroll is only passed on.
                ViewerInterface callback = (ViewerInterface) getActivity();
                callback.onTouch();
            }
            catch (Exception e)
            {

            }

            // Returning false makes onTouch return false, so the view's own touch handling still
            // gets the scroll and can pan the scene.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            m_deepZoomView.fling(e1, e2, velocityX, velocityY);
            // Returning true consumes the fling, because the view has already been told about it.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            try {
                ViewerInterface viewer = (ViewerInterface) getActivity();
                viewer.receiveTap(e);
            } catch (Exception ex) { }
            return true;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Suspends HTTP tile loading for this scene, tells the activity loading has stopped and
     * schedules the resume five seconds later. Nothing happens once the fragment is detached from
     * its activity.
     */
    @Override
    public void oneTextureLoadFailedForDeepZoomView(AndroidDZGLSurfaceView view)
    {
        if (getActivity() == null)
            return;

        DemoSharedResources.theSharedResources().setHttpTextureLoadingSuspendedForScene(m_sceneID,
                true);

        ViewerInterface callback = (ViewerInterface) getActivity();
        callback.setTileLoadingStatus(false);

        scheduleHttpFetchResume();

    }

    @Override
    public void addBaseEffect(BaseEffect effect)
    {
        if (m_deepZoomView != null)
        {
            m_deepZoomView.addNewEffect(effect);
        }
    }

    /**
     * The view's current direction, or a default of (0, 0, 0, 0, -1) when no view has been set
     * yet.
     */
    @Override
    public AndroidDZViewDirectionInfo getInitialPosition()
    {
        AndroidDZViewDirectionInfo viewDir = new AndroidDZViewDirectionInfo(0.0f, 0.0f, 0.0f, 0.0f,
                -1.0f);
        if (m_deepZoomView != null)
        {
            viewDir = m_deepZoomView.getViewDirectionInfo();
        }
        return viewDir;
    }

    /**
     * Reads the descriptor, tile URI, vertical-pan flag and 2D mode from the intent, using the
     * defaults for missing keys. Must run after onActivityCreated, because it applies the pan flag
     * to m_deepZoomView.
     */
    protected void processIntentExtras(Intent intent)
    {
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            m_descriptor = (AndroidDZDescriptor) intent
                    .getParcelableExtra(PANO_DESCRIPTOR_INTENT_KEY);
            m_uriToTiles = (URI) intent.getSerializableExtra(PANO_TILES_URI_INTENT_KEY);
            m_allowCylinderVertPan = intent.getBooleanExtra(PANO_ALLOW_CYLINDER_VERT_PAN_KEY,
                    PANO_ALLOW_CYLINDER_VERT_PAN_DEFAULT);

            m_pano2dMode = PanoramaMode2d.fromInt(intent.getIntExtra(PANO_2D_MODE_KEY,
                    PANO_2D_MODE_DEFAULT.getValue()));

            m_deepZoomView.setAllowsCylindricalVerticalPan(m_allowCylinderVertPan);
        }
    }

    /**
     * Removing first keeps at most one resume pending: three quick failures give one resume, five
     * seconds after the last.
     */
    void scheduleHttpFetchResume()
    {
        m_delayedHandler.removeCallbacks(m_resumeTextureLoadRunnable);
        m_delayedHandler.postDelayed(m_resumeTextureLoadRunnable,
                TEXTURE_LOAD_FAIL_SUSPEND_MILLISECONDS);
    }

    /**
     * Shows a long custom toast across the bottom of the screen. All failures are swallowed,
     * including a detached fragment whose getActivity() is null.
     */
    public void showAlriZaToast(String toastmessage)
    {
        try
        {

            final Context context = getActivity().getApplicationContext();
            final LayoutInflater inflater = getActivity().getLayoutInflater();
            final View layout = inflater.inflate(R.layout.alriza_toast, null);

            TextView text = (TextView) layout.findViewById(R.id.toast_message);
            text.setText(toastmessage);

            final Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);

            // The show is posted through a Handler on the calling thread's looper, not run
            // directly.
            new Handler().post(new Runnable()
            {

                @Override
                public void run()
                {
                    toast.show();

                }
            });

        }
        catch (Exception e)
        {
        }

    }

    /**
     * Hides the progress bar once HTTP-fetched tiles arrive. On the first completion in 3D mode it
     * also starts auto-pan and tells the activity the initial load is done.
     */
    @Override
    public void textureLoadCompleteForDeepZoomView(AndroidDZGLSurfaceView view)
    {
        try
        {
            if (!m_deepZoomView.isDisposed())
            {
                AndroidDZGLSurfaceView sView = (AndroidDZGLSurfaceView) m_deepZoomView;
                // Tiles read from disk never reach this branch; for them textureLoadStarted
                // already hides the bar.
                if (sView.getTilesFetchedByHTTP())
                {
                    m_progressBar.setVisibility(View.INVISIBLE);
                    ViewerInterface callback = (ViewerInterface) getActivity();
                    callback.setTileLoadingStatus(false);
                }
            }

            // Auto-pan and the activity callback happen once per 3D load, because the flag is set
            // here and only cleared by a new load.
            if (displayMode == DISPLAY_MODE_3D && !mOneTextureLoadComplete) {
                mOneTextureLoadComplete = true;
                Logger.i(TAG, "Panning for effect");
                m_deepZoomView.setAutoPan(1);
                ViewerInterface callback = (ViewerInterface) getActivity();
                callback.onInitialTextureLoadComplete();
            }

            // Set in flat mode too, so later progress and start callbacks are ignored there as
            // well.
            mOneTextureLoadComplete = true;
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Updates the bar until the first completion. Progress runs from 0 to 1, so 0.374 becomes 37
     * percent. Only online loads show the bar and report loading to the activity.
     */
    @Override
    public void textureLoadProgressForDeepZoomView(AndroidDZGLSurfaceView view, float progress)
    {
        
        if (mOneTextureLoadComplete) return;
        
        if (viewerType == VIEWER_TYPE_ONLINE){
            m_progressBar.setVisibility(View.VISIBLE);
        }

        int progressPercent = Math.round(100 * progress);
        m_progressBar.setProgress(progressPercent);

        if (getActivity() != null)
        {
            if (viewerType == VIEWER_TYPE_ONLINE)
            {
                ViewerInterface callback = (ViewerInterface) getActivity();
                callback.setTileLoadingStatus(true);
            }

        }

    }

    /**
     * At the start of a load, HTTP tile fetching shows the bar reset to 0 and disk tiles hide it.
     * Nothing changes after the first completion or once the view is disposed.
     */
    @Override
    public void textureLoadStartedForDeepZoomView(AndroidDZGLSurfaceView view)
    {
    	if (m_deepZoomView.isDisposed())
    		 return;
    	
        if (mOneTextureLoadComplete) return;

        if (m_deepZoomView != null && m_progressBar != null)
        {
            try
            {
                if (m_deepZoomView.getTilesFetchedByHTTP())
                {
                	
                    m_progressBar.setVisibility(View.VISIBLE);
                    m_progressBar.setProgress(0);
                }
                else
                {
                	
                    m_progressBar.setVisibility(View.INVISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only acts when the offline photo's effect is a FogEffect: the point's y is stored as the fog
     * height and the view's effect is moved to the point.
     */
    @Override
	public void setEffectPosition(String key, PointF o ) {


        if (offlinePhoto != null && offlinePhoto.getEffect() instanceof FogEffect)
        {
            ((FogEffect)offlinePhoto.getEffect()).setFog_height(o.y);
            m_deepZoomView.setEffectPosition(o);
        }

	}

    /**
     * Maps the touch point from screen to image coordinates and places a new lens flare there. It
     * replaces the offline photo's stored effect and adds the flare to the view; online scenes are
     * left unchanged.
     */
    @Override
    public void addLensFlareEffect(MotionEvent ev) {

        if (offlinePhoto != null)
        {
            PointF point = m_deepZoomView.getImageCoordsFromScreen(new PointF(ev.getX(), ev.getY()));
            LensFlareEffect effect = new LensFlareEffect();
            effect.setX(point.x);
            effect.setY(point.y);
            offlinePhoto.setEffect(effect);
            m_deepZoomView.addNewEffect(effect);

        }

    }

    @Override
    public void clearEffect() {
        m_deepZoomView.clearEffect();

    }

    @Override
    public void toggleEffect(boolean effectsEnabled) {
        m_deepZoomView.toggleEffect(effectsEnabled);   

    }

	/**
	 * Copies the photosphere's tile path, size, horizontal and vertical FOV and start values into
	 * the offline fields for loadSpherical.
	 */
	private void setOfflineParamsSpherical(OfflinePhoto offlineImage) {
        
        offlinePath = offlineImage.getTilepath();
        
        offlineWidth = offlineImage.getWidth();
        offlineHeight = offlineImage.getHeight();
        Logger.d(TAG, "offlineWidth "+offlineWidth+" offlineHeight "+offlineHeight);
        offlineFov = (float) offlineImage.getFov();
        offlineVFov = (float)offlineImage.getVerticalFov();
        offlineStartX = offlineImage.getStartX();
        offlineStartY = offlineImage.getStartY();
        offlineStartScale = offlineImage.getStartScale();
        Logger.d(TAG, "offline viewer "+offlineStartScale+" "+offlineStartX+" type "+offlineImage.getType());
        
        
    }

    /**
     * Takes the size from the raw image file and the tile path, FOV and start values from the
     * photo. An IOException leaves the previous width and height in place.
     */
    private void setOfflineParamsCylindrical(OfflinePhoto offlineImage){
    	try
    	{
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		// Only the header is decoded, so outWidth and outHeight are filled without allocating
    		// the pixels.
    		options.inJustDecodeBounds = true;
    		Logger.d(TAG, "OfflinePhoto Raw filepath "+offlineImage.getRawFilepath());
    		
    		File imageFile = new File(offlineImage.getRawFilepath());
    		
    		final FileInputStream fis = new FileInputStream(imageFile);
		    BitmapFactory.decodeStream(fis, null, options);

		    fis.close();
		    
		    offlineWidth = options.outWidth;
		    offlineHeight = options.outHeight;
		    
		    
		} catch (IOException e) {
		    e.printStackTrace();
		}
    	
        
        offlinePath = offlineImage.getTilepath();
        
        
        offlineFov = (float) offlineImage.getFov();
        offlineStartX = offlineImage.getStartX();
        offlineStartScale = offlineImage.getStartScale();
        Logger.d(TAG, "offline viewer "+offlineStartScale+" "+offlineStartX+" type "+offlineImage.getType());
        
        
    }

    /**
     * Loads an offline photo, choosing the sphere path when its type is "photosphere" and the
     * cylinder path for any other type. A null photo is ignored.
     */
    @Override
    public void loadOfflineEnvironment(final OfflinePhoto offlinePhoto) {
    	if (offlinePhoto!=null)
    	{
    		viewerType = VIEWER_TYPE_OFFLINE;
    		
    		if ("photosphere".equals(offlinePhoto.getType()))
        	{
    			spherical = true;
        		setOfflineParamsSpherical(offlinePhoto);
        		loadSpherical();
        	}
        	else
        	{
        		spherical = false;
        		setOfflineParamsCylindrical(offlinePhoto);
        		loadCylinder();
        	}

    		// Stored after loading; the effect methods then use this photo.
    		this.offlinePhoto = offlinePhoto;
        }
    	
    	
    }

	/**
	 * 3D reloads the scene as a sphere or cylinder according to the spherical flag, and PHOTO
	 * loads the flat image. LOADING, INIT and any other value are ignored.
	 */
	@Override
	public void setDisplayMode(int mode) {
		if (mode == DISPLAY_MODE_3D){
			if (spherical){
				loadSpherical();
			}
			else {
				loadCylinder();
			}
		} else if (mode == DISPLAY_MODE_PHOTO) {
			loadFlatImage();
		}
		
	}
	/**
	 * From 3D this loads the flat image. From any other mode, including INIT and LOADING, it loads
	 * the 3D view.
	 */
	@Override
	public void toggleDisplayMode() {
		
		if (displayMode == DISPLAY_MODE_3D){
			loadFlatImage();
		} else {
			if (spherical)
				loadSpherical();
			else 
				loadCylinder();
		}
				
	}
    

}
