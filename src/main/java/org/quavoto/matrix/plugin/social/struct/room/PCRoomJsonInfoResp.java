/*
 * Decodes a response map whose tag 0x0001 carries JSON text. The first value is converted with the
 * GB string helper, other tags are ignored, and json stays null when the tag is absent.
 */
package org.quavoto.matrix.plugin.social.struct.room;

import java.util.ArrayList;
import java.util.Map;

import org.quavoto.matrix.plugin.social.util.ByteUtils;

public class PCRoomJsonInfoResp {
	private static final int TAG_JSON = 0x0001;
	private String json;
	
	
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public PCRoomJsonInfoResp(Map<Integer, ArrayList<byte[]>> tlv) {
		byte[] value;
		for(int key : tlv.keySet()){
			value = tlv.get(key).get(0);
			switch(key){
			case TAG_JSON:
				this.json = ByteUtils.bytesArrayToGBString(value);
				break;
			}
		}
	}
}
