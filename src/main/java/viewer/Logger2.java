package viewer;

import com.melrodor.android360.utils.Logger;

/**
 * The viewport's log calls, handed on to the app's Logger.
 */
public class Logger2 {

    public static void log(String tag, String message) {
        Logger.d(tag, message);
    }
}
