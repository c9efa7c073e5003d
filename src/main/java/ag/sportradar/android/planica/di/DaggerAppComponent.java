/*
 * Builds the app's object graph from three modules and fills the members of BaseActivity,
 * BaseFragment and SplashActivity. The builder checks the modules and hands itself to initialize,
 * which wraps every factory in DoubleCheck in dependency order. The logging interceptor, auth
 * interceptor and TLS socket factory feed the OkHttpClient. That client and the Gson-based
 * converter feed Retrofit and then PlanicaService, and this service plus the token store, error
 * mapper and AuthRepository feed the other repositories. Nothing is built until an inject method
 * calls get(), and the cached instances are then shared by every later injection.
 */
package ag.sportradar.android.planica.di;

import ag.sportradar.android.planica.data.AccessTokenStore;
import ag.sportradar.android.planica.data.AccessTokenStoreProvider;
import ag.sportradar.android.planica.data.api.error.ServerErrorMapper;
import ag.sportradar.android.planica.data.api.error.ServerErrorMapperFactory;
import ag.sportradar.android.planica.data.api.error.ServerErrorParser;
import ag.sportradar.android.planica.data.api.error.ServerErrorParserFactory;
import ag.sportradar.android.planica.data.api.error.TlsSocketFactory;
import ag.sportradar.android.planica.data.api.error.TlsSocketFactoryFactory;
import ag.sportradar.android.planica.data.api.interceptor.AuthInterceptor;
import ag.sportradar.android.planica.data.api.interceptor.AuthInterceptorFactory;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.FisRankingRepository;
import ag.sportradar.android.planica.data.repository.GroupRepository;
import ag.sportradar.android.planica.data.repository.LeaderboardRepository;
import ag.sportradar.android.planica.data.repository.MatchRepository;
import ag.sportradar.android.planica.data.repository.MediaRepository;
import ag.sportradar.android.planica.data.repository.UserRepository;
import ag.sportradar.android.planica.di.module.ApplicationModule;
import ag.sportradar.android.planica.di.module.AuthRepositoryFactory;
import ag.sportradar.android.planica.di.module.ContextFactory;
import ag.sportradar.android.planica.di.module.ConverterFactoryProvider;
import ag.sportradar.android.planica.di.module.FisRankingRepositoryFactory;
import ag.sportradar.android.planica.di.module.GroupRepositoryFactory;
import ag.sportradar.android.planica.di.module.GsonProvider;
import ag.sportradar.android.planica.di.module.LeaderboardRepositoryFactory;
import ag.sportradar.android.planica.di.module.LoggingInterceptorProvider;
import ag.sportradar.android.planica.di.module.MatchRepositoryFactory;
import ag.sportradar.android.planica.di.module.MediaRepositoryFactory;
import ag.sportradar.android.planica.di.module.NetworkModule;
import ag.sportradar.android.planica.di.module.OkHttpClientProvider;
import ag.sportradar.android.planica.di.module.PlanicaServiceProvider;
import ag.sportradar.android.planica.di.module.RepositoryModule;
import ag.sportradar.android.planica.di.module.RetrofitProvider;
import ag.sportradar.android.planica.di.module.UserRepositoryFactory;
import ag.sportradar.android.planica.ui.base.ActivityInjector;
import ag.sportradar.android.planica.ui.base.BaseActivity;
import ag.sportradar.android.planica.ui.base.BaseFragment;
import ag.sportradar.android.planica.ui.base.FragmentInjector;
import ag.sportradar.android.planica.ui.splash.SplashActivity;
import ag.sportradar.android.planica.ui.splash.SplashActivityMembers;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Holds one caching provider per binding, so each object is built on its first get() and then
 * reused for this component's lifetime.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<HttpLoggingInterceptor> loggingInterceptor;

  private Provider<AccessTokenStore> accessTokenStore;

  private Provider<AuthInterceptor> tokenInterceptor;

  private Provider<TlsSocketFactory> tlsSocketFactory;

  private Provider<OkHttpClient> okHttpClient;

  private Provider<Gson> gson;

  private Provider<Converter.Factory> converterFactory;

  private Provider<Retrofit> retrofit;

  private Provider<PlanicaService> planicaService;

  private Provider<ServerErrorParser> serverErrorParser;

  private Provider<ServerErrorMapper> serverErrorMapper;

  private Provider<AuthRepository> authRepository;

  private Provider<UserRepository> userRepository;

  private Provider<Context> appContext;

  private Provider<MediaRepository> mediaRepository;

  private Provider<FisRankingRepository> fisRankingRepository;

  private Provider<GroupRepository> groupRepository;

  private Provider<MatchRepository> matchRepository;

  private Provider<LeaderboardRepository> leaderboardRepository;

  /**
   * Private so the component is only made through Builder.build(), after the required modules are
   * checked.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Starting point for construction; callers chain the set methods and then call build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider field's current value is passed into later factories, so a field
   * must be assigned before any factory that takes it; moving, for example, the okHttpClient step
   * above loggingInterceptor would hand a null provider to OkHttpClientProvider. Only provider
   * wrappers are created here, no graph objects.
   */
  private void initialize(final Builder builder) {

    this.loggingInterceptor =
        DoubleCheck.provider(
            LoggingInterceptorProvider.create(builder.networkModule));

    // A single token store is handed to the auth interceptor, AuthRepository and UserRepository,
    // so all three get the same instance.
    this.accessTokenStore =
        DoubleCheck.provider(AccessTokenStoreProvider.getInstance());

    // Depends only on accessTokenStore, which is why that field is assigned just above.
    this.tokenInterceptor =
        DoubleCheck.provider(AuthInterceptorFactory.create(accessTokenStore));

    this.tlsSocketFactory =
        DoubleCheck.provider(TlsSocketFactoryFactory.getInstance());

    // Combines the logging interceptor, auth interceptor and TLS socket factory together with the
    // network module; all three must already be assigned.
    this.okHttpClient =
        DoubleCheck.provider(

            OkHttpClientProvider.create(
                builder.networkModule,
                loggingInterceptor,
                tokenInterceptor,
                tlsSocketFactory));

    this.gson =
        DoubleCheck.provider(GsonProvider.create(builder.networkModule));

    // The converter factory is built on the cached Gson above, so gson must be assigned first.
    this.converterFactory =
        DoubleCheck.provider(ConverterFactoryProvider.create(builder.networkModule, gson));

    this.retrofit =
        DoubleCheck.provider(

            RetrofitProvider.create(
                builder.networkModule, okHttpClient, converterFactory));

    // Every repository below takes this one cached service, so the HTTP client and Retrofit are
    // built at most once per component.
    this.planicaService =
        DoubleCheck.provider(PlanicaServiceProvider.create(builder.networkModule, retrofit));

    this.serverErrorParser =
        DoubleCheck.provider(ServerErrorParserFactory.getInstance());

    // The mapper wraps the cached parser; both AuthRepository and GroupRepository receive this
    // same mapper.
    this.serverErrorMapper =
        DoubleCheck.provider(ServerErrorMapperFactory.of(serverErrorParser));

    // AuthRepository must come before the remaining repositories, since the user, media, FIS
    // ranking, group, match and leaderboard repositories all take its provider.
    this.authRepository =
        DoubleCheck.provider(

            AuthRepositoryFactory.create(
                builder.repositoryModule,
                planicaService,
                accessTokenStore,
                serverErrorMapper));

    // Besides AuthRepository, this is the only repository that takes the token store directly.
    this.userRepository =
        DoubleCheck.provider(

            UserRepositoryFactory.create(
                builder.repositoryModule,
                planicaService,
                accessTokenStore,
                authRepository));

    // The application context comes from ApplicationModule and, in this graph, is used only by
    // MediaRepository.
    this.appContext = DoubleCheck.provider(ContextFactory.create(builder.applicationModule));

    this.mediaRepository =
        DoubleCheck.provider(

            MediaRepositoryFactory.create(
                builder.repositoryModule, planicaService, authRepository, appContext));

    this.fisRankingRepository =
        DoubleCheck.provider(

            FisRankingRepositoryFactory.create(
                builder.repositoryModule, planicaService, authRepository));

    this.groupRepository =
        DoubleCheck.provider(

            GroupRepositoryFactory.create(
                builder.repositoryModule, planicaService, authRepository, serverErrorMapper));

    this.matchRepository =
        DoubleCheck.provider(
            MatchRepositoryFactory.create(
                builder.repositoryModule, planicaService, authRepository));

    this.leaderboardRepository =
        DoubleCheck.provider(

            LeaderboardRepositoryFactory.create(
                builder.repositoryModule, planicaService, authRepository));
  }

  /**
   * Each get() builds its repository on first use, together with any dependency not yet built; the
   * first BaseActivity injected builds the whole network stack and all seven repositories, while
   * later activities reuse them.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {

    ActivityInjector.injectAuthRepository(instance, authRepository.get());

    ActivityInjector.injectUserRepository(instance, userRepository.get());

    ActivityInjector.injectMediaRepository(instance, mediaRepository.get());

    ActivityInjector.injectFisRepository(instance, fisRankingRepository.get());

    ActivityInjector.injectGroupRepository(instance, groupRepository.get());

    ActivityInjector.injectMatchesRepository(instance, matchRepository.get());

    ActivityInjector.injectLeaderboardsRepository(instance, leaderboardRepository.get());
    return instance;
  }

  /**
   * Fragments receive only the media, user and match repositories, so a fragment injected first
   * builds just those, AuthRepository and the network stack they need.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {

    FragmentInjector.injectMediaRepository(instance, mediaRepository.get());

    FragmentInjector.injectUserRepository(instance, userRepository.get());
    FragmentInjector.injectMatchesRepository(instance, matchRepository.get());
    return instance;
  }

  /**
   * Splash needs only AuthRepository, which on first use still pulls in PlanicaService, the token
   * store and the error mapper.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {

    SplashActivityMembers.injectAuthRepository(instance, authRepository.get());
    return instance;
  }

  /**
   * The returned instance is discarded; the members are set on the object passed in.
   */
  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    injectBaseFragment(baseFragment);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  /**
   * Collects the modules before the component exists; setters can be called in any order, and a
   * later call replaces an earlier module.
   */
  public static final class Builder {
    private NetworkModule networkModule;

    private RepositoryModule repositoryModule;

    private ApplicationModule applicationModule;

    private Builder() {}

    public AppComponent build() {
      // NetworkModule and ApplicationModule have no default and must be set, or build() fails with
      // an IllegalStateException naming the missing class.
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      // RepositoryModule has a no-argument constructor and no fields, so a fresh one is made when
      // none was set.
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // initialize reads the builder's module fields once, so changing the builder afterwards does
      // not affect this component.
      return new DaggerAppComponent(this);
    }

    public Builder setApplicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder setRepositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    /**
     * Null is rejected here rather than at build(), so a null argument fails at the call site.
     */
    public Builder setNetworkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
