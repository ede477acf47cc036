/*
 * Response bean whose couponCount field holds four coupon tallies in the nested OutPut. The class
 * adds no logic beyond get and set, and couponCount stays null until set, so callers check it
 * before reading the counts.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 *  获取用户优惠券列表个数
 */

public class GetUserCouponCountResponse extends BeanResponse{

    /**
     * couponCount : {"effective":2,"expire":1,"total":3,"used":4}
     * actioninfo : {"actioncode":1,"actioninfo":"ok","p":{}}
     */

    private OutPut couponCount;

    public OutPut getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(OutPut couponCount) {
        this.couponCount = couponCount;
    }

    /**
     * Static, so an OutPut can be built without an enclosing response.
     */
    public static class OutPut {
        /**
         * effective : 2
         * expire : 1
         * total : 3
         * used : 4
         */

        private float effective;
        /**
         * All four tallies are floats, so a reader that wants whole counts must convert them.
         * Nothing here checks that total equals the sum of the others.
         */
        private float expire;
        private float used;
        private float total;

        public float getEffective() {
            return effective;
        }

        public void setEffective(float effective) {
            this.effective = effective;
        }

        public float getExpire() {
            return expire;
        }

        public void setExpire(float expire) {
            this.expire = expire;
        }

        public float getUsed() {
            return used;
        }

        public void setUsed(float used) {
            this.used = used;
        }

        public float getTotal() {
            return total;
        }

        public void setTotal(float total) {
            this.total = total;
        }
    }
}
