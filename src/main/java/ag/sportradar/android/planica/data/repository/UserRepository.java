package ag.sportradar.android.planica.data.repository;

import ag.sportradar.android.planica.data.models.user.UserDetails;
import ag.sportradar.android.planica.data.models.user.UserSettings;

import c.b.b_2;
import c.b.t;

/**
 * Server calls return b_2 or t, while getUserId and clearAccessToken act on the stored token at
 * once.
 */
public interface UserRepository {

    b_2 updateUser(UserSettings userSettings);

    b_2 setTermsAccepted(boolean accepted,
                          String email);

    t<UserDetails> getUser();

    /**
     * In UserRepositoryImpl, 0 means there is no token or no "user" claim.
     */
    int getUserId();

    void clearAccessToken();

    b_2 agreeWithPersonalDataSharing();
}
