package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem;
import ag.sportradar.android.planica.data.models.leaderboards.MatchLeaderboards;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.LeaderboardRepository;

import c.b.d.c_2;
import c.b.t;

import d.d.b.g;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every method chains its service call after authRepository.signOut(). The planicaService call
 * runs as soon as the method is invoked, and only its result is handed to that chain.
 */
public final class LeaderboardRepositoryImpl implements LeaderboardRepository {

    public LeaderboardRepositoryImpl(PlanicaService planicaService,
                                     AuthRepository authRepository) {
        g.b(planicaService, "planicaService");
        g.b(authRepository, "authRepository");

        this.planicaService = planicaService;
        this.authRepository = authRepository;
    }

    @Override
    public t<List<LeaderboardItem>> getEventLeaderboards(int eventId) {
        t<List<LeaderboardItem>> result = authRepository
                .signOut()
                .a(planicaService.getGlobalEventLeaderboards(eventId));

        g.a(result, "authRepository.checkAndU…entLeaderboards(eventId))");

        return result;
    }

    /**
     * The global list and the group map come from the two public helpers below, each with its own
     * signOut() chain, and MatchLeaderboardsCombiner pairs them.
     */
    @Override
    public t<MatchLeaderboards> getMatchLeaderboards(String matchId) {
        g.b(matchId, "matchId");

        // Loads the global and the per-group leaderboards together and merges them.
        t<MatchLeaderboards> result = authRepository
                .signOut()
                .a(t.a(
                        getGlobalMatchLeaderboards(matchId),
                        getMatchLeaderboardsForGroups(matchId),
                        MatchLeaderboardsCombiner.INSTANCE));

        g.a(result, "authRepository.checkAndU…oards(global, groups) }))");

        return result;
    }

    @Override
    public t<LeaderboardItem> getEventLeaderboardItemForUser(int eventId) {
        t<LeaderboardItem> result = authRepository
                .signOut()
                .a(planicaService.getGlobalEventLeaderboardItemForUser(eventId));

        g.a(result, "authRepository.checkAndU…oardItemForUser(eventId))");
        return result;
    }

    /**
     * Public but not part of LeaderboardRepository; getMatchLeaderboards uses it for the global
     * half.
     */
    public t<List<LeaderboardItem>> getGlobalMatchLeaderboards(String matchId) {
        g.b(matchId, "matchId");

        t<List<LeaderboardItem>> result = authRepository
                .signOut()
                .a(planicaService.getGlobalMatchLeaderboards(matchId));

        g.a(result, "authRepository.checkAndU…tchLeaderboards(matchId))");

        return result;
    }

    /**
     * The user's entry comes from the global match board, not from any group board.
     */
    @Override
    public t<LeaderboardItem> getMatchLeaderboardItemForUser(String matchId) {
        g.b(matchId, "matchId");

        t<LeaderboardItem> result = authRepository
                .signOut()
                .a(planicaService.getGlobalMatchLeaderboardItemForUser(matchId));

        g.a(result, "authRepository.checkAndU…oardItemForUser(matchId))");

        return result;
    }

    /**
     * The LinkedHashMap keeps group entries in the order they were inserted.
     */
    public t<LinkedHashMap<String, List<LeaderboardItem>>> getMatchLeaderboardsForGroups(String matchId) {
        g.b(matchId, "matchId");

        t<LinkedHashMap<String, List<LeaderboardItem>>> result = authRepository
                .signOut()
                .a(planicaService.getMatchLeaderboardsForGroups(matchId));

        g.a(result, "authRepository.checkAndU…boardsForGroups(matchId))");

        return result;
    }


    private final PlanicaService planicaService;

    private final AuthRepository authRepository;


    /**
     * It holds no state, so the single INSTANCE is shared by every getMatchLeaderboards call.
     */
    static final class MatchLeaderboardsCombiner<T1, T2, R> implements c_2<List<LeaderboardItem>, LinkedHashMap<String, List<LeaderboardItem>>, MatchLeaderboards> {


        @Override
        public final MatchLeaderboards a(List<LeaderboardItem> global,
                                         LinkedHashMap<String, List<LeaderboardItem>> groups) {
            g.b(global, "global");
            g.b(groups, "groups");

            // The groups map is passed on as given, so its insertion order is kept.
            return new MatchLeaderboards(global, groups);
        }


        public static final MatchLeaderboardsCombiner INSTANCE = new MatchLeaderboardsCombiner();
    }
}
