/*
 * Holds one permission-name constant in a nested class, read as Manifest.permission.C2D_MESSAGE.
 */
package com.dalbelio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.appzone817.permission.C2D_MESSAGE";

    }
}
