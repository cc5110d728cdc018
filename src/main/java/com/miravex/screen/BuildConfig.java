package com.miravex.screen;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
