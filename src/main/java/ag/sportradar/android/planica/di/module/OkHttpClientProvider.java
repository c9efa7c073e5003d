/*
 * Supplies the OkHttp client. On every get it pulls a logging interceptor, an auth interceptor and
 * a TLS socket factory from their providers and passes them to NetworkModule.provideOkHttpClient.
 * Nothing is cached in this class, so each get asks the module to build a client again. The TLS
 * factory is requested even on devices where the module does not install it. A null client from
 * the module becomes a NullPointerException with the message shown.
 */
package ag.sportradar.android.planica.di.module;

import ag.sportradar.android.planica.data.api.error.TlsSocketFactory;
import ag.sportradar.android.planica.data.api.interceptor.AuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientProvider implements Factory {
  private final NetworkModule module;
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
  private final Provider<AuthInterceptor> authInterceptorProvider;
  private final Provider<TlsSocketFactory> tlsSocketFactoryProvider;

  public OkHttpClientProvider(NetworkModule module, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<AuthInterceptor> authInterceptorProvider, Provider<TlsSocketFactory> tlsSocketFactoryProvider) {
      this.module = module;
      this.loggingInterceptorProvider = loggingInterceptorProvider;
      this.authInterceptorProvider = authInterceptorProvider;
      this.tlsSocketFactoryProvider = tlsSocketFactoryProvider;
  }

  public static Factory<OkHttpClient> create(NetworkModule module, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<AuthInterceptor> authInterceptorProvider, Provider<TlsSocketFactory> tlsSocketFactoryProvider) {
      return (Factory)(new OkHttpClientProvider(module, loggingInterceptorProvider, authInterceptorProvider, tlsSocketFactoryProvider));
  }

  public OkHttpClient get() {
    // Arguments follow the module method's parameter order: logging interceptor, auth interceptor,
    // then TLS socket factory.
    return Preconditions.checkNotNull(this.module.provideOkHttpClient(
            this.loggingInterceptorProvider.get(),
            this.authInterceptorProvider.get(),
            this.tlsSocketFactoryProvider.get()
    ), "Cannot return null from a non-@Nullable @Provides method");
  }
}
