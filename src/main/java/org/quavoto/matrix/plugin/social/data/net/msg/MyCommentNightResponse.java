/*
 * Response bean extending BeanResponse that carries a list of MyKtvEvaluation entries under
 * ktvEvaluations; the getter returns the stored list, or null if none was set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MyKtvEvaluation;

public class MyCommentNightResponse extends BeanResponse {

	private ArrayList<MyKtvEvaluation> ktvEvaluations;
	public ArrayList<MyKtvEvaluation> getKtvEvaluations() {
		return ktvEvaluations;
	}
	public void setKtvEvaluations(ArrayList<MyKtvEvaluation> ktvEvaluations) {
		this.ktvEvaluations = ktvEvaluations;
	}
	
}
