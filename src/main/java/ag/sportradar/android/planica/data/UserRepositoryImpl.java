/*
 * Handles the signed-in user's account. Profile updates, terms and data-sharing consent, and
 * profile reads go to PlanicaService, each chained after AuthRepository's session check. getUserId
 * and clearAccessToken work on AccessTokenStore only. The user id is read from the stored JWT
 * rather than fetched, so it reflects whatever token the store holds at that moment.
 */
package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.data.api.models.user.TermsRequest;
import ag.sportradar.android.planica.data.api.models.user.UpdateUserRequest;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.models.user.UserDetails;
import ag.sportradar.android.planica.data.models.user.UserSettings;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.UserRepository;

import io.reactivex.Completable;
import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

/**
 * Server calls are chained after authRepository.checkAndUpdateSession(), while token reads and writes go
 * straight to accessTokenStore.
 */
public final class UserRepositoryImpl implements UserRepository {


    public UserRepositoryImpl(PlanicaService planicaService,
                              AccessTokenStore accessTokenStore,
                              AuthRepository authRepository) {
        Intrinsics.checkParameterIsNotNull(planicaService, "planicaService");
        Intrinsics.checkParameterIsNotNull(accessTokenStore, "accessTokenStore");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");

        this.planicaService = planicaService;
        this.accessTokenStore = accessTokenStore;
        this.authRepository = authRepository;
    }


    @Override
    public Completable updateUser(UserSettings userSettings) {
        Intrinsics.checkParameterIsNotNull(userSettings, "userSettings");

        // Only country and name are copied into the request; no other UserSettings values are
        // sent.
        UpdateUserRequest requestData = new UpdateUserRequest(userSettings.getCountry(), userSettings.getName());

        Completable completable = authRepository
                .checkAndUpdateSession()
                .andThen(planicaService.updateUser(requestData));

        Intrinsics.checkExpressionValueIsNotNull(completable, "authRepository.checkAndU….updateUser(requestData))");

        return completable;
    }

    @Override
    public Completable setTermsAccepted(boolean accepted, String email) {
        Intrinsics.checkParameterIsNotNull(email, "email");

        // Only one branch is invoked: accepting sends the email in a TermsRequest, while declining
        // sends nothing. The email is therefore null-checked but unused when accepted is false.
        Completable completable = authRepository
                .checkAndUpdateSession()
                .andThen(accepted
                        ? planicaService.acceptTerms(new TermsRequest(email))
                        : planicaService.declineTerms());

        Intrinsics.checkExpressionValueIsNotNull(completable, "authRepository.checkAndU…erms()\n                })");

        return completable;
    }

    @Override
    public Single<UserDetails> getUser() {
        Single<UserDetails> result = authRepository
                .checkAndUpdateSession()
                .andThen(planicaService.getUser());

        Intrinsics.checkExpressionValueIsNotNull(result, "authRepository.checkAndU…planicaService.getUser())");

        return result;
    }

    // Reads the "user" claim of the stored token; 0 when there is no token or claim.
    @Override
    public int getUserId() {
        // parseToken may give null, so each step below is null-guarded.
        com.auth0.android.jwt.JWT tokenObject = accessTokenStore.parseToken();

        com.auth0.android.jwt.Claim userElement = tokenObject != null ? tokenObject.getClaim("user") : null;
        // asInt gives null when the claim is not a number, so that case also ends in 0. With a
        // token whose user claim is 42, the result is 42.
        Integer userId = userElement != null ? userElement.asInt() : null;

        // Unboxing to int happens only after the null check, so a missing id can't throw here.
        return userId != null ? userId : 0;
    }

    @Override
    public void clearAccessToken() {
        // Only the local store changes; no server call is made. AuthInterceptor reads the store on
        // every request, so later requests carry the new value.
        accessTokenStore.setToken("");
    }

    @Override
    public Completable agreeWithPersonalDataSharing() {
        Completable completable = authRepository
                .checkAndUpdateSession()
                .andThen(planicaService.agreeWithPersonalDataSharing());

        Intrinsics.checkExpressionValueIsNotNull(completable, "authRepository.checkAndU…ithPersonalDataSharing())");

        return completable;
    }


    private final PlanicaService planicaService;

    private final AccessTokenStore accessTokenStore;

    private final AuthRepository authRepository;


}
