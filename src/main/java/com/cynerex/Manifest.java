/*
 * Holds the app's custom permission names as string constants for code that refers to them.
 */
package com.cynerex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cynerex.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.cynerex.permission.MIPUSH_RECEIVE";
    }
}
