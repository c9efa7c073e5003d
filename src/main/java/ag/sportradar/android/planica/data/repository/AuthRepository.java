package ag.sportradar.android.planica.data.repository;

import io.reactivex.Completable;

import com.google.firebase.auth.FirebaseUser;

/**
 * Account operations; each returns a Completable for the caller to chain.
 */
public interface AuthRepository {

    /**
     * Every repository implementation in this package chains its server requests after this call.
     */
    Completable checkAndUpdateSession();

    Completable loginUser(FirebaseUser firebaseUser);

    Completable signInWithEmail(String email, String password);

    Completable registerWithEmailAndPassword(String email, String password);

    Completable registerUser(String name,
                       String countryCode);
}
