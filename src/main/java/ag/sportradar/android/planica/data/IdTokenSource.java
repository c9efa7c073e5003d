/*
 * Wraps FirebaseUser.getIdToken as an RxJava Single that emits the ID token string.
 * AuthRepositoryImpl uses it before every server login, registration and account creation.
 */
package ag.sportradar.android.planica.data;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.FirebaseUser;

final class IdTokenSource implements SingleOnSubscribe<String> {
    final FirebaseUser user;

    IdTokenSource(FirebaseUser user) {
        this.user = user;
    }

    @Override
    public final void subscribe(final SingleEmitter<String> emitter) {
        // false means no forced refresh: Firebase returns its cached ID token unless that token
        // has expired.
        this.user.getIdToken(false).addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener)(new com.google.android.gms.tasks.OnSuccessListener<GetTokenResult>() {
            @Override
            public final void onSuccess(GetTokenResult result) {
                String token = result.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                emitter.onSuccess(token);
            }
        })).addOnFailureListener((com.google.android.gms.tasks.OnFailureListener)(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public final void onFailure(Exception it) {
                // Task failures reach the Single as errors unchanged, and loginUser later maps
                // them through ServerErrorMapper.
                emitter.onError((Throwable) it);
            }
        }));
    }
}
