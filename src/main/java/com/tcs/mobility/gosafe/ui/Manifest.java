/*
 * Holds custom permission names as string constants, so code can refer to them without repeating
 * the literal text.
 */
package com.tcs.mobility.gosafe.ui;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tcs.mobility.gosafe.gui.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.tcs.mobility.gosafe.gui.permission.MAPS_RECEIVE";
    }
}
