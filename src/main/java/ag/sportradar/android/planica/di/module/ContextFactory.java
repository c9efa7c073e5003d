/*
 * Supplies the application Context by asking ApplicationModule on every get(), throwing instead of
 * returning null; DaggerAppComponent caches the result.
 */
package ag.sportradar.android.planica.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ContextFactory(ApplicationModule module) {

    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(ApplicationModule module) {
    return new ContextFactory(module);
  }
}
