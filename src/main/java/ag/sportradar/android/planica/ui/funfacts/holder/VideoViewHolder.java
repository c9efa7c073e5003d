/*
 * Fills a video row of a recycler list: the title and formatted publish date go into two text
 * views, the play icon is hidden, and Glide loads the video's logo into the thumbnail view. A
 * request listener reveals the play icon when the image is ready, and does nothing on failure, so
 * the icon then stays hidden.
 */
package ag.sportradar.android.planica.ui.funfacts.holder;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.data.models.media.Video;
import ag.sportradar.android.planica.ui.base.BaseViewHolder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import kotlin.jvm.internal.Intrinsics;

import si.triglav.triglavrekord.R;

public final class VideoViewHolder extends BaseViewHolder<Video> {

    public VideoViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The thumbnail request uses video_place_holder as its placeholder image. The play button is
     * hidden on each bind, so a rebound holder shows it only once its own thumbnail is ready.
     */
    @Override
    public void bind(final Video model, int position) {
        // Throws if model is null, before any view is touched.
        Intrinsics.checkParameterIsNotNull(model, "model");
        TextView t = (TextView) this.itemView.findViewById(R.id.txt_recycler_item_video_title);
        Intrinsics.checkExpressionValueIsNotNull(t, "itemView.txt_recycler_item_video_title");
        t.setText(model.getTitle());

        t = (TextView) this.itemView.findViewById(R.id.txt_recycler_item_video_date);
        Intrinsics.checkExpressionValueIsNotNull(t, "itemView.txt_recycler_item_video_date");
        PlanicaExtensionsKt.setDateText(t, model.getPublished());

        // Must run before the load starts, because a memory-cache hit can call onResourceReady
        // synchronously inside into() and show the icon at once; hiding afterwards would undo
        // that.
        PlanicaExtensionsKt.hide(this.itemView.findViewById(R.id.img_recycler_item_video_play));
        // Load the thumbnail and reveal the play button once it is ready
        Glide.with(this.itemView.getContext())
                .load(model.getLogo())
                .apply(new RequestOptions().placeholder(si.triglav.triglavrekord.R.drawable.video_place_holder))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The button is looked up when the callback fires; Glide's into() cancels
                        // an earlier request on the same ImageView, so a load left over from a
                        // previous bind does not reach this listener.
                        ImageView button = itemView != null ? (ImageView) itemView.findViewById(R.id.img_recycler_item_video_play) : null;
                        if (button != null) PlanicaExtensionsKt.show(button);
                        // Returning false lets Glide still put the drawable into the thumbnail
                        // view; true would mark the result as handled and leave the view unset.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's own target.
                        return false;
                    }
                })
                .into((ImageView) this.itemView.findViewById(R.id.img_recycler_item_video));
    }
}
