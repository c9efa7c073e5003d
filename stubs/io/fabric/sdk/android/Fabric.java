/** Stand-in for Fabric (not served by Maven Central): keeps the kits it is started with. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;
    final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        // Initializes none of the kits, unlike Fabric.
        if (singleton == null) singleton = new Fabric(Arrays.asList(kits));
        return singleton;
    }
}
