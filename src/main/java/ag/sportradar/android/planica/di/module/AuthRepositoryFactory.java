/*
 * Adapts RepositoryModule.provideAuthRepository to the provider interface, holding providers for
 * the service, token store and error mapper and resolving them only when get() is called.
 */
package ag.sportradar.android.planica.di.module;

import ag.sportradar.android.planica.data.AccessTokenStore;
import ag.sportradar.android.planica.data.api.error.ServerErrorMapper;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.repository.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthRepositoryFactory implements Factory<AuthRepository> {
  private final RepositoryModule module;

  private final Provider<PlanicaService> planicaService;

  private final Provider<AccessTokenStore> accessTokenStore;

  private final Provider<ServerErrorMapper> serverErrorConverter;

  public AuthRepositoryFactory(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AccessTokenStore> accessTokenStore,
      Provider<ServerErrorMapper> serverErrorConverter) {

    this.module = module;

    this.planicaService = planicaService;

    this.accessTokenStore = accessTokenStore;

    this.serverErrorConverter = serverErrorConverter;
  }

  @Override
  public AuthRepository get() {
    // Each call pulls values from the three providers and makes a new repository; reuse comes only
    // from the DoubleCheck wrapper around this factory, and a null from the module throws instead
    // of being returned.
    return Preconditions.checkNotNull(
        module.provideAuthRepository(
            planicaService.get(), accessTokenStore.get(), serverErrorConverter.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor; the component uses this form.
   */
  public static Factory<AuthRepository> create(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AccessTokenStore> accessTokenStore,
      Provider<ServerErrorMapper> serverErrorConverter) {
    return new AuthRepositoryFactory(
        module, planicaService, accessTokenStore, serverErrorConverter);
  }
}
