/*
 * Public mutable container for a join count and a list of CircleJoinMsg entries. total is kept
 * separately from msgs.size().
 */
package org.quavoto.matrix.plugin.social.bean;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleJoinMsg;

public class CircleJoin {
	
	/**总加入人数*/
    public int total = 0;
    public ArrayList<CircleJoinMsg> msgs = new ArrayList<CircleJoinMsg>();
    
    

}
