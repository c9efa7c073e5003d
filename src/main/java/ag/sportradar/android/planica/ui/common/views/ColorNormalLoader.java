/*
 * Resolves the color R.color.grey_white through the stored context, as a zero-argument function
 * that LanguageChooserView evaluates lazily for the inactive text color.
 */
package ag.sportradar.android.planica.ui.common.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import si.triglav.triglavrekord.R;

final class ColorNormalLoader extends Lambda implements Function0 {
    final Context context;

    @Override
    public Object invoke() {
        // Function0 returns an Object, so the int color is boxed here and unboxed again by the
        // view's getter.
        return Integer.valueOf(this.loadColorNormal());
    }

    public final int loadColorNormal() {
        return ContextCompat.getColor(this.context, R.color.grey_white);
    }

    ColorNormalLoader(Context context) {
        super(0);
        this.context = context;
    }
}
