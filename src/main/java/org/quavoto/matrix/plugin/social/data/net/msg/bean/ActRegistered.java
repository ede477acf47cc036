package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A registered user of an activity; the same row as ActDetailManageRegister.
 */
public class ActRegistered extends ActDetailManageRegister {
}
