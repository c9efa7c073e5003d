/** Stand-in for Firebase Auth (not served by Maven Central): in-memory accounts; stub-only load(JsonObject) resets and seeds them. */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final List<FirebaseUser> accounts = new ArrayList<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Stub-only, since the library has no load: replaces all accounts and listeners and the
     * signed-in user.
     */
    public static void load(JsonObject auth) {
        INSTANCE.seed(auth);
    }

    private synchronized void seed(JsonObject auth) {
        accounts.clear();
        listeners.clear();
        currentUser = null;
        if (auth == null) return;
        if (auth.has("accounts")) {
            for (JsonElement element : auth.getAsJsonArray("accounts")) {
                JsonObject a = element.getAsJsonObject();
                accounts.add(new FirebaseUser(string(a, "uid"), string(a, "email"), string(a, "password"),
                        a.has("anonymous") && a.get("anonymous").getAsBoolean(), string(a, "provider"), string(a, "providerToken")));
            }
        }
        String current = string(auth, "currentUser");
        for (FirebaseUser user : accounts) {
            if (user.getUid().equals(current)) currentUser = user;
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Resolves at once, where Firebase completes only after a server round trip.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = findByEmail(email);
        if (user == null) return Tasks.forException(new FirebaseAuthInvalidUserException("no account for this email"));
        if (user.password == null || !user.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("wrong password"));
        }
        return signIn(user);
    }

    /**
     * No password-strength or e-mail format check here, unlike Firebase, which fails short
     * passwords with FirebaseAuthWeakPasswordException.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (findByEmail(email) != null) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("email already has an account"));
        }
        return signIn(newAccount(email, password, false, "password", null));
    }

    /**
     * Any token is accepted, and an unknown one gets a new account; Firebase verifies the token
     * with the provider first.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        for (FirebaseUser user : accounts) {
            if (credential.provider.equals(user.provider) && credential.token != null && credential.token.equals(user.providerToken)) {
                return signIn(user);
            }
        }
        return signIn(newAccount(null, null, false, credential.provider, credential.token));
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser != null && currentUser.isAnonymous()) return signIn(currentUser);
        return signIn(newAccount(null, null, true, null, null));
    }

    /**
     * No mail is sent here; only the account lookup is done.
     */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (findByEmail(email) == null) return Tasks.forException(new FirebaseAuthInvalidUserException("no account for this email"));
        return Tasks.forResult(null);
    }

    /**
     * Empty here; Firebase switches its language code to the app's default language.
     */
    public void useAppLanguage() {
    }

    public synchronized void signOut() {
        setCurrentUser(null);
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private FirebaseUser findByEmail(String email) {
        for (FirebaseUser user : accounts) {
            if (user.getEmail() != null && user.getEmail().equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    private FirebaseUser newAccount(String email, String password, boolean anonymous, String provider, String providerToken) {
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email, password,
                anonymous, provider, providerToken);
        accounts.add(user);
        return user;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult(user));
    }

    private void setCurrentUser(FirebaseUser user) {
        if (currentUser == user) return;
        currentUser = user;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AuthStateListener listener : listeners) listener.onAuthStateChanged(this);
        });
    }
}
