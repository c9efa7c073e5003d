/*
 * Wraps the leaderboard endpoints of PlanicaService in RxJava Singles that first run
 * AuthRepository's session check. Events are looked up by int id and matches by String id.
 * getMatchLeaderboards feeds the two public helpers, getGlobalMatchLeaderboards and
 * getMatchLeaderboardsForGroups, into Single.zip, and MatchLeaderboardsCombiner packs their two
 * results into one MatchLeaderboards. Both dependencies are set once in the constructor and never
 * reassigned.
 */
package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem;
import ag.sportradar.android.planica.data.models.leaderboards.MatchLeaderboards;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.LeaderboardRepository;

import io.reactivex.functions.BiFunction;
import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every method chains its service call after authRepository.checkAndUpdateSession(). The planicaService call
 * runs as soon as the method is invoked, and only its result is handed to that chain.
 */
public final class LeaderboardRepositoryImpl implements LeaderboardRepository {

    public LeaderboardRepositoryImpl(PlanicaService planicaService,
                                     AuthRepository authRepository) {
        // These are Kotlin-style null guards: a null dependency throws here instead of failing
        // later inside a chain.
        Intrinsics.checkParameterIsNotNull(planicaService, "planicaService");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");

        this.planicaService = planicaService;
        this.authRepository = authRepository;
    }

    @Override
    public Single<List<LeaderboardItem>> getEventLeaderboards(int eventId) {
        Single<List<LeaderboardItem>> result = authRepository
                .checkAndUpdateSession()
                .andThen(planicaService.getGlobalEventLeaderboards(eventId));

        // This throws if the chain came back null; the quoted string is only the error message.
        // The int id needs no null check, unlike the String ids in the match methods.
        Intrinsics.checkExpressionValueIsNotNull(result, "authRepository.checkAndU…entLeaderboards(eventId))");

        return result;
    }

    /**
     * The global list and the group map come from the two public helpers below, each with its own
     * checkAndUpdateSession() chain, and MatchLeaderboardsCombiner pairs them.
     */
    @Override
    public Single<MatchLeaderboards> getMatchLeaderboards(String matchId) {
        Intrinsics.checkParameterIsNotNull(matchId, "matchId");

        // Loads the global and the per-group leaderboards together and merges them.
        Single<MatchLeaderboards> result = authRepository
                .checkAndUpdateSession()
                .andThen(Single.zip(
                        getGlobalMatchLeaderboards(matchId),
                        getMatchLeaderboardsForGroups(matchId),
                        MatchLeaderboardsCombiner.INSTANCE));

        // The outer session check must complete before zip subscribes to either source, so the
        // session is checked three times in all. zip emits only once both results arrive; if
        // either source errors, the whole Single fails with that error and no partial
        // MatchLeaderboards is built.
        Intrinsics.checkExpressionValueIsNotNull(result, "authRepository.checkAndU…oards(global, groups) }))");

        return result;
    }

    @Override
    public Single<LeaderboardItem> getEventLeaderboardItemForUser(int eventId) {
        Single<LeaderboardItem> result = authRepository
                .checkAndUpdateSession()
                .andThen(planicaService.getGlobalEventLeaderboardItemForUser(eventId));

        Intrinsics.checkExpressionValueIsNotNull(result, "authRepository.checkAndU…oardItemForUser(eventId))");
        return result;
    }

    /**
     * This is public but not part of LeaderboardRepository. getMatchLeaderboards uses it as the
     * first zip source, so a change to its result type also needs a change in the combiner.
     */
    public Single<List<LeaderboardItem>> getGlobalMatchLeaderboards(String matchId) {
        Intrinsics.checkParameterIsNotNull(matchId, "matchId");

        Single<List<LeaderboardItem>> result = authRepository
                .checkAndUpdateSession()
                .andThen(planicaService.getGlobalMatchLeaderboards(matchId));

        Intrinsics.checkExpressionValueIsNotNull(result, "authRepository.checkAndU…tchLeaderboards(matchId))");

        return result;
    }

    @Override
    public Single<LeaderboardItem> getMatchLeaderboardItemForUser(String matchId) {
        Intrinsics.checkParameterIsNotNull(matchId, "matchId");

        Single<LeaderboardItem> result = authRepository
                .checkAndUpdateSession()
                .andThen(planicaService.getGlobalMatchLeaderboardItemForUser(matchId));

        Intrinsics.checkExpressionValueIsNotNull(result, "authRepository.checkAndU…oardItemForUser(matchId))");

        return result;
    }

    /**
     * This is the second zip source. A LinkedHashMap keeps group keys in insertion order, and the
     * combiner passes the map on unchanged, so that order reaches MatchLeaderboards as it was
     * built.
     */
    public Single<LinkedHashMap<String, List<LeaderboardItem>>> getMatchLeaderboardsForGroups(String matchId) {
        Intrinsics.checkParameterIsNotNull(matchId, "matchId");

        Single<LinkedHashMap<String, List<LeaderboardItem>>> result = authRepository
                .checkAndUpdateSession()
                .andThen(planicaService.getMatchLeaderboardsForGroups(matchId));

        Intrinsics.checkExpressionValueIsNotNull(result, "authRepository.checkAndU…boardsForGroups(matchId))");

        return result;
    }


    private final PlanicaService planicaService;

    private final AuthRepository authRepository;


    /**
     * Turns a (global list, group map) pair into MatchLeaderboards for Single.zip. It keeps no
     * state, so the one shared INSTANCE serves every call.
     */
    static final class MatchLeaderboardsCombiner<T1, T2, R> implements BiFunction<List<LeaderboardItem>, LinkedHashMap<String, List<LeaderboardItem>>, MatchLeaderboards> {


        @Override
        public final MatchLeaderboards apply(List<LeaderboardItem> global,
                                         LinkedHashMap<String, List<LeaderboardItem>> groups) {
            // RxJava 2 never passes null values through zip, so these guards only matter when
            // apply is called directly.
            Intrinsics.checkParameterIsNotNull(global, "global");
            Intrinsics.checkParameterIsNotNull(groups, "groups");

            return new MatchLeaderboards(global, groups);
        }


        public static final MatchLeaderboardsCombiner INSTANCE = new MatchLeaderboardsCombiner();
    }
}
