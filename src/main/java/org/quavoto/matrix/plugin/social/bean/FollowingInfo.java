/*
 * Deprecated holder for a total, a version number and a list of SortUserInfo, for followed users.
 */
package org.quavoto.matrix.plugin.social.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的人
 * */
@Deprecated
public class FollowingInfo {

	/**总关注人数*/
    public int total = 0;
    public long ver = 0;
    public List<SortUserInfo> users = new ArrayList<SortUserInfo>();
    
    
}
