/*
 * Response that adds one list of KtvEvaluationReply entries to BeanResponse. Unlike
 * GetKtvEvaluationsResponse, it carries no total, so only the list itself tells how many entries
 * came back.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluationReply;

public class GetKtvEvaluationReplysResponse extends BeanResponse {

	private ArrayList<KtvEvaluationReply> ktvEvaluationReplys;

	public ArrayList<KtvEvaluationReply> getKtvEvaluationReplys() {
		return ktvEvaluationReplys;
	}

	public void setKtvEvaluationReplys(ArrayList<KtvEvaluationReply> ktvEvaluationReplys) {
		this.ktvEvaluationReplys = ktvEvaluationReplys;
	}
}
