package org.quavoto.matrix.plugin.social.bean;

/**
 * Placeholder for user info loaded over HTTP; CacheManager only creates and logs it.
 */
public class UserInfoHttp {
}
