/*
 * A dropdown-style view for choosing a country. At construction it builds a sorted list of the
 * countries that have a flag among the "flags" assets and preselects the one matching the system
 * locale's country. A click opens a list dialog, and a new choice updates the shown name and flag
 * and goes to the registered listener. Every selection path ends in setCountryInternal, which
 * falls back to LocaleManager's default locale when no country matches.
 */
package ag.sportradar.android.planica.ui.common.views;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.constants.CountryCodes;
import ag.sportradar.android.planica.constants.LocaleManager;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import si.triglav.triglavrekord.R;

public final class CountryChooserView extends RelativeLayout {
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CountryChooserView.class), "availableFlags", "getAvailableFlags()[Ljava/lang/String;"))};
    public static final Companion Companion = new Companion(null);
    /**
     * Null when no country matched. The display then shows the default locale's country while this
     * field stays null.
     */
    private CountryInfo selectedCountry;
    private List<CountryInfo> countries;
    private CountrySelectListener countrySelectedListener;
    /**
     * Lazily holds the file names in the "flags" asset folder. The first access reads the asset
     * list, and later accesses reuse that result.
     */
    private final Lazy availableFlags;
    private HashMap viewCache;

    public final void setSelectedCountry(CountryInfo country) {
        selectedCountry = country;
    }

    public CountryChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");

        final class AvailableFlagsLoader extends Lambda implements Function0 {
            AvailableFlagsLoader() {
                super(0);
            }

            @Override
            public Object invoke() {
                return load();
            }

            public final String[] load() {
                try {
                    Resources resources = getResources();
                    Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
                    // AssetManager.list can throw IOException. load rethrows it unchecked through
                    // sneakyThrow, so the lazy initializer can pass it on without a throws clause.
                    return resources.getAssets().list("flags");
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows a checked exception without declaring it
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        // Must be assigned before getCountriesWithImages runs below, because that method reads
        // availableFlags for every candidate country.
        this.availableFlags = LazyKt.lazy((Function0) new AvailableFlagsLoader());

        // Inflates the chooser layout into this view itself, so findViewCached finds
        // txt_country_chooser and img_country_chooser as its children.
        View.inflate(context, R.layout.view_country_chooser, (ViewGroup) this);


        setBackgroundResource(R.drawable.background_dropdown);

        int padding = org.jetbrains.anko.DimensionsKt.dimen(this.getContext(), R.dimen.dropdown_padding);
        this.setPadding(padding, padding, org.jetbrains.anko.DimensionsKt.dimen(this.getContext(), R.dimen.dropdown_padding_right), padding);

        countries = getCountriesWithImages();
        CountryInfo systemCountry = null;
        Iterator iterator = ((Iterable) countries).iterator();

        while (iterator.hasNext()) {
            CountryInfo country = (CountryInfo) iterator.next();
            // Matches against the system locale's country code. If nothing matches, systemCountry
            // stays null and the default locale is shown.
            if (Intrinsics.areEqual(country.getCountry(), LocaleManager.Companion.getSystemLocale(context).getCountry())) {
                systemCountry = country;
                break;
            }
        }
        setCountryInternal(systemCountry);

        // The whole view is the click target. Each click builds a fresh dialog from the current
        // countries list.
        setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                showCountryDialog();
            }
        }));
    }

    /**
     * When the 2 bit of mask is set, attrs is replaced by null before the call is delegated.
     */
    public CountryChooserView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs);
    }

    /**
     * Stores the choice, then picks the label and the flag code. A null country, or a country with
     * a null name or null alpha-3 code, falls back to the default locale's display country and
     * ISO3 country code for that part.
     */
    private final void setCountryInternal(CountryInfo country) {
        this.selectedCountry = country;
        Locale defaultLocale = LocaleManager.Companion.getDEFAULT();
        String countryName;
        if (country == null || (countryName = country.getDisplayName()) == null) {
            countryName = defaultLocale.getDisplayCountry();
            Intrinsics.checkExpressionValueIsNotNull(countryName, "defaultLocale.displayCountry");
        }

        String countryCode;
        if (country == null || (countryCode = country.getIso3Code()) == null) {
            countryCode = defaultLocale.getISO3Country();
            Intrinsics.checkExpressionValueIsNotNull(countryCode, "defaultLocale.isO3Country");
        }

        this.showCountry(countryName, countryCode);
    }

    private final void showCountryDialog() {
        (new com.afollestad.materialdialogs.MaterialDialog.Builder(this.getContext())).items((Collection) this.countries).itemsCallback((com.afollestad.materialdialogs.MaterialDialog.ListCallback) (new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
            @Override
            public final void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view, int index, CharSequence text) {
                // index is the dialog's row index. It maps straight into countries because the
                // dialog was built from that same list in the same order.
                CountryInfo country = (CountryInfo) countries.get(index);
                // Picking the entry that is already selected does nothing: no redraw and no
                // listener call.
                if (!Intrinsics.areEqual(country, getSelectedCountry())) {
                    setCountryInternal(country);
                    CountrySelectListener listener = countrySelectedListener;
                    if (listener != null) {
                        listener.onCountrySelected(country);
                    }

                }
            }
        })).negativeText(R.string.general_cancel).show();
    }

    private final String[] getAvailableFlags() {
        Lazy lazy = this.availableFlags;
        KProperty property = delegatedProperties[0];
        return (String[]) lazy.getValue();
    }

    /**
     * Builds the selectable list from each alpha-2 code returned by Locale.getISOCountries. It
     * keeps a code only if CountryCodes maps it to an alpha-3 code, its display name is not empty,
     * and flags contains an asset named after that alpha-3 code plus ".png". For example, a code
     * mapped to ABC is listed only if ABC.png exists. Kept entries are named in the app's selected
     * locale and sorted with CountryNameComparator.
     */
    private final List<CountryInfo> getCountriesWithImages() {
        List list = (List) (new ArrayList());
        String[] isoCountries = Locale.getISOCountries();
        Context context = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        Locale selectedLocale = LocaleManager.Companion.getSelectedLocale(context);
        Intrinsics.checkExpressionValueIsNotNull(isoCountries, "isoCountries");
        int count = isoCountries.length;

        for (int index = 0; index < count; index++) {
            String isoCode = isoCountries[index];
            Locale geographicalLocale = new Locale("", isoCode);
            String iso3Code = (String) CountryCodes.INSTANCE.getAlpha2ToAlpha3().get(geographicalLocale.getCountry());
            if (iso3Code != null) {
                // This emptiness check uses the JVM default locale, while the name stored below
                // uses the selected locale from LocaleManager.
                String displayCountry = geographicalLocale.getDisplayCountry();
                Intrinsics.checkExpressionValueIsNotNull(displayCountry, "locale.displayCountry");
                if (((CharSequence) displayCountry).length() != 0) {
                    String[] flags = this.getAvailableFlags();
                    Intrinsics.checkExpressionValueIsNotNull(flags, "availableFlags");
                    if (ArraysKt.contains((Object[]) flags, iso3Code + ".png")) {
                        Intrinsics.checkExpressionValueIsNotNull(isoCode, "it");
                        String displayName = geographicalLocale.getDisplayCountry(selectedLocale);
                        Intrinsics.checkExpressionValueIsNotNull(displayName, "locale.getDisplayCountry(defaultLocale)");
                        list.add(new CountryInfo(isoCode, displayName, iso3Code, null, 8, null));
                    }
                }
            }
        }

        return CollectionsKt.sortedWith((Iterable) list, (Comparator) new CountryNameComparator());
    }

    /**
     * A null code changes nothing and returns null. Any other code selects the entry whose alpha-3
     * code equals it exactly and returns Unit. When no entry matches, the selection becomes null
     * and the default locale is shown.
     */
    public final Unit selectCountryByCode(String countryCode) {
        Unit result = null;
        if (countryCode != null) {
            CountryInfo match = null;
            Iterator iterator = ((Iterable) this.countries).iterator();

            while (iterator.hasNext()) {
                CountryInfo country = (CountryInfo) iterator.next();
                if (Intrinsics.areEqual(country.getIso3Code(), countryCode)) {
                    match = country;
                    break;
                }
            }

            this.setCountryInternal(match);
            return Unit.INSTANCE;
        }

        return result;
    }

    /**
     * Names are fixed in the selected locale when the list is built, so calling this after that
     * locale changes relabels them. The selection is then re-matched by alpha-3 code so that
     * selectedCountry points into the new list. With no previous selection nothing matches,
     * because every listed entry has a non-null alpha-3 code, and the default-locale fallback is
     * shown.
     */
    public final void refreshCountries() {
        this.countries = this.getCountriesWithImages();
        CountryInfo match = null;
        Iterator iterator = ((Iterable) this.countries).iterator();

        while (iterator.hasNext()) {
            CountryInfo country = (CountryInfo) iterator.next();
            CountryInfo current = this.selectedCountry;
            if (Intrinsics.areEqual(country.getIso3Code(), current != null ? current.getIso3Code() : null)) {
                match = country;
                break;
            }
        }

        this.setCountryInternal(match);
    }

    /**
     * isoCode is the alpha-3 code chosen in setCountryInternal and is passed to loadFlag for the
     * image. Both arguments must be non-null.
     */
    public final void showCountry(String text, String isoCode) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(isoCode, "isoCode");

        LetterSpacingTextView letterSpacingTextView = (LetterSpacingTextView) this.findViewCached(R.id.txt_country_chooser);
        letterSpacingTextView.setText(text);
        ImageView imageView = (ImageView) this.findViewCached(R.id.img_country_chooser);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "img_country_chooser");
        PlanicaExtensionsKt.loadFlag(imageView, isoCode);
    }

    public final CountryInfo getSelectedCountry() {
        return selectedCountry;
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one. It is called only for
     * choices made in the dialog, not for selectCountryByCode or refreshCountries.
     */
    public final void setCountrySelectedListener(CountrySelectListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");

        countrySelectedListener = listener;
    }

    /**
     * Caches child views by id after the first findViewById, so repeated calls to showCountry skip
     * the search of the view tree.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
