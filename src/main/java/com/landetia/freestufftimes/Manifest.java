/*
 * Holds the app's cloud-message permission name as one string constant.
 */
package com.landetia.freestufftimes;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.landetia.freestufftimes.permission.C2D_MESSAGE";
    }
}
