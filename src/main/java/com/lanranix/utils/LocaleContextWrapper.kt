/*
 * Applies a language to a Context and reads the active locale back, using the configuration calls
 * each API level supports.
 */
package com.lanranix.utils

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import java.util.Locale

class LocaleContextWrapper protected constructor() : ContextWrapper(null) {

    companion object LocaleHelper {
        val helper get() = this
        fun setLocale(ctx: Context, language: String): ContextWrapper {
            var context = ctx
            // An empty language leaves the context and default locale unchanged but still returns
            // a wrapper.
            if (language.length > 0) {
                val locale = Locale(language)
                // This also changes the JVM default locale for the whole process.
                Locale.setDefault(locale)
                val res = context.resources
                val config = res.configuration
                // API 17 and up gets a new configuration context; older versions update the
                // existing resources in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(locale)
                    context = context.createConfigurationContext(config)
                } else {
                    config.locale = locale
                    context.resources.updateConfiguration(config, context.resources.displayMetrics)
                }
            }
            return ContextWrapper(context)
        }

        fun getLocale(context: Context): Locale {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return context.resources.configuration.locales[0]
            } else {
                return context.resources.configuration.locale
            }
        }
    }
}
