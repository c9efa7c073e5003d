package ag.sportradar.android.planica.ui.fis;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.data.models.fis.FisRanking;
import ag.sportradar.android.planica.ui.base.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import d.c_2;
import d.d.b.n;
import d.d.b.o;
import d.d_2;
import d.g.g;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds one FisRanking to a leaderboard row: position, name, points and country flag.
 */
public final class LeaderboardViewHolder extends BaseViewHolder<FisRanking> {
    // Metadata of the lazily resolved view properties
    static final g[] delegatedProperties = {
            (g) o.a(new n(o.a(LeaderboardViewHolder.class), "positionTxt", "getPositionTxt()Landroid/widget/TextView;")),
            (g) o.a(new n(o.a(LeaderboardViewHolder.class), "nameTxt", "getNameTxt()Landroid/widget/TextView;")),
            (g) o.a(new n(o.a(LeaderboardViewHolder.class), "pointsTxt", "getPointsTxt()Landroid/widget/TextView;")),
            (g) o.a(new n(o.a(LeaderboardViewHolder.class),
                    "countryImg",
                    "getCountryImg()Lde/hdodenhof/circleimageview/CircleImageView;"))};

    /**
     * Field initializers run after super(view), so itemView is already the row view when each
     * lookup captures it.
     */
    private final c_2 positionView = d_2.a((d.d.a.a_2) new PositionViewLookup(this.itemView));
    private final c_2 nameView = d_2.a((d.d.a.a_2) new NameViewLookup(this.itemView));
    private final c_2 pointsView = d_2.a((d.d.a.a_2) new PointsViewLookup(this.itemView));
    private final c_2 countryView = d_2.a((d.d.a.a_2) new CountryViewLookup(this.itemView));

    public LeaderboardViewHolder(View view) {
        d.d.b.g.b(view, "itemView");
        super(view);
    }

    /**
     * Position gets a leading hash, e.g. 3 becomes "#3"; points are shown through String.valueOf.
     */
    @Override
    public void bind(FisRanking fisRanking, int position) {
        d.d.b.g.b(fisRanking, "model");
        TextView positionTxt = getPositionTxt();
        d.d.b.g.a((Object) positionTxt, "positionTxt");
        positionTxt.setText("#" + fisRanking.getPosition());
        TextView nameTxt = getNameTxt();
        d.d.b.g.a((Object) nameTxt, "nameTxt");
        nameTxt.setText(fisRanking.getName());
        TextView pointsTxt = getPointsTxt();
        d.d.b.g.a((Object) pointsTxt, "pointsTxt");
        pointsTxt.setText(String.valueOf(fisRanking.getPoints()));
        CircleImageView countryImg = getCountryImg();
        d.d.b.g.a((Object) countryImg, "countryImg");
        // The flag image is picked from the ranking's country code.
        PlanicaExtensionsKt.loadFlag((ImageView) countryImg, fisRanking.getCountryCode());
    }

    /**
     * Each getter reads delegatedProperties at its own index, so the array order (position, name,
     * points, country) must stay in step with these getters.
     */
    private final TextView getPositionTxt() {
        c_2 lazy = this.positionView;
        g property = delegatedProperties[0];
        return (TextView) lazy.a();
    }

    private final TextView getNameTxt() {
        c_2 lazy = this.nameView;
        g property = delegatedProperties[1];
        return (TextView) lazy.a();
    }

    private final TextView getPointsTxt() {
        c_2 lazy = this.pointsView;
        g property = delegatedProperties[2];
        return (TextView) lazy.a();
    }

    private final CircleImageView getCountryImg() {
        c_2 lazy = this.countryView;
        g property = delegatedProperties[3];
        return (CircleImageView) lazy.a();
    }
}
