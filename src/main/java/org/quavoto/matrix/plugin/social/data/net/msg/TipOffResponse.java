package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 举报返回
 * 
 */
public class TipOffResponse extends BeanResponse {
}
