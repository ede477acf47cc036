/*
 * Response bean extending BeanResponse that wraps a single Message_dynamic_BPQT_cnt object rather
 * than a list; messcount stays null until setMesscount stores one.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_BPQT_cnt;

public class Message_dynamic_BPQT_cntResponse extends BeanResponse {

            private Message_dynamic_BPQT_cnt messcount;
            

			public Message_dynamic_BPQT_cnt getMesscount() {
				return messcount;
			}

			public void setMesscount(Message_dynamic_BPQT_cnt messcount) {
				this.messcount = messcount;
			}
            
            
}
