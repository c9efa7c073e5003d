package ag.sportradar.android.planica.data;

import c.b.u;
import c.b.w;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Forwards the result of FirebaseAuth.a(email, password) to the emitter. Success emits the value
 * and failure emits the exception. The request starts inside a().
 */
final class SignInSource implements w<com.google.firebase.auth.c_2> {
    final String email;
    final String password;

    SignInSource(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public final void a(final u<com.google.firebase.auth.c_2> emitter) {
        FirebaseAuth.getInstance().a(this.email, this.password).a((com.google.android.gms.c.c_2)(new com.google.android.gms.c.c_2<com.google.firebase.auth.c_2>() {
            @Override
            public final void a(com.google.firebase.auth.c_2 result) {
                emitter.a(result);
            }
        })).a((com.google.android.gms.c.b_2)(new com.google.android.gms.c.b_2() {
            @Override
            public final void a(Exception it) {
                emitter.a((Throwable) it);
            }
        }));
    }
}
