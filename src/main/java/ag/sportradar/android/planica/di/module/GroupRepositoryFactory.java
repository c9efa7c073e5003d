/*
 * Turns RepositoryModule.provideGroupRepository into a Provider. Construction stores the module
 * plus providers for PlanicaService, AuthRepository and ServerErrorMapper, and get() pulls one
 * value from each, in that order, and hands them to the module. Unlike the ranking, leaderboard
 * and match factories, it also feeds an error mapper. RepositoriesTest expects failed joinGroup
 * calls to arrive as GroupNotFoundException and UserInGroupException.
 */
package ag.sportradar.android.planica.di.module;

import ag.sportradar.android.planica.data.api.error.ServerErrorMapper;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.GroupRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces a GroupRepository through provideGroupRepository. It is unscoped, so each get() builds
 * a new one.
 */
public final class GroupRepositoryFactory implements Factory<GroupRepository> {
  /**
   * Does the actual construction; nothing built here is kept between calls.
   */
  private final RepositoryModule module;

  private final Provider<PlanicaService> planicaService;

  private final Provider<AuthRepository> authRepository;

  /**
   * Named serverErrorConverter but typed ServerErrorMapper; in RepositoriesTest the same cached
   * mapper is also given to AuthRepositoryFactory.
   */
  private final Provider<ServerErrorMapper> serverErrorConverter;

  public GroupRepositoryFactory(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AuthRepository> authRepository,
      Provider<ServerErrorMapper> serverErrorConverter) {

    this.module = module;

    this.planicaService = planicaService;

    this.authRepository = authRepository;

    this.serverErrorConverter = serverErrorConverter;
  }

  @Override
  public GroupRepository get() {
    // Resolves the service, AuthRepository and error mapper on every call, and a null result
    // becomes a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideGroupRepository(
            planicaService.get(), authRepository.get(), serverErrorConverter.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Arguments are stored unchecked, so a null module or provider surfaces only when get() runs.
   */
  public static Factory<GroupRepository> create(
      RepositoryModule module,
      Provider<PlanicaService> planicaService,
      Provider<AuthRepository> authRepository,
      Provider<ServerErrorMapper> serverErrorConverter) {
    return new GroupRepositoryFactory(
        module, planicaService, authRepository, serverErrorConverter);
  }
}
