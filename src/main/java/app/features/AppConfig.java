/*
 * Static, process-wide configuration: flags and cached user strings that other code reads and
 * writes, plus resolvers for the API base URLs. When the debug_enabled resource is true, a URL
 * saved in PrefsStore can override the built-in resource value. Otherwise the resource value is
 * returned unchanged.
 */
package app.features;

import android.content.Context;

import com.melrodor.android360.R;
import com.melrodor.android360.utils.Logger;

public abstract class AppConfig {
    private static final String TAG = "c";

    public static boolean debugFlag;
    public static boolean releaseFlag;
    public static String cachedUserName = "";
    public static String cachedSessionToken = "";
    public static String cachedEmail = "";
    public static String cachedAvatarUrl = "";
    public static String cachedThumbUrl = "";
    public static String cachedPanoUrl = "";
    /** The kind of places the profile's place field suggests (the autocomplete's types). */
    public static String placeSearchParam = "(cities)";

    public static String getRootDebugUrl(Context context){
        String url = context.getString(R.string.root_debug_url);
        // The resource URL is also the default for the preference lookup, so an unset preference
        // changes nothing.
        if (context.getResources().getBoolean(R.bool.debug_enabled)) {
            PrefsStore ps = PrefsStore.getInstance(context);
            url = ps.getString2("pref_api_debug_url", url);
        }

        Logger.d(TAG,"root debug url:"+url );
        return url;
    }

    public static String getRootUrl(Context context){
        String url = context.getString(R.string.root_url);
        if (context.getResources().getBoolean(R.bool.debug_enabled)) {
            PrefsStore ps = PrefsStore.getInstance(context);
            url = ps.getString2("pref_api_url", url);
        }

        Logger.d(TAG,"root url:"+url );
        return url;
    }

    /**
     * The numeric panorama id is appended to the share path, followed by fixed tracking query
     * parameters.
     */
    public static String getShareUrl(long panoId){
        return "https://share.example/view/"+panoId+"?utm_medium=android&utm_source=share-panorama";
    }

    public static int getBaseVersion(){
        return 0;
    }
}
