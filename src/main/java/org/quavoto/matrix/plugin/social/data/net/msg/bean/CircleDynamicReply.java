package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A reply to a circle post; the same fields as UserDynamicReply.
 */
public class CircleDynamicReply extends UserDynamicReply {
}
