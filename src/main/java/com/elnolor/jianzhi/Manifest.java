/*
 * Defines one permission-name string constant, nested in permission, for use across the app.
 */
package com.elnolor.jianzhi;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.elnolor.jianzhi.permission.JPUSH_MESSAGE";
  }
}
