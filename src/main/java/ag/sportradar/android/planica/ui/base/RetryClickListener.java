package ag.sportradar.android.planica.ui.base;

import android.view.View;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import kotlin.jvm.internal.Intrinsics;

/**
 * A shared click handler for the retry button on the connection screen. It writes the current
 * time, in milliseconds since the epoch, to "connection/retry_timestamp" under the database root,
 * and it neither waits for nor checks the result of the write.
 */
final class RetryClickListener implements View.OnClickListener {
    public static final RetryClickListener INSTANCE = new RetryClickListener();

    @Override
    public final void onClick(View it) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(database, "FirebaseDatabase.getInstance()");
        DatabaseReference reference = database.getReference();
        DatabaseReference child = reference.child("connection/retry_timestamp");
        Long value = Long.valueOf(System.currentTimeMillis());
        child.setValue(value);
    }
}
