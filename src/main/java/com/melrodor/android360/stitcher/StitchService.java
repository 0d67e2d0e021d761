/*
 * Runs panorama stitching in the background. Each STITCH request registers its raw-frame capture
 * in the raw-frame database, marks it as stitching and hands it to a StitchThread on a new thread,
 * so onHandleWork returns while the native stitcher works. That thread configures and runs the
 * native stitcher. Meanwhile a ProgressThread polls the stitched-image count every half second and
 * broadcasts progress locally, and a StitcherCommandReceiver listens for local stop and
 * show-notification commands. On success the panorama is recorded as an offline photo, tagged with
 * metadata and EXIF, and copied to public storage, and the raw-frame row is removed; on failure
 * the native error is reported to Crashlytics.
 */
package com.melrodor.android360.stitcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.exifinterface.media.ExifInterface;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.PanoramaEditActivity;
import com.melrodor.android360.activities.PanoramasActivity;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.melrodor.android360.stitcher.models.CaptureConfig;
import com.melrodor.android360.stitcher.models.StitchConfig;
import com.melrodor.android360.utils.FileUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.NotificationHelper;
import com.melrodor.android360.utils.PanoramaUtils;
import com.melrodor.android360.utils.ShareUtils;
import com.melrodor.android360.utils.ViewportHelper;

import app.features.AppConfig;
import app.features.PrefsStore;
import app.photos.store.OfflinePhotoDbAdapter;
import app.photos.store.RawFrameDatabase;

import java.util.TimeZone;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * An {@link JobIntentService} subclass for handling asynchronous task requests
 */
public class StitchService extends JobIntentService {

    private static final String TAG = "StitchService";

    // Unique job ID for this service.
    static final int JOB_ID = 1001;

    /**
     * Compass heading taken from the request extras and passed on to the embedded viewport
     * metadata.
     */
    private double heading;

    /**
     * Every StitchThread constructor resets this shared field to "portrait" before the photo
     * record reads it, so the initial value is never stored.
     */
    private String orientationStr = "landscape";

	private PrefsStore prefs;

	/**
	 * Values of the stitch_command extra in STITCH_COMMAND broadcasts; NOOP is also the default
	 * when the extra is absent.
	 */
	public static final int STITCHER_NOOP = 0;
	public static final int STITCHER_STOP = 1;
	public static final int STITCHER_SHOW_NOTIFICATION = 2;

	/**
	 * Camera vertical field of view in degrees, read from preferences at the start of each run. It
	 * feeds the native config and also widens the stitcher's reported FOV.
	 */
	private float cameraFOV;

	// Start time of photo capture
	private long captureStartTime;
	// End time of photo capture
	private long captureEndTime;
	// Whether exposure lock was used during capture
	private boolean exposureLockUsed;
	/**
	 * Thresholds used by getStitcherFov. A result under FOV_MIN_VALUE from at least
	 * FOV_MIN_FRAMECOUNT frames becomes FOV_STANDARD_VALUE. Stitcher and raw-frame FOVs are
	 * combined only when they differ by more than FOV_DIFFERENCE_THRESHOLD.
	 */
	private static final int FOV_MIN_FRAMECOUNT = 10;
	private static final float FOV_MIN_VALUE = 75.0f;
	private static final float FOV_STANDARD_VALUE = 180.0f;
	private static final float FOV_DIFFERENCE_THRESHOLD = 100.0f;

	/**
	 * Convenience method for enqueuing work in to this service.
	 */
	public static void enqueueWork(Context context, Intent intent) {
		// JobIntentService requires the same job ID on every enqueue for this class.
		enqueueWork(context, StitchService.class, JOB_ID, intent);
	}

	protected void doWakefulWork(Intent intent) {
		prefs = PrefsStore.getInstance(getBaseContext());
		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equalsIgnoreCase("com.melrodor.android360.stitcher.action.STITCH")) {
				Bundle extras = intent.getExtras();
				// Missing keys read as 0 or false, so absent capture times become 0.
				captureStartTime = extras.getLong("capture_start_time");
				captureEndTime = extras.getLong("capture_end_time");
				exposureLockUsed = extras.getBoolean("exposure_lock_used");
				heading = extras.getDouble("pose_heading_degrees");

				RawFrame rawFrame = extras.getParcelable("com.melrodor.android360.models.RawFrame");
				RawFrameDatabase db = AlriZa360App.getRawFrameDatabase(this);

				// With no raw frame in the extras nothing is stitched and no thread starts.
				if (rawFrame != null) {
					// The file time is the key. A stored row already flagged as stitching means
					// another thread owns this capture, so the duplicate request is dropped.
					RawFrame rf = db.getRawFrameBy("filetime", rawFrame.getFileTime());
					if (rf != null) {
						if (rf.getIsStitching() == 1) // check if already stitching
							return;
						// Continue with the stored row so the flag update below writes to that
						// row.
						rawFrame = rf;
					} else {
						addRawFrameToDatabase(rawFrame);
					}

					// The flag is set before the thread starts, so a second request for the same
					// file time returns early; stopStitcher clears it again.
					rawFrame.setIsStitching(1);
					db.updateRawFrame(rawFrame, "filetime", rawFrame.getFileTime());
					// Stitching runs on its own thread, so onHandleWork returns as soon as the
					// thread is started.
					new Thread(new StitchThread(rawFrame)).start();
				}
			}
		}
	}

	/**
	 * Inserts the row. Only when the update_rf_db preference is false (default true) does it also
	 * queue a raw-frame write job in OfflinePhotoSyncService.
	 */
	private void addRawFrameToDatabase(RawFrame rawFrame) {
		RawFrameDatabase rawFrameDatabase = AlriZa360App.getRawFrameDatabase(this);
		rawFrameDatabase.addRawFrame(rawFrame);

		if (!prefs.getBoolean("update_rf_db", true)) {
			Intent i = new Intent(getApplicationContext(), com.melrodor.android360.offlinephotos.OfflinePhotoSyncService.class);
			i.putExtra("type", "rawframe");
			i.putExtra("task", "write");
			OfflinePhotoSyncService.enqueueWork(this, i);
		}
	}

	@Override
	protected void onHandleWork(Intent intent) {
		doWakefulWork(intent);
	}

	@Override
	public void onTrimMemory(int level) {
		// Only logs the level; no memory is released here.
		Logger.i(TAG, "onTrimMemory called with level " + level);
	}

	/**
	 * Stitches one capture. run() drives the native stitcher, a ProgressThread reports progress
	 * and a StitcherCommandReceiver handles stop and notification commands. All three share the
	 * fields below.
	 */
	private class StitchThread implements Runnable {

		/**
		 * Id of the progress notification, set in showNotification. showFinishedNotification
		 * replaces it with a new random id after the progress notification is cancelled.
		 */
		int notificationId;

		private int frameCount = 0;

		/**
		 * Set by run() once stitching and saving are done; the ProgressThread loop ends when it
		 * turns true.
		 */
		private boolean stitchComplete = false;
		/**
		 * Non-null only after showNotification has run, which happens only on a
		 * STITCHER_SHOW_NOTIFICATION command. While it is null, progress updates and the finished
		 * notification are skipped.
		 */
		private Notification notification = null;

		/**
		 * Assigned only in showNotification, so it stays null unless a notification was requested;
		 * run() checks for null before cancelling.
		 */
		private NotificationManager mNotificationManager;

		/**
		 * Native result of StitchFrames. It changes control flow only together with a stop
		 * command; success itself is judged by whether the panorama file exists.
		 */
		int returnVal;

		/**
		 * Latest percentage from ProgressThread, between 0 and 100. It is also the starting
		 * progress when the notification is first shown.
		 */
		float stitchProgress = 0f;

		private ProgressThread pThread;

		private StitcherCommandReceiver stitcherCommandReceiver;
		private LocalBroadcastManager mLmb;

		private NativeStitcher nativeStitcher;
		private RawFrame rawFrame;

		private OfflinePhoto mOp;

		// Per-stitch paths, so stitches running at the same time keep their own files.
		private String filename = "";
		private String directoryName = "";
		private String panoramaPath = "";
		/**
		 * Set by stopStitcher. If a stop command arrives before stitchFinished runs, copying or
		 * deleting the frames is skipped.
		 */
		private boolean processorStopped = false;

		public StitchThread(RawFrame rawFrame) {
			nativeStitcher = new NativeStitcher();
			this.rawFrame = rawFrame;
			// Overwrites the shared service field, so each panorama is recorded as portrait.
			orientationStr = "portrait";
		}

		/**
		 * Builds the native config from the per-stitch paths. The panorama flag is set only for
		 * captures of 360 degrees or more, and the FOV is converted to radians: 39.4 degrees
		 * becomes about 0.688.
		 */
		private StitchConfig getStitchConfigFromRawFrame(RawFrame rawFrame, float cFov, String frameDirectory, int frameCount) {
			StitchConfig stitchConfig = new StitchConfig();
			stitchConfig.setDirectory(frameDirectory);
			stitchConfig.setFilename(filename);
			stitchConfig.setPanoramaPath(panoramaPath);
			if (rawFrame.getFov() >= 360)
				stitchConfig.setPanorama(true);
			stitchConfig.setImageCount(frameCount);
			stitchConfig.setFov(Math.toRadians(cFov));

			return stitchConfig;
		}

		/**
		 * Rebuilds the whole progress notification on each call and reposts it under the same
		 * notificationId, replacing the one shown. Progress is truncated to an int out of 100, so
		 * 49.9 shows as 49. Tapping it opens PanoramasActivity with fragment 1 and the raw frame.
		 */
		private void updateStitcherProgress(float progress) {
			NotificationCompat.Builder mBuilder = NotificationHelper.getNotificationBuilder(StitchService.this).setSmallIcon(R.drawable.app_icon_white)
					.setColor(getResources().getColor(R.color.actionbar_bg))
					.setContentTitle(getString(R.string.stitching_panorama))
					.setProgress(100, (int) progress, false);


			Intent callIntent = new Intent(getApplicationContext(), PanoramasActivity.class);
			callIntent.setAction("com.melrodor.android360.stitcher.action.STITCH");
			callIntent.putExtra("fragment", 1);
			callIntent.putExtra("com.melrodor.android360.models.RawFrame", rawFrame);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
			stackBuilder.addNextIntent(callIntent);

			int intentFlags = 0;
			// From Android 12 (S) on, pending intents must declare mutability, so FLAG_IMMUTABLE
			// is added there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
			} else {
				intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
			}
			PendingIntent callPendingIntent = stackBuilder.getPendingIntent(0, intentFlags);
			mBuilder.setContentIntent(callPendingIntent);
			mBuilder.setAutoCancel(true);
			notification = mBuilder.build();

			mNotificationManager.notify(notificationId, notification);
		}

		/**
		 * Extras for the final STITCH_PROGRESS broadcast so a receiver can open the result. Sensor
		 * type 0 maps to manual, 1 to compass and any other value to gyroscope.
		 */
		private void addExtrasToShowPanorama(Intent intent, OfflinePhoto op) {
			intent.putExtra("com.melrodor.android360.models.OfflinePhoto", op);
			intent.putExtra("frameCount", frameCount);
			intent.putExtra("from_notification", false);

			String sensorTypeString = (rawFrame.getSensorType() == 0) ? "manual" : (rawFrame.getSensorType() == 1) ? "compass" : "gyroscope";
			intent.putExtra("sensor_type", sensorTypeString);
			intent.putExtra("fromStitcher", true);
		}

		/**
		 * Posts the completion notification under a fresh random id rather than the cancelled
		 * progress id. from_notification tells the opened activity it came from the notification.
		 */
		private void showFinishedNotification(String contentTitle, Intent callIntent) {
			callIntent.putExtra("from_notification", true);

			long when = System.currentTimeMillis();

			NotificationCompat.Builder mBuilder = NotificationHelper.getNotificationBuilder(StitchService.this);
			mBuilder.setContentText(contentTitle);
			mBuilder.setAutoCancel(true);
			mBuilder.setSmallIcon(R.drawable.app_icon_white);
			mBuilder.setColor(getResources().getColor(R.color.actionbar_bg));
			mBuilder.setContentTitle("360");
			mBuilder.setWhen(when);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
			stackBuilder.addNextIntent(callIntent);

			int intentFlags = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
			} else {
				intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
			}
			PendingIntent callPendingIntent = stackBuilder.getPendingIntent(0, intentFlags);
			mBuilder.setContentIntent(callPendingIntent);
			mBuilder.setAutoCancel(true);

			notification = mBuilder.build();

			notificationId = new Random().nextInt();
			mNotificationManager.notify(notificationId, notification);
		}

		private Intent createStitcherFinishedNotificationIntent(OfflinePhoto op) {
			Intent callIntent = new Intent(StitchService.this, PanoramaEditActivity.class);
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			callIntent.putExtra("stitch_time", rawFrame.getFileTime());
			callIntent.putExtra("com.melrodor.android360.models.OfflinePhoto", op);
			// A distinct action on each call keeps this intent from matching an earlier pending
			// intent under Intent.filterEquals, which compares actions but not extras.
			callIntent.setAction(Long.toString(System.currentTimeMillis()));
			callIntent.putExtra("frameCount", frameCount);
			String sensorTypeString = (rawFrame.getSensorType() == 0) ? "manual" : (rawFrame.getSensorType() == 1) ? "compass" : "gyroscope";
			callIntent.putExtra("sensor_type", sensorTypeString);
			callIntent.putExtra("fromStitcher", true);
			return callIntent;
		}

		/**
		 * Does nothing unless a progress notification was shown. Otherwise it cancels that
		 * notification and posts either the completion one, which opens the editor with the new
		 * photo, or the failure one, which opens the editor with toShowFailedStitchMessage.
		 */
		private void sendNotification(boolean stitchSuccess) {
			if (notification != null) {
				Intent callIntent;
				String contentTitle;
				if (stitchSuccess) {
					mNotificationManager.cancel(notificationId);
					callIntent = createStitcherFinishedNotificationIntent(mOp);
					contentTitle = getString(R.string.stitching_complete);
					showFinishedNotification(contentTitle, callIntent);
				} else {
					mNotificationManager.cancel(notificationId);
					callIntent = new Intent(StitchService.this, PanoramaEditActivity.class);
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					callIntent.putExtra("toShowFailedStitchMessage", true);
					callIntent.putExtra("frameCount", frameCount);
					callIntent.setAction(Long.toString(System.currentTimeMillis()));
					contentTitle = getString(R.string.stitching_failed);
					showFinishedNotification(contentTitle, callIntent);
				}
			}
		}

		private void sendStitchingErrorMessage() {
			// Reports the native error text and the frame count to Crashlytics as a non-fatal
			// exception; a failure while recording is only printed.
			String message = nativeStitcher.GetErrorMessage(nativeStitcher.getNativeStitcherHandle()) + " frame_count : " + frameCount;
			Exception e = new Exception(message);
			try {
				FirebaseCrashlytics.getInstance().recordException(e);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * Called only after a successful save, and does nothing once a stop has set
		 * processorStopped.
		 */
		private void stitchFinished() {
			if (!processorStopped) {

				// Copies frame0.jpg, frame1.jpg and so on to the public source directory until the
				// first missing index, so frames after a gap are not copied. One failed copy ends
				// the whole loop through the catch. Internal frames are kept in this branch and
				// deleted in the other.
				if (prefs.getBoolean("pref_keep_raw_frames", false)) {
					File internalDirectory;
					try {
						String publicDirectory = PanoramaUtils.getPublicSourceDirectory(rawFrame.getFileTime());
						internalDirectory = new File(directoryName, "frame0.jpg");
						File publicDirectoryFile = new File(publicDirectory, "frame0.jpg");
						int frame = 0;
						while (internalDirectory.exists()) {
							FileUtils.copyFile(internalDirectory, publicDirectoryFile);
							frame++;
							internalDirectory = new File(directoryName, "frame" + frame + ".jpg");
							publicDirectoryFile = new File(publicDirectory, "frame" + frame + ".jpg");
						}
					} catch (Exception e) {
						e.printStackTrace();
						Logger.i(TAG, "copyFile failed");
					}
				} else {
					PanoramaUtils.deleteFrames(directoryName);
				}

				prefs.putBoolean("debugmessage_sent", false);
			}
		}

		/**
		 * Removes the raw-frame row after a successful stitch. Like addRawFrameToDatabase, it
		 * queues a sync write only when update_rf_db is false.
		 */
		private void removeRawFrameFromDatabase() {
			RawFrameDatabase rawFrameDatabase = AlriZa360App.getRawFrameDatabase(StitchService.this);
			rawFrameDatabase.removeRawFrame(rawFrame);
			if (!prefs.getBoolean("update_rf_db", true)) {
				Intent i = new Intent(getApplicationContext(), com.melrodor.android360.offlinephotos.OfflinePhotoSyncService.class);
				i.putExtra("type", "rawframe");
				i.putExtra("task", "write");
				OfflinePhotoSyncService.enqueueWork(StitchService.this, i);
			}
		}

		/**
		 * If a photo with this file path already exists, it is returned unchanged and no sync is
		 * queued. Otherwise a new one is built, inserted and a photo write job is queued.
		 */
		private OfflinePhoto getNewOfflinePhotoForStitchedPanorama() {

			OfflinePhotoDbAdapter offlinePhotoDatabase = AlriZa360App.getOfflinePhotosDbAdapter(StitchService.this);
			// The lookup key is the plain concatenation of directory name and file name.
			OfflinePhoto op = offlinePhotoDatabase.findPhoto("filepath", directoryName + filename);

			if (op == null) {
				op = new OfflinePhoto();
				op.setFilepath(directoryName + filename);
				op.setIsUploaded(false);
				// The title is the file name without .jpg, which is the capture's file time.
				op.setTitle(filename.replace(".jpg", ""));

				// Time and capture date are both the current UTC time when the record is made, not
				// captureStartTime.
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				String date = formatter.format(new Date());
				op.setTime(date);
				op.setCapturedAt(date);

				op.setType("panorama");
				op.setCaptureSource("360");

				float stitcherFOV = nativeStitcher.GetPanoramaFOV(nativeStitcher.getNativeStitcherHandle());

				Logger.d(TAG, "stitcherFOV:" + stitcherFOV + " cameraFOV:" + cameraFOV + " rawFrameFov:" + rawFrame.getFov());
				float tempFOV;
				// A stitcher FOV of zero falls back to the capture's FOV. Otherwise the camera's
				// vertical FOV is added, e.g. 120 from the stitcher plus 39.4 gives 159.4.
				if (stitcherFOV == 0) {
					tempFOV = rawFrame.getFov();
				} else
					tempFOV = stitcherFOV + cameraFOV;

				op.setFov(tempFOV);

				op.setYaw(rawFrame.getYaw());
				op.setPitch(rawFrame.getPitch());
				op.setRoll(rawFrame.getRoll());
				op.setGuid(UUID.randomUUID().toString());
				op.setMode(rawFrame.getMode());
				op.setOrientation(orientationStr);
				op.setLat(rawFrame.getLat());
				op.setLng(rawFrame.getLng());

				op.setSensorType(CaptureConfig.getSensorString(rawFrame.getSensorType()));
				op.setInterfaceType(rawFrame.getInterfaceType());

				offlinePhotoDatabase.insertPhoto(op);
				Intent i = new Intent(getApplicationContext(), com.melrodor.android360.offlinephotos.OfflinePhotoSyncService.class);
				i.putExtra("type", "offlinephoto");
				i.putExtra("task", "write");
				OfflinePhotoSyncService.enqueueWork(StitchService.this, i);
			}

			return op;
		}

		/**
		 * Writes DateTimeOriginal from captureStartTime in UTC, using EXIF's colon-separated date
		 * format; errors are only printed.
		 */
		private void saveExifDate() {
			try {
				if (mOp != null) {
					ExifInterface exif = new ExifInterface(mOp.getGalleryFilepath());

					DateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
					formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

					String date = formatter.format(new Date(captureStartTime));
					exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, date);
					exif.saveAttributes();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void saveGPSLocation() {
			if (mOp != null) {
				mOp.setExifLatLng();
			}
		}

		/**
		 * Stores the device maker and model, plus the photo's GUID as EXIF ImageUniqueID; errors
		 * are only printed.
		 */
		private void saveMakeModel() {
			try {
				if (mOp != null) {
					ExifInterface exif = new ExifInterface(mOp.getGalleryFilepath());
					exif.setAttribute(ExifInterface.TAG_MAKE, Build.MANUFACTURER);
					exif.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL);
					exif.setAttribute(ExifInterface.TAG_IMAGE_UNIQUE_ID, mOp.getGuid());
					exif.saveAttributes();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The record must exist first because each later step reads mOp. Metadata, location (only
		 * when pref_save_location_in_pano, default true) and EXIF all go to the gallery file
		 * before it is copied to public storage and the public path is scanned.
		 */
		private void savePanorama() {
            mOp = getNewOfflinePhotoForStitchedPanorama();
            ViewportHelper.embedMetaData(mOp, frameCount, captureStartTime,
									captureEndTime, exposureLockUsed, true, heading);
            if (prefs.getBoolean("pref_save_location_in_pano", true)) {
                saveGPSLocation();
            }
			saveMakeModel();
			saveExifDate();
			PanoramaUtils.copyPanoramaToPublicStorage(mOp.getGalleryFilepath());
			ShareUtils.startMediaScanner(StitchService.this, mOp.getPublicFilepath());
		}

		/**
		 * Combines the stitcher and raw-frame FOVs. Stitched 60 with raw 360 differ by 300, so the
		 * result is 39.4 + 60 = 99.4. Stitched 20 with raw 30 differ by 10, so the result is 30;
		 * with 12 frames that is under 75 and becomes 180.
		 */
		private float getStitcherFov(float stitchedFov, float rawframeFov) {
			float panoramaFov;
			if (stitchedFov != 0 && Math.abs(rawframeFov - stitchedFov) > FOV_DIFFERENCE_THRESHOLD) {
				// The FOV from the stitcher can be low, but still a section of the panorama.
				// Add the camera's vertical FOV to the panorama's to get the right value.
				panoramaFov = cameraFOV + stitchedFov;
			} else
				panoramaFov = rawframeFov;

			// We should never show a tiny panorama to the user
			if (frameCount >= FOV_MIN_FRAMECOUNT && panoramaFov < FOV_MIN_VALUE) {
				panoramaFov = FOV_STANDARD_VALUE;
			}
			Logger.d(TAG, "getStitcherFov stitchedFov:" + stitchedFov + " rawframeFov:" + rawframeFov + " panoramaFov:" + panoramaFov);
			return panoramaFov;
		}

		public void run() {

			long start = SystemClock.elapsedRealtime();
			// 39.4 is used when no camera_vfov preference is stored.
			cameraFOV = prefs.getFloat("camera_vfov", 39.4f);

			directoryName = PanoramaUtils.getDirectoryName(rawFrame.getFileTime());
			filename = rawFrame.getFileTime() + ".jpg";
			panoramaPath = PanoramaUtils.getPanoramaPath(filename);
			// The frame count comes from the files in the capture directory, not from the request.
			frameCount = PanoramaUtils.getFrameCount(directoryName);

			StitchConfig stitchConfig = getStitchConfigFromRawFrame(rawFrame, cameraFOV, directoryName, frameCount);
			Logger.d(TAG, "cFOV:" + cameraFOV + " config:" + stitchConfig);
			long stitcherHandle = nativeStitcher.InitImageStitcher(stitchConfig);

			// The handle must be stored before ProgressThread is built, because its constructor
			// already queries the native count.
			nativeStitcher.setNativeStitcherHandle(stitcherHandle);

			// Create the stitcher stoplistener and progress publishers
			stitcherCommandReceiver = new StitcherCommandReceiver();
			mLmb = LocalBroadcastManager.getInstance(StitchService.this);
			// The receiver must exist before the progress thread starts, since its loop calls
			// isStitcherStopped on every pass.
			mLmb.registerReceiver(stitcherCommandReceiver, new IntentFilter("com.melrodor.android360.activities.action.STITCH_COMMAND"));

			pThread = new ProgressThread(nativeStitcher);
			Thread progressThread = new Thread(pThread);
			progressThread.start();

			// Blocks this thread until the native stitcher finishes or is stopped.
			returnVal = nativeStitcher.StitchFrames(nativeStitcher.getNativeStitcherHandle());

			// Stopped path: nothing is saved, no finished notification is posted, and the frames
			// and the raw-frame row stay. The receiver's stopStitcher(false) has already cleared
			// the stitching flag, so the capture can be stitched again. A stop with a zero return
			// falls through to the normal path.
			if (returnVal != 0 && stitcherCommandReceiver.isStitcherStopped()) {
				if (mNotificationManager != null) {
					mNotificationManager.cancel(notificationId);
				}

				mLmb.unregisterReceiver(stitcherCommandReceiver);
				try {
					progressThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				nativeStitcher.DeleteImageStitcher(nativeStitcher.getNativeStitcherHandle());
				return;
			}

			File stitchedpanorama = new File(panoramaPath);
			// Success means the output file exists, whatever returnVal is.
			boolean stitchSuccess = stitchedpanorama.exists();

			Logger.i(TAG, "stitchSuccess:" + stitchSuccess + " returnVal:" + returnVal + " path:" + panoramaPath);
			if (stitchSuccess) {
				savePanorama();
				removeRawFrameFromDatabase();
				stitchFinished();
			} else {
				sendStitchingErrorMessage();
			}

			// Ends the progress loop within one 500 ms sleep.
			stitchComplete = true;

			// The progress loop has ended before the finished notification is posted.
			try {
				progressThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sendNotification(stitchSuccess);

			mLmb.unregisterReceiver(stitcherCommandReceiver);

			// Frees the native stitcher and clears the stitching flag after both success and
			// failure.
			stopStitcher(true);

			final long end = (SystemClock.elapsedRealtime() - start);
			Logger.i(TAG, "end, " + end + " ms");

			if (AppConfig.debugFlag) {
				// A Toast needs a looper thread, so it is posted to the main thread.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(StitchService.this, "time:" + end + "ms frame count:" + frameCount, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		/**
		 * Handles STITCH_COMMAND broadcasts for this stitch. Its stopped flag ends the progress
		 * loop and sends run() down its early-return path.
		 */
		private class StitcherCommandReceiver extends BroadcastReceiver {

			private int mCommand = 0;

			private boolean stopped = false;

			public boolean isStitcherStopped() {
				return stopped;
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				String stitchTime = intent.getStringExtra("stitch_time");
				Logger.i(TAG, "Received stitcher command " + stitchTime);
				// A command without stitch_time applies to every running stitch; otherwise only
				// the stitch with the matching file time reacts.
				if (stitchTime == null || stitchTime.equals(rawFrame.getFileTime())) {
					mCommand = intent.getIntExtra("stitch_command", STITCHER_NOOP);
					Logger.i(TAG, "Received stitcher command is " + mCommand);
					if (mCommand == STITCHER_STOP) {
						// A stop only halts the native stitcher; the handle itself is deleted when
						// run() ends.
						stopStitcher(false);
						stopped = true;
					} else if (mCommand == STITCHER_SHOW_NOTIFICATION) {
						showNotification();
					}
				}
			}
		}

		/**
		 * true frees the native stitcher and false only halts it. Both mark processorStopped and
		 * write isStitching 0 back to the raw-frame row.
		 */
		public void stopStitcher(boolean deleteStitcher) {
			processorStopped = true;
			if (deleteStitcher) {
				nativeStitcher.DeleteImageStitcher(nativeStitcher.getNativeStitcherHandle());
			} else {
				nativeStitcher.StopImageStitcher(nativeStitcher.getNativeStitcherHandle());
			}

			rawFrame.setIsStitching(0);

			RawFrameDatabase db = AlriZa360App.getRawFrameDatabase(StitchService.this);
			db.updateRawFrame(rawFrame, "filetime", rawFrame.getFileTime());
		}

		/**
		 * Only the first call builds a notification. It opens PanoramasActivity with fragment 0
		 * and promotes the service to the foreground.
		 */
		public void showNotification() {

			if (notification == null) {
				mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationCompat.Builder mBuilder = NotificationHelper.getNotificationBuilder(StitchService.this).setSmallIcon(R.drawable.app_icon_white)
						.setColor(getResources().getColor(R.color.actionbar_bg))
						.setContentTitle(getString(R.string.stitching_panorama))
						.setProgress(100, (int) stitchProgress, false);


				Intent callIntent = new Intent(getApplicationContext(), PanoramasActivity.class);
				callIntent.setAction("com.melrodor.android360.stitcher.action.STITCH");
				callIntent.putExtra("fragment", 0);
				callIntent.putExtra("com.melrodor.android360.models.RawFrame", rawFrame);

				TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
				stackBuilder.addNextIntent(callIntent);

				int intentFlags = 0;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
				} else {
					intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
				}
				PendingIntent callPendingIntent = stackBuilder.getPendingIntent(0, intentFlags);
				mBuilder.setContentIntent(callPendingIntent);
				mBuilder.setAutoCancel(true);
				notification = mBuilder.build();

				notificationId = new Random().nextInt() + 1;
				startForeground(notificationId, notification);
			}
		}

		/**
		 * Polls the native stitched-image count every 500 ms and broadcasts progress until
		 * stitchComplete or a stop. Unless stopped, it then sends one final broadcast.
		 */
		private class ProgressThread implements Runnable {

			/**
			 * Read when run() constructs this object, after frameCount has been taken from disk.
			 */
			int totalImages = frameCount;

			//stitched image count
			int stitchedImageCount;

			private NativeStitcher nativeStitcher;
			private LocalBroadcastManager mLmb;

			public ProgressThread(NativeStitcher nativeStitcher) {
				mLmb = LocalBroadcastManager.getInstance(StitchService.this);

				stitchedImageCount = nativeStitcher.GetStitchedImageCount(nativeStitcher.getNativeStitcherHandle());
				this.nativeStitcher = nativeStitcher;
			}

			public void run() {

				try {
					while (!stitchComplete) {
						if (stitcherCommandReceiver.isStitcherStopped())
							break;

						// One is added so the image being worked on counts. With 4 of 10 done, (4
						// + 1) / 10 * 100 gives 50; the result is capped at 100.
						stitchedImageCount = nativeStitcher.GetStitchedImageCount(nativeStitcher.getNativeStitcherHandle()) + 1;
						float progressPercentage = ((float) stitchedImageCount / totalImages) * 100;
						stitchProgress = Math.min(progressPercentage, 100);

						Intent intent = new Intent("com.melrodor.android360.activities.action.STITCH_PROGRESS");
						intent.putExtra("progress", stitchProgress);
						intent.putExtra("stitch_total_frames", totalImages);
						intent.putExtra("stitch_time", rawFrame.getFileTime());
						intent.putExtra("stitch_finished", false);
						mLmb.sendBroadcast(intent);

						// The notification is updated only once showNotification has created it.
						if (notification != null) {
							updateStitcherProgress(stitchProgress);
						}

						Thread.sleep(500);
					}

					// The final broadcast carries stitch_finished true and the panorama extras;
					// mOp is still null if stitching failed.
					if (!stitcherCommandReceiver.isStitcherStopped()) {
						Intent intent = new Intent("com.melrodor.android360.activities.action.STITCH_PROGRESS");
						intent.putExtra("progress", stitchProgress);
						intent.putExtra("stitch_time", rawFrame.getFileTime());
						intent.putExtra("stitch_finished", stitchComplete);
						addExtrasToShowPanorama(intent, mOp);
						mLmb.sendBroadcast(intent);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
