/*
 * Fetches FIS rankings from the server only after AuthRepository.checkAndUpdateSession has
 * completed. A session failure ends the Single with that error, and the ranking request is never
 * subscribed.
 */
package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.models.fis.FisRanking;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.FisRankingRepository;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.List;

public final class FisRankingRepositoryImpl implements FisRankingRepository {
    private final PlanicaService planicaService;
    private final AuthRepository authRepository;

    @Override
    public Single<List<FisRanking>> getFisRankings() {
        // The ranking Single is built here, but andThen subscribes to it only after the session
        // Completable completes.
        Single single = this.authRepository.checkAndUpdateSession().andThen((SingleSource)this.planicaService.getFisRankings());
        return single;
    }

    public FisRankingRepositoryImpl(PlanicaService planicaService, AuthRepository authRepository) {
        this.planicaService = planicaService;
        this.authRepository = authRepository;
    }
}
