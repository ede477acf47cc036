package org.quavoto.matrix.plugin.social.bean;

import com.alibaba.fastjson.JSON;

/**
 * Account binding state cached by CacheManager and logged as JSON.
 */
public class BindInfo {
}
