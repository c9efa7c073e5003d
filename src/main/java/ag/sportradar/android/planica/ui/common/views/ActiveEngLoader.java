/*
 * Supplies, as a zero-argument function for a Kotlin lazy holder, the drawable
 * R.drawable.g_b_lang_active resolved through the stored context. LanguageChooserView wraps it in
 * LazyKt.lazy, so the resource is loaded on first access only.
 */
package ag.sportradar.android.planica.ui.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import si.triglav.triglavrekord.R;

final class ActiveEngLoader extends Lambda implements Function0 {
    final Context context;

    @Override
    public Object invoke() {
        return this.loadActiveEng();
    }

    public final Drawable loadActiveEng() {
        Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.g_b_lang_active);
        // ContextCompat.getDrawable may return null, and the Kotlin runtime then throws
        // NullPointerException, so callers never receive null.
        if(drawable == null) {
            Intrinsics.throwNpe();
        }

        return drawable;
    }

    ActiveEngLoader(Context context) {
        // Arity 0 matches Function0; the context is kept for the deferred load.
        super(0);
        this.context = context;
    }
}
