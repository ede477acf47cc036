/*
 * Response carrying a list of KtvEvaluation entries plus an int total.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;

public class GetKtvEvaluationsResponse extends BeanResponse{

	
	private ArrayList<KtvEvaluation> ktvEvaluations;
	/**
	 * Set apart from the list, so nothing ties it to ktvEvaluations.size(). It reads 0 if never
	 * set.
	 */
	private int total;

	public ArrayList<KtvEvaluation> getKtvEvaluations() {
		return ktvEvaluations;
	}

	public void setKtvEvaluations(ArrayList<KtvEvaluation> ktvEvaluations) {
		this.ktvEvaluations = ktvEvaluations;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	
}
