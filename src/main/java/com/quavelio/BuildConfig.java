package com.quavelio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
