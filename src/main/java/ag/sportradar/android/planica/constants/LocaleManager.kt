/*
 * Keeps one app-wide UI locale choice and hands out contexts configured for it. The single
 * instance is built on the first companion call; its init restores the saved choice or picks one
 * from the device default, records the device locale, then makes the choice the process default.
 * setLocale stores a new choice, and the wrap functions apply the current choice to a given
 * context.
 */
package ag.sportradar.android.planica.constants

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

@Suppress("unused", "LocalVariableName")
class LocaleManager private constructor(context: Context) {

    /**
     * Built lazily from the context passed to the first getOrCreate call; contexts passed later
     * are not used for preferences.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(
            "PlanicaTriglavPref",
            Context.MODE_PRIVATE
        )
    }

    private var selectedLocale: Locale

    private var systemLocale: Locale

    /**
     * Expects "language_COUNTRY", e.g. "sl_SI" becomes Locale("sl", "SI"); a saved language
     * without a country, e.g. "de", gets an empty country.
     */
    private fun parseLocale(s: String): Locale {
        // Trailing empty parts are dropped, so "de_" gives ["de"] and then an empty country.
        val strs = s.split("_".toRegex()).dropLastWhile { it.isEmpty() }
        return Locale(strs[0], strs.getOrElse(1) { "" })
    }

    /**
     * Writes synchronously with commit, so the value is stored before init or setLocale continue;
     * callers ignore the returned result.
     */
    private fun savePreference(): Boolean {
        return sharedPreferences
            .edit()
            .putString(".PREF_SELECTED_LANGUAGE", selectedLocale.toString())
            .commit()
    }

    companion object {

        val SLOVENIAN = Locale("sl", "SI")
        val ENGLISH = Locale("en", "US")
        val GERMAN = Locale("de", "DE")

        private var instance: LocaleManager? = null

        val DEFAULT = ENGLISH

        val SUPPORTED = arrayOf(ENGLISH, SLOVENIAN, GERMAN)

        private fun applyLocale(context: Context, locale: Locale): Context {
            val configuration = context.resources.configuration
            configuration.setLocale(locale)
            return context.createConfigurationContext(configuration)
        }

        /**
         * Creates the single instance on the first call and returns that same instance on every
         * later call, whatever context is passed.
         */
        private fun getOrCreate(context: Context): LocaleManager {
            if (instance == null) {
                instance = LocaleManager(context)
            }
            return instance!!
        }

        fun wrapContext(context: Context): Context {
            val locale = getOrCreate(context).selectedLocale
            return applyLocale(context, locale)
        }

        /**
         * Updates the in-memory choice and saves it, so later wrapContext calls and instances
         * built after a restart use it.
         */
        fun setLocale(context: Context, locale: Locale): Context {
            val manager = getOrCreate(context)
            manager.selectedLocale = locale
            manager.savePreference()
            return applyLocale(context, locale)
        }

        fun getSelectedLocale(context: Context): Locale = getOrCreate(context).selectedLocale

        fun getSystemLocale(context: Context): Locale = getOrCreate(context).systemLocale

        fun wrapCurrentContext(context: Context): Context {
            val locale = getOrCreate(context).selectedLocale
            return applyLocale(context, locale)
        }

        fun getSupportedLanguages() = SUPPORTED.map { it.language }
    }

    init {
        // attempt saved preference
        val chosen_language = sharedPreferences.getString(".PREF_SELECTED_LANGUAGE", null)

        if (chosen_language != null) {
            selectedLocale = parseLocale(chosen_language)
        } else {
            // set default
            val locale = Locale.getDefault()

            // A device locale is kept as-is when only its language is supported: de_AT stays de_AT
            // rather than becoming de_DE, while fr_FR falls back to en_US.
            selectedLocale = if (SUPPORTED.any { it.language == locale.language }) {
                locale
            } else {
                DEFAULT
            }

            // save selected value
            savePreference()
        }

        // save system locale
        systemLocale = Locale.getDefault()

        // Runs after systemLocale is read, so systemLocale keeps the device default rather than
        // the selected locale.
        Locale.setDefault(selectedLocale)
    }
}
