/*
 * Holder for a version number and a public list of Ktv entries.
 */
package org.quavoto.matrix.plugin.social.bean;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;

public class FollowKtv {
    public long ver = 0;
    public ArrayList<Ktv> ktv  = new ArrayList<Ktv>();
}
