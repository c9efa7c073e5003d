/*
 * Shows three language choices as text views and styles the one matching the selected locale as
 * active. Drawables and colors come from eight lazy holders, each filled by its loader on first
 * use, and views are looked up through a per-instance id cache. The constructor inflates the
 * layout, wires one click listener per choice, and styles the locale that LocaleManager reports as
 * selected. Clicking a language that is not already selected activates it and resets the other
 * two. It then fades the tapped view in, notifies the optional LocaleListener, and records the
 * language code as a Firebase Analytics user property.
 */
package ag.sportradar.android.planica.ui.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.constants.LocaleManager;
import ag.sportradar.android.planica.constants.UiStrings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.HashMap;
import java.util.Locale;

import si.triglav.triglavrekord.R;

public final class LanguageChooserView extends RelativeLayout {
    /**
     * Eight property references whose positions match the indexes the getters read: 0 to 5 are the
     * drawables in normal/active pairs for slo, eng and ger, 6 is colorActive and 7 is
     * colorNormal.
     */
    static final KProperty[] propertyDelegates = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LanguageChooserView.class), "normalSlo", "getNormalSlo()Landroid/graphics/drawable/Drawable;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LanguageChooserView.class), "activeSlo", "getActiveSlo()Landroid/graphics/drawable/Drawable;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LanguageChooserView.class), "normalEng", "getNormalEng()Landroid/graphics/drawable/Drawable;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LanguageChooserView.class), "activeEng", "getActiveEng()Landroid/graphics/drawable/Drawable;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LanguageChooserView.class), "normalGer", "getNormalGer()Landroid/graphics/drawable/Drawable;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LanguageChooserView.class), "activeGer", "getActiveGer()Landroid/graphics/drawable/Drawable;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LanguageChooserView.class), "colorActive", "getColorActive()I")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LanguageChooserView.class), "colorNormal", "getColorNormal()I"))};
    /**
     * Each holder is assigned in the constructor with its matching loader; the first getValue runs
     * the loader and later calls return the same cached result.
     */
    private final Lazy activeEngLazy;
    private final Lazy activeGerLazy;
    private final Lazy activeSloLazy;
    private final Lazy colorActiveLazy;
    private final Lazy colorNormalLazy;
    private final Lazy normalEngLazy;
    private final Lazy normalGerLazy;
    private final Lazy normalSloLazy;
    /**
     * Stays null until setLanguageSelectedListener is called; selectLocale then skips the
     * notification.
     */
    private LocaleListener languageListener;
    /**
     * Created on the first findCachedViewById call and maps a view id to its looked-up view.
     */
    private HashMap viewCache;

    /**
     * Each drawable getter returns the cached Lazy value cast to Drawable; for example, the first
     * getNormalSlo call triggers NormalSloLoader and loads R.drawable.slo_lang.
     */
    private final Drawable getNormalSlo() {
        Lazy lazy = this.normalSloLazy;
        KProperty property = propertyDelegates[0];
        return (Drawable)lazy.getValue();
    }

    private final Drawable getActiveSlo() {
        Lazy lazy = this.activeSloLazy;
        KProperty property = propertyDelegates[1];
        return (Drawable)lazy.getValue();
    }

    private final Drawable getNormalEng() {
        Lazy lazy = this.normalEngLazy;
        KProperty property = propertyDelegates[2];
        return (Drawable)lazy.getValue();
    }

    private final Drawable getActiveEng() {
        Lazy lazy = this.activeEngLazy;
        KProperty property = propertyDelegates[3];
        return (Drawable)lazy.getValue();
    }

    private final Drawable getNormalGer() {
        Lazy lazy = this.normalGerLazy;
        KProperty property = propertyDelegates[4];
        return (Drawable)lazy.getValue();
    }

    private final Drawable getActiveGer() {
        Lazy lazy = this.activeGerLazy;
        KProperty property = propertyDelegates[5];
        return (Drawable)lazy.getValue();
    }

    /**
     * The loader returns a boxed Integer, so the value is read through Number.intValue.
     */
    private final int getColorActive() {
        Lazy lazy = this.colorActiveLazy;
        KProperty property = propertyDelegates[6];
        return ((Number)lazy.getValue()).intValue();
    }

    private final int getColorNormal() {
        Lazy lazy = this.colorNormalLazy;
        KProperty property = propertyDelegates[7];
        return ((Number)lazy.getValue()).intValue();
    }

    /**
     * Active views are drawn fully opaque (1.0) and inactive ones at half opacity (0.5); the view
     * is returned, but callers here ignore it.
     */
    private final View applyAlpha(View view, boolean active) {
        view.setAlpha(active ? 1.0F : 0.5F);
        return view;
    }

    /**
     * Animates alpha from 0.25 to 1.0 over 600 ms; returns Unit.INSTANCE when it animated and null
     * when the view is null, so a null view is a no-op.
     */
    private final Unit animateFadeIn(View view) {
        Unit result;
        if(view != null) {
            AlphaAnimation animation = new AlphaAnimation(0.25F, 1.0F);
            animation.setDuration(600L);
            view.startAnimation(animation);
            result = Unit.INSTANCE;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Static entry point used by the three click listeners; it forwards to the private
     * selectLocale.
     */
    public static final void handleLocaleClick(LanguageChooserView chooser, View view, Locale locale) {
        chooser.selectLocale(view, locale);
    }

    /**
     * Nothing happens when the tapped locale equals the one LocaleManager reports as selected: no
     * restyling, listener call or analytics. Otherwise the chosen view is styled active first and
     * the other two are reset afterwards.
     */
    private final void selectLocale(final View view, final Locale locale) {
        LocaleManager.Companion localeManager = LocaleManager.Companion;
        Context context = this.getContext();
        // Example: with ENGLISH selected, tapping the eng view makes areEqual true, so the whole
        // body is skipped.
        if(!Intrinsics.areEqual(localeManager.getSelectedLocale(context), locale)) {
            this.updateLanguageState(locale.getLanguage());
            // The two languages that were not picked go back to their inactive look
            if(Intrinsics.areEqual(locale, LocaleManager.Companion.getSLOVENIAN())) {
                // The cached views are cast to LetterSpacingTextView, so the layout must use that
                // type for these ids or a ClassCastException follows.
                TextView engView = (LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_eng);
                PlanicaExtensionsKt.setTopDrawable(engView, this.getNormalEng());
                TextView gerView = (LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_ger);
                PlanicaExtensionsKt.setTopDrawable(gerView, this.getNormalGer());
                this.applyAlpha(this.findCachedViewById(R.id.txt_language_chooser_eng), false);
                this.applyAlpha(this.findCachedViewById(R.id.txt_language_chooser_ger), false);
                this.setTextActive((LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_eng), false);
                this.setTextActive((LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_ger), false);
            } else if(Intrinsics.areEqual(locale, LocaleManager.Companion.getENGLISH())) {
                TextView sloView = (LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_slo);
                PlanicaExtensionsKt.setTopDrawable(sloView, this.getNormalSlo());
                TextView gerView = (LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_ger);
                PlanicaExtensionsKt.setTopDrawable(gerView, this.getNormalGer());
                this.applyAlpha(this.findCachedViewById(R.id.txt_language_chooser_slo), false);
                this.applyAlpha(this.findCachedViewById(R.id.txt_language_chooser_ger), false);
                this.setTextActive((LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_slo), false);
                this.setTextActive((LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_ger), false);
            } else if(Intrinsics.areEqual(locale, LocaleManager.Companion.getGERMAN())) {
                TextView sloView = (LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_slo);
                PlanicaExtensionsKt.setTopDrawable(sloView, this.getNormalSlo());
                TextView engView = (LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_eng);
                PlanicaExtensionsKt.setTopDrawable(engView, this.getNormalEng());
                this.applyAlpha(this.findCachedViewById(R.id.txt_language_chooser_slo), false);
                this.applyAlpha(this.findCachedViewById(R.id.txt_language_chooser_eng), false);
                this.setTextActive((LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_slo), false);
                this.setTextActive((LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_eng), false);
            }
            // The view passed in is the one the click listener received, so the tapped choice
            // fades in.
            this.animateFadeIn(view);
            LocaleListener listener = this.languageListener;
            if(listener != null) {
                listener.onLocaleChanged(locale);
            }
            // Runs after the listener; the property name comes from UiStrings and the value is the
            // bare language code, such as the result of getLanguage() on the chosen locale.
            FirebaseAnalytics.getInstance(this.getContext()).setUserProperty(UiStrings.INSTANCE.getUserLanguage(), locale.getLanguage());
        }

    }

    /**
     * Picks the lazily loaded colorActive or colorNormal, so the first call resolves the color
     * resource.
     */
    private final void setTextActive(TextView view, boolean active) {
        view.setTextColor(active?this.getColorActive():this.getColorNormal());
    }

    /**
     * Only the view whose language code matches is switched to its active drawable, full opacity
     * and active color; the other views are left as they are, which is why selectLocale resets
     * them separately. An unrecognised code changes nothing.
     */
    private final void updateLanguageState(String language) {
        if(Intrinsics.areEqual(language, LocaleManager.Companion.getSLOVENIAN().getLanguage())) {
            TextView sloView = (LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_slo);
            PlanicaExtensionsKt.setTopDrawable(sloView, this.getActiveSlo());
            this.applyAlpha(this.findCachedViewById(R.id.txt_language_chooser_slo), true);
            this.setTextActive((LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_slo), true);
        } else if(Intrinsics.areEqual(language, LocaleManager.Companion.getENGLISH().getLanguage())) {
            TextView engView = (LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_eng);
            PlanicaExtensionsKt.setTopDrawable(engView, this.getActiveEng());
            this.applyAlpha(this.findCachedViewById(R.id.txt_language_chooser_eng), true);
            this.setTextActive((LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_eng), true);
        } else if(Intrinsics.areEqual(language, LocaleManager.Companion.getGERMAN().getLanguage())) {
            TextView gerView = (LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_ger);
            PlanicaExtensionsKt.setTopDrawable(gerView, this.getActiveGer());
            this.applyAlpha(this.findCachedViewById(R.id.txt_language_chooser_ger), true);
            this.setTextActive((LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_ger), true);
        }
    }

    /**
     * Looks up views by id through findViewById on first use and then serves them from viewCache.
     * A null lookup result is stored, but because get then returns null, the next call looks the
     * id up again.
     */
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Replaces any earlier listener; passing null stops locale-change notifications.
     */
    public final void setLanguageSelectedListener(LocaleListener listener) {
        this.languageListener = listener;
    }

    public LanguageChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All eight lazy holders must be assigned before updateLanguageState runs below, because
        // it reads them through the getters.
        this.normalSloLazy = LazyKt.lazy(new NormalSloLoader(context));
        this.activeSloLazy = LazyKt.lazy(new ActiveSloLoader(context));
        this.normalEngLazy = LazyKt.lazy(new NormalEngLoader(context));
        this.activeEngLazy = LazyKt.lazy(new ActiveEngLoader(context));
        this.normalGerLazy = LazyKt.lazy(new NormalGerLoader(context));
        this.activeGerLazy = LazyKt.lazy(new ActiveGerLoader(context));
        this.colorActiveLazy = LazyKt.lazy(new ColorActiveLoader(context));
        this.colorNormalLazy = LazyKt.lazy(new ColorNormalLoader(context));
        // The layout is attached with this view as its root, and this must happen before any
        // findCachedViewById call so that the ids resolve.
        View.inflate(context, R.layout.view_language_chooser, this);
        ((LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_slo)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                LanguageChooserView.handleLocaleClick(LanguageChooserView.this, view, LocaleManager.Companion.getSLOVENIAN());
            }
        });
        ((LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_eng)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                LanguageChooserView.handleLocaleClick(LanguageChooserView.this, view, LocaleManager.Companion.getENGLISH());
            }
        });
        ((LetterSpacingTextView)this.findCachedViewById(R.id.txt_language_chooser_ger)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                LanguageChooserView.handleLocaleClick(LanguageChooserView.this, view, LocaleManager.Companion.getGERMAN());
            }
        });
        // Sets the initial state: only the currently selected language is styled active, and the
        // other two keep the look the layout gives them.
        this.updateLanguageState(LocaleManager.Companion.getSelectedLocale(context).getLanguage());
    }
}
