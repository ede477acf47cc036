package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 用户领取的优惠券回复消息
 */
public class UserGetCouponResponse extends BeanResponse {

}
