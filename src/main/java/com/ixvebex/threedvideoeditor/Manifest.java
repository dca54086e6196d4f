/*
 * Holds a single permission-name constant inside a nested permission class.
 */
package com.ixvebex.threedvideoeditor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixvebex.threedvideoeditor.permission.C2D_MESSAGE";
    }
}
