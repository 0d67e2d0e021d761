/*
 * Static helpers that probe the device and format values for display. The hardware checks read
 * kernel files and system services, and isHighPerformanceDevice combines the memory and core
 * counts; the transition checks depend on it. The date helpers share parseCapturedDate, which
 * tries a chain of patterns in UTC and falls back to the current time, so formatDate and
 * getRelativeTime never see a null date. Several probes catch their own exceptions and return a
 * fallback value instead of throwing.
 */
package app.features;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Session;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.SendLogActivity;
import com.melrodor.android360.utils.FileUtils;
import com.melrodor.android360.utils.Logger;

import java.util.TimeZone;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Pattern;

public abstract class DeviceUtils {

    /**
     * Maps the lower bound of each magnitude to its suffix; formatCount uses floorEntry to find
     * the largest bound not above a value.
     */
    private final static NavigableMap UNIT_SUFFIXES;

    static {
        NavigableMap suffixes = new TreeMap();
        suffixes.put(1000L, "k");
        suffixes.put(1000000L, "M");
        suffixes.put(1000000000L, "G");
        suffixes.put(1000000000000L, "T");
        suffixes.put(1000000000000000L, "P");
        suffixes.put(1000000000000000000L, "E");
        UNIT_SUFFIXES = suffixes;
    }

    /**
     * Reads only the first line of /proc/meminfo and returns total RAM in megabytes, or 1 if the
     * read throws IOException; the method is synchronized on the class.
     */
    public static synchronized int getTotalMemoryMb() {

        RandomAccessFile reader = null;
        String load = null;
        // A fallback of 1 MB keeps isHighPerformanceDevice false when the file can't be read.
        int ram = 1;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
            reader.close();

            // First line is "MemTotal: <n> kB"; take the number before " kB"
            String[] memFields = load.split(" kB")[0].split(" ");

            // Example: "MemTotal:        2048000 kB" leaves "2048000" as the last field, which
            // becomes 2000 after dividing by 1024; the integer division drops any fraction before
            // Math.round sees it.
            ram = Integer.parseInt(memFields[memFields.length - 1]);
            ram = (int) Math.round(ram / 1024);

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        Logger.i("DeviceUtils", "ram:" + ram);
        return ram;
    }

    /**
     * Applies the sticky immersive flags to the decor view; any exception is printed and
     * swallowed, so callers never fail here.
     */
    public static void enableImmersiveMode(Window window) {
        try {
            DeviceUtils.setImmersiveUiFlags(window);
            DeviceUtils.applyEmptyUiFlags(window);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Devices since Honeycomb capture in portrait; older ones need the landscape capture. */
    public static boolean isPortraitCaptureSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * True only below Honeycomb, the exact negation of isPortraitCaptureSupported.
     */
    public static boolean isLandscapeModeNeeded() {
        return !isPortraitCaptureSupported();
    }

    /** The animated transitions run only on fast devices. */
    public static boolean isStreamFavTransitionAvailable() {
        return isHighPerformanceDevice();
    }

    /**
     * Uses the same threshold as the stream transition: more than 800 MB of RAM and at least two
     * cores.
     */
    public static boolean isComment3DTransitionAvailable() {
        return isHighPerformanceDevice();
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Returns false when the package manager throws NameNotFoundException for the name; activities
     * are requested, but only whether the lookup succeeds matters.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A network that is still connecting counts as connected; no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Each call rereads /proc/meminfo and lists the CPU directory, so the result is not cached.
     * Example: 1024 MB with 4 cores gives true, but exactly 800 MB gives false because the memory
     * test is strict.
     */
    public static boolean isHighPerformanceDevice(){
        return getTotalMemoryMb()>800 && getCpuCoreCount()>=2;
    }

    /**
     * Returns true as soon as a file named su exists in any listed directory; only existence is
     * checked, not whether it can run.
     */
    public static boolean isRooted() {

        String[] paths = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        for (String path : paths) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasFreeSpace() { return hasEnoughFreeSpace(); }

    /**
     * Free megabytes on the app storage directory come from available blocks times block size in
     * long arithmetic. Example: 2560 blocks of 4096 bytes is exactly 10 MB, which passes.
     */
    public static boolean hasEnoughFreeSpace() {
        File file = AlriZa360App.getStorageDir();
        StatFs statFs = new StatFs(file.getPath());
        long availableBlocks = statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();
        long availableMb = availableBlocks * blockSize / (1024L * 1024L);
        Logger.i("DeviceUtils", "Space available " + availableMb);
        return (availableMb >= 10);
    }

    public static void sendFeedbackEmail(Context context, Session session, String email) {
        sendFeedbackEmail(context, session, email, "settings");
    }

    /**
     * Builds a prefilled message with the app version, device model, SDK level and, when present,
     * the session user id and the given email, then starts SendLogActivity with it as the body.
     * The analytics event is tagged with source; the three-argument overload passes "settings".
     */
    public static void sendFeedbackEmail(Context context, Session session, String email, String source) {

        String model = "";

        // The model stays empty if Build.MODEL is null or reading it throws.
        try {
            String m = Build.MODEL;
            if (m != null)
                model = m;
        } catch (Exception e) {

        }

        StringBuilder s = new StringBuilder();
        String version = "Your phone details: " + "App version = " + 760 + ", Model = " + model + ", OS = " + Build.VERSION.SDK_INT;

        if (session != null) {
            version = version + ", User ID=" + session.getUser_id();
        }
        if (!TextUtils.isEmpty(email)) {
            version = version + ", " + email;
        }

        s.append(version + "\n\nWrite your feedback...\n");
       context.startActivity(new Intent(context, SendLogActivity.class).setAction("com.xtralogic.logcollector.intent.action.SEND_LOG")
                .putExtra("com.xtralogic.logcollector.intent.extra.SEND_INTENT_ACTION", Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"})
                .putExtra(Intent.EXTRA_SUBJECT, "Send us feedback.")
                .putExtra(Intent.EXTRA_TEXT, s.toString()));

        try {
            // Records the event with the cached email from AppConfig, not the email argument;
            // failures are only printed, after the activity has already started.
            AlriZa360App.getInstance().postAnalytics(new AppAnalytics("feedback", "send_email", source, AppConfig.cachedEmail));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LOW_PROFILE dims the bars, HIDE_NAVIGATION and FULLSCREEN hide them, the LAYOUT flags keep
     * content sized as if they were hidden, and IMMERSIVE_STICKY lets bars shown by a swipe hide
     * again on their own.
     */
    public static void setImmersiveUiFlags(Window window) {
        int uiFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        window.getDecorView().setSystemUiVisibility(uiFlags);
    }

    public static void applyEmptyUiFlags(Window window) {
    }

   /**
    * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the window to paint the status bar color
    * given next.
    */
   public static void setStatusBarColorCompat(Window window, int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Null or empty input is returned as is, so null is allowed; lowercasing uses the default
     * locale.
     */
    public static String toLowerCaseSafe(String input){
        String output = input;
        if (!TextUtils.isEmpty(input))
            output=input.toLowerCase();

        return output;
    }

    /**
     * Tests that a directory accepts writes by creating a small file and deleting it. An
     * IOException from either step reaches the caller, and getSecondaryStoragePath uses that to
     * reject the path.
     */
    private static void checkDirectoryWritable(String dirPath) throws IOException {
        String TESTING_FILE_NAME = "/panorama360.txt";
        File temp = new File(dirPath + TESTING_FILE_NAME);
        FileUtils.writeByteArrayToFile(temp, ("testing write access").getBytes());
        FileUtils.forceDelete(temp);
    }


    /**
     * Makes the status bar transparent and dims the content behind the window to 20 percent.
     */
    public static void applyDimmedTransparentWindow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.2f);
    }

    /**
     * The result is truncated to an int; for example, 10 dp at density 2.0 gives 20 px.
     */
    public static int dpToPx(Context context, int dp) {
           return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Shortens a count to at most one decimal with a magnitude suffix. Negative values recurse
     * with a "-" prefix, and values under 1000 are printed in full.
     */
    public static String formatCount(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry e = (Map.Entry) UNIT_SUFFIXES.floorEntry(value);
        Long divideBy = (Long) e.getKey();
        String suffix = (String) e.getValue();

        // Example: 1234 divides by 100 to give 12, which is under 100 and not whole, so the result
        // is "1.2k". For 12345 the quotient 123 is not under 100, so the result is "12k". For 1000
        // the quotient 10 is whole, so the result is "1k".
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Decodes the Base64 text and reads the bytes as UTF-8; null is returned only if that charset
     * is reported unsupported.
     */
    public static String base64Decode(String text) {
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);

        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * API 24 and later take the explicit compact-mode flag; older versions use the one-argument
     * form.
     */
    public static Spanned fromHtmlCompat(String text) {
        Spanned spannedHtml;
        if (Build.VERSION.SDK_INT >= 24) {
            spannedHtml = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);

        } else {
            spannedHtml = Html.fromHtml(text);
        }

        return spannedHtml;
    }

    /**
     * Returns 0 for a null bar. The measured height is preferred, but before layout it is 0, so
     * the theme's actionBarSize attribute is resolved instead; 0 is returned if that attribute is
     * missing too.
     */
    public static int getActionBarHeight(Context context, ActionBar actionBar) {

        if (actionBar == null)
            return 0;

        int actionBarHeight = actionBar.getHeight();
        if (actionBarHeight != 0)
            return actionBarHeight;

        final TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());

        Logger.d("DeviceUtils", "actionBarHeight:" + actionBarHeight);
        return actionBarHeight;
    }

    /**
     * Returns the Base64 SHA-1 digest of the signing certificate for the fixed package name. With
     * several signatures only the last hash is kept, and any exception leaves the empty string.
     * Base64.DEFAULT adds a trailing newline.
     */
    public static String getKeyHash(PackageManager pm) {
        String keyHash = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(
                    "com.melrodor.android360",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Logger.d("KeyHash:", keyHash);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return keyHash;
    }

    /**
     * Any Throwable, including a missing telephony service, is printed and yields null.
     */
    public static String getNetworkOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperatorName = tm.getNetworkOperatorName();

            //이동통신사를 검출하지 못한경우 null
            if ("".equals(networkOperatorName))
                return null;

            return networkOperatorName;

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }


    /**
     * Maps the legacy codes that Java's Locale reports for Hebrew, Indonesian and Yiddish to their
     * current forms, and appends the country for Chinese, e.g. "zh-TW", so the two scripts stay
     * distinct.
     */
    public static String getLanguageCode() {
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("iw")) {
            lang = "he";
        } else if (lang.equals("in")) {
            lang = "id";
        } else if (lang.equals("ji")) {
            lang = "yi";
        } else if (lang.equals("zh")) {
            lang = lang + "-" + Locale.getDefault().getCountry();
        }

        return lang;
    }

    /**
     * Returns the default locale's country code, such as "US", and the context argument is not
     * read.
     */
    public static String getCountryCode(Context context){
        String countryIso=null;

        if (TextUtils.isEmpty(countryIso)){
            countryIso = Locale.getDefault().getCountry();
            Logger.i("DeviceUtils","getCountry:"+countryIso);
        }

        return countryIso;
    }

    /**
     * Tries each pattern in turn on one formatter and keeps the first that parses.
     * DateFormat.parse accepts trailing unparsed text, so an earlier pattern wins for any input it
     * matches at the start. Empty input or no match gives the current time.
     */
    public static Date parseCapturedDate(String capturedAt) {

        Logger.d("DeviceUtils", "capturedAt:" + capturedAt);
        Date capturedDate = null;
        SimpleDateFormat ciFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        // Text without a zone is read as UTC.
        ciFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (!TextUtils.isEmpty(capturedAt)) {

            try {
                ciFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
                capturedDate = ciFormat.parse(capturedAt);
            } catch (ParseException pe) {

                try {
                    ciFormat.applyPattern("dd-MM-yyyy hh.mm.ss");
                    capturedDate = ciFormat.parse(capturedAt);

                } catch (ParseException pe2) {

                    try {
                        ciFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        capturedDate = ciFormat.parse(capturedAt);

                    } catch (ParseException pe3) {

                        try {
                            ciFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss");
                            capturedDate = ciFormat.parse(capturedAt);

                        } catch (ParseException pe4) {

                            try {
                                ciFormat.applyPattern("ddd, dd MMM yyyy HH':'mm':'ss 'GMT'");
                                capturedDate = ciFormat.parse(capturedAt);

                            } catch (ParseException pe5) {

                                try {
                                    ciFormat.applyPattern("EEE, d MMM yyyy HH:mm:ss Z");
                                    capturedDate = ciFormat.parse(capturedAt);
                                } catch (ParseException pe6) {

                                    try {
                                        ciFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                        capturedDate = ciFormat.parse(capturedAt);

                                    } catch (ParseException pe7) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Because of this fallback, an unparseable value shows as just now in getRelativeTime and
        // as today's date in formatDate.
        if (capturedDate == null) {
            capturedDate = new Date();
        }

        return capturedDate;
    }

    /**
     * Produces a phrase such as "5 minutes ago" measured against the current clock at second
     * granularity; empty input or any exception gives "".
     */
    public static String getRelativeTime(String timeIn) {

        String relativeTime = "";

        if (!TextUtils.isEmpty(timeIn)) {
            try {

                Date capturedDate = parseCapturedDate(timeIn);

                relativeTime = DateUtils.getRelativeTimeSpanString(capturedDate.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return relativeTime;
    }

    /**
     * The output formatter has no zone set, so the parsed UTC instant is shown in the device's
     * default zone with US month abbreviations; empty input gives "".
     */
    public static String formatDate(String timeIn) {

        String formattedDate = "";

        if (!TextUtils.isEmpty(timeIn)) {
            SimpleDateFormat dateFormat;

            Date created = parseCapturedDate(timeIn);

            dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.US);

            formattedDate = dateFormat.format(created);
        }

        return formattedDate;
    }

    /**
     * The real size includes areas used by system decorations such as the navigation bar, in
     * pixels for the current orientation.
     */
    public static int getDisplayHeight(Context context) {

        int height = DeviceUtils.getRealDisplaySize(context).y;

        Logger.d("DeviceUtils", "displayHeight:" + height);
        return height;
    }

    public static int getDisplayWidth(Context context) {

        int width = DeviceUtils.getRealDisplaySize(context).x;

        Logger.d("DeviceUtils", "displayWidth:" + width);
        return width;
    }

    /**
     * Only values above 1000 get a "k", so 1000 itself stays "1000". Precision depends on the
     * thousands: 5432 gives 5.43k, 54321 gives 54.3k, and 543210 falls in the above-100 branch,
     * giving the unrounded 543.21k. A thousands value of exactly 10 takes the two-decimal branch.
     */
    public static String formatShortCount(long value) {

        String result = Long.toString(value);

        if (value > 1000) {
            long fvalue = value / 1000;

            if (fvalue > 100) {
                result = (value / 1000D) + "k";
            } else if (fvalue > 10) {
                result = (Math.round((value / 1000F) * 10.0) / 10D) + "k";
            } else {
                result = (Math.round((value / 1000F) * 100.0) / 100D) + "k";
            }
        }

        return result;
    }


    /**
     * Returns 0 for Wi-Fi or Ethernet, 1 for any other active network such as mobile data, and -1
     * when no network is active.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        int type = -1;

        if (activeNetwork != null) {
            type = activeNetwork.getType();

            if (type == ConnectivityManager.TYPE_WIFI)
                return 0;

            if (type == ConnectivityManager.TYPE_ETHERNET)
                return 0;

            return 1;
        }

        return type;
    }

    /**
     * Parses only the RFC 822 form, such as a weekday, day, month, year, time and numeric zone.
     * Any failure, including null input, returns "".
     */
    public static String getRelativeTimeFromRfc(String timestamp) {

        SimpleDateFormat ciFormat = new SimpleDateFormat(
                "EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
        ciFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date date = ciFormat.parse(timestamp);
            return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
        } catch (Exception e) {

        }

        return "";
    }


    /**
     * Counts entries under /sys/devices/system/cpu named cpu followed by digits, so cpu0 to cpu3
     * gives 4, and entries such as cpufreq don't match. If anything throws, including a null
     * listing, the count falls back to 1.
     */
    public static int getCpuCoreCount() {

        int cores;

        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            cores = files.length;

        } catch (Exception e) {
            e.printStackTrace();
            cores = 1;
        }

        Logger.i("DeviceUtils", "cores:" + cores);
        return cores;
    }

    public static Point getRealDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    /**
     * Takes the second entry from getExternalFilesDirs and keeps it only if a test write succeeds;
     * otherwise it returns null. With a single entry the index throws, and a null entry throws on
     * getAbsolutePath; both are caught, leaving null.
     */
    public static String getSecondaryStoragePath(Context context) {
        String secondaryPath = null;

        Logger.i("DeviceUtils", "getSecondaryStoragePath");

        Logger.i("DeviceUtils", "getExternalFilesDirs");
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            try {
                File dir = dirs[1];
                secondaryPath = dir.getAbsolutePath();
                Logger.i("DeviceUtils", "ExternalFilesDirs path:" + secondaryPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (secondaryPath != null) {
            try {
                DeviceUtils.checkDirectoryWritable(secondaryPath);
            } catch (IOException e) {
                e.printStackTrace();
                secondaryPath = null;
            }
        }

        return secondaryPath;
    }

    /**
     * The current time in UTC with a literal Z suffix and whole seconds, no milliseconds.
     */
    public static String getIsoTimestamp() {

        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String nowAsISO = sdf.format(new Date());

        return nowAsISO;
    }

    public static int getStatusBarColor(Window window) {
        return window.getStatusBarColor();
    }

    /**
     * Looks up the framework dimen named status_bar_height by name; the height is 0 if the id
     * lookup returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        Logger.d("DeviceUtils", "statusBarHeight:" + result);
        return result;
    }

    /**
     * The default zone's offset from UTC in seconds, plus the DST saving if daylight time is in
     * effect now. Example: a UTC+1 zone with a one-hour shift gives 7200 in summer and 3600
     * otherwise.
     */
    public static int getTimeZoneOffsetSeconds(){
        int seconds = 0;

        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        // Get the offset
        int offset = tz.getRawOffset();

        // If we are in DST, factor that in
        if (tz.inDaylightTime(new Date()))
        {
            offset = offset + tz.getDSTSavings();
        }

        seconds = offset / 1000;

        return seconds;
    }
}
