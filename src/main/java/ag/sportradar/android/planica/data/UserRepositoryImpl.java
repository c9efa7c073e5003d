package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.data.api.models.user.TermsRequest;
import ag.sportradar.android.planica.data.api.models.user.UpdateUserRequest;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.models.user.UserDetails;
import ag.sportradar.android.planica.data.models.user.UserSettings;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.UserRepository;

import c.b.b_2;
import c.b.t;

import d.d.b.g;

/**
 * Server calls are chained after authRepository.signOut(), while token reads and writes go
 * straight to accessTokenStore.
 */
public final class UserRepositoryImpl implements UserRepository {


    public UserRepositoryImpl(PlanicaService planicaService,
                              AccessTokenStore accessTokenStore,
                              AuthRepository authRepository) {
        g.b(planicaService, "planicaService");
        g.b(accessTokenStore, "accessTokenStore");
        g.b(authRepository, "authRepository");

        this.planicaService = planicaService;
        this.accessTokenStore = accessTokenStore;
        this.authRepository = authRepository;
    }


    @Override
    public b_2 updateUser(UserSettings userSettings) {
        g.b(userSettings, "userSettings");

        // Only the country and the name are taken from userSettings and sent.
        UpdateUserRequest requestData = new UpdateUserRequest(userSettings.getCountry(), userSettings.getName());

        b_2 completable = authRepository
                .signOut()
                .b(planicaService.updateUser(requestData));

        g.a(completable, "authRepository.checkAndU….updateUser(requestData))");

        return completable;
    }

    @Override
    public b_2 setTermsAccepted(boolean accepted, String email) {
        g.b(email, "email");

        // Only the chosen branch calls the service. The email is sent only when accepting, and
        // declineTerms takes no argument.
        b_2 completable = authRepository
                .signOut()
                .b(accepted
                        ? planicaService.acceptTerms(new TermsRequest(email))
                        : planicaService.declineTerms());

        g.a(completable, "authRepository.checkAndU…erms()\n                })");

        return completable;
    }

    @Override
    public t<UserDetails> getUser() {
        t<UserDetails> result = authRepository
                .signOut()
                .a(planicaService.getUser());

        g.a(result, "authRepository.checkAndU…planicaService.getUser())");

        return result;
    }

    // Reads the "user" claim of the stored token; 0 when there is no token or claim.
    @Override
    public int getUserId() {
        com.a.a.a.e_2 tokenObject = accessTokenStore.parseToken();

        com.a.a.a.b_2 userElement = tokenObject != null ? tokenObject.a("user") : null;
        Integer userId = userElement != null ? userElement.a() : null;

        // Callers cannot tell a missing token from a user id that really is 0.
        return userId != null ? userId : 0;
    }

    @Override
    public void clearAccessToken() {
        // The token becomes an empty string rather than being removed. AuthInterceptor keeps
        // adding an Authorization header, with nothing after "Bearer ".
        accessTokenStore.setToken("");
    }

    @Override
    public b_2 agreeWithPersonalDataSharing() {
        b_2 completable = authRepository
                .signOut()
                .b(planicaService.agreeWithPersonalDataSharing());

        g.a(completable, "authRepository.checkAndU…ithPersonalDataSharing())");

        return completable;
    }


    private final PlanicaService planicaService;

    private final AccessTokenStore accessTokenStore;

    private final AuthRepository authRepository;


}
