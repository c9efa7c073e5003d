/*
 * A contract for loading the FIS ranking list as one RxJava Single.
 */
package ag.sportradar.android.planica.data.repository;

import ag.sportradar.android.planica.data.models.fis.FisRanking;

import io.reactivex.Single;

import java.util.List;

public interface FisRankingRepository {

    Single<List<FisRanking>> getFisRankings();
}
