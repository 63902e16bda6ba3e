package com.dalritor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LEO_DEBUG = false;
  public static final String APPLICATION_ID = "com.dalritor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Mi";
  public static final int VERSION_CODE = 151;
  public static final String VERSION_NAME = "3.9.12";
}
