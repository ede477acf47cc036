/*
 * Response bean carrying a long ver together with a list of Ktv entries. Both are plain fields
 * with no checks.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;

/**
 *  服务器返回设备关注的  ktvid列表
 */

public class GetUserFollowKtvsResponse extends BeanResponse{

    /**
     * ver : 1
     * ktvs : [{"ktvid":1,"ktvname":"ktvname 1"},{"ktvid":2,"ktvname":"ktvname 2"},{"ktvid":3,"ktvname":"ktvname 3"},{"ktvid":4,"ktvname":"ktvname 4"}]
     * actioninfo : {"actioncode":1,"actioninfo":"ok","p":{}}
     */

    private long ver;
    private ArrayList<Ktv> ktvs;

    /**
     * Reads as 0 when never set. Nothing here compares it against an earlier value.
     */
    public long getVer() {
        return ver;
    }

    public void setVer(long ver) {
        this.ver = ver;
    }

    /**
     * Null until set. Returns the stored list itself.
     */
    public ArrayList<Ktv> getKtvs() {
        return ktvs;
    }

    public void setKtvs(ArrayList<Ktv> ktvs) {
        this.ktvs = ktvs;
    }


}
