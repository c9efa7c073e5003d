package ag.sportradar.android.planica.data;

import c.b.u;
import c.b.w;

import com.google.firebase.auth.q;
import com.google.firebase.auth.o;

/**
 * Forwards the user's token string to the emitter, or passes any failure on as an error.
 */
final class IdTokenSource implements w<String> {
    final o user;

    IdTokenSource(o user) {
        this.user = user;
    }

    @Override
    public final void a(final u<String> emitter) {
        this.user.b(false).a((com.google.android.gms.c.c_2)(new com.google.android.gms.c.c_2<q>() {
            @Override
            public final void a(q result) {
                String token = result.a();
                // A null token string makes the success listener throw a NullPointerException
                // instead of emitting.
                if (token == null) {
                    throw new NullPointerException();
                }

                emitter.a(token);
            }
        })).a((com.google.android.gms.c.b_2)(new com.google.android.gms.c.b_2() {
            @Override
            public final void a(Exception it) {
                emitter.a((Throwable) it);
            }
        }));
    }
}
