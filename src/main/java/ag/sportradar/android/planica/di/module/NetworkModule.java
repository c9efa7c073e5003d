/*
 * Declares how the networking stack is built. A lenient Gson feeds a Gson converter factory, and
 * the OkHttp client gets timeouts plus the auth and logging interceptors. Retrofit combines both
 * with the base URL and an RxJava 2 call adapter, then creates the PlanicaService implementation.
 * The base URL and logging flag are fixed at construction and read by provideRetrofit and
 * provideLoggingInterceptor.
 */
package ag.sportradar.android.planica.di.module;

import ag.sportradar.android.planica.data.api.error.TlsSocketFactory;
import ag.sportradar.android.planica.data.api.interceptor.AuthInterceptor;
import ag.sportradar.android.planica.data.api.services.PlanicaService;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public final class NetworkModule {

  private final String baseUrl;
  private final boolean loggingEnabled;

  public NetworkModule(String baseUrl, boolean loggingEnabled) {
    this.baseUrl = baseUrl;
    this.loggingEnabled = loggingEnabled;
  }

  @Provides
  public PlanicaService providePlanicaService(Retrofit retrofit) {
      Object service = retrofit.create(PlanicaService.class);
      return (PlanicaService)service;
  }
  @Provides
  public Gson provideGson() {
    // Lenient parsing accepts JSON that a strict Gson reader would reject, such as unquoted names.
    Gson gson = (new GsonBuilder()).setLenient().create();
    return gson;
  }

  @Provides
  public OkHttpClient provideOkHttpClient(HttpLoggingInterceptor loggingInterceptor,
                                                   AuthInterceptor authenticationInterceptor,
                                                   TlsSocketFactory tlsSocketFactory) {
    OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
    // Reads and writes may wait up to 30 seconds each and connecting up to 10, so a stalled server
    // fails the call instead of holding it open.
    okHttpClient.readTimeout(30L, TimeUnit.SECONDS);
    okHttpClient.writeTimeout(30L, TimeUnit.SECONDS);
    okHttpClient.connectTimeout(10L, TimeUnit.SECONDS);
    // Application interceptors run in the order added, so the logging interceptor sees each
    // request after the auth interceptor has handled it.
    okHttpClient.addInterceptor(authenticationInterceptor);
    okHttpClient.addInterceptor(loggingInterceptor);
    // Below API 21 the client uses the supplied TlsSocketFactory together with its trust manager.
    // On API 21 and above the platform's default socket factory is kept.
    if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
      okHttpClient.sslSocketFactory((SSLSocketFactory)tlsSocketFactory, tlsSocketFactory.getTrustManager());
    }

    OkHttpClient client = okHttpClient.build();
    return client;
  }

  @Provides
  public Converter.Factory provideConverterFactory(Gson gson) {
    GsonConverterFactory factory = GsonConverterFactory.create(gson);
    return (Converter.Factory)factory;
  }

  @Provides
  public Retrofit provideRetrofit(OkHttpClient okHttpClient,
                                  Converter.Factory converterFactory) {
    Object retrofit = (new Retrofit.Builder())
        .baseUrl(this.baseUrl).addCallAdapterFactory((CallAdapter.Factory)RxJava2CallAdapterFactory.create()).addConverterFactory(converterFactory).client(okHttpClient).build();
    return (Retrofit)retrofit;
  }

  @Provides
  public HttpLoggingInterceptor provideLoggingInterceptor() {
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    // BODY logs the headers and bodies of requests and responses; NONE logs nothing.
    interceptor.setLevel(loggingEnabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    return interceptor;
  }
}
