/*
 * Fills one start-list row with the jumper's start order, name and country flag, and hides the
 * points field that the shared row layout contains. Child views are resolved lazily: the
 * constructor wraps a finder per view in a Kotlin Lazy, and the first getter call runs
 * findViewById on the row view and caches the result. The jumperProperties table holds one
 * property reference per getter in the same order. Compared with the leaderboard row there is no
 * divider line and no name masking, and the points view is looked up only so that it can be
 * hidden.
 */
package ag.sportradar.android.planica.ui.match.holder;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.data.models.matches.StartListElement;
import ag.sportradar.android.planica.ui.base.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import si.triglav.triglavrekord.R;

public final class StartListJumperViewHolder extends BaseViewHolder<StartListElement> {

    /**
     * Caches the position TextView after the first lookup; the Lazy runs PositionViewFinder at
     * most once.
     */
    private final Lazy positionView;

    /**
     * Slot 0 of jumperProperties is read only to keep the getter aligned with the table; the view
     * itself comes from the Lazy.
     */
    private final TextView getPositionTxt() {
        Lazy lazy = this.positionView;
        KProperty kProperty = jumperProperties[0];
        return (TextView) lazy.getValue();
    }

    private final Lazy nameView;

    private final TextView getNameTxt() {
        Lazy lazy = this.nameView;
        KProperty kProperty = jumperProperties[1];
        return (TextView) lazy.getValue();
    }

    /**
     * Resolved even though no points are shown, because bind needs the view in order to hide it.
     */
    private final Lazy pointsView;

    private final TextView getPointsTxt() {
        Lazy lazy = this.pointsView;
        KProperty kProperty = jumperProperties[2];
        return (TextView) lazy.getValue();
    }

    private final Lazy countryView;

    private final CircleImageView getCountryImg() {
        Lazy lazy = this.countryView;
        KProperty kProperty = jumperProperties[3];
        return (CircleImageView) lazy.getValue();
    }

    /**
     * The four finders only capture the row view; the actual findViewById calls wait until the
     * first bind.
     */
    public StartListJumperViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
        this.positionView = LazyKt.lazy((Function0) new PositionViewFinder(view));
        this.nameView = LazyKt.lazy((Function0) new NameViewFinder(view));
        this.pointsView = LazyKt.lazy((Function0) new PointsViewFinder(view));
        this.countryView = LazyKt.lazy((Function0) new CountryViewFinder(view));
    }

    /**
     * The index i is unused; every field is taken from the StartListElement.
     */
    @Override
    public void bind(StartListElement startListElement, int i) {
        Intrinsics.checkParameterIsNotNull(startListElement, "model");
        TextView textView = getPositionTxt();
        // Throws if the position id is missing from the inflated layout, since the finder then
        // yields null.
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "positionTxt");
        // The order is shown with a trailing dot, so order 5 is displayed as "5.".
        textView.setText((CharSequence) (startListElement.getOrder() + "."));
        TextView textView2 = getNameTxt();
        Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "nameTxt");
        // The name is set as given, without the masking that the leaderboard row applies.
        textView2.setText((CharSequence) startListElement.getName());
        CircleImageView circleImageView = getCountryImg();
        Intrinsics.checkExpressionValueIsNotNull((Object) circleImageView, "countryImg");
        // The flag is loaded from getCountry, the start-list counterpart of the leaderboard's
        // country code.
        PlanicaExtensionsKt.loadFlag((ImageView) circleImageView, startListElement.getCountry());
        TextView textView3 = getPointsTxt();
        Intrinsics.checkExpressionValueIsNotNull((Object) textView3, "pointsTxt");
        // View.GONE hides the points field and removes its space. This class never
        // makes the field visible again, so a reused row view keeps it hidden.
        textView3.setVisibility(View.GONE);
    }

    static final class PositionViewFinder extends Lambda<TextView> implements Function0<TextView> {
        final View $view;

        PositionViewFinder(View view) {
            super(0);
            this.$view = view;
        }

        @Override
        public final TextView invoke() {
            return (TextView) this.$view.findViewById(R.id.txt_jumper_position);
        }
    }

    static final class NameViewFinder extends Lambda<TextView> implements Function0<TextView> {
        final View $view;

        NameViewFinder(View view) {
            super(0);
            this.$view = view;
        }

        @Override
        public final TextView invoke() {
            return (TextView) this.$view.findViewById(R.id.txt_jumper_name);
        }
    }

    /**
     * Points are never shown here, but this finder is still needed so that bind can set the view
     * to GONE.
     */
    static final class PointsViewFinder extends Lambda<TextView> implements Function0<TextView> {
        final View $view;

        PointsViewFinder(View view) {
            super(0);
            this.$view = view;
        }

        @Override
        public final TextView invoke() {
            return (TextView) this.$view.findViewById(R.id.txt_jumper_points);
        }
    }

    static final class CountryViewFinder extends Lambda<CircleImageView> implements Function0<CircleImageView> {
        final View $view;

        CountryViewFinder(View view) {
            super(0);
            this.$view = view;
        }

        @Override
        public final CircleImageView invoke() {
            return (CircleImageView) this.$view.findViewById(R.id.country_view_jumper);
        }
    }

    // Property references describing the lazily resolved views
    static final KProperty[] jumperProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StartListJumperViewHolder.class), "positionTxt", "getPositionTxt()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StartListJumperViewHolder.class), "nameTxt", "getNameTxt()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StartListJumperViewHolder.class), "pointsTxt", "getPointsTxt()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StartListJumperViewHolder.class), "countryImg", "getCountryImg()Lde/hdodenhof/circleimageview/CircleImageView;"))};

}
