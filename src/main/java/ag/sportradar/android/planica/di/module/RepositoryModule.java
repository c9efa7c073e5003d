/*
 * Builds each repository implementation from the pieces the component passes in, after checking
 * every argument for null. The module holds no state, so the builder can create it by default.
 * Each method returns a new object on every call, and the component's DoubleCheck wrappers are
 * what keep a single instance per repository. AuthRepository is made from the service, token store
 * and error mapper, and most other repositories take that AuthRepository rather than the token
 * store.
 */
package ag.sportradar.android.planica.di.module;

import ag.sportradar.android.planica.data.AccessTokenStore;
import ag.sportradar.android.planica.data.AuthRepositoryImpl;
import ag.sportradar.android.planica.data.FisRankingRepositoryImpl;
import ag.sportradar.android.planica.data.GroupRepositoryImpl;
import ag.sportradar.android.planica.data.LeaderboardRepositoryImpl;
import ag.sportradar.android.planica.data.MatchRepositoryImpl;
import ag.sportradar.android.planica.data.MediaRepositoryImpl;
import ag.sportradar.android.planica.data.UserRepositoryImpl;
import ag.sportradar.android.planica.data.api.error.ServerErrorMapper;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.FisRankingRepository;
import ag.sportradar.android.planica.data.repository.GroupRepository;
import ag.sportradar.android.planica.data.repository.LeaderboardRepository;
import ag.sportradar.android.planica.data.repository.MatchRepository;
import ag.sportradar.android.planica.data.repository.MediaRepository;
import ag.sportradar.android.planica.data.repository.UserRepository;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class RepositoryModule {

    /**
     * The checks run in parameter order, so with several null arguments the error names the first
     * one, planicaService.
     */
    public final AuthRepository provideAuthRepository(
            PlanicaService planicaService,
            AccessTokenStore accessTokenStore,
            ServerErrorMapper serverErrorConverter) {
        Intrinsics.checkParameterIsNotNull(planicaService, "planicaService");
        Intrinsics.checkParameterIsNotNull(accessTokenStore, "accessTokenStore");
        Intrinsics.checkParameterIsNotNull(serverErrorConverter, "serverErrorConverter");
        return new AuthRepositoryImpl(planicaService, accessTokenStore, serverErrorConverter);
    }

    /**
     * Returns a FisRankingRepository; FisRankingRepositoryFactory calls it.
     */
    public final FisRankingRepository provideFisRankingRepository(
            PlanicaService planicaService,
            AuthRepository authRepository) {
        Intrinsics.checkParameterIsNotNull(planicaService, "planicaService");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        return new FisRankingRepositoryImpl(planicaService, authRepository);
    }

    /**
     * Like AuthRepository, this repository gets the error mapper, passed as serverErrorConverter;
     * no other repository here takes it.
     */
    public final GroupRepository provideGroupRepository(
            PlanicaService planicaService,
            AuthRepository authRepository,
            ServerErrorMapper serverErrorConverter) {
        Intrinsics.checkParameterIsNotNull(planicaService, "planicaService");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        Intrinsics.checkParameterIsNotNull(serverErrorConverter, "serverErrorConverter");
        return new GroupRepositoryImpl(planicaService, authRepository, serverErrorConverter);
    }

    /**
     * The only repository that needs a Context; through the component it receives the application
     * context from ApplicationModule.
     */
    public final MediaRepository provideMediaRepository(
            PlanicaService planicaService,
            AuthRepository authRepository,
            Context context) {
        Intrinsics.checkParameterIsNotNull(planicaService, "planicaService");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        Intrinsics.checkParameterIsNotNull(context, "context");
        return new MediaRepositoryImpl(planicaService, authRepository, context);
    }

    /**
     * Takes the token store as well as AuthRepository, so through the component it is built after
     * AuthRepository and shares the same store instance.
     */
    public final UserRepository provideUserRepository(
            PlanicaService planicaService,
            AccessTokenStore accessTokenStore,
            AuthRepository authRepository) {
        Intrinsics.checkParameterIsNotNull(planicaService, "planicaService");
        Intrinsics.checkParameterIsNotNull(accessTokenStore, "accessTokenStore");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        return new UserRepositoryImpl(planicaService, accessTokenStore, authRepository);
    }

    /**
     * Returns a MatchRepository; MatchRepositoryFactory calls it.
     */
    public final MatchRepository provideMatchRepository(
            PlanicaService planicaService,
            AuthRepository authRepository) {
        Intrinsics.checkParameterIsNotNull(planicaService, "planicaService");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        return new MatchRepositoryImpl(planicaService, authRepository);
    }

    /**
     * Returns a LeaderboardRepository; LeaderboardRepositoryFactory calls it.
     */
    public final LeaderboardRepository provideLeaderboardRepository(
            PlanicaService planicaService,
            AuthRepository authRepository) {
        Intrinsics.checkParameterIsNotNull(planicaService, "planicaService");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        // Match, leaderboard and FIS ranking repositories all take just the service and
        // AuthRepository, so each is built only after AuthRepository exists.
        return new LeaderboardRepositoryImpl(planicaService, authRepository);
    }
}
