/*
 * Exposes RepositoryModule.provideMediaRepository as a Provider. It differs from the other
 * repository factories by also passing a Context: each get() resolves PlanicaService,
 * AuthRepository and the Context, in that order, and hands all three to the module. Which Context
 * arrives, and whether the other two are shared, is decided by the providers given to the
 * constructor.
 */
package ag.sportradar.android.planica.di.module;

import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.MediaRepository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces a MediaRepository through provideMediaRepository. It is unscoped, so each get()
 * builds a new one.
 */
public final class MediaRepositoryFactory implements Factory<MediaRepository> {
  /**
   * Builds the repository; this class only gathers its arguments and rejects a null result.
   */
  private final RepositoryModule module;

  private final Provider<PlanicaService> planicaService;

  private final Provider<AuthRepository> authRepository;

  /**
   * Typed only as Context; which Context it returns is up to the provider passed in.
   */
  private final Provider<Context> appContext;

  public MediaRepositoryFactory(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AuthRepository> authRepository,
      Provider<Context> appContext) {

    this.module = module;

    this.planicaService = planicaService;

    this.authRepository = authRepository;

    this.appContext = appContext;
  }

  @Override
  public MediaRepository get() {
    // The Context is resolved per call along with the service and AuthRepository, and a null
    // result fails with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideMediaRepository(
            planicaService.get(), authRepository.get(), appContext.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Arguments are stored unchecked, so a null provider fails only at get().
   */
  public static Factory<MediaRepository> create(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AuthRepository> authRepository,
      Provider<Context> appContext) {
    return new MediaRepositoryFactory(module, planicaService, authRepository, appContext);
  }
}
