/*
 * Fills one leaderboard row from a FisRanking. Four Lazy fields each wrap a lookup object that
 * finds one child view of itemView by id; the first getter call runs that lookup and later calls
 * reuse the cached view, so a recycled holder searches its view tree at most once per field. bind
 * reads the ranking's position, name, points and country code and writes them into those views.
 */
package ag.sportradar.android.planica.ui.fis;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.data.models.fis.FisRanking;
import ag.sportradar.android.planica.ui.base.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import de.hdodenhof.circleimageview.CircleImageView;

public final class LeaderboardViewHolder extends BaseViewHolder<FisRanking> {
    // Metadata of the lazily resolved view properties
    static final KProperty[] delegatedProperties = {
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LeaderboardViewHolder.class), "positionTxt", "getPositionTxt()Landroid/widget/TextView;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LeaderboardViewHolder.class), "nameTxt", "getNameTxt()Landroid/widget/TextView;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LeaderboardViewHolder.class), "pointsTxt", "getPointsTxt()Landroid/widget/TextView;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LeaderboardViewHolder.class),
                    "countryImg",
                    "getCountryImg()Lde/hdodenhof/circleimageview/CircleImageView;"))};

    /**
     * These initializers read itemView, which the superclass constructor has already set by the
     * time field initializers run; only the lookup objects are built here, and no view search
     * happens until a getter is called.
     */
    private final Lazy positionView = LazyKt.lazy(new PositionViewLookup(this.itemView));
    private final Lazy nameView = LazyKt.lazy(new NameViewLookup(this.itemView));
    private final Lazy pointsView = LazyKt.lazy(new PointsViewLookup(this.itemView));
    private final Lazy countryView = LazyKt.lazy(new CountryViewLookup(this.itemView));

    public LeaderboardViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
    }

    @Override
    public void bind(FisRanking fisRanking, int position) {
        // A null model throws here, before any view is touched.
        Intrinsics.checkParameterIsNotNull(fisRanking, "model");
        TextView positionTxt = getPositionTxt();
        // Each of these checks throws if the lookup found no view with that id, that is, if the
        // inflated layout lacks it.
        Intrinsics.checkExpressionValueIsNotNull(positionTxt, "positionTxt");
        // A position of 3 is shown as "#3".
        positionTxt.setText("#" + fisRanking.getPosition());
        TextView nameTxt = getNameTxt();
        Intrinsics.checkExpressionValueIsNotNull(nameTxt, "nameTxt");
        nameTxt.setText(fisRanking.getName());
        TextView pointsTxt = getPointsTxt();
        Intrinsics.checkExpressionValueIsNotNull(pointsTxt, "pointsTxt");
        pointsTxt.setText(String.valueOf(fisRanking.getPoints()));
        CircleImageView countryImg = getCountryImg();
        Intrinsics.checkExpressionValueIsNotNull(countryImg, "countryImg");
        // The image view and the ranking's country code are handed to
        // PlanicaExtensionsKt.loadFlag.
        PlanicaExtensionsKt.loadFlag((ImageView) countryImg, fisRanking.getCountryCode());
    }

    /**
     * Each getter returns the cached view from its Lazy; the delegatedProperties index follows the
     * array's order, 0 for position through 3 for country.
     */
    private final TextView getPositionTxt() {
        Lazy lazy = this.positionView;
        KProperty property = delegatedProperties[0];
        return (TextView) lazy.getValue();
    }

    private final TextView getNameTxt() {
        Lazy lazy = this.nameView;
        KProperty property = delegatedProperties[1];
        return (TextView) lazy.getValue();
    }

    private final TextView getPointsTxt() {
        Lazy lazy = this.pointsView;
        KProperty property = delegatedProperties[2];
        return (TextView) lazy.getValue();
    }

    private final CircleImageView getCountryImg() {
        Lazy lazy = this.countryView;
        KProperty property = delegatedProperties[3];
        return (CircleImageView) lazy.getValue();
    }
}
