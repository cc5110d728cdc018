/*
 * Declares the app's custom permission name as a package-scoped constant.
 */
package com.miravex.screen;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.miravex.screen.permission.JPUSH_MESSAGE";
  }
}
