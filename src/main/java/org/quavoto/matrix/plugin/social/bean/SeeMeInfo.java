/*
 * Holder for a visitor total and a list of SortUserInfo entries.
 */
package org.quavoto.matrix.plugin.social.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 看过我的人
 * */
public class SeeMeInfo {

	/**总看(访)过人数*/
    public int total = 0;
    public List<SortUserInfo> users = new ArrayList<SortUserInfo>();
    
}
