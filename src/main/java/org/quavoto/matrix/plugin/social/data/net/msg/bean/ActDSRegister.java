package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A registration shown on the activity page; the same row as ActDetailManageRegister.
 */
public class ActDSRegister extends ActDetailManageRegister {
}
