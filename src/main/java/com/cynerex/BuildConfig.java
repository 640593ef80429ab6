package com.cynerex;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
