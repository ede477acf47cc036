/*
 * Request tagged with action "addusercoupon" that carries a target sky id, a coupon type code and
 * a from string in a nested InPut holder. The class constants list type codes 1 to 5, and getInput
 * builds the holder lazily so callers can set fields straight away.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 用户获取优惠券
 */
@MessageAnnotation(action = "addusercoupon")
public class UserGetCouponRequest extends SessionRequest {
    /**
     * Codes meant for InPut.type, declared out of numeric order; nothing in this class checks that
     * type holds one of them.
     */
    public static final int COUPON_TYPE_SAOMA = 3;// 扫码领取
    public static final int COUPON_TYPE_YAOQING = 2;// 邀请领取
    public static final int COUPON_TYPE_ZHUCE = 1;// 注册领取
    public static final int COUPON_TYPE_GF_ZENGSONG = 4;// 官方赠送
    public static final int COUPON_TYPE_YAOQINGRED_SUCC = 5;// 邀请领取(红包模式)

    private InPut input;

    /**
     * Creates the holder on first call, so it never returns null, and a fresh holder has toskyid
     * 0, type 0 and a null from.
     */
    public InPut getInput() {
        if (input == null) {
            input = new InPut();
        }
        return input;
    }

    public void setInput(InPut input) {
        this.input = input;
    }

    public static class InPut {
        private long toskyid;
        /**
         * Starts at 0, which matches none of the declared coupon type constants until setType is
         * called.
         */
        private int type;
        private String from;

        public long getToskyid() {
            return toskyid;
        }

        public void setToskyid(long toskyid) {
            this.toskyid = toskyid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

    }
}
