/*
 * Wraps RepositoryModule.provideLeaderboardRepository as a Provider. The constructor keeps the
 * module and the PlanicaService and AuthRepository providers, and every get() asks both providers
 * afresh and passes the results to the module in that argument order. No instance is kept here, so
 * any sharing of the service or AuthRepository comes from the providers, such as the DoubleCheck
 * wrappers RepositoriesTest builds.
 */
package ag.sportradar.android.planica.di.module;

import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.LeaderboardRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces a LeaderboardRepository through provideLeaderboardRepository. It is unscoped, so each get()
 * makes a new one.
 */
public final class LeaderboardRepositoryFactory implements Factory<LeaderboardRepository> {
  /**
   * Holds the construction logic; this class adds only the argument lookup and the null check.
   */
  private final RepositoryModule module;

  private final Provider<PlanicaService> planicaService;

  private final Provider<AuthRepository> authRepository;

  public LeaderboardRepositoryFactory(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AuthRepository> authRepository) {

    this.module = module;

    this.planicaService = planicaService;

    this.authRepository = authRepository;
  }

  @Override
  public LeaderboardRepository get() {
    // Dependencies are resolved per call, and a null result fails with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideLeaderboardRepository(planicaService.get(), authRepository.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Arguments are not checked here, so nulls fail only at get().
   */
  public static Factory<LeaderboardRepository> create(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AuthRepository> authRepository) {
    return new LeaderboardRepositoryFactory(module, planicaService, authRepository);
  }
}
