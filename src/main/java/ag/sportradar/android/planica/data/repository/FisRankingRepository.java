package ag.sportradar.android.planica.data.repository;

import ag.sportradar.android.planica.data.models.fis.FisRanking;

import c.b.t;

import java.util.List;

/**
 * Provides FIS rankings as a single list.
 */
public interface FisRankingRepository {

    t<List<FisRanking>> getFisRankings();
}
