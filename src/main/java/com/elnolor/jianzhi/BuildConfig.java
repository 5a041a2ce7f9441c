package com.elnolor.jianzhi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
