/*
 * Supplies the Retrofit converter factory. On each get it fetches a Gson from its provider and
 * passes it to NetworkModule.provideConverterFactory. Preconditions.checkNotNull turns a null
 * result into a NullPointerException carrying the message shown, instead of handing null on to
 * Retrofit.
 */
package ag.sportradar.android.planica.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

public final class ConverterFactoryProvider implements Factory {
  private final NetworkModule module;
  private final Provider<Gson> gsonProvider;

  public ConverterFactoryProvider(NetworkModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }


  public static Factory<Converter.Factory> create(NetworkModule module, Provider<Gson> gsonProvider) {
    return new ConverterFactoryProvider(module, gsonProvider);
  }

  public Converter.Factory get() {
    return Preconditions.checkNotNull(this.module.provideConverterFactory(this.gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
