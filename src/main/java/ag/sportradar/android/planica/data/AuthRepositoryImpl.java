/*
 * Turns a signed-in Firebase user into a server session: a Firebase ID token is exchanged with
 * PlanicaService for an access token, which is written into the shared AccessTokenStore. The
 * repositories in this package call checkAndUpdateSession before each server request. It logs in
 * when no token is stored, renews the token when it is expired, and does nothing otherwise. When a
 * renewal is rejected as TokenInvalidException, it falls back to a full login. Email sign-in and
 * registration run the matching Firebase call first and then continue with the server login or
 * account creation.
 */
package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.data.api.error.ServerErrorMapper;
import ag.sportradar.android.planica.data.api.models.auth.LoginRequest;
import ag.sportradar.android.planica.data.api.models.auth.RegisterRequest;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.exception.TokenInvalidException;
import ag.sportradar.android.planica.data.repository.AuthRepository;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class AuthRepositoryImpl implements AuthRepository {
    private final PlanicaService planicaService;
    /**
     * Written only through saveAccessToken and read by checkAndUpdateSession and
     * refreshAccessToken; the Provider hands out a new instance per get(), so sharing depends on
     * how it is injected.
     */
    private final AccessTokenStore accessTokenStore;
    private final ServerErrorMapper serverErrorConverter;

    private final io.reactivex.Completable saveAccessToken(final String token) {
        // Deferred so the store is written only when the chain reaches this step after the server
        // response, not when the Completable is assembled.
        io.reactivex.Completable completable = io.reactivex.Completable.defer((Callable)(new Callable() {
            public final io.reactivex.Completable deferredSave() {
                AuthRepositoryImpl.this.accessTokenStore.setToken(token);
                return io.reactivex.Completable.complete();
            }

            @Override
            public Object call() {
                return this.deferredSave();
            }
        }));
        return completable;
    }

    private final Single<String> getFirebaseUserIdToken(FirebaseUser firebaseUser) {
        // Nothing is requested from Firebase until the Single is subscribed.
        Single single = Single.create((SingleOnSubscribe)(new IdTokenSource(firebaseUser)));
        return single;
    }

    private final io.reactivex.Completable refreshAccessToken() {
        PlanicaService service = this.planicaService;
        // The body carries the current token as plain text; this runs inside
        // checkAndUpdateSession's deferred callable, so it is the token stored at subscription
        // time.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), this.accessTokenStore.getToken());
        io.reactivex.Completable completable = service.renewToken(body).onErrorResumeNext((io.reactivex.functions.Function)(new io.reactivex.functions.Function<Throwable, SingleSource<? extends String>>() {
            @Override
            public final SingleSource<? extends String> apply(Throwable it) throws IOException {
                // The mapped error is used only to choose a branch; the else branch re-emits the
                // original throwable, not the mapped one.
                Throwable converted = AuthRepositoryImpl.this.serverErrorConverter.mapError(it);
                SingleSource result;
                if (converted instanceof TokenInvalidException) {
                    // the server rejected the token: log in again with the Firebase user
                    AuthRepositoryImpl repository = AuthRepositoryImpl.this;
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    FirebaseUser user = auth.getCurrentUser();
                    if (user == null) {
                        // Thrown inside the resume function, so it ends the stream with an error
                        // instead of reaching the caller directly.
                        throw new NullPointerException();
                    }

                    // loginUser already saves the new token; reading it back from the store gives
                    // this branch a String like the renewal branch, so both feed the same save
                    // step below.
                    result = (SingleSource) repository.loginUser(user).toSingle((Callable)(new Callable() {
                        public final String getTokenFromStore() {
                            return AuthRepositoryImpl.this.accessTokenStore.getToken();
                        }

                        @Override
                        public Object call() {
                            return this.getTokenFromStore();
                        }
                    }));
                } else {
                    result = (SingleSource) Single.error(it);
                }

                return result;
            }
        })).flatMapCompletable((io.reactivex.functions.Function)(new io.reactivex.functions.Function<String, io.reactivex.CompletableSource>() {
            @Override
            public final io.reactivex.Completable apply(String it) {
                // Runs for a successful renewal and for the re-login fallback, so the store ends
                // up holding the newest token either way.
                return AuthRepositoryImpl.this.saveAccessToken(it);
            }
        }));
        return completable;
    }

    @Override
    public io.reactivex.Completable checkAndUpdateSession() {
        io.reactivex.Completable completable = io.reactivex.Completable.defer((Callable)(new Callable() {
            public final io.reactivex.CompletableSource checkAndRefresh() {
                io.reactivex.CompletableSource result;
                if (AuthRepositoryImpl.this.accessTokenStore.getToken().length() == 0) {
                    AuthRepositoryImpl repository = AuthRepositoryImpl.this;
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    FirebaseUser user = auth.getCurrentUser();
                    if (user == null) {
                        // An empty token with no signed-in Firebase user fails the deferred
                        // Completable with this exception.
                        throw new NullPointerException();
                    }

                    result = repository.loginUser(user);
                } else if (AuthRepositoryImpl.this.accessTokenStore.isTokenExpired()) {
                    result = AuthRepositoryImpl.this.refreshAccessToken();
                } else {
                    result = io.reactivex.Completable.complete();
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

    private final Single<com.google.firebase.auth.AuthResult> firebaseRegister(String email, String password) {
        Single single = Single.create((SingleOnSubscribe)(new CreateUserSource(email, password)));
        return single;
    }

    private final Single<com.google.firebase.auth.AuthResult> firebaseSignIn(String email, String password) {
        Single single = Single.create((SingleOnSubscribe)(new SignInSource(email, password)));
        return single;
    }

    @Override
    public io.reactivex.Completable signInWithEmail(String email, String password) {
        // The AuthResult's user is passed straight to loginUser, so a successful sign-in also
        // stores a server token.
        io.reactivex.Completable completable = this.firebaseSignIn(email, password).flatMapCompletable((io.reactivex.functions.Function)(new io.reactivex.functions.Function<com.google.firebase.auth.AuthResult, io.reactivex.CompletableSource>() {
            @Override
            public final io.reactivex.Completable apply(com.google.firebase.auth.AuthResult it) {
                AuthRepositoryImpl repository = AuthRepositoryImpl.this;
                FirebaseUser user = it.getUser();
                return repository.loginUser(user);
            }
        }));
        return completable;
    }

    @Override
    public io.reactivex.Completable registerUser(final String username, final String country) {
        // Unlike the deferred flows, the current user is read when the method is called, so a
        // missing user throws to the caller before any Completable exists.
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        if (user == null) {
            throw new NullPointerException();
        }

        // observeOn moves the server call and the save onto a new thread instead of the thread
        // that delivers the Firebase callback.
        io.reactivex.Completable completable = this.getFirebaseUserIdToken(user).observeOn(io.reactivex.schedulers.Schedulers.newThread()).flatMap((io.reactivex.functions.Function)(new io.reactivex.functions.Function<String, Single>() {
            @Override
            public final Single apply(String it) {
                // The server answers a registration with an access token string, which is saved
                // below.
                return AuthRepositoryImpl.this.planicaService.registerUser(new RegisterRequest(it, username, country));
            }
        })).flatMapCompletable((io.reactivex.functions.Function)(new io.reactivex.functions.Function<String, io.reactivex.CompletableSource>() {
            @Override
            public final io.reactivex.Completable apply(String it) {
                return AuthRepositoryImpl.this.saveAccessToken(it);
            }
        }));
        return completable;
    }

    @Override
    public io.reactivex.Completable registerWithEmailAndPassword(String email, String password) {
        // No token is saved on this path; createUser only creates the server account, and a
        // session starts on a later loginUser or checkAndUpdateSession.
        io.reactivex.Completable completable = this.firebaseRegister(email, password).observeOn(io.reactivex.schedulers.Schedulers.newThread()).flatMapCompletable((io.reactivex.functions.Function)(new io.reactivex.functions.Function<com.google.firebase.auth.AuthResult, io.reactivex.CompletableSource>() {
            @Override
            public final io.reactivex.Completable apply(com.google.firebase.auth.AuthResult it) {
                return AuthRepositoryImpl.this.createUser();
            }
        }));
        return completable;
    }

    @Override
    public io.reactivex.Completable loginUser(FirebaseUser firebaseUser) {
        io.reactivex.Completable completable = this.getFirebaseUserIdToken(firebaseUser).observeOn(io.reactivex.schedulers.Schedulers.newThread()).flatMap((io.reactivex.functions.Function)(new io.reactivex.functions.Function<String, Single>() {
            @Override
            public final Single apply(String it) {
                // The ID token is exchanged for the server's access token string.
                return AuthRepositoryImpl.this.planicaService.loginUser(new LoginRequest(it));
            }
        })).flatMapCompletable((io.reactivex.functions.Function)(new io.reactivex.functions.Function<String, io.reactivex.CompletableSource>() {
            @Override
            public final io.reactivex.Completable apply(String it) {
                return AuthRepositoryImpl.this.saveAccessToken(it);
            }
        })).onErrorResumeNext((io.reactivex.functions.Function)(new io.reactivex.functions.Function<Throwable, io.reactivex.CompletableSource>() {
            @Override
            public final io.reactivex.Completable apply(Throwable it) throws IOException {
                // Applies to the whole chain, so Firebase token failures, server errors and save
                // failures all pass through the mapper.
                return io.reactivex.Completable.error(AuthRepositoryImpl.this.serverErrorConverter.mapError(it));
            }
        }));
        return completable;
    }

    /**
     * Requires a signed-in Firebase user when called; it sends the ID token as a plain-text body
     * and stores nothing.
     */
    public io.reactivex.Completable createUser() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        if (user == null) {
            throw new NullPointerException();
        }

        io.reactivex.Completable completable = this.getFirebaseUserIdToken(user).observeOn(io.reactivex.schedulers.Schedulers.newThread()).flatMapCompletable((io.reactivex.functions.Function)(new io.reactivex.functions.Function<String, io.reactivex.CompletableSource>() {
            @Override
            public final io.reactivex.Completable apply(String it) {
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
