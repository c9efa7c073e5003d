/*
 * Static setters that put repository instances into a BaseActivity, one method per repository,
 * each a plain field assignment.
 */
package ag.sportradar.android.planica.ui.base;

import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.FisRankingRepository;
import ag.sportradar.android.planica.data.repository.GroupRepository;
import ag.sportradar.android.planica.data.repository.LeaderboardRepository;
import ag.sportradar.android.planica.data.repository.MatchRepository;
import ag.sportradar.android.planica.data.repository.MediaRepository;
import ag.sportradar.android.planica.data.repository.UserRepository;

public final class ActivityInjector {

    /**
     * No method here checks its value. A null is stored as given, and a repeated call replaces the
     * repository set earlier, so the last call for a field wins.
     */
    public static void injectAuthRepository(BaseActivity instance, AuthRepository value) {
        instance.authRepository = (value);
    }

    public static void injectFisRepository(BaseActivity instance, FisRankingRepository value) {
        instance.fisRepository = (value);
    }

    public static void injectGroupRepository(BaseActivity instance, GroupRepository value) {
        instance.groupRepository = (value);
    }

    public static void injectLeaderboardsRepository(BaseActivity instance, LeaderboardRepository value) {
        instance.leaderboardsRepository = (value);
    }

    public static void injectMatchesRepository(BaseActivity instance, MatchRepository value) {
        instance.matchesRepository = (value);
    }

    public static void injectMediaRepository(BaseActivity instance, MediaRepository value) {
        instance.mediaRepository = (value);
    }

    public static void injectUserRepository(BaseActivity instance, UserRepository value) {
        instance.userRepository = (value);
    }
}
