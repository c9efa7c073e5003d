/*
 * A contract for fun facts and media items, each delivered as an RxJava Single and taking no
 * arguments.
 */
package ag.sportradar.android.planica.data.repository;

import ag.sportradar.android.planica.data.models.media.FunFact;
import ag.sportradar.android.planica.data.models.media.MediaItems;

import io.reactivex.Single;

import java.util.List;

public interface MediaRepository {

    Single<List<FunFact>> getFunFacts();

    Single<MediaItems> getMediaItems();
}
