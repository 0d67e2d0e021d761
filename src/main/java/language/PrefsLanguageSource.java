/*
 * Returns what prefs.e gives for PREFS_OS_LANGUAGE, passing "en" as the last argument where
 * LanguageManager's check passes null.
 */
package language;

import com.onesignal.r2_2;

public class PrefsLanguageSource implements LanguageSource {
    private final r2_2 prefs;

    public PrefsLanguageSource(r2_2 prefs) {
        this.prefs = prefs;
    }

    @Override
    public String getLanguage() {
        return this.prefs.e(this.prefs.f(), "PREFS_OS_LANGUAGE", "en");
    }
}
