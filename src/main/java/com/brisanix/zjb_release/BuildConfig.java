package com.brisanix.zjb_release;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
