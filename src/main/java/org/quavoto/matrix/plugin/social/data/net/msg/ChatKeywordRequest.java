/*
 * Request under action getfisversion with an empty HashMap input that callers fill directly
 * through getInput or replace wholesale via setInput.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 聊天关键词请求
 * 
 */
@MessageAnnotation(action = "getfisversion")
public class ChatKeywordRequest extends SessionRequest {
	private Map<Object, Object> input = new HashMap<Object, Object>();

	public Map<Object, Object> getInput() {
		return input;
	}

	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}
}
