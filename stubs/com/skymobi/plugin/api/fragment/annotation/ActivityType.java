// Stand-in for the host program's plugin API: how a registered fragment is instantiated.
package com.skymobi.plugin.api.fragment.annotation;

public enum ActivityType {
	PROTOTYPE
}
