package com.valsanix.services;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valsanix.services";
  public static final String BUILD_TYPE = "release";
  public static final String FILE_STORAGE_PREFIX = "prod_";
}
