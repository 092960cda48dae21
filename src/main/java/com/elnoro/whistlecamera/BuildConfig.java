package com.elnoro.whistlecamera;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
