package ag.sportradar.android.planica.data.repository;

import ag.sportradar.android.planica.data.models.user.UserDetails;
import ag.sportradar.android.planica.data.models.user.UserSettings;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Server calls return Completable or Single, while getUserId and clearAccessToken act on the stored token at
 * once.
 */
public interface UserRepository {

    Completable updateUser(UserSettings userSettings);

    Completable setTermsAccepted(boolean accepted,
                          String email);

    Single<UserDetails> getUser();

    /**
     * In UserRepositoryImpl, 0 means there is no token or no "user" claim.
     */
    int getUserId();

    void clearAccessToken();

    Completable agreeWithPersonalDataSharing();
}
