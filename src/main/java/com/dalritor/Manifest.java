/*
 * Holds the app's custom permission name as a string constant.
 */
package com.dalritor;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.dalritor.permission.MIPUSH_RECEIVE";
  }
}
