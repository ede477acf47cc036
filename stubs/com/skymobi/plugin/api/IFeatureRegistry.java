// Stand-in for the host program's plugin API: the feature registry (service locator).
package com.skymobi.plugin.api;

public interface IFeatureRegistry {

	void registerFeature(Object key, Object feature);

	Object queryFeature(Object key);
}
