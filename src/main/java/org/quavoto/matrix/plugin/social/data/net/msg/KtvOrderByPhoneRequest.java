/*
 * Session request tagged with the action ktvorderbyphone. It carries a ktv id, that ktv's name and
 * a weiXinId string as flat fields rather than a nested input object.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "ktvorderbyphone")
public class KtvOrderByPhoneRequest extends SessionRequest {

    /**
     * ktvId : 1
     * ktvName : ktvName
     * weiXinId : weiXinId
     */

    private int ktvId;
    /**
     * Both strings start null and are not checked for emptiness or format here.
     */
    private String ktvName;
    private String weiXinId;

    /**
     * Reads as 0 when never set.
     */
    public int getKtvId() {
        return ktvId;
    }

    public void setKtvId(int ktvId) {
        this.ktvId = ktvId;
    }

    public String getKtvName() {
        return ktvName;
    }

    public void setKtvName(String ktvName) {
        this.ktvName = ktvName;
    }

    public String getWeiXinId() {
        return weiXinId;
    }

    public void setWeiXinId(String weiXinId) {
        this.weiXinId = weiXinId;
    }
}
