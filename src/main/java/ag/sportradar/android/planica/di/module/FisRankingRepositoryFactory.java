/*
 * Adapts RepositoryModule.provideFisRankingRepository to the Provider interface. The module and
 * two providers are held from construction, and each get() pulls a PlanicaService and an
 * AuthRepository, in that order, and passes them to the module method. Whether those two are
 * shared with other repositories depends on the providers handed in, not on this class, which
 * keeps no instance of its own.
 */
package ag.sportradar.android.planica.di.module;

import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.FisRankingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces a FisRankingRepository through provideFisRankingRepository. It is unscoped, so each get()
 * returns a new instance.
 */
public final class FisRankingRepositoryFactory implements Factory<FisRankingRepository> {
  /**
   * Holds the construction logic; this class adds only the lookup of arguments and the null check.
   */
  private final RepositoryModule module;

  private final Provider<PlanicaService> planicaService;

  private final Provider<AuthRepository> authRepository;

  public FisRankingRepositoryFactory(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AuthRepository> authRepository) {

    this.module = module;

    this.planicaService = planicaService;

    this.authRepository = authRepository;
  }

  @Override
  public FisRankingRepository get() {
    // A null from the module becomes a NullPointerException. Dependencies are resolved on every
    // call.
    return Preconditions.checkNotNull(
        module.provideFisRankingRepository(planicaService.get(), authRepository.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * There are no null checks here, so a null argument fails only at get().
   */
  public static Factory<FisRankingRepository> create(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AuthRepository> authRepository) {
    // Same as calling the constructor; it gives callers a static entry point like the other
    // repository factories.
    return new FisRankingRepositoryFactory(module, planicaService, authRepository);
  }
}
