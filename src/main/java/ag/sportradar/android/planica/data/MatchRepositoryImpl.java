package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.models.matches.Event;
import ag.sportradar.android.planica.data.models.matches.MatchDetails;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.MatchRepository;

import c.b.t;

import d.d.b.g;

import java.util.List;

/**
 * Both lookups chain the service call after authRepository.signOut(), and the service method runs
 * right away when the repository method is called.
 */
public final class MatchRepositoryImpl implements MatchRepository {


    public MatchRepositoryImpl(PlanicaService planicaService,
                               AuthRepository authRepository) {
        g.b(planicaService, "planicaService");
        g.b(authRepository, "authRepository");

        this.planicaService = planicaService;
        this.authRepository = authRepository;
    }


    @Override
    public t<List<Event>> getMatches() {
        t<List<Event>> result = authRepository
                .signOut()
                .a(planicaService.getMatches());

        g.a(result, "authRepository.checkAndU…nicaService.getMatches())");

        return result;
    }

    /**
     * The match id is an int here, while LeaderboardRepository takes match ids as String.
     */
    @Override
    public t<MatchDetails> getMatchDetails(int matchId) {
        t<MatchDetails> result = authRepository
                .signOut()
                .a(planicaService.getMatchDetails(matchId));

        g.a(result, "authRepository.checkAndU…getMatchDetails(matchId))");

        return result;
    }

    private final PlanicaService planicaService;

    private final AuthRepository authRepository;

}
