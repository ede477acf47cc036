// Stand-in for the host program's plugin API: name and version of a plugin feature.
package com.skymobi.plugin.api.bean;

public class FeatureDescription {

	private final String name;
	private final int version;

	public FeatureDescription(String name, int version) {
		this.name = name;
		this.version = version;
	}

	@Override
	public String toString() {
		return name + ":" + version;
	}
}
