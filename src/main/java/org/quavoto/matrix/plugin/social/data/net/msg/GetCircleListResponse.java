/*
 * Holds the returned circles as an ArrayList of Circle beans; the list is shared by reference
 * through the getter and is null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;

public class GetCircleListResponse extends BeanResponse {
	private ArrayList<Circle> circles;

	public ArrayList<Circle> getCircles() {
		return circles;
	}

	public void setCircles(ArrayList<Circle> circles) {
		this.circles = circles;
	}
}
