/*
 * Switches the process default locale and the given context's resource configuration to a language
 * code.
 */
package com.brirelio.baselib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class LanguageUtil {

    private LanguageUtil() {
    }

    /**
     * Applies the language (e.g. "zh") to the app's resources.
     */
    public static void initAppLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        // This also changes the JVM-wide default, so later formatting without an explicit locale
        // follows the new language.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
