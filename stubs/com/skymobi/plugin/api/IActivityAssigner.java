// Stand-in for the host program's plugin API: maps a fragment name to its hosting activity.
package com.skymobi.plugin.api;

public interface IActivityAssigner {

	Class<?> getAssociatedAcitivity(String fragmentName);
}
