/*
 * Supplies the HTTP logging interceptor from NetworkModule.provideLoggingInterceptor on each get,
 * so its level follows the module's logging flag. No instance is cached here. A null result raises
 * a NullPointerException with the message shown.
 */
package ag.sportradar.android.planica.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorProvider implements Factory {
  private final NetworkModule module;

  public LoggingInterceptorProvider(NetworkModule module) {
      this.module = module;
  }

  public static Factory<HttpLoggingInterceptor> create(NetworkModule module) {
      return (Factory)(new LoggingInterceptorProvider(module));
  }

  public HttpLoggingInterceptor get() {
    return Preconditions.checkNotNull(this.module.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
