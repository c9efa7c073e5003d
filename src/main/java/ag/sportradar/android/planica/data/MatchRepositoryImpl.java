/*
 * Gives the match list and one match's details from PlanicaService, each as a Single whose work
 * starts only after AuthRepository's session check completes. The two lookups share nothing but
 * the two injected dependencies.
 */
package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.models.matches.Event;
import ag.sportradar.android.planica.data.models.matches.MatchDetails;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.MatchRepository;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Both lookups chain the service call after authRepository.checkAndUpdateSession(), and the service method runs
 * right away when the repository method is called.
 */
public final class MatchRepositoryImpl implements MatchRepository {


    public MatchRepositoryImpl(PlanicaService planicaService,
                               AuthRepository authRepository) {
        // A null dependency throws right here, before any chain is built.
        Intrinsics.checkParameterIsNotNull(planicaService, "planicaService");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");

        this.planicaService = planicaService;
        this.authRepository = authRepository;
    }


    @Override
    public Single<List<Event>> getMatches() {
        Single<List<Event>> result = authRepository
                .checkAndUpdateSession()
                .andThen(planicaService.getMatches());

        // This throws if the chain is null; the quoted text is only the error message.
        Intrinsics.checkExpressionValueIsNotNull(result, "authRepository.checkAndU…nicaService.getMatches())");

        return result;
    }

    /**
     * The id is an int, so no null check is made. If the session check errors, andThen ends with
     * that error and the details Single is never subscribed.
     */
    @Override
    public Single<MatchDetails> getMatchDetails(int matchId) {
        Single<MatchDetails> result = authRepository
                .checkAndUpdateSession()
                .andThen(planicaService.getMatchDetails(matchId));

        Intrinsics.checkExpressionValueIsNotNull(result, "authRepository.checkAndU…getMatchDetails(matchId))");

        return result;
    }

    private final PlanicaService planicaService;

    private final AuthRepository authRepository;

}
