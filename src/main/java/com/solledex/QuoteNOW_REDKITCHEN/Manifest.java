/*
 * Holds the package's C2DM message permission name as a constant.
 */
package com.solledex.QuoteNOW_REDKITCHEN;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.solledex.QuoteNOW_REDKITCHEN.permission.C2D_MESSAGE";
    } 
}
