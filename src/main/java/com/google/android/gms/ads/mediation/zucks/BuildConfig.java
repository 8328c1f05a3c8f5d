package com.google.android.gms.ads.mediation.zucks;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.google.android.gms.ads.mediation.zucks";
  public static final String ADAPTER_VERSION_MAJOR = "4";
  public static final String ADAPTER_VERSION_MINOR = "8";
  public static final String ADAPTER_VERSION_SDK_PATCH = "6";
  public static final String ADAPTER_VERSION_ADAPTER_PATCH = "1";
  public static final int VERSION_CODE = 4080601;
  public static final String VERSION_NAME = "4.8.6.1";
}
