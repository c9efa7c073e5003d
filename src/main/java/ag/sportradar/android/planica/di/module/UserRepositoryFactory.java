/*
 * Exposes RepositoryModule.provideUserRepository as a Provider; get() resolves PlanicaService,
 * AccessTokenStore and AuthRepository in that order and forwards them. It is the only factory in
 * this group that hands the AccessTokenStore to the module directly. In RepositoriesTest one
 * DoubleCheck-wrapped store feeds this factory, AuthRepositoryFactory and AuthInterceptorFactory,
 * so the token the test reads from the store is the one the requests carry.
 */
package ag.sportradar.android.planica.di.module;

import ag.sportradar.android.planica.data.AccessTokenStore;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces a UserRepository through provideUserRepository. It is unscoped, so each get() builds a
 * new one.
 */
public final class UserRepositoryFactory implements Factory<UserRepository> {
  private final RepositoryModule module;

  private final Provider<PlanicaService> planicaService;

  /**
   * The Authorization header checks in RepositoriesTest hold only when this provider returns the
   * same store that AuthInterceptorFactory received.
   */
  private final Provider<AccessTokenStore> accessTokenStore;

  private final Provider<AuthRepository> authRepository;

  public UserRepositoryFactory(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AccessTokenStore> accessTokenStore,
      Provider<AuthRepository> authRepository) {

    this.module = module;

    this.planicaService = planicaService;

    this.accessTokenStore = accessTokenStore;

    this.authRepository = authRepository;
  }

  @Override
  public UserRepository get() {
    // The token store and AuthRepository are resolved per call, and the component's caching
    // providers make them shared instances. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideUserRepository(
            planicaService.get(), accessTokenStore.get(), authRepository.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserRepository> create(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AccessTokenStore> accessTokenStore,
      Provider<AuthRepository> authRepository) {
    // Nothing is checked here, so nulls fail only at get().
    return new UserRepositoryFactory(module, planicaService, accessTokenStore, authRepository);
  }
}
