package ag.sportradar.android.planica.ui.funfacts.holder;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.R.ViewIds;
import ag.sportradar.android.planica.data.models.media.Video;
import ag.sportradar.android.planica.ui.base.BaseViewHolder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.c.a_2;
import com.b.a.c.b.p;
import com.b.a.c_2;
import com.b.a.g.a.h;
import com.b.a.g.d_2;
import com.b.a.g.e_2;

import d.d.b.g;

/**
 * Shows one video row: title, publish date and a thumbnail, with a play button revealed only after
 * the thumbnail loads.
 */
public final class VideoViewHolder extends BaseViewHolder<Video> {

    public VideoViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The thumbnail request uses video_place_holder as its placeholder image. The play button is
     * never hidden here, so once shown it stays visible when this holder is rebound.
     */
    @Override
    public void bind(final Video model, int position) {
        g.b(model, "model");
        TextView t = (TextView) this.itemView.findViewById(ViewIds.txt_recycler_item_video_title);
        g.a(t, "itemView.txt_recycler_item_video_title");
        t.setText(model.getTitle());

        t = (TextView) this.itemView.findViewById(ViewIds.txt_recycler_item_video_date);
        g.a(t, "itemView.txt_recycler_item_video_date");
        PlanicaExtensionsKt.setDateText(t, model.getPublished());

        // Load the thumbnail and reveal the play button once it is ready
        c_2.b(this.itemView.getContext())
                .a(model.getLogo())
                .a(new e_2().a(si.triglav.triglavrekord.R.drawable.video_place_holder))
                .a((d_2<Drawable>) new d_2<Drawable>() {
                    // Runs only when the thumbnail loads. Returning false leaves the normal
                    // handling of the loaded image in place.
                    @Override
                    public boolean a(Drawable resource, Object model, h<Drawable> target, a_2 dataSource, boolean isFirstResource) {
                        ImageView button = itemView != null ? (ImageView) itemView.findViewById(ViewIds.img_recycler_item_video_play) : null;
                        if (button != null) PlanicaExtensionsKt.show(button);
                        return false;
                    }

                    // Runs when loading fails. The play button is not touched, and false leaves
                    // the default handling in place.
                    @Override
                    public boolean a(p e, Object model, h<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .a((ImageView) this.itemView.findViewById(ViewIds.img_recycler_item_video));
    }
}
