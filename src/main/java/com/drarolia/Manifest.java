/*
 * Holds the custom permission name string used for JPush message delivery.
 */
package com.drarolia;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.drarolia.permission.JPUSH_MESSAGE";
    }
}
