package ag.sportradar.android.planica.data.repository;

import c.b.b_2;

import com.google.firebase.auth.o;

/**
 * Account operations; each returns a b_2 for the caller to chain.
 */
public interface AuthRepository {

    /**
     * Every repository implementation in this package chains its server requests after this call.
     */
    b_2 signOut();

    b_2 signInWithCredential(o credential);

    b_2 signInWithEmail(String email, String password);

    b_2 signUpWithEmail(String email, String password);

    b_2 resetPassword(String newPassword,
                       String previousPassword);
}
