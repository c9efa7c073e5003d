/*
 * Supplies Gson by calling NetworkModule.provideGson on each get. Nothing is cached here, so every
 * call returns whatever the module builds, and a null result throws a NullPointerException.
 */
package ag.sportradar.android.planica.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonProvider implements Factory {
  private final NetworkModule module;

  public GsonProvider(NetworkModule module) {
      this.module = module;
  }

  public static Factory<Gson> create(NetworkModule module) {
      return (Factory)(new GsonProvider(module));
  }

  public Gson get() {
    return Preconditions.checkNotNull(this.module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
