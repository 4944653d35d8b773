// Stand-in for Fabric (it can't be had here): starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Ignores its kits and returns a new instance on every call; Fabric's with starts the kits
     * once.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
