/*
 * A singleton zero-argument function used as the lazy initializer in ConnectionActivity. It
 * returns a reference to the Firebase Realtime Database ".info/connected" location, whose boolean
 * value reports whether the client is connected.
 */
package ag.sportradar.android.planica.ui.base;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ConnectedRefFactory extends Lambda implements Function0 {
    public static final ConnectedRefFactory INSTANCE = new ConnectedRefFactory();

    ConnectedRefFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return createConnectedRef();
    }

    public final DatabaseReference createConnectedRef() {
        return FirebaseDatabase.getInstance().getReference(".info/connected");
    }
}
