/*
 * Declares a custom C2D_MESSAGE permission name as a string constant.
 */
package com.valdetix.colorsplash;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.pixleditor.appmaker.permission.C2D_MESSAGE";
    }
}
