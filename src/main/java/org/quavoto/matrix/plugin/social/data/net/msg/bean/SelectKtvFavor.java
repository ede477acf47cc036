/*
 * Holds one selectable package with its id, its name and two float prices, srccost and favorcost,
 * doing no arithmetic or rounding of its own.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A venue package that can be picked when paying.
 */
public class SelectKtvFavor {
	private long id;
	private String name;
	private float srccost;
	/**
	 * Stored beside srccost; nothing here checks that it is the lower of the two.
	 */
	private float favorcost;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getSrccost() {
		return srccost;
	}

	public void setSrccost(float srccost) {
		this.srccost = srccost;
	}

	public float getFavorcost() {
		return favorcost;
	}

	public void setFavorcost(float favorcost) {
		this.favorcost = favorcost;
	}
}
