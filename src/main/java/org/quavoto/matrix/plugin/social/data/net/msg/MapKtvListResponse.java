/*
 * Response bean holding a list of MapKtvs entries. The list is null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MapKtvs;

/**
 * description:地图ktv列表
 */

public class MapKtvListResponse extends BeanResponse {

    /**
     * ktvs : []
     */

    private ArrayList<MapKtvs> ktvs;

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList<MapKtvs> getKtvs() {
        return ktvs;
    }

    public void setKtvs(ArrayList<MapKtvs> ktvs) {
        this.ktvs = ktvs;
    }
}
