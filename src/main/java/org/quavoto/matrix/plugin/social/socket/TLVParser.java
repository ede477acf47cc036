/*
 * Splits a message body into tag-length-value elements and groups the values by tag, keeping
 * repeated tags in arrival order. A body flagged as not TLV is kept whole under tag 0.
 */
package org.quavoto.matrix.plugin.social.socket;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.util.ByteUtils;
import org.quavoto.matrix.plugin.social.util.StreamUtils;

public class TLVParser {
	
	private final Map<Integer,ArrayList<byte[]>> elements=new HashMap<Integer, ArrayList<byte[]>>();
	
	/**
	 * Set only by the stream parse. The byte-array parse declares a local variable of the same
	 * name, so after TLVParser(byte[]) getBuffer returns null.
	 */
	byte[] data;
	
	public TLVParser() {

	}

	public TLVParser(InputStream ins, int len,boolean isNotTlv) throws IOException {
		parse(ins, len,isNotTlv);
	}

	public TLVParser(byte[] buf) {
		parse(buf);
	}

	public void parse(InputStream ins, int len,boolean isNotTlv) throws IOException {
		if(len<0) throw new IOException("invalid packet length: "+len);
		data=new byte[len];
		StreamUtils.readAll(ins, data);
		if(isNotTlv)putValueForTag(0,data);
		else parse(data);
	}

	public byte[] getBuffer(){
		return data;
	}

	public void parse(byte[] buf) {
		int ptr=0,tag,len;
		byte[] data;
		while(ptr<buf.length){
			// Fewer than 3 bytes cannot hold a header, so trailing bytes are dropped. A length
			// beyond the remaining bytes also ends parsing, and the elements read so far are kept.
			if(buf.length-ptr<3) break;
			tag=ByteUtils.readUint8FromBytesArray(buf, ptr);ptr++;
			len=ByteUtils.readUint16FromBytesArray(buf, ptr);ptr+=2;
			if(len<0 || len>buf.length-ptr) break;
			// Zero-length values are not stored, so such a tag is absent from getElements.
			if(len>0){
				data=ByteUtils.readBytesArray(buf, ptr, len);ptr+=len;
				putValueForTag(tag,data);
			}
		}
	}

	private void putValueForTag(int tag,byte[] data){
		ArrayList<byte[]> list=elements.get(tag);
		if(list==null) list=new ArrayList<byte[]>();
		list.add(data);
		elements.put(tag,list);
	}

	public  Map<Integer,ArrayList<byte[]>> getElements() {
		return elements;
	}
}
