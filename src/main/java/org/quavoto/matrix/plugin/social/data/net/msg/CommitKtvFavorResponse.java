/*
 * Response returning one CommitKtvFavor bean in output, which is null until setOutput is called.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CommitKtvFavor;

/**
 * KTV喜好提交的回应
 * 
 */
public class CommitKtvFavorResponse extends BeanResponse {
	private CommitKtvFavor output;

	public CommitKtvFavor getOutput() {
		return output;
	}

	public void setOutput(CommitKtvFavor output) {
		this.output = output;
	}

}
