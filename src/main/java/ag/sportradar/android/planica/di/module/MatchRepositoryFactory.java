/*
 * Bridges RepositoryModule.provideMatchRepository to the Provider interface. The module and the
 * PlanicaService and AuthRepository providers are fixed at construction, and each get() resolves
 * both providers again and forwards the results to the module. This class caches nothing, so a
 * caller that needs one shared MatchRepository has to wrap the factory in a caching provider.
 */
package ag.sportradar.android.planica.di.module;

import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.MatchRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces a MatchRepository through provideMatchRepository. It is unscoped, so each get()
 * builds a new instance.
 */
public final class MatchRepositoryFactory implements Factory<MatchRepository> {
  /**
   * Owns the construction; the factory contributes only the argument lookup and the null check.
   */
  private final RepositoryModule module;

  private final Provider<PlanicaService> planicaService;

  private final Provider<AuthRepository> authRepository;

  public MatchRepositoryFactory(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AuthRepository> authRepository) {

    this.module = module;

    this.planicaService = planicaService;

    this.authRepository = authRepository;
  }

  @Override
  public MatchRepository get() {
    // Dependencies are resolved per call, and a null result fails with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideMatchRepository(planicaService.get(), authRepository.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Arguments are not checked here, so nulls fail only at get().
   */
  public static Factory<MatchRepository> create(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AuthRepository> authRepository) {
    return new MatchRepositoryFactory(module, planicaService, authRepository);
  }
}
