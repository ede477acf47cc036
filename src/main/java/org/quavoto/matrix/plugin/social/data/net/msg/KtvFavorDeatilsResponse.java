/*
 * Response bean whose single output field holds a FavorInfo. The field stays null until set, so
 * readers check it before use.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.FavorInfo;

/**
 *
 *  用户优惠信息
 *
 */

public class KtvFavorDeatilsResponse extends BeanResponse{

    /**
     * output : {"favorDescription":"活动一说明","favorEndTime":"20151002","favorMoney":20,"favorNumber":3,"favorStartTime":"20151001","favorTitle":"活动一","favorid":1,"ktvid":3},"extra":{"desc":1},"status":1
     */

    private FavorInfo output;


    /**
     * Returns the stored FavorInfo, not a copy.
     */
    public FavorInfo getOutput() {
        return output;
    }

    public void setOutput(FavorInfo output) {
        this.output = output;
    }
}
