/*
 * Supplies the PlanicaService by getting a Retrofit instance from its provider on each get and
 * passing it to NetworkModule.providePlanicaService. This is the last step of the chain that runs
 * from Gson and OkHttp through Retrofit. A null service becomes a NullPointerException with the
 * message shown.
 */
package ag.sportradar.android.planica.di.module;

import ag.sportradar.android.planica.data.api.services.PlanicaService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PlanicaServiceProvider implements Factory {
  private final NetworkModule module;
  private final Provider<Retrofit> retrofitProvider;

  public PlanicaServiceProvider(NetworkModule module, Provider<Retrofit> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
  }

  public static Factory<PlanicaService> create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
      return (Factory)(new PlanicaServiceProvider(module, retrofitProvider));
  }

  public PlanicaService get() {
    return Preconditions.checkNotNull(this.module.providePlanicaService(this.retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
