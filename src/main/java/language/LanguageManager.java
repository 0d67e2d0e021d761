/*
 * Picks a language source once: PrefsLanguageSource if prefs.e yields a non-null PREFS_OS_LANGUAGE
 * value, else DefaultLanguageSource; getLanguage delegates to it.
 */
package language;

import com.onesignal.r2_2;

public class LanguageManager{
    private LanguageSource source;
    private static LanguageManager instance;

    public static LanguageManager getInstance() {
        return instance;
    }

    public LanguageManager(r2_2 prefs) {
        // getInstance returns null until a manager is built; the latest one built wins.
        instance = this;
        String storedLang = prefs.e(prefs.f(), "PREFS_OS_LANGUAGE", null);
        if (storedLang != null) {
            this.source = new PrefsLanguageSource(prefs);
        } else {
            source = new DefaultLanguageSource();
        }
    }

    public String getLanguage() {
        return this.source.getLanguage();
    }
}
