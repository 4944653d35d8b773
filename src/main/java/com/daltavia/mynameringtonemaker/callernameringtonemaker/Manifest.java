/*
 * Holds one app-specific permission name as a string constant, nested like
 * android.Manifest.permission.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.daltavia.mynameringtonemaker.callernameringtonemaker.permission.C2D_MESSAGE";
    }
}
