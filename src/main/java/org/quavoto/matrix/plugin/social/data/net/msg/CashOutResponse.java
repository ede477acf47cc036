package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 提现回应
 * 
 */
public class CashOutResponse extends BeanResponse {


}
