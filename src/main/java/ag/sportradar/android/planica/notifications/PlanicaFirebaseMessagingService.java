/*
 * Receives Firebase push messages, but only checks that the message is not null and passes it to
 * the base FirebaseMessagingService; no message content is read or shown.
 */
package ag.sportradar.android.planica.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kotlin.jvm.internal.Intrinsics;

public final class PlanicaFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intrinsics.checkParameterIsNotNull(remoteMessage, "remoteMessage");
        super.onMessageReceived(remoteMessage);
    }
}
