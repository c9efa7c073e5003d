/*
 * Holds the Application passed at startup, rejecting null, and hands it out as the Context that
 * ContextFactory supplies to the graph.
 */
package ag.sportradar.android.planica.di.module;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ApplicationModule {
    private final Application app;

    public ApplicationModule(Application app) {
        Intrinsics.checkParameterIsNotNull(app, "app");
        this.app = app;
    }

    public final Context provideContext() {
        return app;
    }
}
