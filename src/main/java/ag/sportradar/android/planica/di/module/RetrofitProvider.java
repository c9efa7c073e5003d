/*
 * Supplies Retrofit by getting an OkHttp client and a converter factory from their providers on
 * each get and passing both to NetworkModule.provideRetrofit. Nothing is cached here, so a get may
 * also cause those providers to build a new client and converter factory. A null result from the
 * module becomes a NullPointerException with the message shown.
 */
package ag.sportradar.android.planica.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class RetrofitProvider implements Factory {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  public RetrofitProvider(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Converter.Factory> converterFactoryProvider) {
      this.module = module;
      this.okHttpClientProvider = okHttpClientProvider;
      this.converterFactoryProvider = converterFactoryProvider;
  }

  public static Factory<Retrofit> create(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Converter.Factory> converterFactoryProvider) {
      return (Factory)(new RetrofitProvider(module, okHttpClientProvider, converterFactoryProvider));
  }

  public Retrofit get() {
    // The client comes first, matching the order of provideRetrofit's parameters.
    return Preconditions.checkNotNull(this.module.provideRetrofit(this.okHttpClientProvider.get(), this.converterFactoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
