/*
 * Shows one panorama either as a cube of four textured faces in a SkyBoxGLSurfaceView or as a
 * flat, pan-only photo in a ZoomableImageView, and switches between the two on request. The source
 * is an online Environment, which supplies tile URLs and an image URL, or an OfflinePhoto, which
 * supplies a directory for tile files and a raw image path. Loads run on background threads that
 * read and fill the app-wide bitmap cache, then post their results to the main looper. The shared
 * displayMode field blocks new loads while one is in progress. onActivityCreated must run before
 * any load, because it creates the views and the tileLoaded array.
 */
package com.melrodor.android360.viewer;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alriza.api.models.Environment;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.PanoramaViewActivity;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.views.ZoomableImageView;

public class SkyboxFragment extends ViewerFragment
{
	public static final String TAG = "PanoActivity";
	public static final int DISPLAY_MODE_PHOTO = 0;
	public static final int DISPLAY_MODE_3D = 1;
	public static final int DISPLAY_MODE_LOADING = 2;
	public static final int DISPLAY_MODE_INIT = 3;
	
	private String offlinePath, offlineImage;
	private ProgressBar imageProgressBar;
	/**
	 * Starts as INIT and becomes 3D in onActivityCreated; both worker threads and the main thread
	 * write it, and LOADING makes loadEnvironment, loadOfflineEnvironment and toggleDisplayMode
	 * skip their work.
	 */
	private int displayMode = DISPLAY_MODE_INIT;
	private RelativeLayout panoramaViewContainer;
	private RelativeLayout viewer;
	private ZoomableImageView zoomableImageView;
	private SkyBoxGLSurfaceView skyBox;
	/**
	 * One flag per cube face, indexed by the SkyBoxGLSurfaceView TEXTURE_* constants, so those
	 * constants must fall within 0..3.
	 */
	private boolean[] tileLoaded;
	private Environment environment;
	private GestureDetector gestureDetector;
	
	public static final int VIEWER_TYPE_OFFLINE = 0;
    public static final int VIEWER_TYPE_ONLINE = 1;
    
	/**
	 * Set by whichever of loadEnvironment or loadOfflineEnvironment ran last; it picks the remote
	 * or local loader and decides whether PanoramaViewActivity gets loading-status calls.
	 */
	private int viewerType = VIEWER_TYPE_ONLINE;
    
	// Returns the cached bitmap, loading it again (scaled down if it was recycled) when needed
	private Bitmap loadBitmapFromUrl(String url)
	{
		
		// The key is the URL or file path as given, so online and offline entries share one cache.
		// A miss loads with the default loader arguments, while a recycled hit is reloaded with
		// factor 2.
		Bitmap bitmap = (Bitmap) AlriZa360App.getBitmapCache().get(url);
        if(bitmap == null)
        {
            if(viewerType==VIEWER_TYPE_ONLINE)
                bitmap = BitmapUtils.loadBitmap(url);
            else
                bitmap = BitmapUtils.loadLocalBitmap(url);
            
            AlriZa360App.getBitmapCache().put(url, bitmap);
        }
        else
        {
            if(bitmap.isRecycled())
            {
                if(viewerType==VIEWER_TYPE_ONLINE)
                    bitmap = BitmapUtils.loadBitmap(url, 2);
                else
                    bitmap = BitmapUtils.loadLocalBitmap(url, 2);
                
                AlriZa360App.getBitmapCache().put(url, bitmap);
            }
        }
        
        return bitmap;
	}
	
	public void loadBitmapInZoomableImageView(Bitmap bitmap) {
		skyBox.setVisibility(View.GONE);
        imageProgressBar.setVisibility(View.INVISIBLE);
        zoomableImageView.setVisibility(View.VISIBLE);
        zoomableImageView.disableZoom();
        zoomableImageView.disablePanUpDown();
        zoomableImageView.setBitmap(bitmap, 2);
        displayMode = DISPLAY_MODE_PHOTO;
        // In online mode the hosting activity must be a PanoramaViewActivity, or this cast throws.
        if(getActivity()!=null && viewerType==VIEWER_TYPE_ONLINE)
		     ((PanoramaViewActivity) getActivity()).setTileLoadingStatus(false);
	}

	@Override
	public void loadEnvironment(Environment env) {
		viewerType = VIEWER_TYPE_ONLINE;
		this.environment = env;
		// An environment that arrives during a load is stored but not shown until the next load
		// starts.
		if (displayMode != DISPLAY_MODE_LOADING) {
			loadTilesInSkyBox();
		}
	}

	public void loadImage(final String imageUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
                    // Runs on the worker thread, so the mode becomes LOADING before the fetch.
                    // Unlike loadBitmapFromUrl, a cache miss here also loads with factor 2.
                    if(getActivity()!=null && viewerType==VIEWER_TYPE_ONLINE) ((PanoramaViewActivity)getActivity()).setTileLoadingStatus(true); 
                    displayMode = DISPLAY_MODE_LOADING;
					Bitmap bitmap = (Bitmap) AlriZa360App.getBitmapCache().get(imageUrl);
		            if(bitmap == null)
		            {
		            	bitmap = viewerType==VIEWER_TYPE_ONLINE ? BitmapUtils.loadBitmap(imageUrl, 2)
		            	: BitmapUtils.loadLocalBitmap(imageUrl, 2);
		            	AlriZa360App.getBitmapCache().put(imageUrl, bitmap);
		            } else {
		            	if(bitmap.isRecycled()) {
		            		bitmap = viewerType==VIEWER_TYPE_ONLINE ? BitmapUtils.loadBitmap(imageUrl, 2)
			            	: BitmapUtils.loadLocalBitmap(imageUrl, 2);
			            	AlriZa360App.getBitmapCache().put(imageUrl, bitmap);
		            	}
		            }
		            new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							// Reads the bitmap back from the cache on the main thread instead of
							// capturing the local variable.
							loadBitmapInZoomableImageView((Bitmap) AlriZa360App.getBitmapCache().get(imageUrl));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// On any load failure the view falls back to the cube and marks loading as
					// finished.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							displayMode = DISPLAY_MODE_3D;
							skyBox.setVisibility(View.VISIBLE);
							imageProgressBar.setVisibility(View.INVISIBLE);
							if(getActivity()!=null && viewerType==VIEWER_TYPE_ONLINE)
								((PanoramaViewActivity) getActivity()).setTileLoadingStatus(false);
						}
					});
				}

			}

		}).start();
	}

	@Override
	public void loadOfflineEnvironment(OfflinePhoto environment) {
		this.offlinePath = environment.getDirectory();
		this.offlineImage = environment.getRawFilepath();
		viewerType = VIEWER_TYPE_OFFLINE;
		if (displayMode != DISPLAY_MODE_LOADING) {
			// A Handler with no arguments binds to the calling thread's Looper, so the caller
			// needs one; the tile load then runs as a later message on that thread.
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					loadTilesInSkyBox();
				}
			});
		}
	}

	public void loadSkyboxTexture(Bitmap b, int face) {
		// The bar hides once all four faces have arrived, in any order; the flags are never reset
		// here, so later loads do not show the bar again through this path.
		tileLoaded[face] = true;
		skyBox.loadTexture(b,face);
		if (tileLoaded[SkyBoxGLSurfaceView.TEXTURE_FRONT] && tileLoaded[SkyBoxGLSurfaceView.TEXTURE_RIGHT]
				&& tileLoaded[SkyBoxGLSurfaceView.TEXTURE_BACK] && tileLoaded[SkyBoxGLSurfaceView.TEXTURE_LEFT])
			imageProgressBar.setVisibility(View.INVISIBLE);
	}

	public void loadSkyboxTile(final String url, final int face) {
		final SkyboxFragment fragment = this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Disk or network I/O stays on this worker thread; only the texture upload is
					// posted to the main thread.
					final Bitmap b = fragment.loadBitmapFromUrl(url);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							loadSkyboxTexture(b, face);
						}
					});
				} catch ( Exception e) {
				}
			}

		}).start();
	}

	/**
	 * Starts one thread that in turn starts four tile threads, so the faces load in parallel. The
	 * array needs at least four entries, indexed by the TEXTURE_* constants.
	 */
	public void loadTiles(final String[] tiles) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
				 loadSkyboxTile(tiles[SkyBoxGLSurfaceView.TEXTURE_FRONT], SkyBoxGLSurfaceView.TEXTURE_FRONT);
				 loadSkyboxTile(tiles[ SkyBoxGLSurfaceView.TEXTURE_RIGHT], SkyBoxGLSurfaceView.TEXTURE_RIGHT);
				 loadSkyboxTile(tiles[ SkyBoxGLSurfaceView.TEXTURE_BACK], SkyBoxGLSurfaceView.TEXTURE_BACK);
				 loadSkyboxTile(tiles[ SkyBoxGLSurfaceView.TEXTURE_LEFT], SkyBoxGLSurfaceView.TEXTURE_LEFT);
				 // Set once the four loader threads are started; tileLoaded tracks when each face
				 // actually arrives.
				 displayMode = DISPLAY_MODE_3D;
		         if(getActivity()!=null && viewerType==VIEWER_TYPE_ONLINE)
		            ((PanoramaViewActivity) getActivity()).setTileLoadingStatus(false);
		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void loadTilesInSkyBox() {
		// Set before any view work so that calls made during the load see LOADING and return
		// early.
		displayMode = DISPLAY_MODE_LOADING;
		zoomableImageView.setVisibility(View.GONE);
		
		// Uses 65 in landscape and 90 in any other orientation.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			skyBox.setFov(65);
		}
		else
		{
			skyBox.setFov(90);
		}
        
		skyBox.setVisibility(View.VISIBLE);
        if(getActivity()!=null && viewerType==VIEWER_TYPE_ONLINE) ((PanoramaViewActivity) getActivity()).setTileLoadingStatus(true);
        imageProgressBar.setVisibility(View.VISIBLE);
        imageProgressBar.bringToFront();
		// Offline paths are plain concatenations, so offlinePath must end with a separator: "/p/"
		// gives "/p/tile_front". The array order must match the TEXTURE_* index values.
		loadTiles(viewerType==VIEWER_TYPE_ONLINE ? environment.getSkyboxTiles() : new String[]{
				offlinePath+"tile_front",offlinePath+"tile_right",offlinePath+"tile_back",offlinePath+"tile_left"});
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
         // getView() needs the layout returned by onCreateView to be in place.
         imageProgressBar = (ProgressBar) getView().findViewById(R.id.loading_indicator);
         
         zoomableImageView = (ZoomableImageView) getView().findViewById(R.id.panorama_image);
        
         // The GL view is built in code and appended to the viewer container, which is why the
         // progress bar is brought to front afterwards.
         skyBox = new SkyBoxGLSurfaceView(getActivity());
         viewer = (RelativeLayout) getView().findViewById(R.id.viewer);
         viewer.addView(skyBox);
         
         imageProgressBar.setVisibility(View.VISIBLE);
         imageProgressBar.bringToFront();
         // Both viewers stay hidden until the first load, and only the spinner shows.
         zoomableImageView.setVisibility(View.INVISIBLE);
         skyBox.setVisibility(View.INVISIBLE);
         tileLoaded = new boolean[4];
         tileLoaded[SkyBoxGLSurfaceView.TEXTURE_FRONT] = false;
         tileLoaded[SkyBoxGLSurfaceView.TEXTURE_LEFT] = false;
         tileLoaded[SkyBoxGLSurfaceView.TEXTURE_RIGHT] = false;
         tileLoaded[SkyBoxGLSurfaceView.TEXTURE_BACK] = false;
         displayMode = DISPLAY_MODE_3D;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_skybox, container, false);
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {	
		super.onSaveInstanceState(outState);
	}

	@Override
	public void toggleDisplayMode() {
		// Ignored during a load, and in online mode until an environment has arrived.
		if ((displayMode != DISPLAY_MODE_LOADING) && (viewerType != VIEWER_TYPE_ONLINE || environment != null)) {
			skyBox.setVisibility(View.GONE);
			zoomableImageView.setVisibility(View.GONE);
			imageProgressBar.setVisibility(View.VISIBLE);
			imageProgressBar.bringToFront();
			if(getActivity()!=null && viewerType==VIEWER_TYPE_ONLINE) ((PanoramaViewActivity) getActivity()).setTileLoadingStatus(true);
			// PHOTO switches to the cube and 3D switches to the photo. Any other mode leaves only
			// the spinner visible.
			if (displayMode == DISPLAY_MODE_PHOTO) {
				loadTilesInSkyBox();
			} else if (displayMode == DISPLAY_MODE_3D) {
				if (viewerType == VIEWER_TYPE_ONLINE) {
					loadImage(environment.getImage_url());
				} else {
					loadImage(offlineImage);
				}
			}
		}
	}
	
	
	
	

}
