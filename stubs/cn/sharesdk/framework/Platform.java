// Stand-in for Mob ShareSDK's cn.sharesdk.framework.Platform (a share target).
package cn.sharesdk.framework;

public abstract class Platform {

	private final String name;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
