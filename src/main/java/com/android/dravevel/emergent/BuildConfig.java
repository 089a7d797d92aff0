package com.android.dravevel.emergent;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.android.dravevel.emergentyaan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "emergency_yaan";
  public static final int VERSION_CODE = 117;
  public static final String VERSION_NAME = "1.1.7";
}
