/*
 * A blocking screen for lost Firebase connectivity. While resumed, it listens to the
 * ".info/connected" flag and finishes itself once the flag reads true. The listener is attached in
 * onResume and removed in onPause, so it runs only while the screen is in the foreground. The back
 * button is ignored, and a retry button writes a timestamp to the database.
 */
package ag.sportradar.android.planica.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.constants.LocaleManager;
import ag.sportradar.android.planica.constants.UiStrings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import si.triglav.triglavrekord.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public final class ConnectionActivity extends AppCompatActivity {
    private HashMap viewCache;
    /**
     * Created on first use by getConnectedRef, so the database reference is built once per
     * activity, when onResume first needs it.
     */
    private final Lazy connectedRef = LazyKt.lazy((Function0) ConnectedRefFactory.INSTANCE);

    /**
     * Caches each looked-up view by id. A lookup that returns null is stored too, but a stored
     * null reads as missing, so that id is searched again the next time.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    private final DatabaseReference getConnectedRef() {
        Lazy lazy = connectedRef;
        return (DatabaseReference) lazy.getValue();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        Intrinsics.checkParameterIsNotNull(newBase, "newBase");
        // The locale wrapper is applied first and the font wrapper goes around it, so this
        // screen's resources use both the chosen locale and Calligraphy fonts.
        super.attachBaseContext((Context) CalligraphyContextWrapper.wrap(LocaleManager.Companion.wrapContext(newBase)));
    }

    /**
     * An empty override: back presses do nothing, so the screen closes only when the connection
     * listener finishes it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_connection);

        Button btn_retry = (Button) findViewCached(R.id.btn_connection_retry);
        btn_retry.setOnClickListener((View.OnClickListener) RetryClickListener.INSTANCE);
    }

    // Closes the screen as soon as Firebase reports the connection is back
    private final ValueEventListener connectionListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            Intrinsics.checkParameterIsNotNull(snapshot, "snapshot");
            // Only a value equal to true finishes the screen; false or null leaves it open.
            Object connected = snapshot.getValue(boolean.class);
            if (Intrinsics.areEqual((Boolean) connected, true)) {
                ConnectionActivity.this.finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        getConnectedRef().removeEventListener((ValueEventListener) connectionListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getConnectedRef().addValueEventListener((ValueEventListener) connectionListener);
        PlanicaExtensionsKt.trackScreen(this, UiStrings.INSTANCE.getNoConnectionMessage());
    }
}
