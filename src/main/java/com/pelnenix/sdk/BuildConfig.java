package com.pelnenix.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pelnenix.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "2.5.4";
  public static final String GIT_SHA = "a162ad5";
  public static final String BRANCH_NAME = "develop";
  public static final String GIT_COMMIT_MESSAGE = "set SDK version to 2.5.4 final";
  public static final String BUILD_TIME = "2015-07-30 08:28";
}
