package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.data.api.error.ServerErrorMapper;
import ag.sportradar.android.planica.data.api.models.auth.LoginRequest;
import ag.sportradar.android.planica.data.api.models.auth.RegisterRequest;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.exception.TokenInvalidException;
import ag.sportradar.android.planica.data.repository.AuthRepository;

import c.b.t;
import c.b.w;
import c.b.x;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.o;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Every login path ends by saving the token string returned by the service, so the store always
 * holds the latest server token.
 */
public final class AuthRepositoryImpl implements AuthRepository {
    private final PlanicaService planicaService;
    private final AccessTokenStore accessTokenStore;
    private final ServerErrorMapper serverErrorConverter;

    /**
     * The store is written inside the callable, not when this method is called.
     */
    private final c.b.b_2 saveAccessToken(final String token) {
        c.b.b_2 completable = c.b.b_2.a((Callable)(new Callable() {
            public final c.b.b_2 deferredSave() {
                AuthRepositoryImpl.this.accessTokenStore.setToken(token);
                return c.b.b_2.a();
            }

            @Override
            public Object call() {
                return this.deferredSave();
            }
        }));
        return completable;
    }

    private final t<String> getFirebaseUserIdToken(o firebaseUser) {
        t single = t.a((w)(new IdTokenSource(firebaseUser)));
        return single;
    }

    /**
     * Sends the stored token as a text/plain body. Whatever string comes back is saved, whether it
     * comes from the renewal or from the re-login fallback.
     */
    private final c.b.b_2 refreshAccessToken() {
        PlanicaService service = this.planicaService;
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), this.accessTokenStore.getToken());
        c.b.b_2 completable = service.renewToken(body).d((c.b.d.g)(new c.b.d.g<Throwable, x<? extends String>>() {
            @Override
            public final x<? extends String> a(Throwable it) throws IOException {
                Throwable converted = AuthRepositoryImpl.this.serverErrorConverter.mapError(it);
                x result;
                // Only a mapped TokenInvalidException triggers a re-login. Any other error is
                // passed on as the original, unmapped throwable.
                if (converted instanceof TokenInvalidException) {
                    // the server rejected the token: log in again with the Firebase user
                    AuthRepositoryImpl repository = AuthRepositoryImpl.this;
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    o user = auth.a();
                    // With no user present, a NullPointerException is thrown inside the error
                    // handler.
                    if (user == null) {
                        throw new NullPointerException();
                    }

                    // loginUser has already saved the new token. It is read back here so that the
                    // following save step writes the same value again.
                    result = (x) repository.loginUser(user).b((Callable)(new Callable() {
                        public final String getTokenFromStore() {
                            return AuthRepositoryImpl.this.accessTokenStore.getToken();
                        }

                        @Override
                        public Object call() {
                            return this.getTokenFromStore();
                        }
                    }));
                } else {
                    result = (x) t.a(it);
                }

                return result;
            }
        })).b((c.b.d.g)(new c.b.d.g<String, c.b.d_2>() {
            @Override
            public final c.b.b_2 a(String it) {
                return AuthRepositoryImpl.this.saveAccessToken(it);
            }
        }));
        return completable;
    }

    @Override
    public c.b.b_2 checkAndUpdateSession() {
        c.b.b_2 completable = c.b.b_2.a((Callable)(new Callable() {
            public final c.b.d_2 checkAndRefresh() {
                c.b.d_2 result;
                // The store is read inside the callable, so the check uses the token present when
                // call() runs, not when this method was called.
                if (AuthRepositoryImpl.this.accessTokenStore.getToken().length() == 0) {
                    AuthRepositoryImpl repository = AuthRepositoryImpl.this;
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    o user = auth.a();
                    if (user == null) {
                        throw new NullPointerException();
                    }

                    result = repository.loginUser(user);
                } else if (AuthRepositoryImpl.this.accessTokenStore.isTokenExpired()) {
                    result = AuthRepositoryImpl.this.refreshAccessToken();
                } else {
                    result = c.b.b_2.a();
                }

                return result;
            }

            @Override
            public Object call() {
                return this.checkAndRefresh();
            }
        }));
        return completable;
    }

    private final t<com.google.firebase.auth.c_2> firebaseRegister(String email, String password) {
        t single = t.a((w)(new CreateUserSource(email, password)));
        return single;
    }

    private final t<com.google.firebase.auth.c_2> firebaseSignIn(String email, String password) {
        t single = t.a((w)(new SignInSource(email, password)));
        return single;
    }

    @Override
    public c.b.b_2 signInWithEmail(String email, String password) {
        c.b.b_2 completable = this.firebaseSignIn(email, password).b((c.b.d.g)(new c.b.d.g<com.google.firebase.auth.c_2, c.b.d_2>() {
            @Override
            public final c.b.b_2 a(com.google.firebase.auth.c_2 it) {
                AuthRepositoryImpl repository = AuthRepositoryImpl.this;
                o user = it.a();
                return repository.loginUser(user);
            }
        }));
        return completable;
    }

    @Override
    public c.b.b_2 signUpWithEmail(final String username, final String country) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        o user = auth.a();
        // Unlike in checkAndUpdateSession, this NullPointerException is thrown directly by this
        // method, before any completable is returned.
        if (user == null) {
            throw new NullPointerException();
        }

        // The user's token is sent with username and country. The response string becomes the
        // stored access token.
        c.b.b_2 completable = this.getFirebaseUserIdToken(user).a(c.b.i.a_2.c()).a((c.b.d.g)(new c.b.d.g<String, t>() {
            @Override
            public final t a(String it) {
                return AuthRepositoryImpl.this.planicaService.registerUser(new RegisterRequest(it, username, country));
            }
        })).b((c.b.d.g)(new c.b.d.g<String, c.b.d_2>() {
            @Override
            public final c.b.b_2 a(String it) {
                return AuthRepositoryImpl.this.saveAccessToken(it);
            }
        }));
        return completable;
    }

    @Override
    public c.b.b_2 resetPassword(String email, String password) {
        // Runs CreateUserSource with the email and password, then createUser for the user present
        // afterwards.
        c.b.b_2 completable = this.firebaseRegister(email, password).a(c.b.i.a_2.c()).b((c.b.d.g)(new c.b.d.g<com.google.firebase.auth.c_2, c.b.d_2>() {
            @Override
            public final c.b.b_2 a(com.google.firebase.auth.c_2 it) {
                return AuthRepositoryImpl.this.createUser();
            }
        }));
        return completable;
    }

    @Override
    public c.b.b_2 loginUser(o firebaseUser) {
        c.b.b_2 completable = this.getFirebaseUserIdToken(firebaseUser).a(c.b.i.a_2.c()).a((c.b.d.g)(new c.b.d.g<String, t>() {
            @Override
            public final t a(String it) {
                return AuthRepositoryImpl.this.planicaService.loginUser(new LoginRequest(it));
            }
        })).b((c.b.d.g)(new c.b.d.g<String, c.b.d_2>() {
            @Override
            public final c.b.b_2 a(String it) {
                return AuthRepositoryImpl.this.saveAccessToken(it);
            }
        })).a((c.b.d.g)(new c.b.d.g<Throwable, c.b.d_2>() {
            @Override
            public final c.b.b_2 a(Throwable it) throws IOException {
                return c.b.b_2.a(AuthRepositoryImpl.this.serverErrorConverter.mapError(it));
            }
        }));
        return completable;
    }

    /**
     * Throws a NullPointerException at call time when there is no user. The service response is
     * not stored as a token.
     */
    public c.b.b_2 createUser() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        o user = auth.a();
        if (user == null) {
            throw new NullPointerException();
        }

        c.b.b_2 completable = this.getFirebaseUserIdToken(user).a(c.b.i.a_2.c()).b((c.b.d.g)(new c.b.d.g<String, c.b.d_2>() {
            @Override
            public final c.b.b_2 a(String it) {
                return AuthRepositoryImpl.this.planicaService.createUser(RequestBody.create(MediaType.parse("text/plain"), it));
            }
        }));
        return completable;
    }

    public AuthRepositoryImpl(PlanicaService planicaService, AccessTokenStore accessTokenStore, ServerErrorMapper serverErrorConverter) {
        this.planicaService = planicaService;
        this.accessTokenStore = accessTokenStore;
        this.serverErrorConverter = serverErrorConverter;
    }
}
