/*
 * Holds a ktv id, name and address. Id is a boxed Integer and can be null; the name getter maps
 * null to "" but the address getter does not.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

public class KtvCombo {
	private Integer Id;
	private String ktvName;
	private String address;
	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		Id = id;
	}
	public String getKtvName() {
		return ktvName==null?"":ktvName;
	}
	public void setKtvName(String ktvName) {
		this.ktvName = ktvName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
}
