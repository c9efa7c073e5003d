/*
 * Creates the rows for a RecyclerView of Video items: onCreateViewHolder passes to
 * createVideoViewHolder, which inflates recycler_item_video under the parent and wraps it in a
 * VideoViewHolder.
 */
package ag.sportradar.android.planica.ui.funfacts.adapter;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.data.models.media.Video;
import ag.sportradar.android.planica.ui.base.BaseRecyclerAdapter;
import ag.sportradar.android.planica.ui.funfacts.holder.VideoViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import si.triglav.triglavrekord.R;

public final class VideoAdapter extends BaseRecyclerAdapter<Video, VideoViewHolder> {
    /**
     * viewType is ignored, so all rows share one layout; a null parent throws before anything is
     * inflated.
     */
    public VideoViewHolder createVideoViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        return new VideoViewHolder(
                PlanicaExtensionsKt.inflate(viewGroup, R.layout.recycler_item_video, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return (RecyclerView.ViewHolder) createVideoViewHolder(viewGroup, viewType);
    }
}
