package org.quavoto.matrix.plugin.social.bean;

/**
 * App-wide notice kept by CacheManager; no fields are read yet.
 */
public class AppNotify {
}
