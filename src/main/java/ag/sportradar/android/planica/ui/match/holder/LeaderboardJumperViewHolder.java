/*
 * Fills one leaderboard row with the ranked position, a masked name, a country flag, the points
 * and a divider line whose colour depends on whether the entry is highlighted. Each child view is
 * found lazily: the constructor wraps one finder per view in a Kotlin Lazy, and the first getter
 * call runs findViewById on the row view and caches the result for later binds. The
 * jumperProperties table lists one property reference per getter in the same order, and each
 * getter reads its own slot. bind is the only entry point, and it calls every getter, so the first
 * bind performs all five lookups.
 */
package ag.sportradar.android.planica.ui.match.holder;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem;
import ag.sportradar.android.planica.ui.base.BaseViewHolder;

import android.support.v4.content.ContextCompat;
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

public final class LeaderboardJumperViewHolder extends BaseViewHolder<LeaderboardItem> {

    /**
     * Holds the position TextView once resolved; the Lazy runs PositionViewFinder at most once and
     * returns the cached view afterwards.
     */
    private final Lazy positionView;

    /**
     * Reads slot 0 of jumperProperties only to keep the getter and the table aligned; the returned
     * view comes from the Lazy alone.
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

    private final Lazy lineView;

    private final View getLineView() {
        Lazy lazy = this.lineView;
        KProperty kProperty = jumperProperties[4];
        return (View) lazy.getValue();
    }

    /**
     * No lookup happens here: each finder only captures the row view, so findViewById runs on the
     * first bind rather than on creation.
     */
    public LeaderboardJumperViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
        this.positionView = LazyKt.lazy((Function0) new PositionViewFinder(view));
        this.nameView = LazyKt.lazy((Function0) new NameViewFinder(view));
        this.pointsView = LazyKt.lazy((Function0) new PointsViewFinder(view));
        this.countryView = LazyKt.lazy((Function0) new CountryViewFinder(view));
        this.lineView = LazyKt.lazy((Function0) new LineViewFinder(view));
    }

    /**
     * The row index i is not read; the output depends only on the model.
     */
    @Override
    public void bind(LeaderboardItem leaderboardItem, int i) {
        Intrinsics.checkParameterIsNotNull(leaderboardItem, "model");
        TextView textView = getPositionTxt();
        // Throws if the layout has no view with the position id, because the finder then returns
        // null.
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "positionTxt");
        // The number is prefixed with a hash sign, so position 3 shows as "#" followed by whatever
        // formatNumber returns for 3.
        textView.setText((CharSequence) ("#" + PlanicaExtensionsKt.formatNumber(leaderboardItem.getPosition())));
        TextView textView2 = getNameTxt();
        Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "nameTxt");
        // The inappropriate flag is passed along with the name, so maskText decides whether the
        // real name or a masked form is shown.
        textView2.setText((CharSequence) PlanicaExtensionsKt.maskText(leaderboardItem.getName(), leaderboardItem.getInappropriate()));
        CircleImageView circleImageView = getCountryImg();
        Intrinsics.checkExpressionValueIsNotNull((Object) circleImageView, "countryImg");
        PlanicaExtensionsKt.loadFlag((ImageView) circleImageView, leaderboardItem.getCountryCode());
        TextView textView3 = getPointsTxt();
        Intrinsics.checkExpressionValueIsNotNull((Object) textView3, "pointsTxt");
        // Points are shown as the plain String.valueOf result with no formatting, unlike the
        // position.
        textView3.setText((CharSequence) String.valueOf(leaderboardItem.getPoints()));
        // Both branches set a colour, so a recycled row never keeps the highlight colour of the
        // item it showed before.
        if (leaderboardItem.getHighlighted()) {
            View lineView = getLineView();
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView");
            // The colour is resolved through the row view's context so that it follows the current
            // resources and theme.
            lineView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.pinkishRed));
            return;
        }
        View lineView2 = getLineView();
        View view2 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object) view2, "itemView");
        lineView2.setBackgroundColor(ContextCompat.getColor(view2.getContext(), R.color.silver_two));
    }

    /**
     * Each finder returns whatever findViewById gives for its id, which is null when the inflated
     * layout lacks that id.
     */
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

    static final class LineViewFinder extends Lambda<View> implements Function0<View> {
        final View $view;

        LineViewFinder(View view) {
            super(0);
            this.$view = view;
        }

        @Override
        public final View invoke() {
            // No cast is needed because the divider is used only as a plain View for its
            // background colour.
            return this.$view.findViewById(R.id.view_jumper_line);
        }
    }

    // Property references describing the lazily resolved views
    static final KProperty[] jumperProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LeaderboardJumperViewHolder.class), "positionTxt", "getPositionTxt()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LeaderboardJumperViewHolder.class), "nameTxt", "getNameTxt()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LeaderboardJumperViewHolder.class), "pointsTxt", "getPointsTxt()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LeaderboardJumperViewHolder.class), "countryImg", "getCountryImg()Lde/hdodenhof/circleimageview/CircleImageView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LeaderboardJumperViewHolder.class), "lineView", "getLineView()Landroid/view/View;"))};
}
