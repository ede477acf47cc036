/*
 * Bean pairing an int id with a String name, each with a plain getter and setter.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A venue label.
 */
public class LabelList {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
