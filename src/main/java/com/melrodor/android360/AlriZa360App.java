/*
 * Keeps the app-wide state and services for the process. onCreate sets the static instance first,
 * then reads the storage folder, theme, locale, stored session and purchase flags from PrefsStore,
 * and builds one Retrofit client that every API field shares. The client's interceptor reads the
 * session field and the API root setting on each request. Static caches and lazily opened
 * databases live for the whole process. Analytics go to a lazily made Google Analytics tracker
 * unless "is_ga_disabled" is set, and postAnalytics sends events to the debug client on a thread
 * of their own.
 */
package com.melrodor.android360;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LruCache;

import com.alriza.api.FsApiInterface;
import com.alriza.api.TmApiInterface;
import com.alriza.api.models.Activity;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Place;
import com.alriza.api.models.Session;
import com.alriza.api.models.User;
import com.alriza.common.effect.BaseEffect;
import com.alriza.common.effect.BaseEffectTypeAdapter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrodor.android360.api.TmApiDebugClient_;
import com.melrodor.android360.api.utils.BaseModelTypeAdapter;
import com.melrodor.android360.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import androidx.work.Configuration;

import app.features.AppConfig;
import app.features.PrefsStore;
import app.photos.store.OfflinePhotoDbAdapter;
import app.photos.store.RawFrameDatabase;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: holds the session, the web API client, the local stores, the caches and the
 * app-wide settings (storage folder, theme, locale, purchase state), and sends the analytics.
 */
public class AlriZa360App extends Application implements Configuration.Provider {

    private static final String TAG = "AlriZa360App";

    /**
     * getTracker ignores the name, so every value gives the same default tracker.
     */
    public enum TrackerName {
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
    }

    /** Theme indexes as ThemesActivity and the theme upgrades use them. */
    private static final String[] THEME_NAMES = {"cosmos", "earthrise", "gotham", "neuromance", "treehugger"};

    /**
     * Set at the start of onCreate; the static helpers (getStorageDir, setLocale, enabledTracker)
     * treat null as "not created yet" and then do nothing or return null.
     */
    private static AlriZa360App instance;

    public static Location lastLocation;
    public static boolean isUploading;

    /**
     * The three lists are keyed by string and live for the process; clearCache empties them
     * together with cache and bitmapCache.
     */
    public static HashMap<String, ArrayList<Activity>> streamCache = new HashMap<>();
    public static HashMap<String, ArrayList<Place>> placesCache = new HashMap<>();
    public static HashMap<String, ArrayList> featuresCache = new HashMap<>();
    /**
     * getCache and getStreamCache both return this map, not streamCache.
     */
    private static final HashMap<String, Object> cache = new HashMap<>();
    /**
     * The budget is the smaller of an eighth of the heap and 32 MiB, counted in bytes through
     * sizeOf. A 192 MiB heap gives 24 MiB and a 512 MiB heap is capped at 32 MiB, so the int cast
     * never overflows.
     */
    private static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Bytes per bitmap, matching the byte budget: a 1024x1024 ARGB_8888 bitmap counts 4
            // MiB.
            return value.getByteCount();
        }
    };

    /**
     * Null until refreshStoragePath runs in onCreate, or lazily through getStorageDir.
     */
    private static File storageDir;
    /**
     * Both databases are opened once, under the class lock, with the application context so that
     * no activity is held.
     */
    private static OfflinePhotoDbAdapter offlinePhotoDb;
    private static RawFrameDatabase rawFrameDb;
    /**
     * Index into THEME_NAMES, loaded from "app_theme" at start and changed only through setsTheme.
     */
    private static int sTheme;
    /**
     * Null when no language is set; changeLocale then leaves the resources alone.
     */
    private static Locale locale;

    /**
     * Null until getSession fills it. setCurrentUser(null) and handleLoginSuccess null it to force
     * a reread from prefs, and the interceptor reads it on every request.
     */
    public Session session;

    /** The web API (Retrofit, RxJava 2). apiService and tmApi are the same client. */
    public TmApiInterface api;
    public TmApiInterface apiService;
    public TmApiInterface tmApi;
    public TmApiInterface TeliportApi;
    /** The venue search of the place pickers, under the same API root. */
    public FsApiInterface placesApi;
    /** The address autocomplete of the profile's place field, under the same API root. */
    public com.alriza.api.MapsApiInterface mapsService;
    /**
     * Kept so onCreate can make placesApi and mapsService on the same client; it is null until
     * buildApi runs.
     */
    private Retrofit retrofit;

    /**
     * The root the client was built with; the interceptor compares the current setting against it.
     */
    private HttpUrl apiRoot;
    private Tracker tracker;

    /**
     * These flags live in memory only; the setters below do not write prefs, so onCreate restores
     * them from prefs on each start.
     */
    private boolean hasPurchases;
    private boolean subscriber;
    private boolean upgradesEnabled;
    private boolean adFreeEnabled;
    private boolean upgradesChanged;

    /**
     * Null before onCreate.
     */
    public static AlriZa360App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before anything else so that static helpers called during start-up can reach
        // this object.
        instance = this;
        super.onCreate();

        PrefsStore prefs = PrefsStore.getInstance(this);
        refreshStoragePath();
        sTheme = prefs.getInt("app_theme", 0);
        String language = prefs.getString2("language_preference", "");
        // An empty setting leaves locale null, while "default" maps to the device locale through
        // getLocale.
        locale = TextUtils.isEmpty(language) ? null : getLocale(language);

        // Loads the session once; after this call session is never null here.
        getSession();
        if (session.isExists()) {
            // Copies the token and user name into AppConfig for code that reads them from there.
            AppConfig.cachedSessionToken = session.getAccess_token();
            if (session.getUser() != null)
                AppConfig.cachedUserName = session.getUser().getUsername();
        }

        // The purchase state as the last purchase query left it; PurchaseHelper sets it again.
        subscriber = prefs.getBoolean("is_subscriber", false);
        // A subscription implies both the upgrades and ad-free flags, whatever their own prefs
        // say.
        upgradesEnabled = prefs.getBoolean("is_all_upgrades_enabled", false) || subscriber;
        adFreeEnabled = prefs.getBoolean("is_ad_free_enabled", false) || subscriber;
        // Any non-empty stored purchase string counts as having bought something.
        hasPurchases = !TextUtils.isEmpty(prefs.getString2("google_play_purchases", ""));

        // Must run before the two create calls below, since buildApi sets retrofit.
        api = buildApi();
        // All four fields point to the same client object.
        apiService = api;
        tmApi = api;
        TeliportApi = api;
        placesApi = retrofit.create(FsApiInterface.class);
        mapsService = retrofit.create(com.alriza.api.MapsApiInterface.class);
    }

    /** WorkManager starts on first use with this configuration (the offline-photo sync worker). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        // A default WorkManager configuration.
        return new Configuration.Builder().build();
    }

    // ---------------------------------------------------------------- session

    /**
     * The session kept in prefs under "session"; it exists when it is not offline and has a user
     * id, as BaseNonSlidingActivity.checkSession reads it.
     */
    public Session getSession() {
        // Prefs are read only while the field is null; later calls return the cached object.
        if (session == null) {
            Session s = null;
            String json = PrefsStore.getInstance(this).getString2("session", null);
            if (json != null) {
                try {
                    // A value Gson cannot parse is logged and treated like no stored session.
                    s = new Gson().fromJson(json, Session.class);
                } catch (Exception e) {
                    Logger.w(TAG, "stored session unreadable: " + e);
                }
            }
            // A missing or unreadable session becomes an empty one marked as not existing.
            if (s == null) {
                s = new Session();
                s.setExists(false);
            } else {
                // An offline session, or one with user id 0, does not exist for the rest of the
                // app.
                s.setExists(!s.isIs_offline() && s.getUser_id() != 0);
            }
            session = s;
        }
        return session;
    }

    /** A null user drops the session, so the next reader takes it again from prefs. */
    public void setCurrentUser(User user) {
        // A non-null user is set on the current session in memory only.
        if (user == null)
            session = null;
        else
            getSession().setUser(user);
    }

    /** As handleLoginSuccess: a screen tells the app that the user logged in there. */
    public void onUserLogin(String source) {
        handleLoginSuccess(source);
    }

    /** After a login the stored session is read again. */
    public void handleLoginSuccess(String source) {
        // Drops the cached session so the login's stored session is read again, then refreshes the
        // cached token. A source such as "email" sends the event "login_email".
        session = null;
        getSession();
        AppConfig.cachedSessionToken = session.getAccess_token();
        trackEvent(this, "login_" + source);
    }

    // ---------------------------------------------------------------- web API

    /** The API root setting with the trailing slash Retrofit needs. */
    private String getApiRootUrl() {
        String url = AppConfig.getRootUrl(this);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The client is built once; its interceptor reads the API root setting for every request and
     * sends the request there when the setting has changed since, and adds the session's user id
     * and token and the app headers.
     */
    private TmApiInterface buildApi() {
        // HttpUrl.get throws if the root setting is not a valid URL, so a bad setting stops the
        // build.
        apiRoot = HttpUrl.get(getApiRootUrl());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url();
            // Parsed leniently: an invalid current setting gives null, and the request keeps its
            // original URL.
            HttpUrl root = HttpUrl.parse(getApiRootUrl());
            String s = url.toString();
            if (root != null && !root.equals(apiRoot) && s.startsWith(apiRoot.toString()))
                url = HttpUrl.get(root + s.substring(apiRoot.toString().length()));
            HttpUrl.Builder ub = url.newBuilder();
            // Read into a local once, since other threads may null the field during the request.
            Session current = session;
            if (current != null && current.isExists()) {
                // Credentials are added only when the session exists and only if the caller did
                // not already pass them.
                if (url.queryParameter("user_id") == null)
                    ub.addQueryParameter("user_id", "" + current.getUser_id());
                if (url.queryParameter("access_token") == null && current.getAccess_token() != null)
                    ub.addQueryParameter("access_token", current.getAccess_token());
            }
            // header replaces any value of the same name that the request already carries.
            return chain.proceed(request.newBuilder().url(ub.build())
                    .header("AlriZa-AuthKey", "YOUR_AUTH_KEY")
                    .header("AlriZa-360-Version", AlriZaConstants.APP_VERSION)
                    .header("AlriZa-360-Package", AlriZaConstants.PACKAGE_NAME)
                    .header("AlriZa-360-Market", AlriZaConstants.MARKET)
                    .build());
        }).build();

        // The registered adapters parse any response field declared as BaseModel or BaseEffect.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(BaseModel.class, new BaseModelTypeAdapter())
                .registerTypeAdapter(BaseEffect.class, new BaseEffectTypeAdapter())
                .create();

        // apiRoot already ends in a slash through getApiRootUrl, which Retrofit's baseUrl
        // requires.
        retrofit = new Retrofit.Builder()
                .baseUrl(apiRoot)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(TmApiInterface.class);
    }

    // ---------------------------------------------------------------- local stores

    public static synchronized OfflinePhotoDbAdapter getOfflinePhotosDbAdapter(Context context) {
        if (offlinePhotoDb == null)
            offlinePhotoDb = new OfflinePhotoDbAdapter(context.getApplicationContext()).open();
        return offlinePhotoDb;
    }

    public static OfflinePhotoDbAdapter getOfflinePhotoDb(Context context) { return getOfflinePhotosDbAdapter(context); }

    public static OfflinePhotoDbAdapter getOfflinePhotoDbAdapter(Context context) { return getOfflinePhotosDbAdapter(context); }

    public static OfflinePhotoDbAdapter getDbAdapter(Context context) { return getOfflinePhotosDbAdapter(context); }

    public static synchronized RawFrameDatabase getRawFrameDb(Context context) {
        if (rawFrameDb == null)
            rawFrameDb = new RawFrameDatabase(context.getApplicationContext()).open();
        return rawFrameDb;
    }

    public static RawFrameDatabase getRawFramesDbAdapter(Context context) { return getRawFrameDb(context); }

    public static RawFrameDatabase getRawFrameDatabase(Context context) { return getRawFrameDb(context); }

    public static RawFrameDatabase getRawFrameDbAdapter(Context context) { return getRawFrameDb(context); }

    public static RawFrameDatabase getDatabase(Context context) { return getRawFrameDb(context); }

    // ---------------------------------------------------------------- storage and caches

    /** The folder under which 360Panoramas/ lives: the "pref_sdcard_path" setting, else external storage. */
    public static File getStorageDir() {
        // Before onCreate, instance is null, so this returns null.
        if (storageDir == null && instance != null)
            instance.refreshStoragePath();
        return storageDir;
    }

    public static File getExternalStorageDirectory() { return getStorageDir(); }

    public void refreshStoragePath() {
        // With "pref_sdcard_path" unset, the default is the device's external storage root.
        storageDir = new File(PrefsStore.getInstance(this).getString2("pref_sdcard_path",
                Environment.getExternalStorageDirectory().getPath()));
    }

    public static HashMap<String, Object> getCache() {
        return cache;
    }

    public static HashMap<String, Object> getStreamCache() { return getCache(); }

    public static LruCache<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    /**
     * Empties the caches held here for the process; it does not touch the databases or prefs.
     */
    public static void clearCache() {
        cache.clear();
        streamCache.clear();
        placesCache.clear();
        featuresCache.clear();
        bitmapCache.evictAll();
    }

    // ---------------------------------------------------------------- device

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An ANDROID_ID that comes back null becomes an empty string.
        return id == null ? "" : id;
    }

    /** Version, model, OS level and device id, sent as the source of analytics events. */
    public static String getAppInfo(Context context) {
        // Falls back to the built-in version constant when the package lookup fails or has no
        // version name.
        String version = AlriZaConstants.APP_VERSION;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null)
                version = info.versionName;
        } catch (Exception e) {
            Logger.w(TAG, "no package info: " + e);
        }
        // Fields joined with "|": version, model, SDK level, device id.
        return version + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT + "|" + getDeviceId(context);
    }

    // ---------------------------------------------------------------- themes

    public static int getsTheme() {
        return sTheme;
    }

    public static void setsTheme(int theme) {
        sTheme = theme;
    }

    public static String getThemeName(int theme) {
        // Any out-of-range index maps to the first name: getThemeName(7) gives "cosmos".
        return theme >= 0 && theme < THEME_NAMES.length ? THEME_NAMES[theme] : THEME_NAMES[0];
    }

    public static String getPurchaseIdForTheme(int theme) {
        // Theme 2 gives "theme_gotham".
        return "theme_" + getThemeName(theme);
    }

    public static int getThemeForPurchaseId(String purchaseId) {
        // An unknown id gives 0, the same as the free theme.
        for (int i = 0; i < THEME_NAMES.length; i++)
            if (("theme_" + THEME_NAMES[i]).equals(purchaseId))
                return i;
        return 0;
    }

    /** The first theme is free; the others need their own upgrade or the all-themes one. */
    public static boolean isThemeBought(Context context, int theme) {
        // Theme 2 is bought when "is_all_theme_enabled" or "is_gotham_enabled" is true.
        if (theme == 0)
            return true;
        PrefsStore prefs = PrefsStore.getInstance(context);
        return prefs.getBoolean("is_all_theme_enabled", false)
                || prefs.getBoolean("is_" + getThemeName(theme) + "_enabled", false);
    }

    public static int getActionBarColorResForTheme() {
        // Reads the current sTheme; any index outside 1 to 4 gets the default colour.
        switch (sTheme) {
            case 1: return R.color.actionbar_bg_earthrise;
            case 2: return R.color.actionbar_bg_gotham;
            case 3: return R.color.actionbar_bg_neuromance;
            case 4: return R.color.actionbar_bg_treehugger;
            default: return R.color.actionbar_bg;
        }
    }

    public static int getSidebarFollowingResForTheme() {
        return R.drawable.sidebar_following;
    }

    public static int getSidebarRecentResForTheme() {
        return R.drawable.sidebar_recent;
    }

    // ---------------------------------------------------------------- locale

    /** A language setting such as "en" or "zh_CN"; "default" or empty is the device's own. */
    public static Locale getLocale(String language) {
        if (TextUtils.isEmpty(language) || "default".equals(language))
            return Locale.getDefault();
        // Splits on "_" or "-": "zh_CN" and "zh-CN" give language zh with country CN, "en" gives
        // language only, and any third part is ignored.
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public static void setLocale(Locale newLocale) {
        // Stores the choice and, once the app exists, applies it to the application's resources;
        // activities call changeLocale for their own.
        locale = newLocale;
        if (instance != null)
            changeLocale(instance);
    }

    /**
     * Puts the chosen locale into the context's resources; true when that changed them, so the
     * caller rebuilds its views.
     */
    public static boolean changeLocale(Context context) {
        // Returns false when no locale was chosen or the first locale already matches, so the
        // caller does not rebuild its views.
        if (locale == null)
            return false;
        android.content.res.Configuration config = context.getResources().getConfiguration();
        if (locale.equals(config.getLocales().get(0)))
            return false;
        Locale.setDefault(locale);
        // Changes a copy rather than the configuration object the resources returned.
        android.content.res.Configuration changed = new android.content.res.Configuration(config);
        changed.setLocale(locale);
        context.getResources().updateConfiguration(changed, context.getResources().getDisplayMetrics());
        return true;
    }

    // ---------------------------------------------------------------- purchases

    public void setHasPurchases(boolean hasPurchases) {
        this.hasPurchases = hasPurchases;
    }

    public void setSubscriber(boolean subscriber) {
        this.subscriber = subscriber;
    }

    public void setUpgradesEnabled(boolean upgradesEnabled) {
        this.upgradesEnabled = upgradesEnabled;
    }

    public void setAdFreeEnabled(boolean adFreeEnabled) {
        this.adFreeEnabled = adFreeEnabled;
    }

    public void setUpgradesChanged(boolean upgradesChanged) {
        this.upgradesChanged = upgradesChanged;
    }

    /**
     * Starts false on each launch, as it is not restored from prefs.
     */
    public boolean isUpgradesChanged() {
        return upgradesChanged;
    }

    public boolean isSubscriber() {
        return subscriber;
    }

    /** A subscription or the all-upgrades bundle. */
    public boolean isUpgraded() {
        // isPro gives the same answer.
        return subscriber || upgradesEnabled;
    }

    public boolean isPro() {
        return isUpgraded();
    }

    /** Anything bought: no ads. */
    public boolean isPaid() {
        // Broader than isUpgraded: any stored purchase or the ad-free flag counts.
        return hasPurchases || adFreeEnabled || subscriber;
    }

    public boolean isHaloEnabled() {
        // Read from prefs on each call, not cached.
        return PrefsStore.getInstance(this).getBoolean("is_halo_enabled", false);
    }

    // ---------------------------------------------------------------- analytics

    public synchronized Tracker getDefaultTracker() {
        // Created once with the ga_tracking_id string resource; synchronized so that two threads
        // do not make two trackers.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }

    public Tracker getTracker(TrackerName name) {
        return getDefaultTracker();
    }

    private static Tracker enabledTracker(Context context) {
        // Null means sending is skipped: the app is not created yet, or analytics are turned off
        // in prefs.
        if (instance == null || PrefsStore.getInstance(context).getBoolean("is_ga_disabled", false))
            return null;
        return instance.getDefaultTracker();
    }

    public static void trackScreen(Context context, String screenName) {
        // Any analytics failure is logged and never reaches the calling screen.
        try {
            Tracker t = enabledTracker(context);
            if (t != null) {
                t.setScreenName(screenName);
                t.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            Logger.w(TAG, "trackScreen " + screenName + ": " + e);
        }
    }

    public static void trackScreenView(Context context, String screenName) { trackScreen(context, screenName); }

    public static void sendScreenView(Context context, String screenName) { trackScreen(context, screenName); }

    /**
     * A null label and a zero value are left off the hit.
     */
    public static void sendEvent(Context context, String category, String action, String label, long value) {
        try {
            Tracker t = enabledTracker(context);
            if (t != null) {
                HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder(category, action);
                if (label != null)
                    eb.setLabel(label);
                if (value != 0)
                    eb.setValue(value);
                t.send(eb.build());
            }
        } catch (Exception e) {
            Logger.w(TAG, "sendEvent " + action + ": " + e);
        }
    }

    /** A named app event (capture start, login...). */
    public static void trackEvent(Context context, String event) {
        sendEvent(context, "app_event", event, null, 0);
    }

    public static void logEvent(Context context, String event) { trackEvent(context, event); }

    public void trackEvent(String event) { trackEvent(this, event); }

    public void logEvent(String event) { trackEvent(this, event); }

    /**
     * Posts an analytics event with the session's user to the debug API, off the main thread;
     * a failure only drops the event.
     */
    public void postAnalytics(final AppAnalytics appAnalytics) {
        // The session is taken on the calling thread. When it does not exist, user id 0 and an
        // empty token are sent.
        final Session s = getSession();
        // A new thread for each event; nothing retries or reports back.
        new Thread(() -> {
            try {
                TmApiDebugClient_.getInstance_(this).client("postAnalytics", "")
                        .postAnalytics(s.isExists() ? s.getUser_id() : 0, s.isExists() ? s.getAccess_token() : "", appAnalytics);
            } catch (Exception e) {
                Logger.w(TAG, "postAnalytics: " + e);
            }
        }).start();
    }

    public void logAnalytics(AppAnalytics appAnalytics) { postAnalytics(appAnalytics); }

    public void sendAnalytics(AppAnalytics appAnalytics) { postAnalytics(appAnalytics); }
}
