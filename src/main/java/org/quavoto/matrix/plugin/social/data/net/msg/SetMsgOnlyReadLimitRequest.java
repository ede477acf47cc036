/*
 * Request bean tagged with action setmessagelimit. Its parameters, a url and an int limitReadNum,
 * sit in a nested InPut object that getInput creates lazily.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "setmessagelimit")
public class SetMsgOnlyReadLimitRequest extends SessionRequest {

	public static class InPut{
		
		private String  url;
		
		private  int  limitReadNum;
		
		

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getLimitReadNum() {
			return limitReadNum;
		}

		public void setLimitReadNum(int limitReadNum) {
			this.limitReadNum = limitReadNum;
		}
		
	}

	 private InPut input;

	public InPut getInput() {
		// Creates an empty InPut on first access, so getInput never returns null, even right after
		// setInput(null); the new object has a null url and a limitReadNum of 0.
		if(input==null){
			input=new InPut();
		}
		return input;
	}

	public void setInput(InPut input) {
		this.input = input;
	} 
	
	
}
