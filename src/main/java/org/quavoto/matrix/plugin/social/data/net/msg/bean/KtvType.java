/*
 * Bean pairing an int type code with its String name; type reads 0 and name reads null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A venue type and its name.
 */
public class KtvType {
	private int type;
	private String name;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
