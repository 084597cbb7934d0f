/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code.
 */
package com.solledex.QuoteNOW;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.solledex.QuoteNOW_REDKITCHEN.permission.C2D_MESSAGE";
    }
}
