/*
 * Compound login button that inflates its own layout and reads a SocialType from XML. That type
 * picks the inner button's text, its icon and the tint of its background. The constructor order
 * matters: it inflates the layout first, then sets type from the attributes, then calls
 * updateViews, and the three lookup methods switch on type. Child views are fetched through a
 * small lazy cache, and click listeners go to the inner button rather than this frame.
 */
package ag.sportradar.android.planica.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import si.triglav.triglavrekord.R;

import java.util.HashMap;

public final class SocialButton extends FrameLayout {
    /**
     * Type is a required argument
     */
    private SocialType type;
    /**
     * Created on the first lookup and keyed by view id, so repeated lookups skip findViewById.
     */
    private HashMap<Integer, View> viewCache;

    public SocialButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated first so that the button and icon children already exist when
        // updateViews looks them up.
        PlanicaExtensionsKt.inflate(this, R.layout.view_social_button, true);

        PlanicaExtensionsKt.withStyledAttributes(this, attrs, R.styleable.SocialButton, new Function1<TypedArray, Unit>() {
            @Override public Unit invoke(TypedArray typedArray) {
                // Attribute index 0 maps to an enum ordinal, for example 2 becomes GOOGLE. A
                // missing attribute falls back to FACEBOOK, and a value outside 0 to 3 makes
                // values()[] throw ArrayIndexOutOfBoundsException.
                type = SocialType.values()[typedArray.getInt(0, SocialType.FACEBOOK.ordinal())];
                return Unit.INSTANCE;
            }
        });

        // This runs only once, because type is never reassigned after construction.
        updateViews();
    }

    /**
     * The button text and icon are set from resource ids. mutate() comes before the tint so that
     * the color filter changes only this button's background, not drawable state it shares with
     * other views; SRC_ATOP keeps the background's own shape and alpha.
     */
    private void updateViews() {
        ((Button) findCachedViewById(R.id.socialButton)).setText(getTextResource());
        ((ImageView) findCachedViewById(R.id.socialButtonIcon)).setImageResource(getIconDrawable());

        ((Button) findCachedViewById(R.id.socialButton)).getBackground()
                .mutate()
                .setColorFilter(getButtonColor(), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Unlike the text and icon lookups, this resolves the resource into an actual color int
     * through ContextCompat.
     */
    private int getButtonColor() {
        int color;

        switch (type) {
            case FACEBOOK:
                color = R.color.social_facebook;
                break;
            case TWITTER:
                color = R.color.social_twitter;
                break;
            case GOOGLE:
                color = R.color.social_google;
                break;
            case EMAIL:
                color = R.color.social_email;
                break;
            // This branch cannot be reached with the four enum constants. A fifth constant would
            // throw here until a case for it is added.
            default: throw new NoWhenBranchMatchedException();
        }

        return ContextCompat.getColor(getContext(), color);
    }

    /**
     * Returns a drawable resource id, which setImageResource resolves.
     */
    private int getIconDrawable() {
        int drawable;

        switch (type) {
            case FACEBOOK:
                drawable = R.drawable.social_login_facebook;
                break;
            case TWITTER:
                drawable = R.drawable.social_login_twitter;
                break;
            case GOOGLE:
                drawable = R.drawable.social_login_google;
                break;
            case EMAIL:
                drawable = R.drawable.social_login_email;
                break;
            default: throw new NoWhenBranchMatchedException();
        }

        return drawable;
    }

    /**
     * Returns a string resource id, which Button.setText resolves.
     */
    private int getTextResource() {
        int string;

        switch (type) {
            case FACEBOOK:
                string = R.string.login_login_with_facebook;
                break;
            case TWITTER:
                string = R.string.login_login_with_twitter;
                break;
            case GOOGLE:
                string = R.string.login_login_with_google;
                break;
            case EMAIL:
                string = R.string.login_login_with_email;
                break;
            default: throw new NoWhenBranchMatchedException();
        }

        return string;
    }

    // Looks up a child view once and keeps it for later calls
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result from findViewById is stored too, but get then still returns null, so a
        // later call repeats the lookup.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Only the inner button gets the listener, so touches on any part of this frame outside that
     * button do not trigger it.
     */
    @Override public void setOnClickListener(final OnClickListener listener) {
        ((Button) findCachedViewById(R.id.socialButton)).setOnClickListener(listener);
    }

    /**
     * Declaration order gives the ordinals used as XML attribute values, so reordering the
     * constants changes what existing layouts select.
     */
    enum SocialType {
        FACEBOOK,
        TWITTER,
        GOOGLE,
        EMAIL
    }
}
