/*
 * Builds and launches Android share intents. createChooser narrows a share to the activities of
 * preferred packages and orders them by label; showShareFile wraps a file path in a FileProvider
 * content URI and opens a chooser for it. startShare sends text straight to one package when it
 * handles the intent and otherwise falls back to a chooser, while startMediaScanner asks the media
 * scanner to index a file. The methods share no state beyond the static constants and can be
 * called in any order.
 */
package com.melrodor.android360.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Parcelable;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrodor.android360.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ShareUtils {
    
	private static final String TAG = "ShareUtils";

	public final static  String HASHTAG_P360 = "#Panorama360";
 	
	public final static  String SHARE_TYPE_IMAGE = "image/*";
	public final static  String SHARE_TYPE_VIDEO = "video/*";
	public final static  String SHARE_TYPE_TEXT = "text/plain";
	
 	/**
 	 * Package names that can be passed as appPackage to startShare or in the preferredApps list of
 	 * createChooser.
 	 */
 	public final static  String PACKAGE_NAME_TWITTER = "com.twitter.android";
 	public final static  String PACKAGE_NAME_INSTA = "com.instagram.android";
 	public final static  String PACKAGE_NAME_FB= "com.facebook.katana";
 	public final static  String PACKAGE_NAME_WHATSAPP= "com.whatsapp";

    /**
     * Create the target chooser intent.
     * <p></p>
     * Only the activities whose package is in the preferred apps list are offered,
     * sorted by their label.
     *
     * @param pm PackageManager
     * @param intent Intent that is about to be fired
     * @param dialogTitle Dialog title
     * @param preferredApps list of preferred package names
     */
    public static Intent createChooser(PackageManager pm, Intent intent, String dialogTitle, List<String> preferredApps) {

        // The query intent copies only the action and MIME type, so matching ignores the original
        // intent's extras and data.
        Intent shareIntent = new Intent(intent.getAction());
        shareIntent.setType(intent.getType());

        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

        if (!resInfo.isEmpty()){
            List<HashMap<String, String>> activities = new ArrayList<>();
            for (ResolveInfo resolveInfo : resInfo) {
                // Entries without activityInfo, or whose package is not in preferredApps, are
                // dropped; a package with several matching activities adds one entry for each.
                if (resolveInfo.activityInfo == null ||
                        !preferredApps.contains(resolveInfo.activityInfo.packageName))
                    continue;

                HashMap<String, String> info = new HashMap<>();
                info.put("packageName", resolveInfo.activityInfo.packageName);
                info.put("className", resolveInfo.activityInfo.name);
                info.put("simpleName", String.valueOf(resolveInfo.activityInfo.loadLabel(pm)));
                activities.add(info);
            }

            // When no preferred app resolves, the chooser is built on a clone pointed at the
            // literal component your.package.name/NonExistingActivity instead of any resolved app.
            if (activities.isEmpty()) {

                Intent pickerAppsIntent = (Intent) intent.clone();
                pickerAppsIntent.setPackage("your.package.name");
                pickerAppsIntent.setClassName("your.package.name", "NonExistingActivity");

                return Intent.createChooser(pickerAppsIntent, dialogTitle);
            }
            else {
                // sort the list
                Collections.sort(activities, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> first, HashMap<String, String> second) {
                        String firstName = first.get("simpleName");
                        String secondName = second.get("simpleName");

                        // String.compareTo is case-sensitive, so labels beginning with an
                        // upper-case letter sort before lower-case ones.
                        return firstName.compareTo(secondName);
                    }
                });

                // create the custom intent list
                List<Intent> targetedShareIntents = new ArrayList<>();
                for (HashMap<String, String> appHash : activities) {
                    String pkgName = appHash.get("packageName");
                    String className = appHash.get("className");

                    // Each target is a clone of the full original intent, so extras and data are
                    // kept, pinned to one explicit activity.
                    Intent targetedShareIntent = (Intent) intent.clone();

                    targetedShareIntent.setPackage(pkgName);
                    targetedShareIntent.setClassName(pkgName, className);
                    targetedShareIntents.add(targetedShareIntent);
                }

                // then create the base and alternative intents
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.get(0), dialogTitle);
                // The first target is already the chooser's base, so it is removed here to avoid
                // listing it twice; for sorted labels A, B and C, A becomes the base and B and C
                // go into EXTRA_INITIAL_INTENTS.
                targetedShareIntents.remove(0);

                // set alternative intents using EXTRA_INITIAL_INTENTS
                Parcelable[] intentArray = targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]);

                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                return chooserIntent;
            }

        }
        else
        {
            // The same fallback applies when no activity at all handles the action and type.
            Intent pickerAppsIntent = (Intent) intent.clone();
            pickerAppsIntent.setPackage("your.package.name");
            pickerAppsIntent.setClassName("your.package.name", "NonExistingActivity");

            return Intent.createChooser(pickerAppsIntent, dialogTitle);
        }
    }

    /**
     * Shares the file at filepath, using title as the MIME type (for example SHARE_TYPE_IMAGE) and
     * shareTitle as the text. Returns true once the chooser is started; if the URI or chooser
     * cannot be built or started, it records the exception with Crashlytics and returns false.
     */
    public static boolean showShareFile(Activity activity, String filepath, String title, String shareTitle) {
		try {
			/* Create the URI from the media */
			File media = new File(filepath);
			// The authority is the app package plus .fileprovider and must match a FileProvider
			// declared for the app; getUriForFile throws for a file outside that provider's
			// configured paths.
			Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", media);

			Intent chooser = ShareCompat.IntentBuilder.from(activity).setType(title).
					setText(shareTitle).
					setStream(uri)
					.setChooserTitle(R.string.share_with).createChooserIntent();
			chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Every package that resolves the chooser intent gets read and write access to the
			// URI; a failure here is only printed, and the share still goes ahead.
			try {
				List<ResolveInfo> resInfoList =
						activity.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo resolveInfo : resInfoList) {
					String packageName = resolveInfo.activityInfo.packageName;
					activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			activity.startActivity(chooser);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
	}

	/**
	 * Starts the media scanner on the given filepath
	 * @param ctx context used for scanning and broadcasting
	 * @param pathToFile path of the file to scan
	 */
	public static void startMediaScanner(Context ctx, String pathToFile) {

		// file stays null if the File constructor throws, for example on a null path, and then the
		// broadcast below is skipped too.
		File file = null;
		try {
			file = new File(pathToFile);

			// Check if file exists
			if (!file.exists()) {
				// A missing file returns before either scan is requested.
				Logger.d(TAG, "startMediaScanner: file does not exist at path: " + pathToFile);
				return;
			}

			// Use MediaScannerConnection
			MediaScannerConnection.scanFile(ctx, new String[]{file.getAbsolutePath()}, null, null);
		} catch (Exception e) {
			// A failed scanFile call is logged, and the broadcast is still attempted.
			Logger.e(TAG, "Error in MediaScanner.scanFile: " + e.getMessage());
			e.printStackTrace();
		}

		// Additionally request a scan by broadcast
		if (file != null) {
			try {
				// The broadcast is a second, independent request for the same file; its failure is
				// only logged.
				Uri fileUri = Uri.fromFile(file);
				ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
			} catch (Exception e) {
				Logger.e(TAG, "Error in broadcasting media scan: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends message as text, with title as the subject and shareType as the MIME type. The first
	 * resolved activity of appPackage is started directly; if there is none, including when
	 * appPackage is null, a chooser over all handlers is shown.
	 */
	public static void startShare(Activity mActivity, String message, String title, String shareType, String appPackage)
    {
     
        PackageManager pm = mActivity.getPackageManager();
    	   Intent sendIntent = new Intent(Intent.ACTION_SEND);
           sendIntent.putExtra(Intent.EXTRA_TEXT, message);
           sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
           sendIntent.setType(shareType);

           List<ResolveInfo> resolveInfoList = pm.queryIntentActivities( sendIntent, 0);

           List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
           for (int i = 0; i < resolveInfoList.size(); i++) {
               ResolveInfo ri = resolveInfoList.get(i);
               String packageName = ri.activityInfo.packageName;
               // A matching app is launched directly here, and the chooser below is then not
               // started.
               if(packageName.equals(appPackage)) {
                   sendIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                   mActivity.startActivity(sendIntent);

                   return;
               }
           }

           LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);

           // Reached only when no resolved activity belongs to appPackage; the chooser title comes
           // from the share_with string resource.
           Intent chooser = Intent.createChooser(sendIntent, mActivity.getString(R.string.share_with));

           chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
           mActivity.startActivity(chooser);
    }
}
