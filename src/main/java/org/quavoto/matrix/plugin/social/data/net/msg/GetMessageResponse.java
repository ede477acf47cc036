/*
 * Response bean holding a list of MessageTalk entries, which is null until setMessages is called.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;

public class GetMessageResponse extends BeanResponse {

	private ArrayList<MessageTalk> messages;

	public ArrayList<MessageTalk> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<MessageTalk> messages) {
		this.messages = messages;
	}

}
