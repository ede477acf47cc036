package org.quavoto.matrix.plugin.social;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
