/*
 * Shows one panorama on a Rajawali SurfaceView, filling the renderer from one of three sources
 * chosen by the intent action: a single image from the intent data for ACTION_SEND, up to six face
 * images from the stream extra for ACTION_SEND_MULTIPLE, or, otherwise, face URIs read from a JSON
 * content response fetched through ApiClient. onCreate sizes the texture and builds the scene
 * through init and setupScene, then starts loading on worker threads. Each load path posts back to
 * the main-thread handler to pass bitmaps to PanoramaRenderer, set sceneReady and hide the loading
 * view. Loader threads share the face counter only through the synchronized nextLoadIndex, and
 * onDestroy recycles whatever bitmaps were loaded.
 */
package com.alriza.viewport;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.melrodor.android360.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.rajawali3d.renderer.ISurfaceRenderer;
import org.rajawali3d.view.SurfaceView;

import imaging.BitmapLoader;
import com.melrodor.android360.utils.Logger;
import viewer.ViewerUtils;

/*
 * This Activity displays a single panorama. It uses PanoramaRenderer for rendering and handling
 * head tracking.
 */
public class PanoramaVrCompatActivity extends Activity {
  /**
   * Log tag for the fov, offset and pose values logged once the single image is loaded.
   */
  private static final String TAG = PanoramaVrCompatActivity.class.getSimpleName();

  /**
   * Always built as a PanoramaRenderer in setupScene but held through the interface type, so each
   * use casts it.
   */
  private ISurfaceRenderer renderer;
  /**
   * Six slots, each written by the loadFace thread given that index; it stays null on the
   * single-image path.
   */
  private Bitmap[] faceBitmaps;
  /**
   * Written by the ACTION_SEND worker thread and recycled in onDestroy.
   */
  private Bitmap sourceBitmap;
  /**
   * Starts at 1024, is replaced in onCreate by ViewerUtils.getTextureSize, and can be replaced
   * again in the content path from the thumbnail width before the CDN URI is built.
   */
  private int textureSize;

  /**
   * Cleared and refilled on each successful content response in the order right, left, up, down,
   * front, behind; list position becomes the face index.
   */
  private ArrayList<Uri> thumbnailUris;
  /**
   * Counts finished face loads; read and incremented only through nextLoadIndex.
   */
  private int loadedCount;

  /**
   * Carries results from loader threads back to the main thread, where renderer and view calls are
   * made.
   */
  private Handler mainHandler;
  /**
   * Becomes true once bitmaps reach the renderer; setupScene checks it so a scene built after
   * loading hides the loading view at once.
   */
  private boolean sceneReady;

  private View loadingView;
  private View gyroButton;
  /**
   * Starts from the intent extra only on devices with a gyroscope, then flips with each press of
   * the gyro button.
   */
  private boolean gyroEnabled;

  /**
   * These defaults hold until onCreate; the 1024 texture size matches the default of the
   * bitmap-size extra.
   */
  public PanoramaVrCompatActivity() {
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.textureSize = 1024;
    this.thumbnailUris = new ArrayList();
    this.sceneReady = false;
    this.loadedCount = 0;
  }

  /**
   * Decodes one face on its own thread into faceBitmaps[faceIndex], passing textureSize as both
   * dimensions, then counts the finished face through nextLoadIndex.
   */
  private void loadFace(final int faceIndex, final String uritString) {
    Thread workerThread = new Thread(new Runnable() {
      @Override
      public void run() {
        // Several loader threads may reach this check at once, so it is synchronized and only the
        // first thread creates the array.
        synchronized (PanoramaVrCompatActivity.this) {
          if (faceBitmaps == null) {
            faceBitmaps = new Bitmap[6];
          }
        }
        faceBitmaps[faceIndex] = ViewerUtils.loadBitmap(uritString, textureSize, textureSize);
        // The thread that finishes the sixth face hands all faces to the renderer.
        if (nextLoadIndex() >= 5) {
          // Renderer and view work is posted to the main thread; if setSourceBitmaps throws, the
          // exception is printed and the loading view stays shown.
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              try {
                ((PanoramaRenderer) renderer).setSourceBitmaps(faceBitmaps);
                sceneReady = true;
                hideLoading();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        }
      }
    });

    workerThread.start();
  }

  /**
   * Inflates the viewer layout, wires the gyro toggle, creates the SurfaceView and renderer and
   * adds the view to the container. The loading view and gyro button found here are used later by
   * hideLoading, so this must run before any load finishes.
   */
  private void setupScene() {
    setContentView(R.layout.vp_activity_viewer);
    loadingView = findViewById(R.id.loading);
    this.gyroButton = findViewById(R.id.gyro_button);
    this.gyroButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gyroEnabled = !gyroEnabled;
        ((ImageButton) v).setImageResource(gyroEnabled ? R.drawable.ic_gyro_on : R.drawable.ic_gyro_off);
        ((PanoramaRenderer) renderer).setSensorEnabled(gyroEnabled);
      }
    });

    // A requested gyro stays off on devices without a gyroscope, and the icon is set to match
    // before the renderer gets the same flag.
    this.gyroEnabled = getIntent().getBooleanExtra("extra_gyro_enabled", false) && ViewerUtils.hasGyroscope(this);
    ((ImageButton) this.gyroButton).setImageResource(this.gyroEnabled ? R.drawable.ic_gyro_on : R.drawable.ic_gyro_off);

    SurfaceView view = new SurfaceView(this);

    view.setFrameRate(60.0);

    view.setRenderMode(0);

    // Picks the constructor by whether face bitmaps exist; bitmaps that arrive later reach the
    // renderer through setSourceBitmaps or setPhotoBitmap instead.
    if (this.faceBitmaps == null) {
      renderer = new PanoramaRenderer(this, view, this.sourceBitmap, this.textureSize, this.gyroEnabled);
    } else {
      renderer = new PanoramaRenderer(this, view, this.faceBitmaps, this.textureSize, this.gyroEnabled);
    }

    if(this.sceneReady) {
      hideLoading();
    }

    ((PanoramaRenderer) renderer).setAutoRotate(
            getIntent().getBooleanExtra("extra_auto_pan_enabled", false)
    );

    view.setSurfaceRenderer(renderer);

    // Add the surface view to the container
    ((FrameLayout) findViewById(R.id.container)).addView(view);
  }

  private void init() {
    setupScene();
  }

  /**
   * Returns the count before incrementing; with six faces the calls return 0 through 5, so only
   * the sixth finished load sees 5 and posts the handoff.
   */
  private synchronized int nextLoadIndex() {
    int result = loadedCount;
    loadedCount++;
    return result;
  }

  /**
   * Runs on the main thread when a load path finishes; the gyro button appears only on devices
   * with a gyroscope.
   */
  private void hideLoading() {
    loadingView.setVisibility(View.GONE);

    if(ViewerUtils.hasGyroscope(this)) {
      this.gyroButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // The instanceof check also covers a renderer that is still null.
    super.onConfigurationChanged(newConfig);

    // Handle screen orientation changes
    if(renderer != null && renderer instanceof PanoramaRenderer) {
      ((PanoramaRenderer) renderer).handleConfigChange(newConfig);
    }
  }

  /*
   * Called when the Activity is created.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fullscreen or immersive mode.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    final Intent intent = getIntent();

    // Missing extras fall back to a 1024 default size and mode 0.
    int defaultBitmapSize = intent.getIntExtra("extra_default_bitmap_size", 1024);
    int mode = intent.getIntExtra("extra_mode", 0);

    this.textureSize = ViewerUtils.getTextureSize(this, mode, defaultBitmapSize);

    String action = intent.getAction();

    // The scene is built before any loader starts, so the renderer and loading view exist when
    // results are posted back.
    init();

    if (Intent.ACTION_SEND.equals(action)) {
      final Uri uri = getIntent().getData();

      Thread workerThread = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            // Passes twice the texture size, e.g. 2048 for a 1024 texture; an OutOfMemoryError is
            // caught with other exceptions, leaving sourceBitmap as it was.
            sourceBitmap = BitmapLoader.decodeBitmap(PanoramaVrCompatActivity.this, uri, textureSize * 2);
          } catch (OutOfMemoryError | Exception e) {
            e.getStackTrace();
          }

          // Posted whether or not decoding succeeded.
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              try {
                // fov and offset are read only for the log line below.
                float fov = BitmapLoader.fov;
                float offset = BitmapLoader.offset;

                // Pose extras take precedence over BitmapLoader's pitch and roll; an extra that is
                // missing or exactly 0 falls back to BitmapLoader's value.
                double cameraPitch = getPitch();
                double cameraRoll = getRoll();

                if(cameraPitch == 0f) {
                  cameraPitch = BitmapLoader.pitch;
                }

                if(cameraRoll == 0f) {
                  cameraRoll = BitmapLoader.roll;
                }

                Logger.d(TAG, "fov:" + fov + " offset:" + offset +
                        " pitch:" + cameraPitch +" roll:" + cameraRoll);

                ((PanoramaRenderer) renderer).setOffset(cameraPitch, cameraRoll);
                ((PanoramaRenderer) renderer).setPhotoBitmap(sourceBitmap);
                sceneReady = true;
                hideLoading();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        }
      });

      workerThread.start();
    } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
      ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");

      if (imageUris != null) {
        int loadIndex = 0;
        int position = 0;

        // Only the first six URIs become faces, indexed 0 to 5 in list order; any beyond six are
        // ignored.
        for (int count = Math.min(imageUris.size(), 6); position < count; ++position) {
          Uri uri = (Uri) imageUris.get(position);
          loadFace(loadIndex, uri.toString());
          ++loadIndex;
        }
      }
    } else {
      // Otherwise the panorama is fetched by content id; the callback builds the face URIs and
      // starts one loader per face.
      String contentId = intent.getStringExtra("extra_content_id");
      ApiClient.requestAsync("contents/" + contentId + "?sdk=vjs-0.1", new ApiClient.ApiCallback() {
        @Override
        public void onSuccess(String content) {
          try {
            JSONObject jsonObject = new JSONObject(content);
            if(jsonObject.has("response")) {
              JSONObject response = jsonObject.getJSONObject("response");

              thumbnailUris.clear();

              int loadIndex = 0;
              boolean cdn = false;
              int imageWidth = 1024;
              Uri cdnUri = null;
              Uri thumbnailRightUri = null;

              // The image width comes from the second-to-last path segment of thumbnailRight, e.g.
              // /a/b/2048/right.jpg gives 2048; a non-numeric segment keeps the 1024 default.
              if(response.has("thumbnailRight")) {
                thumbnailRightUri = Uri.parse(response.getString("thumbnailRight"));

                List<String> segments = thumbnailRightUri.getPathSegments();
                if(segments.size() > 2) {
                  try {
                    imageWidth = Integer.parseInt(segments.get(segments.size() - 2));
                  } catch(NumberFormatException e) {
                    e.printStackTrace();
                  }
                }
              }

              // With renderableCDN present, the texture size is recomputed from that width and
              // each face URI becomes the CDN base, the size twice, then the face's last path
              // segment, e.g. base/1024/1024/right.jpg.
              if(response.has("renderableCDN")) {
                cdn = true;

                textureSize = ViewerUtils.getTextureSize(PanoramaVrCompatActivity.this, mode, imageWidth);

                cdnUri = Uri.parse(
                        response.getString("renderableCDN") + "/" +
                                textureSize + "/" +
                                textureSize + "/"
                );
              }

              // Faces are added only when their key is present, so a missing key moves later faces
              // to lower indexes.
              if(thumbnailRightUri != null) {
                thumbnailUris.add(cdn ? Uri.withAppendedPath(cdnUri, thumbnailRightUri.getLastPathSegment()) : thumbnailRightUri);
              }

              if(response.has("thumbnailLeft")) {
                Uri uri = Uri.parse(response.getString("thumbnailLeft"));
                thumbnailUris.add(cdn ? Uri.withAppendedPath(cdnUri, uri.getLastPathSegment()) : uri);
              }

              if(response.has("thumbnailUp")) {
                Uri uri = Uri.parse(response.getString("thumbnailUp"));
                thumbnailUris.add(cdn ? Uri.withAppendedPath(cdnUri, uri.getLastPathSegment()) : uri);
              }

              if(response.has("thumbnailDown")) {
                Uri uri = Uri.parse(response.getString("thumbnailDown"));
                thumbnailUris.add(cdn ? Uri.withAppendedPath(cdnUri, uri.getLastPathSegment()) : uri);
              }

              if(response.has("thumbnailFront")) {
                Uri uri = Uri.parse(response.getString("thumbnailFront"));
                thumbnailUris.add(cdn ? Uri.withAppendedPath(cdnUri, uri.getLastPathSegment()) : uri);
              }

              if(response.has("thumbnailBehind")) {
                Uri uri = Uri.parse(response.getString("thumbnailBehind"));
                thumbnailUris.add(cdn ? Uri.withAppendedPath(cdnUri, uri.getLastPathSegment()) : uri);
              }

              // Each URI starts its own loader thread, with its list position as the face index.
              for (Uri uri : thumbnailUris) {
                loadFace(loadIndex, uri.toString());
                loadIndex++;
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        // A failed request hides the loading view.
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
          loadingView.setVisibility(View.GONE);
        }
      });
    }
  }

  @Override
  protected void onDestroy() {
    // The bitmaps are big, it is best to clear them if we are not going to use them anymore.
    try {
      // Null slots belong to faces that never finished loading.
      if (faceBitmaps != null) {
        for (Bitmap item : faceBitmaps) {
          if(item != null)
            item.recycle();
        }
      }

      if(sourceBitmap != null) {
        sourceBitmap.recycle();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    super.onDestroy();
  }

  /**
   * Both pose getters read the intent on each call and return 0 when the extra is missing.
   */
  public double getPitch() {
    return getIntent().getDoubleExtra("extra_pose_pitch", 0f);
  }

  public double getRoll() {
    return getIntent().getDoubleExtra("extra_pose_roll", 0f);
  }
}
