package com.dorsanex.softmirror;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
