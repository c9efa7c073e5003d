/*
 * Adapts Firebase account creation to an RxJava Single; AuthRepositoryImpl.firebaseRegister builds
 * one per call and then continues to server account creation on success.
 */
package ag.sportradar.android.planica.data;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Forwards the result of FirebaseAuth.createUserWithEmailAndPassword(email, password) to the emitter. Success emits the value
 * and failure emits the exception. The request starts inside subscribe().
 */
final class CreateUserSource implements SingleOnSubscribe<com.google.firebase.auth.AuthResult> {
    /**
     * Captured at construction, so each new subscription sends a fresh creation request with the
     * same credentials.
     */
    final String email;
    final String password;

    CreateUserSource(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public final void subscribe(final SingleEmitter<com.google.firebase.auth.AuthResult> emitter) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(this.email, this.password).addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener)(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.auth.AuthResult>() {
            @Override
            public final void onSuccess(com.google.firebase.auth.AuthResult result) {
                emitter.onSuccess(result);
            }
        })).addOnFailureListener((com.google.android.gms.tasks.OnFailureListener)(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public final void onFailure(Exception it) {
                // The Firebase exception is passed on unchanged; registerWithEmailAndPassword does
                // not run it through ServerErrorMapper.
                emitter.onError((Throwable) it);
            }
        }));
    }
}
