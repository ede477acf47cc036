package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 *  获取用户优惠券列表个数
 */

@MessageAnnotation(action = "getusercouponcount")
public class GetUserCouponCountRequest extends SessionRequest {
}
